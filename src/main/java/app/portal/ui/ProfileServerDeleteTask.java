/*
 * Runs a background job chosen by kind; the switch has only a default branch, so every kind casts
 * target to ContentSyncTask and calls delete with value. Any exception is logged as a warning
 * under the ProfileActivity tag instead of escaping the executor thread.
 */
package app.portal.ui;

import android.util.Log;

import app.database.ContentSyncTask;

/**
 * Background jobs; kind picks the case. 1: deletes a removed profile's playlist (by server id)
 * on the maker's server.
 */
public final class ProfileServerDeleteTask implements Runnable {
    public final Object target;
    public final long value;
    public final int kind;

    public ProfileServerDeleteTask(Object target, long value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                try {
                    ((ContentSyncTask) target).delete(value);
                } catch (Exception e) {
                    Log.w("ProfileActivity", "Server deleteProfile failed: " + e.getMessage());
                }
        }
    }
}
