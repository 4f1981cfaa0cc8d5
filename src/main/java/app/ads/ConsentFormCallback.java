package app.ads;

import android.util.Log;

import requests.ClientRequest;

public final class ConsentFormCallback implements events.ResultListener {
    public final consent.ConsentInfo consentInformation;
    public final app.base.ProfileListFragment activity;
    public final Runnable onDone;

    public ConsentFormCallback(consent.ConsentInfo consentInformation, app.base.ProfileListFragment activity, Runnable onDone) {
        this.consentInformation = consentInformation;
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void onEvent(ClientRequest error) {
        // Runs once the consent form finishes, with or without an error. It clears the in-progress
        // flag, starts ads if allowed, then always runs onDone.
        AdsManager.consentInProgress.set(false);
        if (error != null) {
            Log.w("AdsManager", "UMP consent form error: " + error.message + " (Code: " + error.code + ")");
        }
        if (this.consentInformation.canRequestAds()) {
            AdsManager.initializeAds(this.activity);
            AdsManager.mainHandler.post(new tasks.PostTask(3));
        }
        this.onDone.run();
    }
}
