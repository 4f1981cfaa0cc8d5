/*
 * Decides whether WebView algorithmic darkening can be used: through the framework from API 33, or
 * through WebView when the base check passes and, from API 29, the installed WebView's major
 * version is at least 105.
 */
package app.support;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import webcompat.WebViewPackageLoader;

public final class AlgorithmicDarkeningFeature extends AppPrefs {
    /**
     * Matches the digits at the very start of a version name.
     */
    public final Pattern versionPattern = Pattern.compile("\\A\\d+");

    public AlgorithmicDarkeningFeature() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
    }

    @Override
    public final boolean isSupportedByFramework() {
        return Build.VERSION.SDK_INT >= 33;
    }

    @Override
    public final boolean isSupportedByWebView() {
        if (!super.isSupportedByWebView()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 29) {
            return true;
        }
        PackageInfo packageInfo;
        if (Build.VERSION.SDK_INT >= 26) {
            packageInfo = WebView.getCurrentWebViewPackage();
        } else {
            packageInfo = null;
            try {
                packageInfo = WebViewPackageLoader.loadPackageInfo();
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // Left null when the package cannot be read.
            }
        }
        // A package that cannot be read counts as unsupported.
        if (packageInfo == null) {
            return false;
        }
        Matcher matcher = this.versionPattern.matcher(packageInfo.versionName);
        // For example, versionName "105.0.1" yields 105 and passes; "104.2" fails, as does a name
        // without leading digits.
        return matcher.find() && Integer.parseInt(packageInfo.versionName.substring(matcher.start(), matcher.end())) >= 105;
    }
}
