/*
 * Runs when the UMP consent form is dismissed. It clears AdsManager.consentInProgress and logs any
 * form error. If consent now allows ad requests, it initializes ads and posts PostTask(3) to the
 * main handler. It always runs onDone last.
 */
package app.ads;

import android.util.Log;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentFormCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentInformation consentInformation;
    public final Activity activity;
    public final Runnable onDone;

    public ConsentFormCallback(ConsentInformation consentInformation, Activity activity, Runnable onDone) {
        this.consentInformation = consentInformation;
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        AdsManager.consentInProgress.set(false);
        if (error != null) {
            Log.w("AdsManager", "UMP consent form error: " + error.getMessage() + " (Code: " + error.getErrorCode() + ")");
        }
        // A form error does not block initialization; only canRequestAds decides.
        if (this.consentInformation.canRequestAds()) {
            AdsManager.initializeAds(this.activity);
            AdsManager.mainHandler.post(new tasks.PostTask(3));
        }
        this.onDone.run();
    }
}
