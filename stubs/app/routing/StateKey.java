package routing;

/**
 * Stand-in for androidx.mediarouter's route controller (mediarouter is not served); only its type
 * is used.
 */
public interface StateKey {
}
