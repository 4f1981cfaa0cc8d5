package castsession;

/**
 * Stand-in for a Cast SDK internal (the Cast SDK is not served); only its type is used.
 */
public class DeviceInfo {
}
