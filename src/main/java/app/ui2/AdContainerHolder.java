/*
 * Holds the banner slot of one grid row. adContainer stays null until the adapter assigns it, so
 * nothing may use it before then.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Banner row of the series grid. The adapter sets adContainer after construction.
 */
public final class AdContainerHolder extends RecyclerView.ViewHolder {
    public FrameLayout adContainer;

    public AdContainerHolder(View itemView) {
        super(itemView);
    }
}
