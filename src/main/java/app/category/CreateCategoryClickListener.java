/*
 * Handles the confirm button of a category-creation dialog: it closes the dialog, logs a
 * custom_category_created analytics event, then hands the id and name to the callback. The event
 * always carries media_type "custom" and an item_count of 0. The name is added in truncated form
 * only when it is neither null nor empty.
 */
package app.category;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ads.PlaybackAnalyticsAdapter;

public final class CreateCategoryClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final DeviceCallback callback;
    public final Context context;
    public final String categoryName;
    public final int categoryId;

    public CreateCategoryClickListener(AlertDialog dialog, DeviceCallback callback,
            Context context, String categoryName, int categoryId) {
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        PlaybackAnalyticsAdapter analytics = PlaybackAnalyticsAdapter.getAnalytics(this.context);
        Bundle bundle = new Bundle();
        bundle.putString("media_type", "custom");
        String name = this.categoryName;
        if (name != null && !name.isEmpty()) {
            bundle.putString("category_name",
                    PlaybackAnalyticsAdapter.truncate(name));
        }
        bundle.putInt("item_count", 0);
        analytics.logEvent(bundle, "custom_category_created");
        // The callback runs last, after dismissal and logging, even when the name is null or
        // empty.
        this.callback.onDeviceAction(this.categoryId, name);
    }
}
