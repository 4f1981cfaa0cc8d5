/*
 * Subclass of the appcompat builder. Each overridden setter returns AlertBuilder so chained calls
 * keep this type. Callers may also fill params directly, and create() copies any non-null params
 * into the builder just before building, so those values win over earlier setter calls.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import alert.AlertParams;

/**
 * AlertDialog.Builder whose callers may also write the dialog's parts straight into
 * {@link #params}; those are applied when the dialog is created.
 */
public class AlertBuilder extends AlertDialog.Builder {
    public final AlertParams params;

    /** A theme of 0 uses the context's default alert dialog theme. */
    public AlertBuilder(Context context, int themeResId) {
        super(context, themeResId);
        // params is built with getContext(), the builder's themed context, not the raw context
        // passed in.
        this.params = new AlertParams(getContext());
    }

    @Override
    public AlertBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    /**
     * Same as the base setter, but returns AlertBuilder for chaining.
     */
    @Override
    public AlertBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    /**
     * Another name for setTitle(int).
     */
    public AlertBuilder setTitleRes(int titleId) {
        return setTitle(titleId);
    }

    @Override
    public AlertBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public AlertBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public AlertBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    /** A negative button that only closes the dialog. */
    public AlertBuilder setNegativeButton(int textId) {
        // A button with a null listener still closes the dialog, because AlertDialog buttons
        // dismiss by default.
        super.setNegativeButton(textId, null);
        return this;
    }

    public AlertBuilder setCancelButton(int textId) {
        return setNegativeButton(textId);
    }

    /** The system "Cancel" button, which only closes the dialog. */
    public AlertBuilder addCancelButton() {
        return setNegativeButton(android.R.string.cancel);
    }

    @Override
    public AlertDialog create() {
        // Only non-null params are applied, so an empty params leaves whatever the setters already
        // set.
        AlertParams p = params;
        if (p.title != null) super.setTitle(p.title);
        if (p.message != null) setMessage(p.message);
        if (p.customTitle != null) setCustomTitle(p.customTitle);
        // customTitleView is applied after customTitle, so when both are set the view is the one
        // shown.
        if (p.customTitleView != null) setCustomTitle(p.customTitleView);
        if (p.customView != null) super.setView(p.customView);
        if (p.items != null) {
            // singleChoice picks the radio-list form with checkedItem pre-selected; otherwise a
            // plain item list with the same click listener is used.
            if (p.singleChoice) {
                setSingleChoiceItems(p.items, p.checkedItem, p.itemClickListener);
            } else {
                setItems(p.items, p.itemClickListener);
            }
        }
        return super.create();
    }
}
