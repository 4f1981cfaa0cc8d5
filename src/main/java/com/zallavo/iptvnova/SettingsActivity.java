/*
 * Hosts the settings screen. It applies the saved locale and the active profile's theme, then
 * places SettingsFragment into the container. The theme is applied again on resume, and the window
 * insets again whenever focus returns.
 */
package com.zallavo.iptvnova;

import app.util.AppUtils;

import app.profile.ActiveProfileHolder;

import app.ui.SettingsFragment;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.applySavedLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActiveProfileHolder.ApplyTheme(this);
        EdgeToEdge.enable(this);
        ActiveProfileHolder.SetStatusBar(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Only on first creation: after a recreation the fragment manager restores the fragment it
        // already had, and replacing it would discard that one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, new SettingsFragment())
                    .commit();
        }
        
        ActiveProfileHolder.ApplyWindowInsets(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.ApplyTheme(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) ActiveProfileHolder.ApplyWindowInsets(this);
    }
}
