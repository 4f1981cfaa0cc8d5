package app.ui;

/**
 * States a load can be in, from queued through its final outcome.
 */
public enum LoadState { QUEUED, LOADING, LOADED, FAILED, TIMED_OUT, CANCELLED }
