package com.google.android.gms.internal.ads;

import android.content.Context;

import query.QueryCallback;

/**
 * Stand-in for the Mobile Ads SDK's query info generator (not served): like every ad load here,
 * generation fails and the callback is told so.
 */
public final class gc {
    public final Context context;
    public final int format;
    public final Object request;

    public gc(Context context, int format, Object request) {
        this.context = context;
        this.format = format;
        this.request = request;
    }

    public void A(QueryCallback callback) {
        callback.onFailure("Mobile Ads SDK not available");
    }
}
