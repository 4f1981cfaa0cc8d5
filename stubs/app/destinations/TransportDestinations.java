package destinations;

/**
 * Stand-in for the data transport's default (Clearcut) destination; only its value is passed.
 */
public final class TransportDestinations {
    public static final Object DEFAULT = new Object();

    private TransportDestinations() {
    }
}
