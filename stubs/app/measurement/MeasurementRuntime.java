package measurement;

import android.content.Context;

/**
 * Stand-in for the measurement SDK's runtime object (Firebase / GMS measurement is not served).
 * Only its log is used.
 */
public final class MeasurementRuntime {
    private static MeasurementRuntime instance;

    public final MeasurementLog log = new MeasurementLog();

    public static synchronized MeasurementRuntime getInstance(Context context, Object params, Long initTime) {
        if (instance == null) {
            instance = new MeasurementRuntime();
        }
        return instance;
    }

    /**
     * Throws when a component was never created.
     */
    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
