package measurement;

import java.util.concurrent.Executor;

/**
 * Stand-in for Google Analytics for Firebase's internal runtime host (not served), with only the
 * members the copied measurement code uses.
 */
public class MeasurementHost {
    public String appId;
    public MeasurementLogger logger;
    public Object clock;
    public MeasurementRuntime runtime;

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Runs each task on the calling thread. */
    public Executor getScheduler() {
        return Runnable::run;
    }

    public boolean isEnabled() {
        return false;
    }

    public IdManager idManager() {
        return new IdManager();
    }

    /** The app instance id store. */
    public static class IdManager {
        public void reset() {
        }
    }
}
