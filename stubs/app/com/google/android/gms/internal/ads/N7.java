package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's flag registry (not served): the flags the app reads, all off.
 */
public final class N7 {
    /** Run signal queries on the background executor. */
    public static final I7 La = new I7(Boolean.FALSE);
    /** Retry and report the signal webview initialisation. */
    public static final I7 n9 = new I7(Boolean.FALSE);
    /** Most retries of the signal webview initialisation. */
    public static final I7 o9 = new I7(0);
    /** Read by the overlay event handler (MultiTypeAdapter). */
    public static final I7 bb = new I7(Boolean.FALSE);

    private N7() {
    }

    /** Loads the flags for this context; the stand-in has nothing to load. */
    public static void a(Context context) {
    }
}
