/*
 * Keeps every link the WebView follows inside that same view by loading it there and reporting the
 * URL as handled.
 */
package app.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InternalWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
