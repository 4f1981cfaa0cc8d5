package measurement;

import android.os.Bundle;

/**
 * Stand-in for the measurement SDK's event-logging hook (Firebase / GMS measurement is not
 * served).
 */
public interface EventLogger {
    void logEvent(String appId, String name, Bundle params);
}
