package app.concurrent;

import android.os.StrictMode;

/**
 * Stand-in for Firebase's CustomThreadFactory (not served): the priority and StrictMode policy
 * each of its threads sets before running its task (MovieTask case 3).
 */
public final class PriorityThreadFactory {
    public final int threadPriority;
    public final StrictMode.ThreadPolicy threadPolicy;

    /**
     * Holds the two values only; no thread is created here.
     */
    public PriorityThreadFactory(int threadPriority, StrictMode.ThreadPolicy threadPolicy) {
        this.threadPriority = threadPriority;
        this.threadPolicy = threadPolicy;
    }
}
