package analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the measurement SDK's event-logging task (Firebase / GMS measurement is not
 * served): it only logs the event name.
 */
public final class LogEventTask implements Runnable {
    public final Object logger;
    public final String appId;
    public final String name;
    public final Bundle params;

    public LogEventTask(Object logger, String appId, String name, Bundle params) {
        this.logger = logger;
        this.appId = appId;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        Log.d("Analytics", "event " + name);
    }
}
