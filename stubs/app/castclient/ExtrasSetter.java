package castclient;

/**
 * Stand-in for the Cast SDK's request tracker callback (not served).
 */
public interface ExtrasSetter {
    void onRequestCompleted(String requestTag, long requestId, int statusCode, Object customData, long startTime, long endTime);

    void onRequestReplaced(String requestTag, long requestId, long startTime, long endTime);
}
