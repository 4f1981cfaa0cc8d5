/*
 * Lists the stored profiles, lets the user pick one as active, and routes to sync or home
 * depending on whether that profile has content. loadProfiles reads all profiles from DataHelper,
 * shows either the empty view or the list, builds a fresh ProfileHost adapter and schedules a
 * focus runnable. It runs from onCreate and again from every onResume. selectProfile takes a row's
 * map, writes the active id to the database and to ActiveProfileHolder, then starts SyncActivity
 * or HomeActivity and finishes. onResume also records this screen as last_activity and sends
 * device info with a ProfileSyncCallback.
 */
package com.zallavo.iptvnova.portal;

import app.util.AppUtils;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.activity.EdgeToEdge;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;

import app.ads.AdsManager;
import app.ads.DeviceHelper;

import app.database.DataHelper;

import app.ui.FocusScaleListener;

import app.portal.ui.HoverFocusListener;
import app.portal.ui.ProfileHost;

import app.portal.handlers.ProfileClickListener;
import app.portal.handlers.ProfileFocusKeyListener;
import app.portal.handlers.ProfileFocusRunnable;
import app.portal.handlers.ProfileNavKeyListener;
import app.portal.handlers.ProfileSyncCallback;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the list of local profiles stored in the database.
 * The user selects one to make it active.
 */
public class ProfileActivity extends AppCompatActivity {

    public DataHelper     db;
    /**
     * The raw list from getProfiles, replaced on each loadProfiles call; each ProfileHost receives
     * the list current when it was built.
     */
    public ArrayList      profiles;
    public ListView       profileList;
    public ProfileHost    profileAdapter;
    public Button         addProfileButton;

    /** Selected row index read by the row handlers. */
    public static int selectedIndex;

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
        setContentView(R.layout.activity_profile);

        profileList = findViewById(R.id.profileList);
        
    if (profileList != null) {
            profileList.setItemsCanFocus(true);
        }

        // Banner Ad
        AdsManager.loadBanner(this, (FrameLayout) findViewById(R.id.adContainer), null);

        addProfileButton = findViewById(R.id.addProfileButton);
        db               = DataHelper.getInstance(this);

        // Back button
        View backBtn = findViewById(R.id.backButton);
        // ProfileClickListener: 0 closes this screen, 1 starts a sync with the server.
        if (backBtn != null) backBtn.setOnClickListener(new ProfileClickListener(this, 1));

        // Must run after db is assigned, because loadProfiles reads from it.
        loadProfiles();

        // addProfileButton is used without a null check, so the layout must contain it.
        addProfileButton.setOnClickListener(new ProfileClickListener(this, 0));

        // Focus scale animation
        View.OnFocusChangeListener scaleListener = new FocusScaleListener(11);
        View.OnHoverListener     hoverListener = new HoverFocusListener(1);
        addProfileButton.setOnFocusChangeListener(scaleListener);
        addProfileButton.setOnHoverListener(hoverListener);
        // Looked up again; it is the same view as backBtn.
        View backBtn2 = findViewById(R.id.backButton);
        if (backBtn2 != null) {
            backBtn2.setOnFocusChangeListener(scaleListener);
            backBtn2.setOnHoverListener(hoverListener);
        }

        // D-pad navigation
        addProfileButton.setOnKeyListener(new ProfileFocusKeyListener(this, backBtn2));
        if (backBtn2 != null) backBtn2.setOnKeyListener(new ProfileNavKeyListener(this));

        ActiveProfileHolder.ApplyWindowInsets(this);
    }

    public final void loadProfiles() {
        profiles = db.getProfiles();
        View emptyView = findViewById(R.id.emptyProfileLayout);
        if (emptyView != null) {
            // A null list is treated like an empty one: the empty view is shown and the list
            // hidden.
            emptyView.setVisibility((profiles == null || profiles.isEmpty()) ? View.VISIBLE : View.GONE);
        }
        
        if (profileList != null) {
            profileList.setVisibility((profiles == null || profiles.isEmpty()) ? View.GONE : View.VISIBLE);
            // A new adapter is built on every call rather than the old one being refreshed.
            profileAdapter = new ProfileHost(this, profiles, this);
            profileList.setAdapter(profileAdapter);

            // Post the focus runnable after a short delay
            profileList.postDelayed(new ProfileFocusRunnable(this, 4), 120L);
        }
    }

    public final void selectProfile(HashMap<String, String> profile) {
        // The map's "id" must be numeric; otherwise parseInt throws before anything is changed.
        int id = Integer.parseInt(profile.get("id"));
        db.setActiveProfile(id);
        ActiveProfileHolder.profileId = id;

        // Check if profile has content synced
        int liveCount = db.countLiveChannels(id);
        int movieCount = db.countMovies(id);
        int seriesCount = db.countSeries(id);
        // Example: 0 channels, 0 movies and 5 series counts as content and opens HomeActivity.
        boolean hasContent = liveCount > 0
                          || movieCount > 0
                          || seriesCount > 0;

        if (!hasContent) {
            Intent intent = new Intent(this, SyncActivity.class);
            // The id is passed as the original String, not as the parsed int.
            intent.putExtra("profile_id", profile.get("id"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("profile_id", profile.get("id"));
            startActivity(intent);
        }
        // finish runs for both routes, so pressing back in the next screen skips this list.
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Register this as the last active screen
        getSharedPreferences("app_prefs", MODE_PRIVATE)
                .edit()
                .putString("last_activity", "ProfileActivity")
                .apply();

        // Re-apply theme on resume
        ActiveProfileHolder.ApplyTheme(this);

        View backBtn = findViewById(R.id.backButton);
        if (backBtn != null) {
            // The same back listener is installed again on every resume.
            backBtn.setOnClickListener(new ProfileClickListener(this, 1));
        }

        // On first start this is the second load, after the one in onCreate.
        loadProfiles(); // refresh list

        DeviceHelper.sendDeviceInfo(ProfileActivity.this, new ProfileSyncCallback(this, 1));
    }
    
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ActiveProfileHolder.ApplyWindowInsets(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clear the banner ad container
        android.view.View adContainer = findViewById(R.id.adContainer);
        AdsManager.clearBannerContainer(adContainer);
    }
}
