/*
 * Two buttons share this click handler, and the action code passed at construction picks the
 * behaviour. Codes 0 and 1 set the checked flag on every category the activity's list currently
 * shows, then refresh the adapter and the button state. Any other code writes each category's
 * checked flag through the activity's data helper as its visibility and closes the screen.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.zallavo.iptvnova.CategoryFilterActivity;
import com.zallavo.iptvnova.R;

import java.util.ArrayList;

import app.category.ChannelItem;

public final class CategoryFilterActionListener implements View.OnClickListener {
    public final int action;
    public final CategoryFilterActivity activity;

    public CategoryFilterActionListener(CategoryFilterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int i = 0;
        switch (action) {
            case 0:
            case 1: {
                // 0 checks and 1 unchecks every category the list shows (all, or the filtered ones).
                CategoryFilterActivity activity = this.activity;
                // An empty search box means the whole list is shown, so the bulk change applies to
                // allItems. Otherwise it applies only to the filtered subset.
                ArrayList<ChannelItem> items = activity.searchEditText.getText().toString().isEmpty() ? activity.allItems : activity.filteredItems;
                boolean newState = action == 0;
                int size2 = items.size();
                while (i < size2) {
                    items.get(i).checked = newState;
                    i++;
                }
                this.activity.adapter.notifyDataSetChanged();
                this.activity.updateButtonState();
                return;
            }
            default:
                // Saving walks allItems, not the filtered list, so categories hidden by the
                // current search are stored too.
                int size3 = this.activity.allItems.size();
                while (i < size3) {
                    ChannelItem item = this.activity.allItems.get(i);
                    this.activity.dataHelper.setCategoryVisible(this.activity.filterType, item.id, item.checked);
                    i++;
                }
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activity, R.string.channels_filtered, 0).show();
                this.activity.finish();
                return;
        }
    }
}
