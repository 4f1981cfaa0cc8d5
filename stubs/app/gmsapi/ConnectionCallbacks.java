package gmsapi;

/**
 * Stand-in for Play services' ConnectionCallbacks (play-services-base is not served); only its
 * type is used.
 */
public interface ConnectionCallbacks {
}
