/*
 * Holder for one season label; SeasonAdapter.onCreateViewHolder fills seasonText right after
 * construction.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SeasonViewHolder extends RecyclerView.ViewHolder {
    public TextView seasonText;

    public SeasonViewHolder(View itemView) {
        super(itemView);
    }
}
