package query;

/**
 * Stand-in for the Mobile Ads SDK's QueryInfoGenerationCallback (not served).
 */
public interface QueryCallback {
    void onFailure(String error);
}
