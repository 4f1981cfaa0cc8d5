package injection;

/**
 * Stand-in for a Play services / Firebase internal precondition helper (not served).
 */
public final class Checks {
    private Checks() {
    }

    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
