package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError. The stand-in SDK fails every load with NO_FILL.
 */
public class LoadAdError extends AdError {
    /** AdRequest.ERROR_CODE_NO_FILL. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad config (Google Mobile Ads is not available in this build).");
    }
}
