/*
 * Logs when each activity is created, resumed and destroyed, and counts started activities in a
 * static field for the whole app. The count goes up in onActivityStarted and down in
 * onActivityStopped; when it falls back to 0, no screen is visible and the background event is
 * logged. It takes effect only once registered with the Application.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs the screens' lifecycle and keeps the count of started screens, so the log shows when the
 * app goes to the background.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifecycle";

    /** Number of started (visible) activities. */
    public static int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "created " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "resumed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Example: going from screen A to B starts B (count 2) before stopping A (count 1), so 0
        // is reached only when the last visible screen stops.
        if (startedCount == 0) Log.d(TAG, "app in background");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "destroyed " + activity.getClass().getSimpleName());
    }
}
