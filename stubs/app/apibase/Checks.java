package apibase;

/**
 * Stand-in for Play services' Preconditions (play-services-basement is not served).
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
