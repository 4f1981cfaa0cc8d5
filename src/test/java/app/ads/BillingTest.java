/*
 * Robolectric tests of price labels, purchase attempts and the premium decision while the billing
 * client finds neither a product nor a purchase. setUp clears BillingManager's in-memory prices,
 * so prices come only from what a test writes to the encrypted "billing_prefs" store. Premium is
 * checked two ways: isPremium, which depends on the licence in "device_identity_prefs", and
 * hasPremiumAccess, which also accepts an unexpired temp_premium_expiry in "ad_prefs".
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.database.DataHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.portal.MainActivity;
import com.zallavo.iptvnova.testing.AppHarness;

import handlers.MultiResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Prices, purchases and the premium decision while Play Billing (the stand-in) answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private Application app;
    private SharedPreferences billing;

    @Before
    public void setUp() {
        app = AppHarness.app();
        // Prices cached in the static fields would otherwise carry over from an earlier test and
        // hide the store fallback checked below.
        BillingManager.sCachedYearlyPrice = BillingManager.sCachedSixMonthPrice = null;
        billing = EncryptedPrefs.getPrefs(app, "billing_prefs");
    }

    @Test
    public void pricesShowCachedOrDotsAndBuyingEndsInErrorWhileUnpaid() throws Exception {
        // Only the six-month price is cached, so the yearly label has nothing to show but "...".
        billing.edit().putString("cached_price_6months", "4,99 €").commit();
        // Main screen: the six-month label shows the cached price, the yearly one "...".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("4,99 €", main.titleText.getText().toString());
        assertEquals("...", main.subtitleText.getText().toString());
        main.tertiaryButton.performClick();
        AppHarness.idle(1);
        assertEquals("Error: Product not found or error", ShadowToast.getTextOfLatestToast());

        // Home: the subscription check finds no purchase, the paywall opens the VIP dialog.
        DataHelper db = DataHelper.getInstance(app);
        db.setActiveProfile((int) db.insertProfile("Home", "xtream", "demo", "demo",
                AppHarness.provider().baseUrl() + "/get.php?username=demo&password=demo"));
        db.saveMovies(new ArrayList<>(Arrays.asList(new Movie("101", "Demo", "", "7.0", ""))));
        while (AppHarness.nextStarted() != null) { }
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = AppHarness.awaitStarted();
        // Set just before home opens, so the assertion after it shows that home's subscription
        // check rewrites the flag to false when it finds no purchase.
        billing.edit().putBoolean("is_premium", true).commit();
        HomeActivity home = AppHarness.open(next);
        assertFalse(billing.getBoolean("is_premium", true));
        assertFalse(BillingManager.isPremium(home));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        Dialog vip = ShadowDialog.getLatestDialog();
        // Checked with contains because the label may carry text around the price.
        assertTrue(((TextView) vip.findViewById(R.id.tvPrice6m)).getText().toString().contains("4,99 €"));
        // Picking the yearly plan fails, so the Play flag and access both stay off.
        vip.findViewById(R.id.btnPlan12m).performClick();
        AppHarness.idle(1);
        assertFalse(billing.getBoolean("is_premium", true));
        assertFalse(BillingManager.hasPremiumAccess(home));

        // The player's promo box: buying ends in the same error.
        VideoPlayerActivity player = AppHarness.open(new Intent(app, VideoPlayerActivity.class)
                .putExtra("url", AppHarness.provider().baseUrl() + "/movie/demo/demo/201.mp4").putExtra("title", "Stub Runner"));
        player.findViewById(R.id.active_promo_box).performClick();
        // The promo box opens a platform AlertDialog rather than the appcompat one, hence the
        // other button constant.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        assertEquals("Error: Product not found or error", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.hasPremiumAccess(player));
    }

    @Test
    public void premiumNeedsTheLicenceAndTempPremiumUntilExpiry() {
        assertFalse(BillingManager.isPremium(null));
        assertFalse(BillingManager.isPremium(app));
        // The Play flag alone never makes premium.
        BillingManager.setPremium(app, true);
        assertFalse(BillingManager.isPremium(app));
        assertFalse(BillingManager.hasPremiumAccess(app));
        // Temporary premium grants access until its expiry, not premium.
        SharedPreferences ad = EncryptedPrefs.getPrefs(app, "ad_prefs");
        ad.edit().putLong("temp_premium_expiry", System.currentTimeMillis() + 60000L).commit();
        assertTrue(BillingManager.hasPremiumAccess(app));
        assertFalse(BillingManager.isPremium(app));
        ad.edit().putLong("temp_premium_expiry", System.currentTimeMillis() - 1L).commit();
        assertFalse(BillingManager.hasPremiumAccess(app));
        // A valid, active licence does.
        app.getSharedPreferences("device_identity_prefs", 0).edit()
                .putBoolean("is_license_valid", true).putString("license_status", "ACTIVE").commit();
        assertTrue(BillingManager.isPremium(app));
        assertTrue(BillingManager.hasPremiumAccess(app));
    }

    @Test
    public void pricesFallBackFromMemoryToStoreToDots() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertEquals("...", BillingManager.getYearlyPrice(activity));
        billing.edit().putString("cached_price_yearly", "29,99 €").commit();
        assertEquals("...", BillingManager.getYearlyPrice(null));
        assertEquals("29,99 €", BillingManager.getYearlyPrice(activity));
        assertEquals("29,99 €", BillingManager.getYearlyPrice(null));
        assertEquals("...", BillingManager.getSixMonthPrice(activity));

        // Billing not ready, or a failed price query: the best known pair.
        String[] got = new String[2];
        PriceCallback cb = (yearly, sixMonth) -> { got[0] = yearly; got[1] = sixMonth; };
        // Billing never becomes ready here, so loadPrices reports the best-known pair at once: the
        // cached yearly price and "..." for six months.
        BillingManager manager = new BillingManager(activity, null);
        manager.loadPrices(cb);
        assertEquals(Arrays.asList("29,99 €", "..."), Arrays.asList(got));
        got[0] = got[1] = null;
        // A BILLING_UNAVAILABLE answer with a null product list falls back to the same best-known
        // pair.
        new MultiResponseHandler(manager, 24, cb).onProductDetailsResponse(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build(), null);
        assertEquals(Arrays.asList("29,99 €", "..."), Arrays.asList(got));
    }
}
