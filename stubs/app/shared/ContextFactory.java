package shared;

import android.content.Context;

/**
 * Stand-in for the data transport's creation-context factory: a context with a wall clock and a
 * monotonic clock.
 */
public class ContextFactory {
    public final Context context;
    public final Object wallClock;
    public final Object monotonicClock;
    public final int kind;

    public ContextFactory(Context context, Object wallClock, Object monotonicClock, int kind) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.kind = kind;
    }
}
