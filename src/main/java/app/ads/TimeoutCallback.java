/*
 * Single-method callback for code that must react when a timeout fires.
 */
package app.ads;

public interface TimeoutCallback {
    void onTimeout();
}
