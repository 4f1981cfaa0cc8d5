package routing;

/**
 * Stand-in for androidx.mediarouter's provider info (mediarouter is not served); only its type is
 * used.
 */
public class StateKeyHolder {
}
