/*
 * Runs after the privacy options form closes: it logs any error from showing the form and then
 * runs the DelayedRetry, so the caller continues whether or not the form worked.
 */
package app.ads;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class PrivacyFormCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final retry.DelayedRetry onDone;

    public PrivacyFormCallback(retry.DelayedRetry onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        if (error != null) {
            Log.w("AdsManager", "Error showing privacy options form: " + error.getMessage());
        }
        onDone.run();
    }
}
