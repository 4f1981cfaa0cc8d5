package adconfig;

import com.google.android.gms.internal.ads.I7;

/**
 * Stand-in for the Google Mobile Ads SDK's config singleton (the SDK is not served): every flag
 * reads as its default.
 */
public final class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();

    public final Flags flags = new Flags();

    private AdConfig() {
    }

    /**
     * The SDK's flag values.
     */
    public static final class Flags {
        public Object get(I7 flag) {
            return flag.o();
        }
    }
}
