/*
 * Wraps an inflated native ad view as one series grid row and keeps no fields of its own.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Native ad row of the see-all series grid; the item view itself is the NativeAdView.
 */
public final class SeriesNativeAdHolder extends RecyclerView.ViewHolder {

    public SeriesNativeAdHolder(View itemView) {
        super(itemView);
    }
}
