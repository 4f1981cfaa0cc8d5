/*
 * Reports multi-process WebView support: false unless the base check passes and the MULTI_PROCESS
 * feature is present, after which the WebView statics say whether multi-process mode is on.
 */
package app.support;

import androidx.webkit.internal.WebViewGlueCommunicator;

import app.work2.AppHelper;

public final class MultiProcessFeature extends TrustAllManager {
    public MultiProcessFeature(String name, String androidFeatureName, int androidFeatureVersion) {
        super(name, androidFeatureName, androidFeatureVersion);
    }

    @Override
    public final boolean isSupportedByWebView() {
        if (!super.isSupportedByWebView() || !AppHelper.hasFeature("MULTI_PROCESS")) {
            return false;
        }
        // A missing query feature throws rather than returning false.
        if (!ContentListRunnable.MULTI_PROCESS_QUERY.isSupportedByWebView()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        return WebViewGlueCommunicator.getFactory().getStatics().isMultiProcessEnabled();
    }
}
