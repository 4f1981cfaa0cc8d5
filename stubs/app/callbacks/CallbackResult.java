package callbacks;

/**
 * Stand-in for a Mobile Ads SDK internal result type (not served), which ActionDispatcher's copied
 * future callback hands on.
 */
public class CallbackResult {
}
