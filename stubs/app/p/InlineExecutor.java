package p;

import java.util.concurrent.Executor;

/**
 * Stand-in for an R8-merged library lambda class; kind 1 (the only one used, by TopicsClient) is
 * the Executor Runnable::run, which runs each task at once on the calling thread.
 */
public final class InlineExecutor implements Executor {
    public final int kind;

    public InlineExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
