/*
 * Keeps the screen immersive: when the flags show that the status bar or the navigation bar is
 * visible, it posts an ImmersiveTask for the activity onto the decor view two seconds later.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View decorView;
    public final Activity activity;

    public SystemUiVisibilityListener(View decorView, Activity activity) {
        this.decorView = decorView;
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int flags) {
        // Re-hide the system bars shortly after the status or navigation bar becomes visible
        if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                || (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            display.ImmersiveTask hideTask = new display.ImmersiveTask(activity, 2);
            // Each change that shows a bar posts its own task, and earlier pending tasks are not
            // cancelled.
            decorView.postDelayed(hideTask, 2000);
        }
    }
}
