/*
 * Dispatches clicks whose meaning depends on mode. In the multi-view screen it either opens the
 * category picker for a slot or passes a slot tap to the activity, and in a section adapter it
 * selects an archive day. Each branch casts target to its own type, so target must match the mode.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import app.ui2.LiveTvFragment;
import app.ui2.SectionAdapter;

import com.zallavo.iptvnova.MultiViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class MultiViewClickListener
implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int position;

    public MultiViewClickListener(int position, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        int position = this.position;
        Object target = this.target;
        // mode 0: pick a category for a slot, mode 1: slot click, otherwise: day selection in the archive list
        switch (mode) {
            default: {
                // The adapter's source is cast to the fragment, so this branch works only for
                // adapters built over a LiveTvFragment.
                LiveTvFragment liveTvFragment = (LiveTvFragment)((SectionAdapter)target).source;
                // The day index is set before the adapter is notified, so rebound items see the
                // new selection; the archive is then filtered for that day.
                liveTvFragment.selectedDayIndex = position;
                ((SectionAdapter)target).notifyDataSetChanged();
                liveTvFragment.filterArchiveByDay();
                break;
            }
            case 1: {
                MultiViewActivity multiViewActivity = (MultiViewActivity)target;
                multiViewActivity.onSlotClicked(position);
                break;
            }
            case 0: {
                MultiViewActivity multiViewActivity = (MultiViewActivity)target;
                ArrayList categories = multiViewActivity.dataHelper.getLiveCategories(false);
                if (categories.isEmpty()) {
                    // Duration 0 is Toast.LENGTH_SHORT, and no dialog opens when there are no
                    // categories.
                    Toast.makeText(multiViewActivity, "No channels found", 0).show();
                    break;
                }
                String[] names = new String[categories.size()];
                for (int i = 0; i < categories.size(); ++i) {
                    names[i] = (String)((HashMap)categories.get(i)).get("name");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(multiViewActivity);
                builder.setTitle("Select Category");
                // The whole category maps are passed on, not just the names, because the next step
                // reads each entry's id key.
                builder.setItems(names, new ChannelPickerListener(multiViewActivity, categories, position, 0));
                builder.show();
            }
        }
    }
}
