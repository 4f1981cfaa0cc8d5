/*
 * Counts down a fixed span and, when it ends, clears the shared sleep-timer holder and posts a
 * DeferredAction carrying the callback onto the activity's UI thread, unless the activity is null
 * or finishing.
 */
package app.ads;

import android.app.Activity;
import android.os.CountDownTimer;

public final class ActivityCountdown extends CountDownTimer {
    public final Activity activity;
    public final TimeoutCallback callback;

    public ActivityCountdown(long millisFuture, Activity activity, TimeoutCallback callback) {
        super(millisFuture, 1000);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The holder is cleared first, even when the activity is gone and nothing is posted.
        app.timer.SleepTimerHolder.timer = null;
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new DeferredAction(activity, 0, callback));
        }
    }
}
