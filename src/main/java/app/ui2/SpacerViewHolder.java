/*
 * A RecyclerView holder that keeps only its row view and adds no fields.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacerViewHolder extends RecyclerView.ViewHolder {
    public SpacerViewHolder(final View itemView) { super(itemView); }
}
