/*
 * Helpers shared by the Robolectric tests. They provide a ProviderServer started on first use,
 * https proxying through a DeviceServer.Tunnel, and a reset of the app's static state before each
 * test. They also run device start-up steps Robolectric skips, and run the main looper until the
 * app starts an activity or a condition holds. A test usually calls app() first, then open, click,
 * await or awaitStarted to move between screens. The test application runs host() before onCreate.
 * FakeKeyStoreProvider keeps secret keys in a static map, so keys made under "AndroidKeyStore"
 * stay readable for the whole JVM run.
 */
package com.zallavo.iptvnova.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import app.database.DataHelper;
import app.database.PreferenceStore;
import app.profile.ActiveProfileHolder;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.portal.ProfileActivity;
import com.zallavo.iptvnova.portal.XtreamLoginActivity;

import device.DeviceServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import provider.ProviderServer;

/**
 * What the tests share: the provider stand-in, the parts of an Android device that Robolectric
 * lacks (the manifest's start-up provider, an "AndroidKeyStore"), and stepping through the screens
 * the app starts.
 */
public final class AppHarness {
    /**
     * Once started, the server is kept for every test in the JVM and never stopped here.
     */
    private static ProviderServer provider;

    private AppHarness() {}

    /** The provider stand-in on a free port of this machine, started once. */
    public static synchronized ProviderServer provider() {
        // synchronized keeps two callers from starting two servers.
        if (provider == null) provider = ProviderServer.start(0);
        return provider;
    }

    /**
     * Makes the app's https proxy (-Dhttps.proxyHost/-Dhttps.proxyPort) a front that sends the given hosts to the
     * stand-in at baseUrl, as the device-server stand-in's -Dproxy.routes does; other hosts are refused, as
     * offline. Undo it with unproxy.
     */
    public static DeviceServer.Tunnel proxy(String baseUrl, String... hosts) {
        try {
            DeviceServer.Tunnel tunnel = DeviceServer.Tunnel.open(0, null);
            // Each listed host is routed to baseUrl. The properties are JVM-wide and stay set
            // until unproxy clears them.
            for (String host : hosts) tunnel.route(host, baseUrl);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(tunnel.port()));
            return tunnel;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The properties are cleared before the tunnel closes, so no new connection is aimed at a
     * closed port.
     */
    public static void unproxy(DeviceServer.Tunnel tunnel) {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        tunnel.close();
    }

    /**
     * What a device does before Application.onCreate and Robolectric does not (TestNovaApplication
     * runs it): an Android Keystore, and the manifest's providers created (WorkManager's
     * androidx.startup). WorkManager and androidx.startup keep the previous test's app (its prefs,
     * database and queued work): stop that work and drop both first, so the start-up provider
     * makes a WorkManager for this app.
     */
    static void host(Application app) {
        // The provider is added only once per JVM; later calls find it registered and keep the
        // same key map.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new FakeKeyStoreProvider());
        try {
            // Queued work is cancelled before the singleton is dropped, so it cannot run against
            // the previous test's app.
            if (WorkManagerImpl.getInstance() != null) WorkManagerImpl.getInstance().cancelAllWork();
            // Both static WorkManagerImpl fields are nulled through reflection; if either stayed
            // set, this test would get the old instance.
            for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field wm = WorkManagerImpl.class.getDeclaredField(name);
                wm.setAccessible(true);
                wm.set(null, null);
            }
            // AppInitializer is cleared too, so the start-up provider runs its initializers again
            // for this app.
            Field startup = AppInitializer.class.getDeclaredField("sInstance");
            startup.setAccessible(true);
            startup.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zallavo.iptvnova.androidx-startup";
        // attachInfo runs the provider's onCreate, which starts the androidx.startup initializers
        // with this app.
        new InitializationProvider().attachInfo(app, info);
    }

    /**
     * Robolectric keeps the app's static state from test to test: drop the database singleton
     * (each test has new files), the active profile it caches and the cached prefs stores
     * (EncryptedPrefs, PreferenceStore).
     */
    public static Application app() {
        // The old helper is closed before it is dropped, so its database is not left open.
        if (DataHelper.instance != null) DataHelper.instance.close();
        DataHelper.instance = null;
        // -1 means no active profile, the value the logout test also expects.
        ActiveProfileHolder.profileId = -1;
        ActiveProfileHolder.profileName = ActiveProfileHolder.username = ActiveProfileHolder.expiryDate = null;
        app.ads.EncryptedPrefs.sCache.clear();
        try {
            // PreferenceStore's instance field is cleared through reflection so the next call
            // builds it for this test.
            Field store = PreferenceStore.class.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given seconds of app time. */
    public static void idle(int seconds) {
        // Advances the paused main looper's clock and runs what falls due in that window;
        // background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Each call takes one intent off the recorded queue, so the next call returns the
        // following one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity the intent names, then lets its looper run. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so the intent must name an
        // explicit activity.
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible; the extra second
        // of looper time lets posts made in onCreate run.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(1);
        return activity;
    }

    /**
     * Waits (up to about 15 s) for a condition while the app's threads and the main looper run. The
     * condition is asked once a round, so it may take what it checks (such as the next started intent).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked once before any waiting, so a condition that is already true
        // costs no time. 150 rounds, each with one second of looper time and 100 ms of real sleep,
        // give the timeout of about 15 s real time.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 150 && !ok; i++, ok = done.getAsBoolean()) {
            idle(1);
            // The real sleep gives network and worker threads time to finish, which idling the
            // looper alone does not.
            Thread.sleep(100);
        }
        // It fails the test instead of returning, so callers can rely on the condition holding
        // afterwards.
        assertTrue("timed out", ok);
    }

    /** Waits (up to about 10 s) for the next activity the app starts; null if none. */
    public static Intent awaitStarted() throws InterruptedException {
        // Runs 80 rounds of 100 ms sleep. A started intent without a component is skipped and
        // consumed, since open() could not build it.
        for (int i = 0; i < 80; i++) {
            idle(1);
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * A synced profile as a user makes one: the demo account typed into XtreamLoginActivity, opened
     * in ProfileActivity and downloaded by SyncActivity from the provider stand-in. Returns the
     * intent SyncActivity starts at the end (HomeActivity).
     */
    @SuppressWarnings("unchecked")
    public static Intent syncedProfile() throws Exception {
        // Fills the form through its view ids. provider() starts the server if no test has yet.
        XtreamLoginActivity login = Robolectric.buildActivity(XtreamLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_profile_name)).setText("Demo");
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo");
        ((EditText) login.findViewById(R.id.et_portal_url)).setText(provider().baseUrl());
        login.findViewById(R.id.btn_save_profile).performClick();
        // Saving opens ProfileActivity, and selecting the first profile starts SyncActivity. That
        // sync against the server then starts the intent returned below.
        ProfileActivity profiles = open(awaitStarted());
        profiles.selectProfile((HashMap<String, String>) DataHelper.getInstance(profiles).getProfiles().get(0));
        open(awaitStarted());
        return awaitStarted();
    }

    /** An in-memory "AndroidKeyStore" for secret keys, as the device's Keystore behaves for AES. */
    public static final class FakeKeyStoreProvider extends Provider {
        /**
         * The map is static, so keys outlive each provider instance and each test; a key made in
         * one test is still found by alias in the next.
         */
        static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

        public FakeKeyStoreProvider() {
            // Registered under the name that KeyStore.getInstance("AndroidKeyStore") asks for,
            // offering only the KeyStore and the AES KeyGenerator.
            super("AndroidKeyStore", "1.0", "test Keystore");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Store extends KeyStoreSpi {
            /**
             * The password is ignored, and an unknown alias yields null.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public java.security.KeyStore.Entry engineGetEntry(String alias, java.security.KeyStore.ProtectionParameter p) {
                return KEYS.containsKey(alias) ? new java.security.KeyStore.SecretKeyEntry(KEYS.get(alias)) : null;
            }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return new Date(); }
            /**
             * Only secret keys are stored; any other Key type fails the cast.
             */
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, (SecretKey) key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            /**
             * Store and load do nothing, so KeyStore.load leaves the key map as it is.
             */
            @Override public void engineStore(java.io.OutputStream stream, char[] password) {}
            @Override public void engineLoad(java.io.InputStream stream, char[] password) {}
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override protected void engineInit(SecureRandom random) {}
            @Override protected void engineInit(int keysize, SecureRandom random) {}
            /**
             * Only this init form records an alias. It expects a KeyGenParameterSpec, and any
             * other spec type fails the cast.
             */
            @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                alias = ((android.security.keystore.KeyGenParameterSpec) params).getKeystoreAlias();
            }
            @Override protected SecretKey engineGenerateKey() {
                try {
                    // Naming SunJCE makes sure the key comes from the JDK's AES generator and not
                    // from this one.
                    KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                    aes.init(256);
                    SecretKey key = aes.generateKey();
                    // After an init without a spec there is no alias, so the key is returned but
                    // not stored.
                    if (alias != null) KEYS.put(alias, key);
                    return key;
                } catch (java.security.GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
