/*
 * Shuts down the given executor when the dialog closes, so it accepts no new work; tasks already
 * submitted still run.
 */
package app.category;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

public final class ShutdownOnDismissListener implements DialogInterface.OnDismissListener {

    public final ExecutorService executor;

    public ShutdownOnDismissListener(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.executor.shutdown();
    }
}
