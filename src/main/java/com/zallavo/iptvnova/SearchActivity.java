/*
 * Shows a catalog fragment for search, with a banner ad, choosing the fragment's mode from the
 * intent's "type" extra and falling back to "global" when the extra is missing. Theme and
 * edge-to-edge setup run before super.onCreate. The theme is applied again on every resume, and
 * window insets are applied again whenever the window regains focus.
 */
package com.zallavo.iptvnova;

import app.ui2.CatalogFragment;
import app.ads.AdsManager;
import app.util.AppUtils;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(AppUtils.applySavedLocale(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the views are
        // inflated with the manifest theme instead.
        ActiveProfileHolder.ApplyTheme(this);
        EdgeToEdge.enable(this);
        ActiveProfileHolder.SetStatusBar(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        String searchType = getIntent().getStringExtra("type");
        if (searchType == null) searchType = "global";

        // On recreation the fragment manager restores the existing fragment itself, so replacing
        // it again would discard that restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, CatalogFragment.newInstance(searchType)).commit();
        }

        // Load banner ad
        FrameLayout adContainer = findViewById(R.id.ad_container_banner);
        AdsManager.loadBanner(this, adContainer, null);

        // Insets are applied only after the layout is set, because they act on the views just
        // inflated.
        ActiveProfileHolder.ApplyWindowInsets(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ActiveProfileHolder.ApplyWindowInsets(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.ApplyTheme(this);
    }
}
