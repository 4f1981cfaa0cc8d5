package apicall;

/**
 * Stand-in for a Play services API-call handle (not served); only its type is used.
 */
public interface CallHandle {
}
