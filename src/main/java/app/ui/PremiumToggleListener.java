/*
 * Gates two settings switches behind a feature check: mode 0 covers background play and any other
 * mode covers the external player. Turning a switch on needs a non-null context and a positive
 * DeviceHelper.isFeatureEnabled for the matching key; otherwise the switch is forced off and a
 * premium dialog appears. Turning a switch off always stores false without any check.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.ads.DeviceHelper;

public final class PremiumToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SettingsFragment fragment;
    public final SharedPreferences prefs;

    public PremiumToggleListener(SettingsFragment settingsFragment, SharedPreferences sharedPreferences, int i) {
        this.mode = i;
        this.fragment = settingsFragment;
        this.prefs = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z3) {
        switch (mode) {
            case 0:
                SettingsFragment settingsFragment = this.fragment;
                Context context = settingsFragment.getContext();
                if (z3 && (context == null || !DeviceHelper.isFeatureEnabled(context, "background_play"))) {
                    // setChecked(false) fires this listener again with false, which takes the else
                    // path and stores false, so a refused enable leaves the preference off.
                    compoundButton.setChecked(false);
                    settingsFragment.showPremiumDialog("La lecture en arrière-plan est réservée aux membres Premium. Profitez de toutes les fonctionnalités avec Nova VIP !");
                    return;
                } else {
                    // The same key names both the feature checked and the preference stored.
                    this.prefs.edit().putBoolean("background_play", z3).apply();
                    return;
                }
            default:
                SettingsFragment settingsFragment2 = this.fragment;
                Context context2 = settingsFragment2.getContext();
                if (z3 && (context2 == null || !DeviceHelper.isFeatureEnabled(context2, "external_player"))) {
                    compoundButton.setChecked(false);
                    settingsFragment2.showPremiumDialog("L'utilisation d'un lecteur externe est réservée aux membres Premium. Profitez de toutes les fonctionnalités avec Nova VIP !");
                    return;
                } else {
                    this.prefs.edit().putBoolean("external_player", z3).apply();
                    return;
                }
        }
    }
}
