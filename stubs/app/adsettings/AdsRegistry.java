package adsettings;

import com.google.android.gms.internal.ads.I7;

/**
 * Stand-in for the Mobile Ads SDK's settings registry (not served): every flag reads as its
 * default.
 */
public final class AdsRegistry {
    public static final AdsRegistry instance = new AdsRegistry();
    public final Settings settings = new Settings();

    public static final class Settings {
        public Object getValue(I7 flag) {
            return flag.o();
        }
    }
}
