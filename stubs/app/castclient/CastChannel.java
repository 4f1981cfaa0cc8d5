package castclient;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for a Cast SDK internal request channel (Cast is not served). Nothing is connected, so
 * a request is never sent.
 */
public class CastChannel {
    public static void sendRequest(CastChannel channel, String method, Task task) {
    }
}
