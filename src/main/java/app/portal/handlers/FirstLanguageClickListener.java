/*
 * Dialog click handler whose kind selects the action. Every kind takes the default branch, which
 * treats target as the login screen and values as language codes indexed by the clicked item.
 */
package app.portal.handlers;

import android.content.DialogInterface;

import app.util.AppUtils;

import com.zallavo.iptvnova.portal.LoginActivity;

/**
 * Dialog item clicks; kind picks the case. 1: the login screen's first-language dialog: the
 * choice is remembered (so the dialog is not shown again), the language applied and the screen
 * recreated.
 */
public final class FirstLanguageClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;
    public final String[] values;

    public FirstLanguageClickListener(Object target, int kind, String[] values) {
        this.target = target;
        this.kind = kind;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            default: {
                LoginActivity activity = (LoginActivity) target;
                // The flag is written before recreate so the rebuilt screen already sees it;
                // apply() updates the in-memory value at once.
                activity.getSharedPreferences("app_prefs", 0).edit().putBoolean("has_chosen_first_language", true).apply();
                // which indexes values, so values must line up with the dialog's items.
                AppUtils.setAppLocale(activity, values[which]);
                dialog.dismiss();
                // Recreating the screen makes it inflate again under the newly applied locale.
                activity.recreate();
            }
        }
    }
}
