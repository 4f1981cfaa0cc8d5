package app.work.limit;

/**
 * Stand-in for work-runtime's TimeLimiter (from a later work-runtime than the served 2.8.1): the
 * launcher it stops a timed-out work through (MovieTask case 7).
 */
public final class WorkTimeLimiter {
    public final Object launcher;

    public WorkTimeLimiter(Object launcher) {
        this.launcher = launcher;
    }
}
