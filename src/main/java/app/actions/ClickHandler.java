/*
 * Click listener whose target and kind are fixed at construction; onClick casts target to the type
 * its kind expects, so a mismatched pair throws ClassCastException only when clicked. Kind 5 saves
 * a category selection to the active profile, kind 6 closes the multi-view screen and any other
 * kind reruns a DeviceTask.
 */
package app.actions;

import android.content.ContentValues;
import android.view.View;

import com.zallavo.iptvnova.CategorySelectionActivity;
import com.zallavo.iptvnova.MultiViewActivity;

import java.util.HashSet;

import app.category.DeviceTask;
import app.profile.ActiveProfileHolder;

/**
 * One click listener for several screens; kind picks the action and the target type.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5: {
                // Saves the checked categories as the profile's comma-separated favourites list
                // (the inverse of getSelectedCategoryIds) and closes the screen.
                CategorySelectionActivity activity = (CategorySelectionActivity) target;
                // A HashSet has no fixed order, so {3, 7} may be saved as "3,7" or "7,3"; an empty
                // set saves an empty string.
                HashSet ids = (HashSet) activity.adapter.secondary;
                ContentValues values = new ContentValues();
                // Only the mode "series" selects the series column; any other mode, null included,
                // writes the movies column.
                values.put("series".equals(activity.mode) ? "fav_cats_series" : "fav_cats_movies", String.join(",", ids));
                // Only the active profile's row is changed; if no row has that id nothing is
                // written, yet the screen still closes with RESULT_OK.
                activity.dataHelper.getWritableDatabase().update("profiles", values, "id=?",
                        new String[]{String.valueOf(ActiveProfileHolder.profileId)});
                // The result is set before finish so the calling screen receives it.
                activity.setResult(android.app.Activity.RESULT_OK);
                activity.finish();
                return;
            }
            case 6:
                ((MultiViewActivity) target).finish();
                return;
            default:
                // Search again with the current query.
                ((DeviceTask) target).run();
                return;
        }
    }
}
