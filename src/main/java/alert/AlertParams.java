/*
 * Mutable holder of the values a dialog builder collects before it creates the dialog; all fields
 * are public and are read when the dialog is built.
 */
package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The settings a dialog.AlertBuilder applies when it creates its dialog (appcompat's
 * AlertController.AlertParams, whose fields are not public).
 */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View customTitle;
    public View customTitleView;
    public View customView;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    /**
     * -1 means no item of a single-choice list starts checked.
     */
    public int checkedItem = -1;
    public boolean singleChoice;

    public AlertParams(Context context) {
        this.context = context;
    }
}
