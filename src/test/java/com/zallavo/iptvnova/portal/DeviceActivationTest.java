/*
 * Exercises the app's device identity and licence flow end to end against a local device server
 * that the whole JVM uses as its https proxy. The class-level setup starts that server and points
 * the proxy properties at it before any test app exists. Each test gets a fresh app from
 * AppHarness and reads the results from the "device_identity_prefs" store, the profiles database
 * or the WorkManager database. Background threads run for real, so tests poll with await() or wait
 * a fixed time with settle() while the main looper is drained.
 */
package com.zallavo.iptvnova.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import activation.LocalActivationManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.database.DataHelper;
import app.portal.ui.ProfileHost;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.testing.AppHarness;

import device.DeviceServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Device identity, activation card, MAC/QR and VIP dialogs, cloud playlists and licence state,
 * against the device-server stand-in (stubs/server/device), which the run makes the app's https
 * proxy (set before the app starts, so NovaApplication's handshake reaches it too); the build
 * trusts its certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivationTest {
    /**
     * A MAC the server treats as registered: verifying it, typed in lowercase, succeeds. The same
     * MAC with a different last byte is reported as not registered.
     */
    static final String TV_MAC = "02:4E:91:7A:C3:58";
    private static DeviceServer server;
    private Application app;

    @BeforeClass
    public static void startServer() {
        // Set before the first app is created so the app reads the provider's base URL at start.
        System.setProperty("provider.url", AppHarness.provider().baseUrl());
        // Passes 0 and reads the port actually bound back through server.port() for the proxy
        // setting.
        server = DeviceServer.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping so that later test classes in this JVM do not send https traffic
        // to a closed port.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop();
    }

    @Before
    public void device() {
        // A fresh application per test, so preferences and database start from the harness's
        // state.
        app = AppHarness.app();
    }

    /**
     * Mode 0 is MODE_PRIVATE. This store holds virtual_mac, device_key, license_status,
     * connection_count and the feat_ flags that the tests read.
     */
    private SharedPreferences ids() {
        return app.getSharedPreferences("device_identity_prefs", 0);
    }

    /** Runs the main looper's due tasks until the condition holds (background threads really run). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 passes of 50 ms of real sleep, about 10 s in all. Each pass runs the main
        // looper's due tasks without advancing the clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppHarness.idle(0);
        }
        // Checks again after the loop, so a timeout fails with this message instead of passing
        // silently.
        assertTrue("condition reached", condition.getAsBoolean());
    }

    /** The login screen as the app's logout opens it (cloud playlists would otherwise log in). */
    private LoginActivity login() throws Exception {
        LoginActivity login = AppHarness.open(new Intent(app, LoginActivity.class).putExtra("skip_autologin", true));
        // The "" default makes a missing MAC count as not yet created. qrUrl is set only once the
        // activity has built the portal link.
        await(() -> !ids().getString("virtual_mac", "").isEmpty() && login.qrUrl != null);
        return login;
    }

    /** Lets the handshakes already sent come back (the app does not wait for them either). */
    static void settle() throws InterruptedException {
        // Always waits 20 × 50 ms, about 1 s, with no condition to end it early.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppHarness.idle(0);
        }
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startAndLauncherRegisterDevice() throws Exception {
        await(() -> ids().contains("license_status")); // NovaApplication's handshake
        // Baseline taken after the application's own handshake, so the launcher's handshake shows
        // as an increase.
        int connections = ids().getInt("connection_count", 0);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        await(() -> ids().getInt("connection_count", 0) > connections);
        // First octet 02, then five colon-separated uppercase hex pairs.
        assertTrue(ids().getString("virtual_mac", "").matches("02(:[0-9A-F]{2}){5}"));
        // Exactly six digits.
        assertTrue(ids().getString("device_key", "").matches("\\d{6}"));
        // The default is true, so this passes only if false was actually stored.
        assertFalse(ids().getBoolean("is_license_valid", true));
        assertEquals("unactivated", ids().getString("license_status", ""));
        assertEquals("paid_only", ids().getString("feat_multi_playlists", ""));
        // Advances the harness by 3 so that MainActivity's delayed start of the next screen has
        // run.
        AppHarness.idle(3);
        assertNotNull(AppHarness.nextStarted());
        assertFalse(BillingManager.isPremium(app));
    }

    @Test
    public void activationCardShowsDeviceAndRefreshes() throws Exception {
        LoginActivity login = login();
        String mac = DeviceHelper.getVirtualMac(app);
        String key = DeviceHelper.getDeviceKey(app);
        assertEquals(mac, login.macText.getText().toString());
        assertEquals(key, login.keyText.getText().toString());
        assertTrue(login.statusText.getText().toString().contains("Gratuite"));
        assertEquals(ids().getString("portal_url", ""), login.qrUrl);
        assertTrue(login.qrUrl.contains("mac=" + mac));
        assertNotNull(login.qrBitmap);

        // Throttle: an unforced refresh within 25 s sends nothing; the refresh button always does.
        long last = login.lastRefreshTime;
        // false asks for an unforced refresh. Inside the throttle window it leaves lastRefreshTime
        // unchanged.
        login.refreshStatus(false);
        assertEquals(last, login.lastRefreshTime);
        // 26 s puts the clock past the 25 s window.
        AppHarness.idle(26);
        login.findViewById(R.id.btnRefreshStatus).performClick();
        assertTrue(login.lastRefreshTime > last);
        await(() -> "✅ Synchronisation réussie !".equals(ShadowToast.getTextOfLatestToast()));

        ClipboardManager clip = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        // The key button puts the MAC on the clipboard and the MAC button puts the key there.
        // These assertions pin that pairing.
        login.findViewById(R.id.btn_copy_key).performClick();
        assertEquals(mac, clip.getPrimaryClip().getItemAt(0).getText().toString());
        login.findViewById(R.id.btn_copy_mac).performClick();
        assertEquals(key, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // This button opens the portal URL in a viewer rather than changing the language.
        login.findViewById(R.id.btnChangeLanguage).performClick();
        Intent portal = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals(login.qrUrl, portal.getDataString());
    }

    @Test
    public void activateButtonOpensMacQrDialog() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btnActiver).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertEquals(DeviceHelper.getVirtualMac(app), text(root, R.id.tvQrMac));
        assertEquals(DeviceHelper.getDeviceKey(app), text(root, R.id.tvQrKey));
        assertNotNull(((android.widget.ImageView) root.findViewById(R.id.ivQrCode)).getDrawable());
        root.findViewById(R.id.btnQrSubscribe).performClick();
        // The subscribe button launches an ACTION_VIEW for the same portal link as the QR code.
        assertEquals(login.qrUrl, AppHarness.nextStarted().getDataString());
    }

    @Test
    public void vipDialogChecksAnotherTvAndGoesToBilling() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btnActivateAnotherTv).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.layoutOtherDevice).getVisibility());
        root.findViewById(R.id.btnOtherDevice).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutOtherDevice).getVisibility());

        EditText mac = root.findViewById(R.id.etMacInput);
        // Six hex digits, so it fails the local length check before any request is sent.
        mac.setText("02:4E:91");
        root.findViewById(R.id.btnVerifyMac).performClick();
        assertEquals("⚠️ Please enter a complete 12-character MAC address.", text(root, R.id.tvMacStatus));
        // Fourteen hex digits, also rejected locally.
        mac.setText(TV_MAC + ":00");
        root.findViewById(R.id.btnVerifyMac).performClick();
        assertTrue(text(root, R.id.tvMacStatus).startsWith("⚠️"));
        // There is no click after this: editing the text starts the server check by itself. Dashes
        // and lowercase pass the format check.
        mac.setText("02-4e-91-7a-c3-59");
        await(() -> text(root, R.id.tvMacStatus).startsWith("❌"));
        assertEquals("❌ MAC address not registered on the server", text(root, R.id.tvMacStatus));

        // A plan needs a verified MAC: unverified, the purchase waits and the server's check runs again.
        root.findViewById(R.id.btnPlan12m).performClick();
        // Without a verified MAC no offer token is stored, so no purchase starts.
        assertNull(login.activationManager.pendingOfferToken);
        await(() -> text(root, R.id.tvMacStatus).startsWith("❌"));
        mac.setText(TV_MAC.toLowerCase());
        await(() -> text(root, R.id.tvMacStatus).startsWith("✅"));
        // The status shows the MAC in uppercase although it was typed in lowercase.
        assertTrue(text(root, R.id.tvMacStatus).contains("Philips 55PUS8807 (" + TV_MAC + ")"));
        root.findViewById(R.id.btnPlan12m).performClick();
        // Once verified, the pending purchase is tagged with the normalised MAC.
        assertEquals(TV_MAC, login.activationManager.pendingOfferToken);
        // Even after the clock moves on, no purchase completes here, so premium stays off.
        AppHarness.idle(1);
        assertFalse(BillingManager.isPremium(app));
    }

    private int serverIdOf(String name) {
        try (Cursor c = DataHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT server_id FROM profiles WHERE name=?", new String[]{name})) {
            // -1 when no profile has that name. Try-with-resources closes the cursor on every
            // path.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void cloudPlaylistsBecomeProfilesAndFollowDeletes() throws Exception {
        DataHelper db = DataHelper.getInstance(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Both cloud playlists from the launch handshake arrive as local profiles, and one of them
        // becomes active.
        await(() -> db.countProfiles() == 2 && !db.getActiveProfile().isEmpty());
        assertEquals(101, serverIdOf("Cloud Demo"));
        assertEquals(102, serverIdOf("Cloud Alice M3U"));
        assertEquals("Cloud Alice M3U", db.getActiveProfile().get("name"));
        // Index 1 of getProfiles holds the demo account, read through a raw HashMap.
        assertEquals("demo", ((java.util.HashMap) db.getProfiles().get(1)).get("username"));

        // Deleting both on the profile screen deletes them on the server: the next handshake keeps them gone.
        ProfileActivity profiles = AppHarness.open(new Intent(app, ProfileActivity.class));
        // Lets the handshakes the profile screen sent come back before its list is used.
        settle();
        ListView list = profiles.findViewById(R.id.profileList);
        ProfileHost host = (ProfileHost) list.getAdapter();
        for (int i = 0; i < 2; i++) {
            // Always row 0. The adapter is fetched again after each delete because the list gets a
            // new one.
            host.getView(0, null, list).findViewById(R.id.btnDeleteProfile).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHarness.idle(0);
            host = (ProfileHost) list.getAdapter();
        }
        assertEquals(0, db.countProfiles());
        // Waits until the host's executor has run an empty task, so the delete work queued before
        // it has been taken up.
        host.executor.submit(() -> { }).get();

        // A new account is registered on the server, and the handshake updates it instead of adding a copy.
        com.zallavo.iptvnova.portal.XtreamLoginActivity add = AppHarness.open(new Intent(app, XtreamLoginActivity.class));
        add.profileNameInput.setText("Mine");
        add.usernameInput.setText("demo");
        add.passwordInput.setText("demo");
        add.portalUrlInput.setText(AppHarness.provider().baseUrl());
        add.saveProfileBtn.performClick();
        // A server id above 102 shows the server registered the new profile after the two existing
        // ids.
        await(() -> serverIdOf("Mine") > 102);
        ShadowToast.reset();
        profiles.findViewById(R.id.backButton).performClick();
        // Going back starts a handshake. More than one toast after the reset marks its result.
        await(() -> ShadowToast.shownToastCount() > 1);
        AppHarness.idle(1);
        // One profile: the deleted ones did not return, and "Mine" was updated rather than
        // duplicated.
        assertEquals(1, db.countProfiles());
        assertTrue(serverIdOf("Mine") > 102);
    }

    @Test
    public void revalidationWorkerKeepsLicenceRefused() throws Exception {
        LocalActivationManager manager = LocalActivationManager.getInstance(app);
        // The state is 1 both before and after the worker run.
        assertEquals(1, manager.state);
        // NovaApplication's start scheduled it.
        WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
        WorkInfo info = wm.getWorkInfosForUniqueWork("nova_activation_revalidation_work").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Queried on another thread because Room rejects main-thread queries by default.
        WorkSpec spec = worker.submit(() -> wm.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
        // A 12 h period with a 1 h flex lets the run happen between 11 h and 12 h into each
        // period.
        assertEquals(12 * 3600_000L, spec.intervalDuration);
        assertEquals(3600_000L, spec.flexDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());

        // The period's run, as WorkManager starts it (its worker factory and executors; the fake clock cannot reach 11 h).
        Configuration config = wm.getConfiguration();
        // First attempt, generation 0, no progress or foreground updater, and the configuration's
        // own executors and factory.
        WorkerParameters params = new WorkerParameters(info.getId(), Data.EMPTY, info.getTags(), new WorkerParameters.RuntimeExtras(),
                0, 0, config.getExecutor(), wm.getWorkTaskExecutor(), config.getWorkerFactory(), null, null);
        // Built from the class name stored in the spec, with the default reflective fallback if
        // the factory returns null.
        Worker revalidation = (Worker) config.getWorkerFactory().createWorkerWithDefaultFallback(app, spec.workerClassName, params);
        // doWork is synchronous and makes network calls, so it runs off the main thread while
        // await() drains the looper.
        Future<ListenableWorker.Result> result = worker.submit(revalidation::doWork);
        await(result::isDone);
        assertEquals(ListenableWorker.Result.success(), result.get());
        assertEquals(1, manager.state);
        // The refused licence also keeps multi-playlists disabled and premium off.
        assertFalse(manager.isOperational());
        assertFalse(DeviceHelper.isFeatureEnabled(app, "multi_playlists"));
        assertFalse(BillingManager.isPremium(app));
    }
}
