/*
 * Holds a shared lock object with current and next slots. It dismisses a record's snackbar through
 * the weak reference the record carries, and does nothing when that listener is already gone.
 */
package app.util;

import app.ui.actions.SnackbarListener;
import app.ui.actions.WeakTarget;

/**
 * Queue of the snackbar shown now and the one shown next; a timed-out record is dismissed.
 */
public final class TimeoutManager {
    public final Object lock = new Object();
    public Object current;
    public Object next;

    /**
     * Dismisses the record's snackbar with the given event if it is still alive.
     */
    public final void dismissRecord(WeakTarget record, int event) {
        SnackbarListener callback = (SnackbarListener) record.reference.get();
        if (callback != null) callback.dismiss(event);
    }
}
