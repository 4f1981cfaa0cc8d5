package app.core;

/**
 * Stand-in for LiveFragment's unused pendingJob field; nothing creates or reads one.
 */
public final class PendingJob {
}
