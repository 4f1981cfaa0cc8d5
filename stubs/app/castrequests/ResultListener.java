package castrequests;

/**
 * Stand-in for the Cast SDK's request listener (not served).
 */
public interface ResultListener {
    void onResult(String requestTag, long requestId, int statusCode, long startTime, long endTime);
}
