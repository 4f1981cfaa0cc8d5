/*
 * Gives a horizontal list a carousel look by resizing and raising its visible children on every
 * scroll callback.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CarouselScaleListener extends RecyclerView.OnScrollListener {
    // Scales each child by its distance from the horizontal center of the list
    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Integer half-width: this is the center line, and the same half-width is used as the
        // distance at which scaling bottoms out.
        int width = recyclerView.getWidth() / 2;
        for (int i3 = 0; i3 < recyclerView.getChildCount(); i3++) {
            View childAt = recyclerView.getChildAt(i3);
            // Scale is 1.15 minus up to 0.15 in proportion to the distance ratio, clamped to 1.0
            // from half a width away. For example, width 1000 and a child centered at 750 give
            // 250/500 = 0.5, so the scale is 1.075.
            float abs = (1.15f - ((Math.min(1.0f, (Math.abs(width - ((childAt.getRight() + childAt.getLeft()) / 2)) * 1.0f) / (recyclerView.getWidth() / 2.0f)) * 0.14999998f) * 1.0f)) * 1.0f;
            childAt.setScaleX(abs);
            childAt.setScaleY(abs);
            // Elevation follows the scale, so the centered child draws above its neighbors.
            childAt.setTranslationZ(abs * 5.0f);
            childAt.setAlpha(1.0f);
            childAt.setVisibility(0);
        }
    }
}
