package signals;

/**
 * Stand-in for the Mobile Ads SDK's signal webview (not served); only its type is used.
 */
public class WebViewHandle {
}
