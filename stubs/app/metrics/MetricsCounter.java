package metrics;

/**
 * Stand-in for the measurement SDK's stored long value (Firebase / GMS measurement is not served).
 */
public final class MetricsCounter {
    private long value;

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
    }
}
