/*
 * Holds a search row's logo, name and favourite button. The fields stay null until the adapter
 * assigns them, and later binds reuse them.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Channel row of the global search list: logo, name and favourite button, set by the adapter.
 */
public final class ImageTextActionHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView titleView;
    public ImageButton actionButton;

    public ImageTextActionHolder(View itemView) {
        super(itemView);
    }
}
