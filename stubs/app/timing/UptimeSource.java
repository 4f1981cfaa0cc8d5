package timing;

import android.os.SystemClock;

/**
 * Stand-in for the data transport's monotonic clock: milliseconds since boot.
 */
public class UptimeSource {
    public final int kind;

    public UptimeSource(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
