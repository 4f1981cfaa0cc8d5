package castsession;

/**
 * Stand-in for the Cast SDK's context set-up helper (not served); only its type is used.
 */
public class CastContextHelper {
}
