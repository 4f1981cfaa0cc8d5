package tasks;

/**
 * Stand-in for Play services' RemoteCall (play-services-base is not served): runs a call on a
 * connected client and completes the task source.
 */
public interface RemoteCall {
    void accept(Object client, Object completion);
}
