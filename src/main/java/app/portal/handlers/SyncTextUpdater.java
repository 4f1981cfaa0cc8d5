/*
 * Updates the text on the sync screen from a SyncTask's data, with kind choosing the update. Kind
 * 0 shows a progress line made of a string resource followed by the message. Other kinds show the
 * message as the final status and fill in three summary counters from the task's channel, movie
 * and series counts.
 */
package app.portal.handlers;

import android.widget.TextView;

import com.zallavo.iptvnova.portal.SyncActivity;

public final class SyncTextUpdater implements Runnable {
    public final int kind;
    public final SyncTask syncTask;
    public final String message;

    public SyncTextUpdater(SyncTask syncTask, String message, int kind) {
        this.kind = kind;
        this.syncTask = syncTask;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                SyncActivity syncActivity = syncTask.activity;
                TextView status = syncActivity.statusView;
                // The status view may be null, so the update is skipped rather than failing.
                if (status != null) {
                    status.setText(syncActivity.getString(2131886848) + message);
                }
                return;
            }
            default: {
                SyncTask syncTask = this.syncTask;
                SyncActivity syncActivity = syncTask.activity;
                TextView status = syncActivity.statusView;
                if (status != null) {
                    status.setText(message);
                }
                // Summary counters for each synced content type
                TextView channelsView = (TextView) syncActivity.findViewById(2131363066);
                TextView moviesView = (TextView) syncActivity.findViewById(2131363067);
                TextView seriesView = (TextView) syncActivity.findViewById(2131363068);
                if (channelsView != null) {
                    // The int count is appended to the label string, so a label followed by a
                    // count of 42 shows that label with 42 after it.
                    channelsView.setText(syncActivity.getString(2131886210) + syncTask.channelCount);
                }
                if (moviesView != null) {
                    moviesView.setText(syncActivity.getString(2131886502) + syncTask.movieCount);
                }
                if (seriesView != null) {
                    seriesView.setText(syncActivity.getString(2131886758) + syncTask.seriesCount);
                }
                return;
            }
        }
    }
}
