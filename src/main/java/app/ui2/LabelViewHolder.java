/*
 * Plain holder with title and subtitle fields, left null until whoever creates it assigns them.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView, subtitleView;
    public LabelViewHolder(View v) { super(v); }
}
