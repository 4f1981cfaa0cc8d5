/*
 * RecyclerView holder for a two-text row; both fields start null until assigned.
 */
package app.channels;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextRowHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;

    public TextRowHolder(View view) {
        super(view);
    }
}
