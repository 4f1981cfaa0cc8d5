// Stand-in for the Google Mobile Ads mediation adapter's ad listener (the AdMob adapter is not
// served by any registry). Only the member the app reads exists: B, the listener the adapter
// reports to (the app casts it to adbridge.FallbackListener).
package com.google.ads.mediation;

public class e_2 {
    public Object B;
}
