/*
 * Caches a category row's title, count and icon views; the creator assigns them after
 * construction, and any of them may stay null.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class CategoryHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView countView;
    public ImageView iconView;

    public CategoryHolder(@NonNull View itemView) {
        super(itemView);
    }
}
