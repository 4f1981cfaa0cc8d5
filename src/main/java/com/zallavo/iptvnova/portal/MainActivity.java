/*
 * Decides where the app starts and, when no route applies, shows the onboarding screen with
 * language, orientation and premium purchase choices. onCreate first reads the active profile, its
 * content counts and the "app_prefs" keys last_fragment and onboarding_completed. When one of
 * these routes applies, it finishes straight into HomeActivity, ProfileActivity or LoginActivity.
 * Otherwise it builds the layout, notification channel, ads, analytics and billing, then runs a
 * second routing pass. In the onboarding case a 1500 ms fallback runnable and a device-info
 * callback are started together. navigateNext, guarded by navigationStarted, routes at most once
 * however often it is entered.
 */
package com.zallavo.iptvnova.portal;

import app.util.AppUtils;

import helpers.ActivityHelper;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;

import app.sync.AutoSyncScheduler;

import app.ui.FocusScaleListener;
import app.ui.UiTaskRunner;

import app.workers.ActivationCallback;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.ads.PlaybackAnalyticsAdapter;
import app.ads.PremiumCallback;

import app.database.DataHelper;

import app.portal.handlers.MainActionRunnable;
import app.portal.handlers.MainLanguageAdapter;
import app.portal.handlers.MainPurchaseClickListener;
import app.portal.handlers.MainThemeClickListener;
import app.portal.handlers.SpinnerSelectionListener;

import callbacks.OptionCallback;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives premium results through setPremium and onError; both hand their work to the UI thread
 * with runOnUiThread.
 */
public class MainActivity extends AppCompatActivity implements PremiumCallback {

    // ── Views ──────────────────────────────────────────────────────────────────
    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    public android.view.View primaryButton;    // btnTestM3U
    public android.view.View secondaryButton;   // btnPurchase
    public android.view.View tertiaryButton;    // btnPurchaseExisting
    public TextView  titleText;
    public TextView  subtitleText;
    public TextView  statusText;
    public Spinner   languageSpinner;

    public BillingManager billingManager;

    /**
     * Labels for the language spinner. Entry i belongs to languageCodes[i], so both arrays must
     * keep the same order and length (nine each).
     */
    public final String[] languageNames = {
            "English 🇬🇧",
            "हिन्दी 🇮🇳",
            "Español 🇪🇸",
            "العربية الفصحى 🇸🇦",
            "Français 🇫🇷",
            "বাংলা 🇧🇩",
            "Português 🇵🇹",
            "Bahasa Indonesia 🇮🇩",
            "اردو 🇵🇰"
    };
    /**
     * Compared against AppUtils.getSavedLanguage to pick the initial spinner row.
     */
    public final String[] languageCodes = {"en","hi","es","ar","fr","bn","pt","in","ur"};

    public boolean isFirstLaunch = true;

    /**
     * Guard: ensures navigateNext() runs only once.
     */
    public boolean navigationStarted = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.applySavedLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // ── Apply theme before super.onCreate ──────────
        ActiveProfileHolder.ApplyTheme(this);

        super.onCreate(savedInstanceState);
        
        // ── Smart Routing Check ──
        DataHelper tempDb = DataHelper.getInstance(this);
        // This fast routing pass runs before any layout is inflated, so a returning user leaves
        // without the onboarding screen being built.
        java.util.HashMap<String, String> tempProfile = tempDb.getActiveProfile();
        String tempLastFragment = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("last_fragment", "home");
        String tempLastActivity = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("last_activity", "HomeActivity");
        boolean onboardingDone = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("onboarding_completed", false);

        int liveCount = tempDb.countLiveChannels(tempDb.getActiveProfileId());
        int movCount = tempDb.countMovies(tempDb.getActiveProfileId());
        int serCount = tempDb.countSeries(tempDb.getActiveProfileId());
        // The counts for all three content types of the active profile are summed, so any one of
        // them above zero counts as synced content.
        boolean hasContent = (liveCount + movCount + serCount) > 0;
        
        boolean hasUsername = (tempProfile.get("username") != null && !tempProfile.get("username").trim().isEmpty());
        // Needs an id plus either synced content or a non-blank username. If parseInt on the id
        // throws, the catch swallows it and onCreate continues to the full layout; the else-if
        // branches are skipped because this condition was already true.
        if (tempProfile.containsKey("id") && (hasContent || hasUsername)) {
            try {
                ActiveProfileHolder.profileId = Integer.parseInt(tempProfile.get("id"));
                ActiveProfileHolder.username = tempProfile.get("username");
                ActiveProfileHolder.profileName = tempProfile.get("name");
                
                DeviceHelper.sendDeviceInfo(MainActivity.this, null);
                scheduleAutoSync();
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                // Only "live" or "channels" as the last fragment reopens the live section; any
                // other value opens HomeActivity's default.
                if ("live".equals(tempLastFragment) || "channels".equals(tempLastFragment)) {
                    intent.putExtra("target_fragment", "live");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // Zero transition resources together with FLAG_ACTIVITY_NO_ANIMATION make the
                // hand-off appear instant.
                overridePendingTransition(0, 0);
                // finish removes this screen, so pressing back in the next activity does not
                // return here.
                finish();
                return;
            } catch (Exception ignored) {}
        } else if ("github".equals(tempLastFragment)) {
            DeviceHelper.sendDeviceInfo(MainActivity.this, null);
            scheduleAutoSync();
            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
            intent.putExtra("target_fragment", "github");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            return;
        } else if (onboardingDone) {
            DeviceHelper.sendDeviceInfo(MainActivity.this, null);
            scheduleAutoSync();
            ArrayList tempProfiles = tempDb.getProfiles();
            Intent intent;
            if (!tempProfiles.isEmpty()) {
                intent = new Intent(MainActivity.this, ProfileActivity.class);
            } else {
                intent = new Intent(MainActivity.this, LoginActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        // ─────────────────────────

        try {
            // Failures from edge-to-edge or the status bar are ignored, so setup continues with
            // the default window.
            EdgeToEdge.enable(this);
            ActiveProfileHolder.SetStatusBar(getWindow(), false);
        } catch (Throwable ignored) {
        }

        setContentView(R.layout.activity_main);
        
        // ── Apply global Insets ──
        ActiveProfileHolder.ApplyWindowInsets(this);

        ActivityHelper.configure(this);

        // ── Notification Channel ───────────────────────────────────────────
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName        = getString(R.string.nova_notification_channel_name);
            String channelDescription = getString(R.string.nova_notification_channel_desc);
            android.app.NotificationChannel channel =
                    new android.app.NotificationChannel(ActivityHelper.CHANNEL_ID, channelName, android.app.NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelDescription);
            android.app.NotificationManager notificationManager =
                    getSystemService(android.app.NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // ───────────────────────────────────────────────────────────────

        progressBar     = findViewById(R.id.progressBar);
        statusText      = findViewById(R.id.statusText);
        contentLayout   = findViewById(R.id.mainContent);
        primaryButton   = findViewById(R.id.btnTestM3U);
        secondaryButton = findViewById(R.id.btnPurchase);
        tertiaryButton  = findViewById(R.id.btnPurchaseExisting);

        // ── Language Spinner ───────────────────────────────────────────────
        languageSpinner = findViewById(R.id.languageSpinner);
        if (languageSpinner != null) {
            ArrayAdapter<String> adapter =
                    new MainLanguageAdapter(this, this, languageNames);

            android.view.View debugBtn = findViewById(R.id.btnDebugLog);
            if (debugBtn != null) {
                // The debug button is only wired when the spinner exists, because it sits inside
                // this check.
                debugBtn.setOnClickListener(new MainPurchaseClickListener(this, 0));
            }

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            languageSpinner.setAdapter(adapter);

            String saved = AppUtils.getSavedLanguage(this);
            // Finds the index of the saved code; for example, "fr" selects row 4. With no match
            // the spinner stays on its first row.
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].equals(saved)) { languageSpinner.setSelection(i); break; }
            }

            languageSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
        }
        // ─────────────────────────────────────────────────────────────────

        TextView tvVersion = findViewById(R.id.tvVersion);
        if (tvVersion != null) {
            tvVersion.setText(getString(R.string.version_format, "3.8.1"));
        }

        // ── Initialize ads ─────────────────────────────────────────
        AdsManager.initializeAds(this);
        
        // Track the app-open event
        PlaybackAnalyticsAdapter analytics = PlaybackAnalyticsAdapter.getAnalytics(this);
        String orientation = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("app_orientation", "portrait");
        boolean isPremium = BillingManager.hasPremiumAccess(this);
        Bundle openParams = new Bundle();
        openParams.putString("version", "3.8.1");
        // The orientation defaults to "portrait" when unset; "default" is sent only if the stored
        // value is null.
        openParams.putString("orientation", orientation != null ? orientation : "default");
        openParams.putBoolean("is_premium", isPremium);
        analytics.logEvent(openParams, "nova_app_open");

        titleText    = findViewById(R.id.buyPremiumTitle);
        subtitleText = findViewById(R.id.buyPremiumSubtitle);

        // Initial price texts
        String monthlyDefault = BillingManager.getSixMonthPrice(this);
        String yearlyDefault  = BillingManager.getYearlyPrice(this);
        // The title shows the six-month price and the subtitle the yearly price from
        // BillingManager until loadPrices reports through OptionCallback.
        if (titleText    != null) titleText.setText(monthlyDefault);
        if (subtitleText != null) subtitleText.setText(yearlyDefault);

        // Initialize billing
        billingManager = new BillingManager(this, this);
        billingManager.loadPrices(new OptionCallback(this, 29));

        // Runs on every path that reaches the full layout, using the stored interval.
        scheduleAutoSync();

        // ── Main Routing Logic ───────────────────────────────────────────────

        DataHelper db = DataHelper.getInstance(this);
        java.util.HashMap<String, String> activeProfile = db.getActiveProfile();
        String lastFragment = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getString("last_fragment", "home");

        // Route to HomeActivity when the active profile has a username
        boolean shouldSkipLoading = false;
        
        // Second routing pass, reached only when the fast pass did not leave. A username routes to
        // HomeActivity; a failed id parse leaves shouldSkipLoading false.
        if (activeProfile.get("username") != null && !activeProfile.get("username").trim().isEmpty()) {
            try {
                ActiveProfileHolder.profileId = Integer.parseInt(activeProfile.get("id"));
                ActiveProfileHolder.username = activeProfile.get("username");
                ActiveProfileHolder.profileName = activeProfile.get("name");
                
                DeviceHelper.sendDeviceInfo(MainActivity.this, null);

                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                shouldSkipLoading = true;
            } catch (Exception ignored) {}
        } else if ("github".equals(lastFragment)) {
            DeviceHelper.sendDeviceInfo(MainActivity.this, null);

            // Unlike the fast pass, this hand-off sets no NO_ANIMATION flag and overrides no
            // transition.
            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
            intent.putExtra("target_fragment", "github");
            startActivity(intent);
            finish();
            shouldSkipLoading = true;
        }

        // shouldSkipLoading stays false when neither route applied or when the id parse failed.
        if (!shouldSkipLoading) {
            boolean onboardingCompleted = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("onboarding_completed", false);
            if (onboardingCompleted) {
                DeviceHelper.sendDeviceInfo(MainActivity.this, null);
                launchLogin();
            } else {
                // The content is hidden and progress shown while the device check runs.
                if (contentLayout   != null) contentLayout.setVisibility(android.view.View.GONE);
                if (progressBar     != null) progressBar.setVisibility(android.view.View.VISIBLE);
                if (statusText      != null) {
                    statusText.setVisibility(android.view.View.VISIBLE);
                    statusText.setText("Connexion et vérification de l'appareil...");
                }

                Handler fallbackHandler = new Handler(Looper.getMainLooper());
                MainActionRunnable fallbackRunnable = new MainActionRunnable(this, 2);
                // The fallback fires after 1500 ms on the main thread. The same handler and
                // runnable are given to ActivationCallback, so the device-info reply and the
                // delayed fallback share them.
                fallbackHandler.postDelayed(fallbackRunnable, 1500L);
                DeviceHelper.sendDeviceInfo(this, new ActivationCallback(this, fallbackHandler, fallbackRunnable, 5));

                primaryButton.setOnClickListener(new MainPurchaseClickListener(this, 1));
                secondaryButton.setOnClickListener(new MainPurchaseClickListener(this, 2));
                tertiaryButton.setOnClickListener(new MainPurchaseClickListener(this, 3));

                // Focus scale animation
                android.view.View.OnFocusChangeListener scaleListener = new FocusScaleListener(10);
                secondaryButton.setOnFocusChangeListener(scaleListener);
                tertiaryButton.setOnFocusChangeListener(scaleListener);
                primaryButton.setOnFocusChangeListener(scaleListener);

                // On television the primary button takes initial focus for D-pad use.
                if (ActiveProfileHolder.isTelevision(this) && primaryButton != null) {
                    primaryButton.setFocusable(true);
                    primaryButton.requestFocus();
                }

                // ── Orientation preference ──
                androidx.cardview.widget.CardView cardPortrait  = findViewById(R.id.cardPortrait);
                androidx.cardview.widget.CardView cardLandscape = findViewById(R.id.cardLandscape);
                TextView tvPortrait = findViewById(R.id.tvPortrait);
                TextView tvLandscape = findViewById(R.id.tvLandscape);
                
                if (ActiveProfileHolder.isTelevision(this)) {
                    // On TV the portrait option is hidden and the stored preference is forced to
                    // landscape, but only when the portrait card exists in the layout.
                    if (cardPortrait != null) {
                        cardPortrait.setVisibility(android.view.View.GONE);
                        // Force landscape preference on TV
                        getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("app_orientation", "landscape").apply();
                    }
                }

                if (cardPortrait != null && cardLandscape != null && tvPortrait != null && tvLandscape != null) {
                    android.content.SharedPreferences prefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                    // apply() updates the in-memory preferences at once, so on TV this read
                    // already returns "landscape".
                    String currentOri = prefs.getString("app_orientation", "portrait");

                    // Highlights the stored choice. Any value other than "landscape", including
                    // the default, marks portrait as selected.
                    if ("landscape".equals(currentOri)) {
                        cardLandscape.setCardBackgroundColor(android.graphics.Color.parseColor("#2A2F4A")); // Selected
                        tvLandscape.setTextColor(android.graphics.Color.WHITE);
                        tvLandscape.setTypeface(null, Typeface.BOLD);
                        cardPortrait.setCardBackgroundColor(android.graphics.Color.parseColor("#1E1F2B")); // Unselected
                        tvPortrait.setTextColor(android.graphics.Color.parseColor("#8888AA"));
                        tvPortrait.setTypeface(null, Typeface.NORMAL);
                    } else {
                        cardPortrait.setCardBackgroundColor(android.graphics.Color.parseColor("#2A2F4A")); // Selected
                        tvPortrait.setTextColor(android.graphics.Color.WHITE);
                        tvPortrait.setTypeface(null, Typeface.BOLD);
                        cardLandscape.setCardBackgroundColor(android.graphics.Color.parseColor("#1E1F2B")); // Unselected
                        tvLandscape.setTextColor(android.graphics.Color.parseColor("#8888AA"));
                        tvLandscape.setTypeface(null, Typeface.NORMAL);
                    }

                    // Each listener receives its own card and text first and the other pair
                    // second, with 0 for portrait and 1 for landscape.
                    cardPortrait.setOnClickListener(new MainThemeClickListener(this, prefs, cardPortrait, tvPortrait, cardLandscape, tvLandscape, 0));
                    cardLandscape.setOnClickListener(new MainThemeClickListener(this, prefs, cardLandscape, tvLandscape, cardPortrait, tvPortrait, 1));
                }
            }
        }

        // ── Consent flow ─────────────────────────────────────────
        if (!isFinishing()) {
            // After any finish() above, isFinishing() is true, so the consent flow only runs when
            // this screen stays open.
            AdsManager.runConsentFlow(this, new MainActionRunnable(this, 1));
        }
    }

    @Override
    public final void setPremium(boolean isPremium) {
        // A false result is ignored, so this callback never revokes premium.
        if (isPremium) {
            runOnUiThread(new MainActionRunnable(this, 0));
        }
    }

    @Override
    public final void onError(String message) {
        // runOnUiThread runs at once when already on the main thread and posts otherwise, so the
        // message can come from any calling thread.
        runOnUiThread(new UiTaskRunner(this, 14, message));
    }

    public final void scheduleAutoSync() {
        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        // Falls back to 24 hours when no interval was ever stored.
        int intervalHours = prefs.getInt("auto_sync_interval_hours", 24);
        AutoSyncScheduler.schedule(this, intervalHours);
    }

    // ── Navigate to LoginActivity ────────────────────────────────────────────
    public final void launchLogin() {
        // Used by the onboarding-completed path and as the default route in navigateNext.
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    // ── Navigate to HomeActivity when an active profile exists, else to LoginActivity ──
    public final synchronized void navigateNext() {
        // Run only once
        if (navigationStarted || isFinishing() || isDestroyed()) return;
        navigationStarted = true;

        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (statusText  != null) statusText.setVisibility(View.GONE);

        // Premium status from the device licence
        boolean licenseValid = DeviceHelper.isLicenseValid(this);
        String licenseStatus = DeviceHelper.getLicenseStatus(this);
        // Both a valid licence and the status "active" (in any case) are needed. For example, a
        // valid licence with status "expired" stores false through BillingManager.setPremium,
        // overwriting an earlier true.
        boolean isNowPremium = licenseValid && "active".equalsIgnoreCase(licenseStatus);
        BillingManager.setPremium(this, isNowPremium);

        DataHelper db = DataHelper.getInstance(this);
        HashMap<String, String> activeProfile = db.getActiveProfile();

        // Smart Routing: Go to Home if we have a valid profile
        if (activeProfile.get("username") != null && !activeProfile.get("username").trim().isEmpty()) {
            try {
                // A non-numeric id throws; the catch swallows it and control falls through to
                // launchLogin.
                ActiveProfileHolder.profileId = Integer.parseInt(activeProfile.get("id"));
                ActiveProfileHolder.username = activeProfile.get("username");
                ActiveProfileHolder.profileName = activeProfile.get("name");

                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                return;
            } catch (Exception ignored) {}
        }

        // Default fallback
        launchLogin();
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public final void onResume() {
        super.onResume();
        // Re-apply theme on resume
        ActiveProfileHolder.ApplyTheme(this);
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
        android.view.View adContainer = findViewById(R.id.banner_ad_container);
        // The banner container is cleared on both pause and destroy, and both look up
        // banner_ad_container.
        AdsManager.clearBannerContainer(adContainer);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clear the banner ad container
        android.view.View adContainer = findViewById(R.id.banner_ad_container);
        AdsManager.clearBannerContainer(adContainer);
    }
}
