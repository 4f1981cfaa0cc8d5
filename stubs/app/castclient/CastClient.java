package castclient;

/**
 * Stand-in for a Cast SDK internal client (Cast is not served): only its request channel.
 */
public class CastClient {
    public Object channel;
}
