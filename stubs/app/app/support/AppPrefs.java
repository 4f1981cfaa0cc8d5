package app.support;

import androidx.webkit.internal.WebViewGlueCommunicator;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * Stand-in for a newer androidx.webkit ApiFeature (missing from the served webkit 1.4.0): a
 * feature known by a public name and the name the WebView APK reports.
 */
public class AppPrefs {
    public final String publicFeatureName;
    public final String internalFeatureName;

    public AppPrefs(String publicFeatureName, String internalFeatureName) {
        this.publicFeatureName = publicFeatureName;
        this.internalFeatureName = internalFeatureName;
    }

    /**
     * Always false, also for TrustAllManager; androidx features compare the device SDK with their
     * version.
     */
    public boolean isSupportedByFramework() {
        return false;
    }

    /** True when the installed WebView APK lists the internal feature name. */
    public boolean isSupportedByWebView() {
        return BoundaryInterfaceReflectionUtil.containsFeature(WebViewGlueCommunicator.getFactory().getWebViewFeatures(), internalFeatureName);
    }
}
