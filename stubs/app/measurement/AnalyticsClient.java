package measurement;

import android.os.Bundle;

/**
 * Stand-in for the measurement SDK's client-side event logger (Firebase / GMS measurement is not
 * served).
 */
public interface AnalyticsClient {
    void logEvent(String origin, String name, Bundle params, boolean addDefaults, boolean checkRules, long timestamp);
}
