package measurement;

import android.os.Bundle;

/**
 * Stand-in for Google Analytics for Firebase's internal session component (not served), with only
 * the members DelegatingAdapter's copied session code uses.
 */
public class SessionTracker {
    public Object host;
    private final MeasurementPrefs prefs = new MeasurementPrefs();
    private final MeasurementLogger logger = new MeasurementLogger();
    private final Events events = new Events();

    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
    }

    public MeasurementPrefs prefs() {
        return prefs;
    }

    public MeasurementLogger logger() {
        return logger;
    }

    public Events eventLogger() {
        return events;
    }

    /** Where session events and user properties go. */
    public static class Events {
        public void setUserProperty(long timestamp, Object value, String origin, String name) {
        }

        public void logEvent(String origin, String name, long timestamp, Bundle params) {
        }
    }
}
