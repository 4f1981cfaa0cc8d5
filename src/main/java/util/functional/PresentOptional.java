/*
 * Optional that always holds a value: get returns it and isPresent reports true. Equality, hash
 * and text all come from the held reference, which is expected to be non-null because equals and
 * hashCode dereference it.
 */
package util.functional;

public final class PresentOptional extends Optional {
    public final Object reference;

    public PresentOptional(Object object) {
        this.reference = object;
    }

    @Override
    public final Object get() {
        return this.reference;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof PresentOptional) {
            PresentOptional presentOptional = (PresentOptional)object;
            // Only another PresentOptional can be equal, and the held values are compared with
            // their own equals.
            return this.reference.equals(presentOptional.reference);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.reference.hashCode() + 1502476572;
    }

    @Override
    public final String toString() {
        String valueString = String.valueOf(this.reference);
        // 13 is the length of "Optional.of(" plus the closing parenthesis.
        StringBuilder optionalString = new StringBuilder(13 + valueString.length());
        optionalString.append("Optional.of(");
        optionalString.append(valueString);
        optionalString.append(")");
        return optionalString.toString();
    }
}
