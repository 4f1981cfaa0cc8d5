/*
 * Holds the active profile in static fields and the helpers every screen applies to its window.
 * Device kind comes first from DeviceHelper's display mode and, only when that mode is 1, from the
 * system UI mode, the leanback feature or the screen width. Orientation and font sizes are read
 * from the app_prefs shared preferences. The duplicate-named methods (isTv, isTelevision,
 * applyTheme, ApplyTheme, restoreOrientation, setStatusBar and others) all forward to one
 * implementation, so a change belongs in that one. fetch is a blocking HTTP GET, which Android
 * does not allow on the main thread.
 */
package app.profile;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.ads.DeviceHelper;

/**
 * Session state of the active profile (shared by every screen) and the small window helpers
 * applied by each activity: saved orientation, immersive bars, device kind and font sizes.
 */
public final class ActiveProfileHolder {

    /** Id of the active profile; -1 (or 0) when none is active. */
    public static int profileId = -1;
    public static String profileName;
    public static String username;
    public static String expiryDate;
    public static String activeProfileUrl;
    public static String activeProfileKey;
    public static String planName;

    /** Text sizes (sp) behind the font_size_* spinner indexes of the settings screen. */
    private static final float[] FONT_SIZES = {10f, 12f, 14f, 16f, 18f, 20f, 24f, 28f, 32f};

    private ActiveProfileHolder() {
    }

    // ------------------ Device kind ------------------

    /** True on a TV: the user's display mode (4 = TV, 2/3 = phone/tablet) or, on "auto", the UI mode. */
    public static boolean isTvDevice(Context context) {
        int mode = DeviceHelper.getDisplayMode(context);
        // Any mode other than 1 decides by itself, so mode 2 or 3 gives false even when the system
        // reports a television UI mode.
        if (mode != 1) return mode == 4;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        // Reached only in mode 1 when the current UI mode is not television; a device with the
        // leanback feature still counts as a TV.
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isTv(Context context) {
        return isTvDevice(context);
    }

    public static boolean isTelevision(Context context) {
        return isTvDevice(context);
    }

    /** True on a tablet: display mode 3, or on "auto" a smallest width of 600 dp or more. */
    public static boolean isTablet(Context context) {
        int mode = DeviceHelper.getDisplayMode(context);
        if (mode != 1) return mode == 3;
        // Example in mode 1: a smallest width of 600 dp is a tablet, 599 dp is not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** TVs and tablets run in landscape only, so the orientation choice is not offered. */
    public static boolean isRestricted(Context context) {
        return isTvDevice(context) || isTablet(context);
    }

    /** On a TV the home screen has to place the D-pad focus itself after resuming. */
    public static boolean needsRefresh(Context context) {
        return isTvDevice(context);
    }

    // ------------------ Orientation (app_prefs "app_orientation") ------------------

    public static String getOrientation(Context context) {
        // Gives "portrait" when nothing has been saved.
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("app_orientation", "portrait");
    }

    public static void setOrientation(Activity activity, String orientation) {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // applyOrientation right after reads the new choice.
        activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("app_orientation", orientation).apply();
        applyOrientation(activity);
    }

    /**
     * Returns the saved orientation string, exactly as getOrientation does.
     */
    public static String getActiveProfile(Context context) {
        return getOrientation(context);
    }

    /**
     * Saves an orientation and applies it, exactly as setOrientation does.
     */
    public static void setActiveProfile(Activity activity, String orientation) {
        setOrientation(activity, orientation);
    }

    /** Requests the saved orientation (always landscape on TVs and tablets). */
    public static void applyOrientation(Activity activity) {
        // A null activity is a no-op.
        if (activity == null) return;
        // Any saved value other than "landscape" (case ignored), including the default "portrait",
        // locks portrait unless the device is a TV or tablet.
        if (isRestricted(activity) || "landscape".equalsIgnoreCase(getOrientation(activity))) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void ApplyTheme(Activity activity) {
        applyOrientation(activity);
    }

    public static void applyTheme(Activity activity) {
        applyOrientation(activity);
    }

    public static void restoreOrientation(Activity activity) {
        applyOrientation(activity);
    }

    // ------------------ System bars ------------------

    /** Immersive mode: hides the status and navigation bars, a swipe shows them for a while. */
    public static void ApplyWindowInsets(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void applyWindowInsets(Activity activity) {
        ApplyWindowInsets(activity);
    }

    /** Light (dark icons) or dark (light icons) system bar appearance. */
    public static void SetStatusBar(Window window, boolean light) {
        // A null window is a no-op; the same flag sets both the status bar and the navigation bar.
        if (window == null) return;
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(light);
        controller.setAppearanceLightNavigationBars(light);
    }

    public static void setStatusBar(Window window, boolean light) {
        SetStatusBar(window, light);
    }

    // ------------------ Network ------------------

    /** Blocking GET of url; returns the body, or null when the server does not answer 200. */
    public static String fetch(String url) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Both timeouts are 15 s: an unreachable server makes the call end with an IOException
        // after at most 15 s to connect, and a stalled read fails after 15 s without data.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any other status, for example 201 or 404, returns null instead of throwing, so
            // callers must check for null.
            if (connection.getResponseCode() != 200) return null;
            java.io.BufferedReader reader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(connection.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) body.append(line).append('\n');
            reader.close();
            return body.toString();
        } finally {
            // Runs on every path, including the early null return and a failed read.
            connection.disconnect();
        }
    }

    // ------------------ Fonts ------------------

    /** Applies the size chosen in settings for key (an index into FONT_SIZES), or defaultSize if none was chosen. */
    public static void applyFontSize(TextView textView, String key, float defaultSize) {
        if (textView == null) return;
        android.content.SharedPreferences prefs = textView.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // contains is checked first because getInt needs a default: without a saved index the
        // caller's defaultSize is used, not FONT_SIZES[3].
        if (!prefs.contains(key)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
            return;
        }
        int index = prefs.getInt(key, 3);
        // Example: a saved 9 or -1 falls back to index 3, 16 sp; a saved 6 gives 24 sp.
        if (index < 0 || index >= FONT_SIZES.length) index = 3;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZES[index]);
    }
}
