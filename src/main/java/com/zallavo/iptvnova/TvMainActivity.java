/*
 * Shows the TV main layout using the saved locale and the active profile's theme; the theme is
 * applied before inflation and again on each resume.
 */
package com.zallavo.iptvnova;

import app.util.AppUtils;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;

import androidx.appcompat.app.AppCompatActivity;

public class TvMainActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.applySavedLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActiveProfileHolder.ApplyTheme(this);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_main);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.ApplyTheme(this);
    }
}
