package measurement;

/**
 * Stand-in for Google Analytics for Firebase's internal logger (not served), with only the members
 * DelegatingAdapter's copied session code uses.
 */
public class MeasurementLogger {
    public final Channel debug = new Channel();

    public boolean isLoggable(int level) {
        return false;
    }

    /** One log level. */
    public static class Channel {
        public void log(String message) {
        }

        public void logValue(long value, String message) {
        }
    }
}
