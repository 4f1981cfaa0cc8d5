/*
 * Dispatches the options menu of a custom category by tapped index: 0 opens a category dialog
 * through AppHelper, 1 shows a rename prompt, and 2 asks to confirm deletion. The rename and
 * delete prompts hand the category id and the matching callback to DialogClickListener3 or to
 * ActionClickListener in mode 0. The write and the refresh therefore happen only when the user
 * confirms the second dialog.
 */
package app.category;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.ui.DialogClickListener3;
import app.work2.AppHelper;
import dialog.AlertBuilder;
import util.LayoutInflaterUtils;

public final class CategoryOptionsListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int categoryId;
    public final String categoryName;
    public final DeviceStore host;
    public final Runnable onRenamed;
    public final Runnable onDeleted;

    public CategoryOptionsListener(Context context, int categoryId, String categoryName, DeviceStore host,
            Runnable onRenamed, Runnable onDeleted) {
        this.context = context;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.host = host;
        this.onRenamed = onRenamed;
        this.onDeleted = onDeleted;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        Context context = this.context;
        int categoryId = this.categoryId;
        String categoryName = this.categoryName;
        Runnable onRenamed = this.onRenamed;
        if (w == 0) {
            // onRenamed is wrapped so it can serve as a DeviceCallback; RewardCallback runs it on
            // a device action, skipping it when null.
            AppHelper.showCategoryDialog(context, categoryId, categoryName, host,
                    new RewardCallback(onRenamed));
        } else if (w == 1) {
            // Renommer
            if (context == null) return;
            final EditText input = new EditText(context);
            input.setText(categoryName);
            // Places the cursor after the current name; categoryName must not be null here, or
            // length() throws.
            input.setSelection(categoryName.length());
            input.setSingleLine(true);
            input.setTextColor(android.graphics.Color.WHITE);
            input.setPadding(40, 30, 40, 30);
            AlertBuilder builder = new AlertBuilder(context, 0)
                    .setTitle("Renommer la cat\u00e9gorie")
                    .setView(input);
            builder.setPositiveButton("Enregistrer", new DialogClickListener3(input, context, categoryId, onRenamed));
            builder.setNegativeButton(android.R.string.cancel).show();
        } else if (w == 2) {
            // Supprimer
            if (context == null) return;
            AlertBuilder builder = new AlertBuilder(context, 0)
                    .setTitle("Supprimer la cat\u00e9gorie");
            // The message is written straight into the builder's parameters
            builder.params.message = LayoutInflaterUtils.join(
                    "Voulez-vous vraiment supprimer la cat\u00e9gorie \"", categoryName, "\" ?");
            // Mode 0 makes ActionClickListener delete the category by categoryId and then run
            // onDeleted.
            builder.setPositiveButton("Supprimer", new ActionClickListener(context, categoryId, onDeleted, 0));
            builder.setNegativeButton(android.R.string.cancel).show();
        }
    }
}
