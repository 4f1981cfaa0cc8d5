/*
 * Calls the wrapped Supplier on the first get and returns the cached result after that, including
 * a null result, because caching is tracked by the initialized flag rather than by the value.
 * Double-checked locking keeps later reads lock-free: initialized is volatile and written after
 * value. Both cached fields are transient, so a deserialized copy starts uninitialized and calls
 * the kept delegate again.
 */
package util.functional;

import com.google.common.base.Supplier;

import java.io.Serializable;

public final class MemoizingSupplier implements Supplier, Serializable {
    public final Supplier delegate;
    public volatile transient boolean initialized;
    public transient Object value;

    public MemoizingSupplier(Supplier supplier) {
        this.delegate = supplier;
    }

    @Override
    public final Object get() {
        if (!this.initialized) {
            synchronized (this) {
                // This second test stops a thread that waited for the lock from calling the
                // delegate a second time.
                if (!this.initialized) {
                    // If the delegate throws, initialized stays false and the next get retries.
                    Object object = this.delegate.get();
                    this.value = object;
                    this.initialized = true;
                    return object;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object string;
        // Before the first successful get the text shows the delegate; afterwards it shows the
        // cached value, for example "Suppliers.memoize(<supplier that returned 7>)".
        if (this.initialized) {
            Object object = this.value;
            String objectString = String.valueOf(object);
            StringBuilder memoizeString = new StringBuilder(objectString.length() + 25);
            memoizeString.append("<supplier that returned ");
            memoizeString.append(objectString);
            memoizeString.append(">");
            string = memoizeString.toString();
        } else {
            Object object = this.delegate;
            string = object;
        }
        String resultString = String.valueOf(string);
        StringBuilder result = new StringBuilder(resultString.length() + 19);
        result.append("Suppliers.memoize(");
        result.append(resultString);
        result.append(")");
        return result.toString();
    }
}
