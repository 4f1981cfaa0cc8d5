/*
 * Robolectric tests that drive the app's ad, consent and reward flows through its real screens and
 * through the static state in AdsManager and AdManager. That state outlives a single test, so
 * setUp clears the AdManager singleton, the cached ads and the loading flags, and tearDown turns
 * test ads off again. Each test turns on Play services and test ads itself, so without them the ad
 * paths have to fall through to their continuations. Rewards are checked in the encrypted
 * "ad_prefs" store, where hours extend temp_premium_expiry and points build up in user_points.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.database.DataHelper;
import app.ui.SettingsFragment;

import com.google.android.gms.ads.MobileAds;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.portal.MainActivity;
import com.zallavo.iptvnova.testing.AppHarness;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ads, consent and rewards on the ads and consent stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.app();
        AdManager.instance = null;
        AdsManager.rewardedAd = null;
        AdsManager.gamInterstitial = AdsManager.admobInterstitial = null;
        AdsManager.gamLoading = AdsManager.admobLoading = AdsManager.rewardedLoading = false;
    }

    @After
    public void tearDown() {
        MobileAds.setTestAdsForTest(false);
    }

    /** The device has Play services, so the ad paths reach the stand-in SDK. */
    private void withPlayServices() {
        // Only a package record is registered with the shadow package manager; no part of the
        // services actually runs.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    /**
     * Creates and activates a profile pointing at the harness provider and saves movie "101",
     * which the detail-screen test later opens. It then drains the started intents, so
     * awaitStarted returns the launch made by MainActivity.
     */
    private HomeActivity home() throws Exception {
        DataHelper db = DataHelper.getInstance(app);
        db.setActiveProfile((int) db.insertProfile("Home", "xtream", "demo", "demo",
                AppHarness.provider().baseUrl() + "/get.php?username=demo&password=demo"));
        db.saveMovies(new ArrayList<>(Arrays.asList(new Movie("101", "Demo", "", "7.0", ""))));
        // From the app's start: the launcher sends a user with an active profile home.
        while (AppHarness.nextStarted() != null) { }
        Robolectric.buildActivity(MainActivity.class).setup();
        HomeActivity home = AppHarness.open(AppHarness.awaitStarted());
        // Ten idle rounds let the home screen's posted startup work finish before callers look at
        // its views.
        AppHarness.idle(10);
        return home;
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown also requires every ancestor to be visible, so a banner inside a hidden
        // container counts as not shown.
        return v != null && v.isShown();
    }

    @Test
    public void noAdPathHidesBannersAndRunsContinuations() throws Exception {
        withPlayServices();
        HomeActivity home = home();
        for (int id : new int[] {R.id.mobileAdContainerHome, R.id.adContainer, R.id.banner_container_home, R.id.banner_ad_container}) {
            assertFalse(shown(home, id));
        }
        Intent detail = new Intent(app, MovieDetailActivity.class).putExtra("movie_id", "101").putExtra("movie_title", "Demo");
        MovieDetailActivity movie = AppHarness.open(detail);
        assertFalse(shown(movie, R.id.small_native_ad_container));
        // Drops the intents queued while the detail screen opened, so the nextStarted call after
        // the click sees only what the play tap started.
        while (AppHarness.nextStarted() != null) { }
        movie.playView.performClick();
        AppHarness.idle(1);
        Intent next = AppHarness.nextStarted();
        // Play was not blocked even though no ad could be shown.
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void consentGoesOnAndPrivacyOptionsOpenTheForm() throws Exception {
        withPlayServices();
        MobileAds.setTestAdsForTest(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.idle(1);
        // The consent continuation loaded both interstitial slots and the rewarded ad.
        assertFalse(AdsManager.consentInProgress.get());
        assertNotNull(AdsManager.gamInterstitial);
        assertNotNull(AdsManager.admobInterstitial);
        assertNotNull(AdsManager.rewardedAd);

        HomeActivity home = home();
        home.showFragment(new SettingsFragment());
        AppHarness.idle(2);
        View privacy = home.findViewById(R.id.settings_privacy_options_row);
        assertTrue(privacy.isShown());
        privacy.performClick();
        // The form is found as the most recent dialog, so no other dialog may open between the
        // click and this lookup.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        assertFalse(form.isShowing());
    }

    @Test
    public void rewardsGrantTempPremiumAndPointsRedeem() throws Exception {
        AdsManager.addUserPoints(app, 190);
        HomeActivity home = home();
        View watchAd = home.findViewById(R.id.btnSearchInLayout);
        View redeem = home.findViewById(R.id.reward_button);
        SharedPreferences ad = EncryptedPrefs.getPrefs(app, "ad_prefs");

        // No rewarded ad is served: the button says so and grants nothing.
        watchAd.performClick();
        AppHarness.idle(1);
        assertEquals(app.getString(R.string.ad_reward_not_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(190, ad.getInt("user_points", 0));
        assertFalse(BillingManager.hasPremiumAccess(app));

        // The test's own call makes the stand-in serve a rewarded ad.
        withPlayServices();
        MobileAds.setTestAdsForTest(true);
        // It takes two click-and-idle rounds before a reward is credited; the checks below confirm
        // that only one reward, worth 10 points, was granted.
        watchAd.performClick();
        AppHarness.idle(1);
        watchAd.performClick();
        AppHarness.idle(1);
        long expiry = ad.getLong("temp_premium_expiry", 0L);
        // Rounds the time left to whole hours. An expiry a few milliseconds short of 3 h rounds to
        // 3, which must be one of the offered 1, 3, 6 or 24.
        long hours = Math.round((expiry - System.currentTimeMillis()) / 3600000.0);
        assertTrue(Arrays.asList(1L, 3L, 6L, 24L).contains(hours));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(hours + " Hour"));
        assertEquals(200, ad.getInt("user_points", 0));
        assertTrue(BillingManager.hasPremiumAccess(app));
        // Temporary premium counts for hasPremiumAccess but never for isPremium.
        assertFalse(BillingManager.isPremium(app));

        // 100 points redeem 24 hours.
        redeem.performClick();
        // Redeeming changes the store at once, with no idle round in between.
        assertEquals(100, ad.getInt("user_points", 0));
        // The 24 hours are added to the running expiry, not counted from now.
        assertEquals(expiry + 24 * 3600000L, ad.getLong("temp_premium_expiry", 0L));

        // Settings reads the same store: its countdown shows the temporary premium.
        SettingsFragment settings = new SettingsFragment();
        home.showFragment(settings);
        AppHarness.idle(2);
        View v = settings.getView();
        assertEquals(app.getString(R.string.settings_vip_temp_active), ((TextView) v.findViewById(R.id.value_vip_status)).getText().toString());
        // Its reward row earns into the same store: 2 hours and 10 points.
        View settingsReward = v.findViewById(R.id.row_warranty_policy);
        settingsReward.performClick();
        AppHarness.idle(1);
        settingsReward.performClick();
        AppHarness.idle(1);
        // Two rounds earn one reward: 100 + 10 = 110 points, and the expiry moves to the original
        // plus 24 + 2 = 26 hours.
        assertEquals(110, ad.getInt("user_points", 0));
        assertEquals(expiry + 26 * 3600000L, ad.getLong("temp_premium_expiry", 0L));
    }

    @Test
    public void interstitialCooldownAndCap() {
        withPlayServices();
        MobileAds.setTestAdsForTest(true);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SharedPreferences prefs = activity.getSharedPreferences("nova_ads_prefs", 0);
        AdManager shared = AdManager.getInstance();
        int[] runs = {0};
        Runnable next = () -> runs[0]++;

        // Nothing loaded yet: no ad, the continuation runs, the loads start.
        AdsManager.showInterstitialIfAllowed(activity, "vod_play", true, next);
        AppHarness.idle(1);
        assertEquals(1, runs[0]);
        assertEquals(0, shared.impressions);

        // Shown once, then held back by the 600 s cooldown; the continuation runs each time.
        AdsManager.showInterstitialIfAllowed(activity, "vod_play", true, next);
        AppHarness.idle(1);
        AdManager.getInstance().showInterstitial(activity, "channel_switch", next);
        AdsManager.showInterstitialIfAllowed(activity, "vod_play", false, next);
        AppHarness.idle(1);
        // Three more calls make runs 4; only the first of them showed an ad, because the cooldown
        // blocks the other two.
        assertEquals(4, runs[0]);
        assertEquals(1, shared.impressions);

        // After the cooldown one shows again; at the per-process cap of 6 none does.
        prefs.edit().putLong("last_interstitial_timestamp", System.currentTimeMillis() - 600000L).commit();
        AdsManager.showInterstitialIfAllowed(activity, "vod_play", true, next);
        AppHarness.idle(1);
        assertEquals(2, shared.impressions);
        // With impressions forced to 6 and the stamp at 0, the cooldown is long past, so only the
        // cap can block this call: runs goes from 5 to 6 and impressions stays at 6.
        shared.impressions = 6;
        prefs.edit().putLong("last_interstitial_timestamp", 0L).commit();
        AdsManager.showInterstitialIfAllowed(activity, "vod_play", true, next);
        AppHarness.idle(1);
        assertEquals(6, runs[0]);
        assertEquals(6, shared.impressions);
    }

    @Test
    public void rewardHoursAndPointsArithmetic() {
        SharedPreferences ad = EncryptedPrefs.getPrefs(app, "ad_prefs");
        long before = System.currentTimeMillis();
        AdsManager.addTempPremiumHours(app, 3);
        long expiry = ad.getLong("temp_premium_expiry", 0L);
        // The bounds bracket the call on both sides, because addTempPremiumHours reads the clock
        // itself.
        assertTrue(expiry >= before + 3 * 3600000L && expiry <= System.currentTimeMillis() + 3 * 3600000L);
        // A running expiry is extended from its end, not from now.
        AdsManager.addTempPremiumHours(app, 1);
        assertEquals(expiry + 3600000L, ad.getLong("temp_premium_expiry", 0L));
        // An expired one restarts from now.
        ad.edit().putLong("temp_premium_expiry", 1000L).commit();
        AdsManager.addTempPremiumHours(app, 24);
        assertTrue(ad.getLong("temp_premium_expiry", 0L) >= before + 24 * 3600000L);

        AdsManager.addUserPoints(app, 10);
        AdsManager.addUserPoints(app, 10);
        assertEquals(20, ad.getInt("user_points", 0));
        // Points never go below zero: 20 − 100 is stored as 0.
        AdsManager.addUserPoints(app, -100);
        assertEquals(0, ad.getInt("user_points", 0));
    }
}
