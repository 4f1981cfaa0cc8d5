/*
 * Holds the views of one channel row; ChannelListAdapter fills the fields after inflating either
 * row layout, and a field stays null when that layout lacks its id.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChannelViewHolder2 extends RecyclerView.ViewHolder {
    public ImageButton epgButton, favoriteButton, replayButton;
    public TextView epgLabel, replayLabel;
    public ImageView favoriteIcon, logoView;
    public TextView detailView, numberView, titleView;

    public ChannelViewHolder2(View view) {
    	super(view);
    }
}
