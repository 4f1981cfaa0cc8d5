/*
 * Callback with a single method, implemented by a caller that must react when the fallback native
 * ad could not be loaded either.
 */
package adbridge;

/**
 * Told when the fallback native ad failed too.
 */
public interface FallbackListener {
    void notifyFailed();
}
