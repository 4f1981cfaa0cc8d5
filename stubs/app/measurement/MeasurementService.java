package measurement;

/**
 * Stand-in for the measurement SDK's service object (Firebase / GMS measurement is not served).
 */
public abstract class MeasurementService {
    public PersistedState state;
    public Worker worker;
    public Config config;

    public abstract boolean isDisabled();

    public static void checkWorkerReady(Worker worker) {
        if (worker == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /**
     * The service's config values.
     */
    public interface Config {
        long getLong(String appId, String flag);
    }
}
