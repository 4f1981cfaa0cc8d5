/*
 * Handles D-pad presses on a view of the profile screen, acting only on key-down events. Right
 * moves focus to a given target view when one was supplied. Down, when the profile list is visible
 * and its adapter holds rows, selects the first row and posts a ProfileFocusRunnable with code 2
 * to the list. It returns true only when it acted, so the key otherwise gets the view's default
 * handling.
 */
package app.portal.handlers;

import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.zallavo.iptvnova.portal.ProfileActivity;

public final class ProfileFocusKeyListener implements View.OnKeyListener {
    public final ProfileActivity activity;
    public final View focusTarget;

    public ProfileFocusKeyListener(ProfileActivity activity, View focusTarget) {
        this.activity = activity;
        this.focusTarget = focusTarget;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Action 0 is ACTION_DOWN, so the matching key-up event falls through to false and each
        // press acts once.
        if (keyEvent.getAction() == 0) {
            // 22 = DPAD_RIGHT, 20 = DPAD_DOWN
            if (keyCode == 22) {
                View target = this.focusTarget;
                // With no target, false is returned and the system's own focus search handles the
                // right key.
                if (target != null) {
                    target.requestFocus();
                    return true;
                }
            } else if (keyCode == 20) {
                ProfileActivity activity = this.activity;
                View list = activity.profileList;
                // 0 is View.VISIBLE; a hidden list, or one with a null or empty adapter, leaves
                // the down key unhandled.
                if (list != null && list.getVisibility() == 0) {
                    BaseAdapter adapter = activity.profileAdapter;
                    if (adapter != null && !adapter.isEmpty()) {
                        activity.profileList.setSelection(0);
                        // Posting defers the runnable until after this key event has been handled
                        // and the new selection has been queued.
                        activity.profileList.post(new ProfileFocusRunnable(activity, 2));
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
