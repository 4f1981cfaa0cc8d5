/*
 * Caches the label and date views of one day row; SectionAdapter assigns them after inflation.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DayViewHolder extends RecyclerView.ViewHolder {
    public TextView dateText;
    public TextView labelText;

    public DayViewHolder(View itemView) {
        super(itemView);
    }
}
