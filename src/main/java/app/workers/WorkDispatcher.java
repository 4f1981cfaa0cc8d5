package app.workers;

/**
 * Scheduler role implemented by AsyncDependencies (a copy of a library's default scheduler);
 * nothing in the app calls through it.
 */
public interface WorkDispatcher {
}
