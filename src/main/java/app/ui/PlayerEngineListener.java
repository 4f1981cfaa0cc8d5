/*
 * Applies a pick from the player-engine dialog: it stores the engine id under "player_engine",
 * refreshes the label, closes the dialog and shows the engine's display name. engineIds and
 * engineNames are parallel arrays indexed by the dialog position, so both must match the dialog
 * items in length and order.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

/** Listener de sélection du moteur de lecture. */
public final class PlayerEngineListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final String[] engineIds;
    public final String[] engineNames;
    public final TextView label;
    public final SharedPreferences prefs;
    public PlayerEngineListener(SettingsFragment settingsFragment, SharedPreferences sharedPreferences, String[] strArr, TextView textView, String[] strArr2) {
        this.fragment = settingsFragment;
        this.prefs = sharedPreferences;
        this.engineIds = strArr;
        this.label = textView;
        this.engineNames = strArr2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsFragment settingsFragment = this.fragment;
        settingsFragment.getClass();
        // An index past either array throws ArrayIndexOutOfBoundsException; the preference is
        // written asynchronously by apply before the label changes.
        this.prefs.edit().putString("player_engine", this.engineIds[which]).apply();
        settingsFragment.setPlayerLabel(this.label, this.engineIds[which]);
        dialog.dismiss();
        Toast.makeText(settingsFragment.getContext(), this.engineNames[which], 0).show();
    }
}
