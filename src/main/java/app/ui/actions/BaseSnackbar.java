/*
 * Base for custom bottom bars built on BaseTransientBottomBar, with a public way to dismiss them
 * with a given event code.
 */
package app.ui.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Material's transient bottom bar, with dismissal by event code open to the app's callers.
 */
public abstract class BaseSnackbar<B extends BaseSnackbar<B>> extends BaseTransientBottomBar<B> {

    protected BaseSnackbar(Context context, ViewGroup parent, View content, com.google.android.material.snackbar.ContentViewCallback callback) {
        super(context, parent, content, callback);
    }

    /**
     * Dismisses with the given event (1 = action clicked).
     */
    public void dismiss(int event) {
        // dispatchDismiss is protected in the base class. This wrapper passes the code through, so
        // dismiss callbacks receive it as the reason.
        dispatchDismiss(event);
    }
}
