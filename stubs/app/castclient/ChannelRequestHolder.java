package castclient;

/**
 * Stand-in for a Cast SDK request holder (the Cast SDK is not served); only its type is used.
 */
public class ChannelRequestHolder {
}
