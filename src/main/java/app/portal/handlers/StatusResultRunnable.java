/*
 * UI-thread follow-up whose kind chooses both the action and what target is cast to. Kind 1
 * refreshes the settings account views, 2 updates the login screen's activation UI when flag is
 * set, and 3 shows the sync outcome and reloads the profile list; other kinds do nothing.
 */
package app.portal.handlers;

import android.widget.Toast;

import com.zallavo.iptvnova.portal.ProfileActivity;

/**
 * UI-thread steps after a premium / sync result; kind picks the case. 3: the profile screen's
 * sync with the server finished: a toast tells how it went and the list is reloaded.
 */
public final class StatusResultRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public StatusResultRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // Settings: the account views read the premium state themselves.
                ((app.ui.SettingsFragment) target).refreshAccountViews();
                return;
            case 3: {
                ProfileActivity activity = (ProfileActivity) target;
                // flag true means the sync succeeded; either way the list is reloaded so it shows
                // what is stored.
                Toast.makeText(activity, flag ? "✅ Synchronisation réussie !" : "⚠️ Synchronisation impossible", Toast.LENGTH_SHORT).show();
                activity.loadProfiles();
                return;
            }
            case 2: {
                // Premium result on the login screen: a granted premium refreshes its activation UI.
                if (flag) {
                    ((com.zallavo.iptvnova.portal.LoginActivity) ((util.functional.DelegatingAdapter) target).target).updateActivationUi();
                }
                return;
            }
            default:
        }
    }
}
