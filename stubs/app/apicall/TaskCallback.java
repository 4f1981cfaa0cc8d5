package apicall;

/**
 * Stand-in for a Play services API-call callback (not served); only its type is used.
 */
public interface TaskCallback {
}
