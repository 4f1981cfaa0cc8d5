package gmsapi;

/**
 * Stand-in for Play services' OnConnectionFailedListener (play-services-base is not served); only
 * its type is used.
 */
public interface ConnectionFailedListener {
}
