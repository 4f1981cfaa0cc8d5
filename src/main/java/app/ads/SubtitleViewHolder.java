/*
 * Holds the two text views of one subtitle result row; the constructor leaves both fields null for
 * the caller to set.
 */
package app.ads;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SubtitleViewHolder extends RecyclerView.ViewHolder {
    public TextView subtitleView;
    public TextView titleView;

    public SubtitleViewHolder(View view) {
        super(view);
    }
}
