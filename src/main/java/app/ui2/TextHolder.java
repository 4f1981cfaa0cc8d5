/*
 * Row holder carrying a single TextView; the constructor only passes itemView to the base class,
 * so textView stays null until it is assigned.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Section header of the global search list. The adapter sets textView after construction.
 */
public final class TextHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public TextHolder(View itemView) {
        super(itemView);
    }
}
