package viewcompat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Stand-in for androidx.webkit's WebViewProviderFactory, with only the members ActionDispatcher's
 * copied factory adapter implements (the served webkit 1.4.0 interface has more).
 */
public interface ChannelViewModel {
    WebViewProviderBoundaryInterface createWebView(WebView webView);

    String[] getWebViewFeatures();

    StaticsBoundaryInterface getStatics();
}
