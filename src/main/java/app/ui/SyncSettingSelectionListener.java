/*
 * One listener backs two kinds of spinner, and the constructor used decides which. The fragment
 * constructor sets mode 0: the picked position becomes a sync interval in hours, which is stored
 * under two keys before auto-sync is rescheduled. The key constructor sets mode 1: it simply
 * stores the picked position under the given key.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.sync.AutoSyncScheduler;
import app.database.PreferenceStore;

public final class SyncSettingSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * This holds the SettingsFragment in mode 0 and the preference key String in mode 1. The casts
     * below depend on that pairing.
     */
    public final Object target;
    public final SharedPreferences preferences;
    public final int mode;

    public SyncSettingSelectionListener(SettingsFragment settings, SharedPreferences preferences) {
        this.mode = 0;
        this.target = settings;
        this.preferences = preferences;
    }

    public SyncSettingSelectionListener(SharedPreferences preferences, String key) {
        this.mode = 1;
        this.preferences = preferences;
        this.target = key;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                SettingsFragment host = (SettingsFragment) target;
                // A set flag swallows one selection event and is cleared, so the next user pick is
                // handled normally.
                if (host.favoritesFlag) {
                    host.favoritesFlag = false;
                    return;
                }
                // The position indexes the fragment's interval table, so the spinner and the table
                // must have the same length.
                int hours = host.syncIntervalValues[position];
                PreferenceStore store = PreferenceStore.of(host.requireContext());
                ((SharedPreferences) store.preferences).edit().putInt("sync_interval_hours", hours).apply();
                store.notifyIntChanged(hours, "sync_interval_hours");
                // The same hours are also written under a second key in the preferences passed to
                // the constructor, besides the store's sync_interval_hours.
                preferences.edit().putInt("auto_sync_interval_hours", hours).apply();
                host.getActivity();
                // Rescheduling comes after both writes, so the scheduler starts from the newly
                // stored interval.
                AutoSyncScheduler.schedule(host.requireContext(), hours);
                return;
            }
            default: {
                String key = (String) target;
                // Mode 1 stores the raw position, not a mapped value, so reordering the spinner
                // items changes what stored indexes mean.
                preferences.edit().putInt(key, position).apply();
                return;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void onNothingSelectedForSync(AdapterView<?> parent) {
    }

    private void onNothingSelectedForKey(AdapterView<?> parent) {
    }
}
