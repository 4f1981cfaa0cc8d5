/*
 * Holds a banner-ad row; ContentAdapter2 assigns adContainer after inflating, and AdsManager loads
 * banners into it.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class AdViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout adContainer;
    public AdViewHolder(View v) { super(v); }
}
