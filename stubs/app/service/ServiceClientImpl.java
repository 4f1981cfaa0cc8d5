package service;

import clients.ServiceClient;

/**
 * Stand-in for a Play services client (not served) whose service ActionDispatcher's default
 * RemoteCall case calls.
 */
public class ServiceClientImpl extends ServiceClient {
}
