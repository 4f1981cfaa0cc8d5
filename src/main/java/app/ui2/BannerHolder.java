/*
 * Holds a list row whose FrameLayout container must be assigned by whoever creates the holder,
 * after construction.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class BannerHolder extends RecyclerView.ViewHolder {
    public FrameLayout container;
    public BannerHolder(@NonNull View itemView) {
        super(itemView);
    }
}
