/*
 * Keeps a series card's poster, title and favourite button, so binding a recycled card reuses them
 * instead of searching its view tree again.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Series card with a favourite button. The adapter sets the views after construction.
 */
public final class ImageTextButtonHolder extends RecyclerView.ViewHolder {
    public ImageView poster;
    public TextView title;
    public ImageButton favoriteButton;

    public ImageTextButtonHolder(View itemView) {
        super(itemView);
    }
}
