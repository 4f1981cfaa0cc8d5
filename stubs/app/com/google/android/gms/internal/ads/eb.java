package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for an SDK-internal log channel (the SDK is not served): one level, written to Logcat.
 */
public final class eb {
    public final int priority;

    public eb(int priority) {
        this.priority = priority;
    }

    public void f(String message) {
        Log.println(priority, "Measurement", message);
    }

    public void e(Object arg, String message) {
        Log.println(priority, "Measurement", message + ": " + arg);
    }

    public void g(String message, Object arg1, Object arg2) {
        Log.println(priority, "Measurement", message + ": " + arg1 + ", " + arg2);
    }

    public void h(String message, Object arg1, Object arg2, Object arg3) {
        Log.println(priority, "Measurement", message + ": " + arg1 + ", " + arg2 + ", " + arg3);
    }
}
