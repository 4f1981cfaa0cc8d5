package clocks;

/**
 * Stand-in for the data transport's wall clock: the current time in milliseconds.
 */
public class SystemClockSource {
    public final int kind;

    public SystemClockSource(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }
}
