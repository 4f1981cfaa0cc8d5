/*
 * Caches the views of one archived-program row; the fields stay null until SectionAdapter looks
 * them up after inflating the row.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ArchiveProgramViewHolder extends RecyclerView.ViewHolder {
    public View dividerView;
    public TextView descriptionText;
    public TextView idText;
    public TextView timeText;
    public TextView titleText;

    public ArchiveProgramViewHolder(View itemView) {
        super(itemView);
    }
}
