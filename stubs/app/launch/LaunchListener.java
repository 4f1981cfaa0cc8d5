package launch;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for a Cast SDK internal application-launch call (Cast is not served).
 */
public interface LaunchListener {
    void launchApplication(Task task);
}
