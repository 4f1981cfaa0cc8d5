/*
 * Row holder with title, subtitle and icon fields; the constructor only passes itemView to
 * RecyclerView.ViewHolder, so all three start null and every reader must check them before use.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Series category row. The adapter sets the views after construction; any may be null.
 */
public final class TextImageHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;

    public TextImageHolder(View itemView) {
        super(itemView);
    }
}
