/*
 * Computes a value lazily, once, from the delegate Supplier, caches it and then drops the delegate
 * reference. The delegate field must be set before the first get, because get requires it to be
 * non-null. initialized is volatile and written after value, so a thread that sees it true also
 * sees the cached value without locking. toString shows the delegate while it is still held and
 * the cached result once the delegate has been cleared.
 */
package util.functional;

import com.google.common.base.Supplier;

import java.util.Objects;

public final class DelegateClearingSupplier implements Supplier {
    public volatile Supplier delegate;
    public Object value;
    public volatile boolean initialized;

    @Override
    public final Object get() {
        // The outer test keeps the common path lock-free. The inner test stops a thread that
        // waited on the lock from calling the delegate a second time.
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    Supplier supplier = this.delegate;
                    // A missing delegate throws NullPointerException here and leaves initialized
                    // false.
                    Objects.requireNonNull(supplier);
                    // If the delegate throws, nothing is cached and the delegate is kept, so a
                    // later get tries again.
                    Object object = supplier.get();
                    this.value = object;
                    this.initialized = true;
                    // The delegate is cleared only after value is stored. A reader that finds the
                    // volatile delegate null in toString therefore also sees the stored value.
                    this.delegate = null;
                    return object;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object string;
        Object object = this.delegate;
        if (object == null) {
            Object object2 = this.value;
            String string2 = String.valueOf(object2);
            StringBuilder memoizeString = new StringBuilder(string2.length() + 25);
            memoizeString.append("<supplier that returned ");
            memoizeString.append(string2);
            memoizeString.append(">");
            string = memoizeString.toString();
        } else {
            string = object;
        }
        String charSequence = String.valueOf(string);
        StringBuilder stringBuilder = new StringBuilder(charSequence.length() + 19);
        stringBuilder.append("Suppliers.memoize(");
        stringBuilder.append(charSequence);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
