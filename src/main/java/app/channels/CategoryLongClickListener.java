/*
 * Links a long press on a free TV category row to CacheStore's move dialog, taking the owning
 * ChannelFragment from the adapter's listener.
 */
package app.channels;

import android.view.View;

import java.util.ArrayList;

import app.cache.CacheStore;
import app.ui.ItemKeyExtractor;
import app.ui2.ContentAdapter;
import util.functional.DelegatingAdapter;

/**
 * Long press on a category row of the free TV list (kind 1): opens the move dialog for that
 * category. The new order is saved under "order_freetv_categories", the key CategoryLoader applies
 * when it lists categories, and MoveCallback shows the reordered list.
 */
public final class CategoryLongClickListener implements View.OnLongClickListener {
    public final ContentAdapter adapter;
    public final Category category;
    /** Index of the category in the adapter's list (ad rows already left out). */
    public final int position;
    public final int kind;

    public CategoryLongClickListener(ContentAdapter adapter, Category category, int position, int kind) {
        this.adapter = adapter;
        this.category = category;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        DelegatingAdapter listener = (DelegatingAdapter) adapter.listener;
        // Without a listener there is no fragment to report to; returning false leaves the press
        // unconsumed.
        if (listener == null) return false;
        ChannelFragment fragment = (ChannelFragment) listener.target;
        // The dialog works on a copy of the adapter's source list, so the rows on screen keep
        // their order until MoveCallback acts; fixedCount 0 lets every category move.
        CacheStore.move(fragment.getActivity(), "order_freetv_categories", new ArrayList((ArrayList) adapter.source),
                position, 0, category.name, new ItemKeyExtractor(9), new MoveCallback(fragment, 0));
        return true;
    }
}
