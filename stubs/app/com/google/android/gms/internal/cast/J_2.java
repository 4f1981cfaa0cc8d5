package com.google.android.gms.internal.cast;

import android.content.Context;

import castclient.ApiClient;
import castsession.DeviceInfo;

/**
 * Stand-in for the Cast SDK's session analytics (the Cast SDK is not served); only the members
 * MultiTypeHandler.onValue sets. Nothing is ever sent.
 */
public class J_2 {
    /** Whether the Cast analytics are compiled in; off, as there is no Cast SDK. */
    public static boolean j;

    public final Context a;
    public final ApiClient b;
    public final DeviceInfo c;
    public final s_2 d;
    public final c_2 f;
    /** Bucket size for logging. */
    public long e;
    /** The transport events would go to. */
    public Object g;
    /** Upload mode: 1 default, 2 when the server asks for it. */
    public int h = 1;

    public J_2(Context context, ApiClient apiClient, DeviceInfo deviceInfo, s_2 sink, c_2 helper) {
        this.a = context;
        this.b = apiClient;
        this.c = deviceInfo;
        this.d = sink;
        this.f = helper;
    }
}
