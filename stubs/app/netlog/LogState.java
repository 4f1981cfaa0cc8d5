package netlog;

/**
 * Stand-in for the Google Mobile Ads SDK's network-log state (the SDK is not served).
 */
public final class LogState {
    public static final Object lock = new Object();

    private LogState() {
    }
}
