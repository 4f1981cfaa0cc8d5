/*
 * Routes a check box toggle to one of two handlers chosen by kind. Kind 0 stores the new state on
 * a channel item and then runs the adapter's secondary callback; any other kind adds or removes a
 * category id in the adapter's secondary set. The kind and the target must match, or the cast
 * fails.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.category.ChannelItem;

import retry.DelayedRetry;

import com.zallavo.iptvnova.model.CategorySectionMovies;

import java.util.HashSet;

/**
 * The owner must be a MultiTypeAdapter. Its secondary holds a DelayedRetry for kind 0 and a HashSet
 * for any other kind.
 */
public final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object target;

    public CheckedChangeListener(RecyclerView.Adapter owner, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0:
                onChannelChecked(owner, (ChannelItem) target, isChecked);
                return;
            default:
                onCategoryChecked(owner, (CategorySectionMovies) target, isChecked);
        }
    }

    private static void onChannelChecked(RecyclerView.Adapter owner, ChannelItem channel, boolean checked) {
        MultiTypeAdapter a = (MultiTypeAdapter) owner;
        channel.checked = checked;
        DelayedRetry cb = (DelayedRetry) a.secondary;
        // The callback is optional: with a null secondary, only the item's flag changes.
        if (cb != null) cb.run();
    }

    private static void onCategoryChecked(RecyclerView.Adapter owner, CategorySectionMovies cat, boolean checked) {
        MultiTypeAdapter a = (MultiTypeAdapter) owner;
        HashSet selected = (HashSet) a.secondary;
        // Because the set ignores duplicates, checking the same category twice keeps one id, and
        // unchecking an id that is not present changes nothing.
        if (checked) selected.add(cat.id); else selected.remove(cat.id);
    }
}
