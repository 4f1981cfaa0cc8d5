/*
 * Holder for a mode 1 movie row; ContentAdapter2 fills the poster, title and favorite button
 * fields right after inflating the layout.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MovieViewHolder extends RecyclerView.ViewHolder {
    public ImageView poster; public TextView title; public ImageButton favoriteButton;
    public MovieViewHolder(View v) { super(v); }
}
