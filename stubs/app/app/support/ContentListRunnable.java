package app.support;

/**
 * Stand-in for the newer androidx.webkit WebViewFeatureInternal entries that the copied webkit code
 * checks (the served webkit 1.4.0 lacks them).
 */
public final class ContentListRunnable {
    public static final AppPrefs WEB_MESSAGE_ARRAY_BUFFER = new AppPrefs("WEB_MESSAGE_ARRAY_BUFFER", "WEB_MESSAGE_ARRAY_BUFFER");
    public static final AppPrefs MULTI_PROCESS_QUERY = new AppPrefs("MULTI_PROCESS_QUERY", "MULTI_PROCESS_QUERY");

    private ContentListRunnable() {
    }
}
