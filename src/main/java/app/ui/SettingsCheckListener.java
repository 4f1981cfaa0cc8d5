/*
 * Bridges a compound button's checked state to stored settings. The owner cast in onCheckedChanged
 * must be a PreferenceStore for kinds 0 to 3 and a Chip for any other kind.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import app.database.PreferenceStore;

/**
 * kinds 0 to 3 each save one setting and then notify. Any other kind forwards the state to the
 * Chip's listener.
 */
public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;

    public SettingsCheckListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z7) {
        switch (this.kind) {
            case 0:
                PreferenceStore preferenceStore = (PreferenceStore) this.owner;
                ((SharedPreferences) preferenceStore.preferences).edit().putBoolean("pref_show_favorites_first", z7).apply();
                preferenceStore.notifyChanged(z7, "pref_show_favorites_first");
                return;
            case 1:
                PreferenceStore prefs = (PreferenceStore) this.owner;
                // getClass() throws NullPointerException here if the owner is null.
                prefs.getClass();
                // This setting is stored as a string, not a boolean: checked maps to last_watched
                // and unchecked to none, and that same string goes to notifyChanged.
                String value = z7 ? "last_watched" : "none";
                SharedPreferences.Editor editor = ((SharedPreferences) prefs.preferences).edit();
                editor.putString("pref_startup_channel_mode", value);
                editor.apply();
                prefs.notifyChanged(value, "pref_startup_channel_mode");
                return;
            case 2:
                PreferenceStore prefs2 = (PreferenceStore) this.owner;
                ((SharedPreferences) prefs2.preferences).edit().putBoolean("pref_enable_watch_history", z7).apply();
                prefs2.notifyChanged(z7, "pref_enable_watch_history");
                return;
            case 3:
                PreferenceStore prefs3 = (PreferenceStore) this.owner;
                ((SharedPreferences) prefs3.preferences).edit().putBoolean("pref_player_auto_next_episode", z7).apply();
                prefs3.notifyChanged(z7, "pref_player_auto_next_episode");
                return;
            default:
                // material 1.4.0 keeps the Chip's listener private; setChecked hands the new state
                // to it (and changes nothing when the chip already has that state).
                Chip chip = (Chip) this.owner;
                chip.setChecked(z7);
                return;
        }
    }
}
