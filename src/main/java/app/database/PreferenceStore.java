/*
 * Process-wide settings store over the "app_prefs" SharedPreferences, built lazily by getInstance
 * and also reached through the of, from and getInStatic aliases. Writes go through putString,
 * which applies the edit and then posts a change notice to the main thread through mainHandler.
 * getResizeMode maps the stored aspect-ratio string to an integer mode.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.work.TaskRunner;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App settings ("app_prefs") shared by the settings screen, the players and the lists. Setters
 * write the value, then notify every registered PrefsChangeHandler of the key on the main thread.
 */
public final class PreferenceStore {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile PreferenceStore instance;

    public final SharedPreferences preferences;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PreferenceStore(Context context) {
        // The application context is used because the singleton outlives every screen.
        this.preferences = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance; contexts passed later are ignored.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public static PreferenceStore of(Context context) {
        return getInstance(context);
    }

    public static PreferenceStore from(Context context) {
        return getInstance(context);
    }

    public static PreferenceStore getInStatic(Context context) {
        return getInstance(context);
    }

    /** Tells the listeners (TaskRunner kind 16) that key changed; value is already saved. */
    public void notifyChanged(Object value, String key) {
        // The notice is posted rather than run, so listeners always run on the main thread after
        // the current call returns, whichever thread wrote the value.
        this.mainHandler.post(new TaskRunner(this, key, (Object) null, 16));
    }

    public void notifyStringChanged(String value, String key) {
        notifyChanged(value, key);
    }

    public void notifyIntChanged(int value, String key) {
        notifyChanged(value, key);
    }

    public void putString(String value, String key) {
        // apply() writes to disk in the background, but the in-memory value is already visible to
        // any reader when the posted notice runs.
        this.preferences.edit().putString(key, value).apply();
        notifyChanged(value, key);
    }

    /** Saves the interface language code (read back by AppUtils.getSavedLanguage). */
    public void setLanguage(String code) {
        putString(code, "Locale.Helper.Selected.Language");
    }

    /** pref_player_aspect_ratio as an AspectRatioFrameLayout resize mode. */
    public int getResizeMode() {
        // A missing or unknown string falls back to 0, the same as "fit"; for example "fill" gives
        // 3 and "stretch" gives 0.
        String mode = this.preferences.getString("pref_player_aspect_ratio", "fit");
        if ("fixed_width".equals(mode)) return 1;
        if ("fixed_height".equals(mode)) return 2;
        if ("fill".equals(mode)) return 3;
        if ("zoom".equals(mode)) return 4;
        return 0;
    }
}
