package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder de AD: guarda o FrameLayout do banner.
 */
public final class AdHolder2 extends RecyclerView.ViewHolder {
    /**
     * Assigned by the adapter after inflation. It is null until then.
     */
    public FrameLayout container;
    public AdHolder2(@NonNull View itemView) {
        super(itemView);
    }
}
