package reporting;

/**
 * Stand-in for the Google Mobile Ads SDK's request tracker (the SDK is not served).
 */
public final class AdRequestTracker {
    public Reporter reporter;

    /**
     * Receives the outcome of each tracked request.
     */
    public interface Reporter {
        void reportSuccess(int requestType, long latencyMs);

        void reportFailure(int requestType, long latencyMs, String adUnit, String extra, String error);
    }
}
