package remote;

import clients.ServiceClient;

/**
 * Stand-in for a Play services client (not served) whose service ActionDispatcher's kind 15 calls.
 */
public class ProgramInfo extends ServiceClient {
}
