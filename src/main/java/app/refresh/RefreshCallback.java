package app.refresh;

/**
 * Called after a device / category list was refilled, so its owner can refresh what depends on
 * it (e.g. a dialog's item count).
 */
public interface RefreshCallback extends Runnable {
}
