package app.ads;

import android.util.Log;

import requests.ClientRequest;

public final class PrivacyFormCallback implements events.ResultListener {
    public final retry.DelayedRetry onDone;

    public PrivacyFormCallback(retry.DelayedRetry onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onEvent(ClientRequest error) {
        if (error != null) {
            Log.w("AdsManager", "Error showing privacy options form: " + error.message);
        }
        // onDone always runs, whether or not the privacy options form reported an error.
        onDone.run();
    }
}
