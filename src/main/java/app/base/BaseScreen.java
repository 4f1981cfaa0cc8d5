/*
 * Wraps an ad request by passing the builder straight to the AdRequest constructor.
 */
package app.base;

import com.google.android.gms.ads.AdRequest;

public final class BaseScreen extends AdRequest {
    public BaseScreen(AdRequest.Builder parent) {
        super(parent);
    }
}
