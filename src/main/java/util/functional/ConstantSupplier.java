/*
 * Supplier that returns the value given to its constructor on every call, with equality, hashing
 * and text all based on that value.
 */
package util.functional;

import com.google.common.base.Supplier;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public final class ConstantSupplier implements Supplier, Serializable {
    public final Object value;

    public ConstantSupplier(Object object) {
        this.value = object;
    }

    @Override
    public final Object get() {
        return this.value;
    }

    @Override
    public final String toString() {
        Object object = this.value;
        String supplierString = String.valueOf(object);
        // The 22 extra characters size the builder for the wrapper text; a value that prints as x
        // yields "Suppliers.ofInstance(x)".
        StringBuilder builder = new StringBuilder(supplierString.length() + 22);
        builder.append("Suppliers.ofInstance(");
        builder.append(supplierString);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof ConstantSupplier) {
            ConstantSupplier constantSupplier = (ConstantSupplier)object;
            // Objects.equal treats two nulls as equal, so two suppliers of null match each other.
            return Objects.equal(this.value, constantSupplier.value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode over one element gives 31 plus the value's hash; a null value gives 31.
        Object[] arr = new Object[]{this.value};
        return Arrays.hashCode(arr);
    }
}
