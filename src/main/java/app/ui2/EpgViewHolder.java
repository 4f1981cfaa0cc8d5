/*
 * Plain holder for the views of one EPG row. Every field starts null and is assigned by the
 * adapter after construction.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the EPG list (item_epg_program). The adapter looks the views up and fills the fields.
 */
public final class EpgViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView timeRangeText;
    public TextView startText;
    public TextView endText;
    public TextView descriptionText;
    public TextView liveBadge;
    public TextView upcomingBadge;
    public TextView durationText;
    public ProgressBar progressBar;
    public TextView progressText;
    public LinearLayout progressLayout;

    public EpgViewHolder(View view) {
        super(view);
    }
}
