/*
 * ThreadFactory that names each thread it creates from a prefix, chosen once at construction,
 * followed by a counter kept separately by each factory.
 */
package work;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names WorkManager's default executor threads (the library's default thread factory, which it
 * does not expose): "WM.task-N" for the task executor, "androidx.work-N" otherwise.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    /**
     * Atomic, so two threads calling newThread at once never get the same number. incrementAndGet
     * returns the new value, so numbering starts at 1.
     */
    private final AtomicInteger threadCount = new AtomicInteger(0);
    private final boolean taskExecutor;

    public WorkerThreadFactory(boolean taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String prefix = this.taskExecutor ? "WM.task-" : "androidx.work-";
        // For example, the third thread from a task-executor factory is named "WM.task-3".
        return new Thread(runnable, prefix + this.threadCount.incrementAndGet());
    }
}
