package webcompat;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for androidx.webkit WebViewCompat's loaded-package lookup (newer than the served webkit
 * 1.4.0): reads android.webkit.WebViewFactory's loaded package below API 26.
 */
public final class WebViewPackageLoader {
    private WebViewPackageLoader() {
    }

    public static PackageInfo loadPackageInfo() throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }
}
