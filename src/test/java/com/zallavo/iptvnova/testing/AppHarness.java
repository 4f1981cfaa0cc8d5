package com.zallavo.iptvnova.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    private static ProviderServer provider;

    private AppHarness() {}

    /** The provider stand-in on a free port of this machine, started once. */
    public static synchronized ProviderServer provider() {
        if (provider == null) provider = ProviderServer.start(0);
        return provider;
    }

    /** Robolectric creates no manifest providers and has no Android Keystore: add both. */
    public static Application app() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new FakeKeyStoreProvider());
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zallavo.iptvnova.androidx-startup");
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given seconds of app time. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity the intent names, then lets its looper run. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(1);
        return activity;
    }

    /** An in-memory "AndroidKeyStore" for secret keys, as the device's Keystore behaves for AES. */
    public static final class FakeKeyStoreProvider extends Provider {
        static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

        public FakeKeyStoreProvider() {
            super("AndroidKeyStore", "1.0", "test Keystore");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public java.security.KeyStore.Entry engineGetEntry(String alias, java.security.KeyStore.ProtectionParameter p) {
                return KEYS.containsKey(alias) ? new java.security.KeyStore.SecretKeyEntry(KEYS.get(alias)) : null;
            }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return new Date(); }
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
            @Override public void engineStore(java.io.OutputStream stream, char[] password) {}
            @Override public void engineLoad(java.io.InputStream stream, char[] password) {}
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override protected void engineInit(SecureRandom random) {}
            @Override protected void engineInit(int keysize, SecureRandom random) {}
            @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                alias = ((android.security.keystore.KeyGenParameterSpec) params).getKeystoreAlias();
            }
            @Override protected SecretKey engineGenerateKey() {
                try {
                    KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                    aes.init(256);
                    SecretKey key = aes.generateKey();
                    if (alias != null) KEYS.put(alias, key);
                    return key;
                } catch (java.security.GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
