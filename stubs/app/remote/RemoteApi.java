package remote;

/**
 * Stand-in for a Play services API handle (not served) that ActionDispatcher's kind 15 constructor
 * receives.
 */
public class RemoteApi {
}
