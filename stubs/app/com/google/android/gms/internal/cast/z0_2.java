package com.google.android.gms.internal.cast;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import castclient.LogTag;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Cast SDK's feature usage tracker (the Cast SDK is not served); only the members
 * MultiTypeHandler.onValue uses. It keeps the sets and the preferences; nothing is reported.
 */
public class z0_2 {
    public static final LogTag i = new LogTag("FeatureUsageAnalytics");
    /** SDK version the stored timestamps belong to. */
    public static final String j = "";
    /** The one tracker, made under the class lock. */
    public static z0_2 k;

    public final SharedPreferences b;
    public final String c;
    public final Runnable d = new Runnable() {
        @Override
        public void run() {
        }
    };
    public final Handler e = new Handler(Looper.getMainLooper());
    /** Detected features. */
    public final HashSet f = new HashSet();
    /** Reported features. */
    public final HashSet g = new HashSet();
    /** Last report time. */
    public long h;
    public final J_2 a;

    public z0_2(SharedPreferences preferences, J_2 analytics, String packageName) {
        this.b = preferences;
        this.a = analytics;
        this.c = packageName;
    }

    /** The feature of that name, or null. */
    public static Z_2 b(String name) {
        for (Z_2 feature : Z_2.values()) {
            if (feature.name().equals(name)) {
                return feature;
            }
        }
        return null;
    }

    /** Marks a feature as used. */
    public static synchronized void a(Z_2 feature) {
        if (k != null) {
            k.f.add(feature);
        }
    }

    /** Removes the keys from the preferences. */
    public void c(Set keys) {
        SharedPreferences.Editor editor = b.edit();
        for (Object key : keys) {
            editor.remove((String) key);
        }
        editor.apply();
    }
}
