package castremote;

/**
 * Stand-in for the Cast SDK object that holds a remote channel (not served).
 */
public class CastChannelOwner {
    public CastChannel channel;
}
