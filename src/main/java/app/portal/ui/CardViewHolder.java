/*
 * Row holder with three text views that its constructor leaves null; whoever creates it must
 * assign them.
 */
package app.portal.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView statusText;

    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
