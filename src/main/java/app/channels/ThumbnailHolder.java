/*
 * RecyclerView holder wrapping one FrameLayout container, which starts null until assigned.
 */
package app.channels;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailHolder extends RecyclerView.ViewHolder {
    public FrameLayout container;

    public ThumbnailHolder(View view) {
        super(view);
    }
}
