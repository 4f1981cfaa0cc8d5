/*
 * Click listener that runs its stored Runnable on every click, whatever the kind.
 */
package clicks;

import android.view.View;

/**
 * Click listeners that run a prepared action; kind picks the case. 8: the VIP dialog's Verify
 * button runs the MAC check.
 */
public final class RunnableClickListener implements View.OnClickListener {
    public final Runnable action;
    public final int kind;

    public RunnableClickListener(Runnable action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // No kind has its own case, so every click runs the action.
        switch (kind) {
            default:
                action.run();
        }
    }
}
