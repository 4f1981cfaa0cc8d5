/*
 * One selection listener serves two settings spinners, and the mode given at construction picks
 * which one. Mode 0 maps the chosen position to a display-mode value, stores it and re-themes the
 * activity. Any other mode maps the position to a profile name and makes it the active profile. In
 * both modes a changed value recreates the activity, and a flag on the fragment can swallow one
 * selection event.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.f2_2;

import app.ads.DeviceHelper;
import app.database.PreferenceStore;
import app.profile.ActiveProfileHolder;

public final class DisplayModeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final SettingsFragment settings;
    public final Context context;

    public DisplayModeSelectionListener(SettingsFragment settings, Context context, int mode) {
        this.mode = mode;
        this.settings = settings;
        this.context = context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                SettingsFragment host = this.settings;
                // If the fragment has set this flag, one selection event is ignored and the flag
                // is cleared, so the next user pick is handled normally.
                if (host.autoPlayFlag) {
                    host.autoPlayFlag = false;
                } else if (host.getContext() != null && this.settings.getActivity() != null) {
                    int displayMode = settings.deviceTypeValues[position];
                    Context context2 = this.context;
                    // Without this comparison, the spinner re-selecting the current value after
                    // recreate() would trigger another recreate, and so on without end.
                    if (displayMode != DeviceHelper.getDisplayMode(context2)) {
                        // The separate identity preferences file is written only for a non-zero
                        // mode. The PreferenceStore copy below is always written.
                        if (context2 != null && displayMode != 0) {
                            context2.getSharedPreferences("device_identity_prefs", 0)
                                    .edit()
                                    .putString("pref_device_display_mode", f2_2.x(displayMode))
                                    .apply();
                        }
                        PreferenceStore store = PreferenceStore.of(context2);
                        String modeName = f2_2.x(displayMode);
                        ((SharedPreferences) store.preferences).edit().putString("pref_device_display_mode", modeName).apply();
                        // The store writes with apply() and then notifies listeners right away,
                        // without waiting for the write to reach disk.
                        store.notifyStringChanged(modeName, "pref_device_display_mode");
                        ActiveProfileHolder.applyTheme(this.settings.getActivity());
                        Toast.makeText(context2, "Mode d'affichage: " + settings.deviceTypeLabels[position], 0).show();
                        // The theme is applied before recreate() so that the rebuilt activity
                        // picks it up.
                        this.settings.getActivity().recreate();
                    }
                }
                return;
            }
            default: {
                SettingsFragment host2 = this.settings;
                if (host2.autoPlayEnabledFlag) {
                    host2.autoPlayEnabledFlag = false;
                } else if (host2.getContext() != null && this.settings.getActivity() != null) {
                    String selected = settings.orientationValues[position];
                    // Profiles are compared ignoring case, so "Kids" against an active "kids"
                    // counts as no change.
                    if (!selected.equalsIgnoreCase(ActiveProfileHolder.getActiveProfile(this.context))) {
                        ActiveProfileHolder.setActiveProfile(this.settings.getActivity(), selected);
                        this.settings.getActivity().recreate();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void onNothingSelectedForDisplayMode(AdapterView<?> parent) {
    }

    private void onNothingSelectedForProfile(AdapterView<?> parent) {
    }
}
