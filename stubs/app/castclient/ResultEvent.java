package castclient;

/**
 * Stand-in for a Cast SDK request's custom data (the Cast SDK is not served); only its type is used.
 */
public class ResultEvent {
}
