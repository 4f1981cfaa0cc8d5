/*
 * Caches the number, name and logo views of one channel row, which SectionAdapter assigns after
 * inflating and fills when binding.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public ImageView logoView;
    public TextView nameText;
    public TextView numberText;

    public ChannelViewHolder(View itemView) {
        super(itemView);
    }
}
