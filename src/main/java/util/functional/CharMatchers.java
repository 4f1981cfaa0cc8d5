/*
 * Holds one shared CharMatcher whose matches method returns false for every character, so it
 * accepts nothing; the class itself cannot be instantiated.
 */
package util.functional;

/**
 * Shared CharMatcher constants (Guava's CharMatcher.none()).
 */
public final class CharMatchers {
    /** Matches no character. */
    public static final CharMatcher NONE = new CharMatcher() {
        @Override
        public boolean matches(char c) {
            return false;
        }
    };

    private CharMatchers() {
    }
}
