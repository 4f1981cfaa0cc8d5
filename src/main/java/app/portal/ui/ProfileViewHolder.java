/*
 * Keeps the views of one user-guide card for a RecyclerView adapter. The constructor only passes
 * the row to the base class, so every field stays null until the adapter assigns it, and the
 * lookups are kept when the card is rebound.
 */
package app.portal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Expandable user-guide card (item_user_guide). The adapter looks the views up and fills the
 * fields.
 */
public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    public View headerView;
    public View contentView;
    public View tipView;
    public TextView iconText;
    public TextView titleText;
    public TextView categoryText;
    public TextView descriptionText;
    public TextView howToUseText;
    public TextView tipText;
    public ImageView expandIcon;

    public ProfileViewHolder(View view) {
        super(view);
    }
}
