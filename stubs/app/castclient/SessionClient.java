package castclient;

import clients.ServiceClient;

/**
 * Stand-in for the Cast SDK session client (the Cast SDK is not served).
 */
public class SessionClient extends ServiceClient {
}
