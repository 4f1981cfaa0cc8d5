package app.ui;

import androidx.recyclerview.widget.D_2;

import retry.DelayedRetry;

import com.zallavo.iptvnova.model.CategorySectionMovies;

import java.util.HashSet;

/**
 * The owner must be a MultiTypeAdapter. Its extra holds a DelayedRetry for kind 0 and a HashSet
 * for any other kind.
 */
public final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final D_2 owner;
    public final Object target;

    public CheckedChangeListener(D_2 owner, Object target, int kind) {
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

    private static void onChannelChecked(D_2 owner, ChannelItem channel, boolean checked) {
        MultiTypeAdapter a = (MultiTypeAdapter) owner;
        channel.checked = checked;
        DelayedRetry cb = (DelayedRetry) a.extra;
        // A null callback is allowed; the checked flag is still stored.
        if (cb != null) cb.run();
    }

    private static void onCategoryChecked(D_2 owner, CategorySectionMovies cat, boolean checked) {
        MultiTypeAdapter a = (MultiTypeAdapter) owner;
        HashSet selected = (HashSet) a.extra;
        // Set semantics: adding an id twice or removing an absent one changes nothing.
        if (checked) selected.add(cat.id); else selected.remove(cat.id);
    }
}
