/*
 * Wraps one RecyclerView row view; the constructor leaves the public checkBox field null until
 * something assigns it.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

public final class CheckboxViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public CheckBox checkBox;

    public CheckboxViewHolder(View itemView) {
        super(itemView);
    }
}
