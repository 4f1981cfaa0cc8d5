/*
 * Handles timeout messages for a TimeoutManager. A message whose what is 0 carries a WeakTarget,
 * which is dismissed with code 2 only if it is still the manager's current or next record.
 */
package app.ui.actions;

import app.util.TimeoutManager;

import android.os.Handler;
import android.os.Message;

public final class WeakTimeoutCallback implements Handler.Callback {
    public final TimeoutManager owner;

    public WeakTimeoutCallback(TimeoutManager timeoutManager) {
        this.owner = timeoutManager;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        if (message.what != 0) {
            return false;
        }
        TimeoutManager timeoutManager = this.owner;
        WeakTarget record = (WeakTarget) message.obj;
        // The check runs under the manager's lock, so a record that was already replaced is
        // ignored. Other what values return false and fall through to the Handler's own handling.
        synchronized (timeoutManager.lock) {
            if (((WeakTarget) timeoutManager.current) == record || ((WeakTarget) timeoutManager.next) == record) {
                timeoutManager.dismissRecord(record, 2);
            }
        }
        return true;
    }
}
