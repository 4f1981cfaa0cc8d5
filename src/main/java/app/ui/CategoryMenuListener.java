/*
 * Handles the picks in a parental-settings dialog. The first three entries open a category filter
 * for live, movies or series content. The fourth flips the stored flag that hides locked
 * categories, and the fifth either asks for the existing PIN or starts PIN setup. The flag and the
 * PIN live in the "parental_prefs" shared preferences, which this listener reads and writes
 * directly, so no other layer sits between the dialog and storage.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.util.FavoriteUtils;

public final class CategoryMenuListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    /**
     * Value of the hide flag when the dialog was built; choice 3 stores its negation, so a stale
     * value here writes the wrong toggle.
     */
    public final boolean hideLocked;

    public CategoryMenuListener(SettingsFragment settingsFragment, boolean z3) {
        this.fragment = settingsFragment;
        this.hideLocked = z3;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsFragment settingsFragment = this.fragment;
        if (which == 0) {
            settingsFragment.openCategoryFilter("live");
            return;
        }
        if (which == 1) {
            settingsFragment.openCategoryFilter("movies");
            return;
        }
        if (which == 2) {
            settingsFragment.openCategoryFilter("series");
            return;
        }
        if (which == 3) {
            Context context = settingsFragment.requireContext();
            boolean z3 = this.hideLocked;
            // Example: when hideLocked was false, true is stored and the toast says locked
            // categories will now be hidden.
            boolean z4 = !z3;
            if (context != null) {
                context.getSharedPreferences("parental_prefs", 0).edit().putBoolean("hide_locked_categories", z4).apply();
            }
            Toast.makeText(settingsFragment.requireContext(), !z3 ? "Les catégories verrouillées seront désormais masquées" : "Les catégories verrouillées seront visibles (protégées par PIN)", 0).show();
            return;
        }
        if (which == 4) {
            if (settingsFragment.getContext() != null) {
                Context context = settingsFragment.requireContext();
                if (context != null) {
                    String string = context.getSharedPreferences("parental_prefs", 0).getString("parental_pin", null);
                    // A PIN that is null or only whitespace counts as unset and falls through to
                    // setup; a real PIN must first be entered through the prompt. A which value
                    // outside 0 to 4 does nothing.
                    if (string != null && !string.trim().isEmpty()) {
                        FavoriteUtils.showPinPrompt(settingsFragment.requireContext(), new SettingsCallbacks(settingsFragment, 2));
                        return;
                    }
                }
                FavoriteUtils.showPinSetup(settingsFragment.requireContext(), null);
            }
        }
    }
}
