package app.work;

import android.os.Looper;

/**
 * Stand-in for androidx.mediarouter's MediaRouter.checkCallingThread().
 */
public final class TaskStats {
    private TaskStats() {
    }

    public static void track() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("The media router service must only be accessed on the application's main thread.");
        }
    }
}
