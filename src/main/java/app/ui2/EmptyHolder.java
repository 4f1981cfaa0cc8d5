/*
 * Wraps an inflated native ad view as one grid row and keeps no fields of its own.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Native ad row of the see-all movies grid; the item view itself is the NativeAdView.
 */
public final class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
