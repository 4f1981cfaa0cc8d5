/*
 * Starts a device server on a free port and routes the JVM's HTTPS through it with proxy
 * properties, so the app's purchase-verification request reaches it. The test then delivers one
 * purchased yearly subscription through the billing client's test hook. It checks the fields of
 * the recorded request, the stored Play flag, and that premium still depends on the licence.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.database.DataHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.testing.AppHarness;

import device.DeviceServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase that the billing stand-in reports only on the test's own call, against the device-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static DeviceServer device;

    @BeforeClass
    public static void startDeviceServer() {
        System.setProperty("provider.url", AppHarness.provider().baseUrl());
        // Port 0 lets the system pick a free port, which port() reads back for the proxy setting.
        device = DeviceServer.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(device.port()));
    }

    @AfterClass
    public static void stopDeviceServer() {
        // System properties belong to the whole process, so the proxy is cleared here or later
        // test classes would still send HTTPS to a stopped server.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        BillingClient.setPurchasesForTest(null);
        device.stop();
    }

    @Test
    public void reportedPurchaseIsVerifiedAndAcknowledgedButPremiumNeedsTheLicence() throws Exception {
        Application app = AppHarness.app();
        DataHelper db = DataHelper.getInstance(app);
        db.setActiveProfile((int) db.insertProfile("Home", "xtream", "demo", "demo",
                AppHarness.provider().baseUrl() + "/get.php?username=demo&password=demo"));
        db.saveMovies(new ArrayList<>(Arrays.asList(new Movie("101", "Demo", "", "7.0", ""))));
        HomeActivity home = AppHarness.open(new Intent(app, HomeActivity.class));

        BillingClient.deliverPurchasesForTest(Collections.singletonList(
                new Purchase("premium_yearly_sub", "token-1", "GPA.1", Purchase.PurchaseState.PURCHASED, false)));
        // Polls at most 50 times at 100 ms, about 5 s, until the first verify request arrives;
        // each round also runs the main looper so posted work can move on.
        for (int i = 0; i < 50 && device.verifyRequests().isEmpty(); i++) {
            AppHarness.idle(1);
            Thread.sleep(100);
        }
        // A further fixed 2 s of idling gives acknowledgement and flag storage time to finish
        // after the request was seen.
        for (int i = 0; i < 20; i++) {
            AppHarness.idle(1);
            Thread.sleep(100);
        }
        Map<String, String> verify = device.verifyRequests().get(0);
        assertEquals("token-1", verify.get("purchase_token"));
        assertEquals("premium_yearly_sub", verify.get("product_id"));
        assertEquals("GPA.1", verify.get("order_id"));
        // The request must carry the same device UUID that DeviceHelper reports for this app.
        assertEquals(DeviceHelper.getDeviceUuid(app), verify.get("device_uuid"));
        // Acknowledged: the Play flag is stored; the licence stays refused, so no premium.
        assertTrue(EncryptedPrefs.getPrefs(app, "billing_prefs").getBoolean("is_premium", false));
        assertFalse(BillingManager.isPremium(home));
    }
}
