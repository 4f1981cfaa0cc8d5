/*
 * Holds one row's logo, title and action button. The fields start null, and
 * DeviceAdapter.onCreateViewHolder fills them right after construction.
 */
package app.category;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public ImageButton actionButton;
    public ImageView logo;
    public TextView title;

    public DeviceViewHolder(View view) {
        super(view);
    }
}
