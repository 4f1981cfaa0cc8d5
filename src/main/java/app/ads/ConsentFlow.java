/*
 * Handles the result of a UMP consent-info update. On success it shows the consent form if one is
 * required and hands the outcome to ConsentFormCallback. If the activity is finishing or
 * destroyed, it ends the flow at once instead. On failure it still starts ads when the consent
 * information already allows ad requests. Every path that ends here clears
 * AdsManager.consentInProgress and then runs onDone.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFlow implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final Activity activity;
    public final Runnable onDone;
    public final ConsentInformation consentInformation;

    public ConsentFlow(Activity activity, Runnable onDone, ConsentInformation consentInformation) {
        this.activity = activity;
        this.onDone = onDone;
        this.consentInformation = consentInformation;
    }

    /**
     * Both constructors set the same three fields and differ only in parameter order.
     */
    public ConsentFlow(ConsentInformation consentInformation, Activity activity, Runnable onDone) {
        this.consentInformation = consentInformation;
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            // The flag is cleared before onDone runs, so code triggered by onDone sees no consent
            // flow in progress.
            AdsManager.consentInProgress.set(false);
            this.onDone.run();
            return;
        }
        Runnable onDone = this.onDone;
        ConsentFormCallback consentFormCallback = new ConsentFormCallback(this.consentInformation, activity, onDone);
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, consentFormCallback);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        AdsManager.consentInProgress.set(false);
        Log.w("AdsManager", "UMP consent info update failed: " + error.getMessage() + " (Code: " + error.getErrorCode() + ")");
        // A failed update can still leave stored consent that permits requests, so ads are
        // initialized in that case too.
        if (this.consentInformation.canRequestAds()) {
            AdsManager.initializeAds(this.activity);
            AdsManager.mainHandler.post(new tasks.PostTask(3));
        }
        this.onDone.run();
    }
}
