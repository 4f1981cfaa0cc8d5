package adview;

import com.google.android.gms.internal.ads.cf;

/**
 * Stand-in for a Mobile Ads SDK internal ad view host (not served); client is its listener.
 */
public class AdHost {
    public cf client;
}
