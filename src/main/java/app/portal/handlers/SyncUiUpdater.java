/*
 * Runs sync-screen UI changes for a SyncTask, with kind choosing which. Kind 0 hides the progress
 * bar and the status line, shows the logout panel and sets the title from a string resource. Other
 * kinds only replace the status text.
 */
package app.portal.handlers;

import android.view.View;

import com.zallavo.iptvnova.portal.SyncActivity;

public final class SyncUiUpdater implements Runnable {
    public final int kind;
    public final SyncTask syncTask;

    public SyncUiUpdater(SyncTask syncTask, int kind) {
        this.kind = kind;
        this.syncTask = syncTask;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                SyncActivity syncActivity = syncTask.activity;
                View progress = syncActivity.progressBar;
                if (progress != null) {
                    // 8 is View.GONE, so the hidden views also give up their layout space.
                    progress.setVisibility(8);
                }
                View status = syncActivity.statusView;
                if (status != null) {
                    status.setVisibility(8);
                }
                // logoutPanel and titleView are used without null checks, so both must already
                // exist when this runs.
                syncActivity.logoutPanel.setVisibility(0);
                syncActivity.titleView.setText(syncActivity.getString(2131886849));
                return;
            }
            default: {
                SyncActivity syncActivity = syncTask.activity;
                // Unlike kind 0, statusView is not checked for null here.
                syncActivity.statusView.setText(syncActivity.getString(2131886846));
                return;
            }
        }
    }
}
