/*
 * Holds a FrameLayout slot that the constructor leaves null for the creator to assign.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout container;

    public FrameViewHolder(View itemView) {
        super(itemView);
    }
}
