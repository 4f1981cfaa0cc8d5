/*
 * Holds the four views of an episode row. AdMixedAdapter looks them up once per holder, so binds
 * reuse them without searching the row again.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Episode row of AdMixedAdapter. The adapter sets the views after construction.
 */
public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public TextView title;
    public TextView duration;
    public ProgressBar progress;

    public EpisodeViewHolder(View itemView) {
        super(itemView);
    }
}
