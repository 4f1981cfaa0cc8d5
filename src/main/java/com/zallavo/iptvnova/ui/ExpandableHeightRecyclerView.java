/*
 * RecyclerView that always measures its height against a near-unbounded AT_MOST limit, falling
 * back to the parent's spec if that throws.
 */
package com.zallavo.iptvnova.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableHeightRecyclerView extends RecyclerView {
    public ExpandableHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        try {
            // Measure with a huge AT_MOST height so all items are laid out
            int mSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, mSpec);
        } catch (Exception e) {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
