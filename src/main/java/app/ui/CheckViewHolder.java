/*
 * Holds one list row view and exposes a public check box field for it.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;

    public CheckViewHolder(View v) {
        super(v);
    }
}
