package apicall;

/**
 * Stand-in for Play services' RemoteCall (not served): runs a call on the connected client and
 * completes the given task source.
 */
public interface ResultSink {
    void accept(Object client, Object completion);
}
