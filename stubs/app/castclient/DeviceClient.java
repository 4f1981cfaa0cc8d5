package castclient;

import clients.ServiceClient;

/**
 * Stand-in for the Cast SDK device client (the Cast SDK is not served).
 */
public class DeviceClient extends ServiceClient {
}
