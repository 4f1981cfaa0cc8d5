/*
 * Handles the confirm button of a move-to-position dialog. It reads a 1-based position from the
 * text field, clamps it, moves the item inside the shared list in place, saves the new key order
 * through CacheStore and tells the listener. Blank or non-numeric input changes nothing.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.cache.CacheStore;

public final class MoveItemDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int offset;
    public final int maxIndex;
    public final String prefsKey;
    public final List items;
    public final int fromIndex;
    public final KeyExtractor keyExtractor;
    public final EditText input;
    public final ItemMoveListener listener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = this.input.getText().toString().trim();
        if (!value.isEmpty()) {
            try {
                int label = Integer.parseInt(value);
                // Clamp to 1..maxIndex: input 0 becomes 1, and input 99 with maxIndex 20 becomes
                // 20.
                if (label < 1) {
                    label = 1;
                }
                int maxLabel = this.maxIndex;
                if (label > maxLabel) {
                    label = maxLabel;
                }

                // Positions count from 1 within a section that starts at offset, so offset 3 and
                // label 2 give index 4.
                int toIndex = (label - 1) + this.offset;
                // Moving to the same index saves nothing and shows no toast.
                if (toIndex != this.fromIndex) {
                    // Removing the item first shifts later items down, and inserting at toIndex
                    // then places it at the target.
                    this.items.add(toIndex, this.items.remove(this.fromIndex));

                    ArrayList<String> childKeys = new ArrayList<>();
                    for (Object item : this.items) {
                        String key = this.keyExtractor.toKey(item);
                        // Items without a key are left out, so the saved list can be shorter than
                        // items.
                        if (key != null && !key.isEmpty()) {
                            childKeys.add(key);
                        }
                    }

                    CacheStore.saveKeys(this.activity, this.prefsKey, childKeys);
                    this.listener.onItemMoved(toIndex, this.items);
                    Toast.makeText(this.activity, this.activity.getString(2131886263, new Object[]{label, maxLabel}), Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException e) {
                // Not a number: leave the order unchanged
            }
        }
    }

    /**
     * Arguments map as i to maxIndex, i2 to offset and i3 to fromIndex, unlike the field order.
     */
    public MoveItemDialogListener(EditText editText, int i, int i2, int i3, List list, KeyExtractor keyExtractor, Activity activity, String str, ItemMoveListener itemMoveListener) {
        this.input = editText;
        this.maxIndex = i;
        this.offset = i2;
        this.fromIndex = i3;
        this.items = list;
        this.keyExtractor = keyExtractor;
        this.activity = activity;
        this.prefsKey = str;
        this.listener = itemMoveListener;
    }
}
