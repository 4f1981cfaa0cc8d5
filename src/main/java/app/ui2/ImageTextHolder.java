/*
 * Caches a card's poster and title views, so a recycled card is rebound without searching its view
 * tree again.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Series card of the see-all series grid. The adapter sets the views after construction.
 */
public final class ImageTextHolder extends RecyclerView.ViewHolder {
    public ImageView poster;
    public TextView title;

    public ImageTextHolder(View itemView) {
        super(itemView);
    }
}
