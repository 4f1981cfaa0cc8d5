/*
 * Exercises device-side rules under Robolectric. It checks how DeviceHandshakeClient turns
 * different server reply shapes into an ActivationResult. It checks how
 * DataHelper.syncServerProfiles merges a cloud profile list into the local profiles table. It also
 * checks how LocalActivationManager, BillingManager and DeviceHelper keep paid features closed
 * when an assertion or stored record is not accepted. Each test starts from AppHarness.app(),
 * which drops the cached database, prefs and active profile of earlier tests. The handshake test
 * points the JVM's https proxy at a DeviceServer.Tunnel in front of a local HttpServer, and must
 * clear that proxy again before it ends.
 */
package com.zallavo.iptvnova.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import activation.ActivationToken;
import activation.LocalActivationManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.ads.EncryptedPrefs;
import app.database.DataHelper;
import app.ui.ActivationResult;
import app.ui.DeviceHandshakeClient;

import com.sun.net.httpserver.HttpServer;
import com.zallavo.iptvnova.testing.AppHarness;

import device.DeviceServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules under the device jobs, without the device-server stand-in (the start handshake fails offline). */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    private Application app;

    /**
     * Runs before every test, so each test gets a new database and prefs instead of the singletons
     * a previous test left behind.
     */
    @Before
    public void device() {
        app = AppHarness.app();
    }

    /**
     * Each reply shape leads to different ActivationResult fields. A status/data envelope fills
     * every field, and a flat body with code 200 still counts as success. A success body without
     * data fails with the generic message, and success:false passes its own message through. A
     * non-2xx code becomes "HTTP <code>".
     */
    @Test
    public void handshakeResultForms() throws Exception {
        // Answers keyed by the request's device_uuid: {HTTP code, body}.
        Map<String, String[]> answers = Map.of(
                "status-form", new String[]{"200", "{\"status\":\"success\",\"data\":{\"virtual_mac\":\"02:00:00:00:00:01\","
                        + "\"device_key\":\"123456\",\"connection_count\":3,\"license\":{\"is_valid\":false,\"status\":\"unactivated\"},"
                        + "\"playlists\":[{\"id\":5}]}}"},
                "flat-form", new String[]{"200", "{\"code\":200,\"virtual_mac\":\"02:00:00:00:00:02\"}"},
                "no-data", new String[]{"200", "{\"success\":true}"},
                "refused", new String[]{"200", "{\"success\":false,\"message\":\"Device blocked\"}"},
                "down", new String[]{"503", "{}"});
        // Pulls device_uuid out of the raw JSON request, so one context can answer each call
        // differently; the tests pass the answer key, such as "status-form", as performHandshake's
        // first argument.
        Pattern uuid = Pattern.compile("\"device_uuid\":\"([^\"]+)\"");
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixture.createContext("/", ex -> {
            Matcher m = uuid.matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A missing or unknown device_uuid gets 404 with an empty object, so a call the table
            // does not cover fails instead of reusing another answer.
            String[] a = m.find() && answers.containsKey(m.group(1)) ? answers.get(m.group(1)) : new String[]{"404", "{}"};
            byte[] body = a[1].getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count, and it must be set
            // before the body is written.
            ex.sendResponseHeaders(Integer.parseInt(a[0]), body.length);
            ex.getResponseBody().write(body);
            // Closing the exchange ends the response; without it the client would keep waiting for
            // the body.
            ex.close();
        });
        fixture.start();
        // The tunnel listens on a free local port and forwards the client's proxied https
        // connections to the fixture's address.
        DeviceServer.Tunnel tunnel = DeviceServer.Tunnel.open(0, fixture.getAddress());
        // These are JVM-wide properties, so the finally block must clear them or later tests would
        // send https traffic to a closed port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.port()));
        try {
            ActivationResult r = DeviceHandshakeClient.performHandshake("status-form", "android_tv", "M", null);
            assertTrue(r.success);
            assertEquals("02:00:00:00:00:01", r.virtualMac);
            assertEquals("123456", r.deviceKey);
            assertEquals(3, r.connectionCount);
            assertFalse(r.licenseValid);
            assertEquals("unactivated", r.licenseStatus);
            // The reply holds one playlist entry, {"id":5}, so the array length is 1.
            assertEquals(1, r.playlists.length());
            // The reply carries no assertion, so activationAssertion stays null.
            assertNull(r.activationAssertion);

            r = DeviceHandshakeClient.performHandshake("flat-form", "android_tv", "M", "02:00:00:00:00:02");
            assertTrue(r.success);
            assertEquals("02:00:00:00:00:02", r.virtualMac);
            // The flat body has no license block, so licenseStatus stays null.
            assertNull(r.licenseStatus);

            // success:true without a data object is not enough, and the result carries the generic
            // "Handshake failed" text.
            assertEquals("Handshake failed", DeviceHandshakeClient.performHandshake("no-data", "android_tv", "M", null).errorMessage);
            r = DeviceHandshakeClient.performHandshake("refused", "android_tv", "M", null);
            assertFalse(r.success);
            assertEquals("Device blocked", r.errorMessage);
            // The 503 status decides the result even though the body parses, and the message is
            // built from the HTTP code.
            assertEquals("HTTP 503", DeviceHandshakeClient.performHandshake("down", "android_tv", "M", null).errorMessage);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            tunnel.close();
            // stop(0) stops the server without waiting for open exchanges to finish.
            fixture.stop(0);
        }
    }

    /**
     * Builds one cloud profile in the shape syncServerProfiles takes. Copying into a HashMap makes
     * it mutable, so a test can change a field later, as the second sync does when it renames "A".
     * put, unlike Map.of, also accepts null credentials.
     */
    private static HashMap<String, String> cloud(String id, String name, String type, String url, String user, String pass) {
        HashMap<String, String> p = new HashMap<>(Map.of("id", id, "name", name, "type", type, "url", url));
        p.put("username", user);
        p.put("password", pass);
        return p;
    }

    /**
     * Maps a server id to the local row id, or -1 when no row has that server_id;
     * try-with-resources closes the cursor.
     */
    private int localId(DataHelper db, long serverId) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT id FROM profiles WHERE server_id=?", new String[]{String.valueOf(serverId)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void syncServerProfilesAddsUpdatesRemoves() {
        DataHelper db = DataHelper.getInstance(app);
        // A profile with no server id, which both syncs must leave untouched.
        int local = (int) db.insertProfile("Local", "xtream", "u", "p", "http://h/get.php?username=u&password=p&type=m3u_plus");
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        list.add(cloud("7", "A", "xtream", "h:81/", "u1", "p1"));
        list.add(cloud("8", "B", "m3u", "http://m/list.m3u", "", ""));
        db.syncServerProfiles(list);
        // One local profile plus the two synced ones makes 3.
        assertEquals(3, db.countProfiles());
        int a = localId(db, 7);
        assertEquals("http://h:81/get.php?username=u1&password=p1&type=m3u_plus", db.getProfileMap(a).get("url"));
        assertEquals("http://m/list.m3u", db.getProfileMap(localId(db, 8)).get("url"));

        // Dropping server id 8 and renaming 7 checks that a second sync deletes rows the list no
        // longer holds and updates existing ones in place, under the same local id.
        list.remove(1);
        list.get(0).put("name", "A2");
        db.syncServerProfiles(list);
        assertEquals(2, db.countProfiles());
        assertEquals(a, localId(db, 7));
        assertEquals("A2", db.getProfileMap(a).get("name"));
        assertEquals(-1, localId(db, 8));
        assertEquals("Local", db.getProfileMap(local).get("name"));
    }

    @Test
    public void refusedLicenceKeepsGatesClosed() throws Exception {
        // An assertion the maker's key did not sign is never committed.
        LocalActivationManager manager = new LocalActivationManager(app);
        // expires_at is in epoch seconds, one day (86400 s) ahead, so expiry cannot be why the
        // commit is refused.
        JSONObject payload = new JSONObject().put("license_status", "active").put("expires_at", System.currentTimeMillis() / 1000 + 86400);
        // The signature string is not one the manager's key produced, so the commit must be
        // refused.
        manager.commitServerAssertion(new JSONObject().put("payload", payload).put("signature", "c2lnbmVk"), 0);
        // A refused commit leaves state 1 and no token.
        assertEquals(1, manager.state);
        assertNull(manager.token);

        // A stored record without a valid signature restores as failed, not active.
        ActivationToken forged = new ActivationToken("t", "d", "02:00:00:00:00:01", 1, "active", "vip", "VIP", 0, 0, 0, 30, 0,
                payload.toString(), "c2lnbmVk", 0);
        // Writes the record straight into the vault under the key the manager reads when it is
        // built. commit(), not apply(), makes the write finish before the next constructor reads
        // it.
        EncryptedPrefs.getPrefs(app, "local_activation_vault").edit().putString("encrypted_activation_record", forged.toJson().toString()).commit();
        LocalActivationManager restored = new LocalActivationManager(app);
        // A stored record whose signature does not verify restores to state 8 and is not
        // operational.
        assertEquals(8, restored.state);
        assertFalse(restored.isOperational());

        // The stored premium flag alone opens nothing while the licence is refused.
        BillingManager.setPremium(app, true);
        // The premium flag set just above does not survive isPremium while the licence is refused,
        // and paid features stay gated.
        assertFalse(BillingManager.isPremium(app));
        assertTrue(DeviceHelper.isPaidGated(app));
        assertFalse(DeviceHelper.isFeatureEnabled(app, "recording"));
        // is_license_valid is true but the status is "expired", and the check requires more than
        // the flag, so multi_playlists stays off.
        app.getSharedPreferences("device_identity_prefs", 0).edit().putBoolean("is_license_valid", true).putString("license_status", "expired").commit();
        assertFalse(DeviceHelper.isFeatureEnabled(app, "multi_playlists"));
    }
}
