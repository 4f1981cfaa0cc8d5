/*
 * Gives category rows a focus highlight: gaining focus sets a highlight drawable and grows the row
 * by 3 percent over 120 ms, and losing focus shrinks it back and restores its resting background.
 */
package app.ui2;

import android.graphics.Color;
import android.view.View;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final CategoryAdapter2 adapter;
    public final CategoryHolder holder;

    public FocusHighlightListener(CategoryAdapter2 categoryAdapter2, CategoryHolder categoryHolder) {
        this.adapter = categoryAdapter2;
        this.holder = categoryHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        CategoryAdapter2 categoryAdapter2 = this.adapter;
        if (hasFocus) {
            view.setBackgroundResource(2131230927);
            view.animate().scaleX(1.03f).scaleY(1.03f).setDuration(120L).start();
        } else {
            // The resting background is translucent white only when the row's position, mapped
            // through adjustIndex, equals the adapter's selectedIndex; otherwise it is cleared to
            // transparent.
            int adjustIndex = categoryAdapter2.adjustIndex(view.getContext(), this.holder.getAdapterPosition());
            int selectedIndex = categoryAdapter2.selectedIndex;
            view.setBackgroundColor(adjustIndex == selectedIndex ? Color.parseColor("#33FFFFFF") : 0);
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
        }
    }
}
