/*
 * One spinner listener maps the selected position to a string from values and stores it in the
 * PreferenceStore held by options. options.index chooses which player, poster-size or sort setting
 * receives it. After each write, the store notifies its listeners under the same key. The first
 * callback is ignored, because Android reports the spinner's initial selection through
 * onItemSelected as well.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.database.PreferenceStore;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Starts true so that the layout-time selection is not written back as a user change.
     */
    public boolean skipInitial = true;
    public final String[] values;
    public final IndexedEntry options;

    public SpinnerSelectionListener(String[] values, IndexedEntry options) {
        this.values = values;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (skipInitial) {
            skipInitial = false;
            return;
        }
        // Out-of-range positions are ignored, so a values array shorter than the spinner's items
        // never throws.
        if (position >= 0 && position < values.length) {
            String value = values[position];
            PreferenceStore s = options.holder;
            // Indexes 0 to 6 map to fixed keys. Any other index, including negative ones, falls to
            // the series sort key.
            switch (options.index) {
                case 0:
                    // Each case replaces a null array entry with that setting's default before
                    // storing it.
                    if (value == null) {
                        value = "fit";
                    }
                    ((SharedPreferences) s.preferences).edit().putString("pref_player_aspect_ratio", value).apply();
                    s.notifyStringChanged(value, "pref_player_aspect_ratio");
                    return;
                case 1:
                    if (value == null) {
                        value = "default";
                    }
                    ((SharedPreferences) s.preferences).edit().putString("pref_player_audio_language", value).apply();
                    s.notifyStringChanged(value, "pref_player_audio_language");
                    return;
                case 2:
                    if (value == null) {
                        value = "off";
                    }
                    ((SharedPreferences) s.preferences).edit().putString("pref_player_subtitle_language", value).apply();
                    s.notifyStringChanged(value, "pref_player_subtitle_language");
                    return;
                case 3:
                    if (value == null) {
                        value = "always";
                    }
                    ((SharedPreferences) s.preferences).edit().putString("pref_player_resume_mode", value).apply();
                    s.notifyStringChanged(value, "pref_player_resume_mode");
                    return;
                case 4: {
                    SharedPreferences prefs = (SharedPreferences) s.preferences;
                    if (value == null) {
                        value = "medium";
                    }
                    prefs.edit().putString("pref_poster_size", value).apply();
                    // Poster size sets both grid column counts. "compact" gives 5 and "large"
                    // gives 3, ignoring case, and anything else gives 4. For example, "Large"
                    // yields 3.
                    int cols = 4;
                    if ("compact".equalsIgnoreCase(value)) {
                        cols = 5;
                    } else if ("large".equalsIgnoreCase(value)) {
                        cols = 3;
                    }
                    prefs.edit().putInt("grid_cols_movies", cols).apply();
                    s.notifyIntChanged(cols, "grid_cols_movies");
                    prefs.edit().putInt("grid_cols_series", cols).apply();
                    s.notifyIntChanged(cols, "grid_cols_series");
                    // The poster size is notified last, after both column counts are stored and
                    // announced.
                    s.notifyStringChanged(value, "pref_poster_size");
                    return;
                }
                case 5:
                    if (value == null) {
                        value = "default";
                    }
                    ((SharedPreferences) s.preferences).edit().putString("pref_sort_live_channels", value).apply();
                    s.notifyStringChanged(value, "pref_sort_live_channels");
                    return;
                case 6:
                    if (value == null) {
                        value = "default";
                    }
                    ((SharedPreferences) s.preferences).edit().putString("pref_sort_movies", value).apply();
                    s.notifyStringChanged(value, "pref_sort_movies");
                    return;
                default:
                    if (value == null) {
                        value = "default";
                    }
                    ((SharedPreferences) s.preferences).edit().putString("pref_sort_series", value).apply();
                    s.notifyStringChanged(value, "pref_sort_series");
                    return;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
