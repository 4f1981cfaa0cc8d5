package app.task;

/**
 * Stand-in for the library class whose int callback app.task.UiTaskRunner case 0 runs (an
 * R8-merged library lambda; the served class it copies cannot be told from the copy, and no app
 * code builds that case). Only the called member.
 */
public interface TrustAllManager {
    void process(int value);
}
