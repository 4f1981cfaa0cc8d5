/*
 * Lets a char test serve as a generic Predicate by unboxing the argument to char and calling
 * matches.
 */
package util.functional;

import com.google.common.base.Predicate;

public abstract class CharMatcher implements Predicate {
    public abstract boolean matches(char c);

    @Override
    public final boolean apply(Object obj) {
        // A non-Character argument throws ClassCastException, and a null argument fails when it is
        // unboxed.
        return this.matches((Character)obj);
    }
}
