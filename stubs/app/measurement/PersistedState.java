package measurement;

import metrics.MetricsCounter;

/**
 * Stand-in for the measurement SDK's persisted state (Firebase / GMS measurement is not served):
 * the stored parameters and when they were stored.
 */
public final class PersistedState {
    public final StoredString storedParams = new StoredString();
    public final MetricsCounter storedParamsTime = new MetricsCounter();

    public static final class StoredString {
        private String value;

        public String get() {
            return value;
        }

        public void set(String value) {
            this.value = value;
        }
    }
}
