package measurement;

/**
 * Stand-in for Google Analytics for Firebase's internal stored session state (not served), with
 * only the members DelegatingAdapter's copied session code uses.
 */
public class MeasurementPrefs {
    public final BooleanPref startNewSession = new BooleanPref();
    public final LongPref lastActivityTime = new LongPref();
    public final LongPref sessionId = new LongPref();
    public final StringPref referrer = new StringPref();

    public boolean isSessionExpired(long now) {
        return false;
    }

    public static class BooleanPref {
        private boolean value;

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }

    public static class LongPref {
        private long value;

        public long get() {
            return value;
        }

        public void set(long value) {
            this.value = value;
        }
    }

    public static class StringPref {
        private String value;

        public String get() {
            return value;
        }
    }
}
