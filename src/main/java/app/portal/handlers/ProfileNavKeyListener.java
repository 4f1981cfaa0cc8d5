/*
 * Handles D-pad presses on another view of the profile screen, acting only on key-down events.
 * Left always moves focus to the add-profile button. Down, when the profile list is visible and
 * not empty, selects its first row and posts a ProfileFocusRunnable with code 3. Every other key
 * returns false.
 */
package app.portal.handlers;

import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.zallavo.iptvnova.portal.ProfileActivity;

public final class ProfileNavKeyListener implements View.OnKeyListener {
    public final ProfileActivity activity;

    public ProfileNavKeyListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == 0) {
            ProfileActivity profileActivity = this.activity;
            // 21 = DPAD_LEFT, 20 = DPAD_DOWN
            if (keyCode == 21) {
                // There is no null check here, so addProfileButton must be set before this
                // listener receives a left press.
                profileActivity.addProfileButton.requestFocus();
                return true;
            }
            if (keyCode == 20) {
                View list = profileActivity.profileList;
                if (list != null && list.getVisibility() == 0) {
                    BaseAdapter adapter = profileActivity.profileAdapter;
                    if (adapter != null && !adapter.isEmpty()) {
                        profileActivity.profileList.setSelection(0);
                        // This matches the down handling in ProfileFocusKeyListener except for the
                        // code passed to the runnable.
                        profileActivity.profileList.post(new ProfileFocusRunnable(profileActivity, 3));
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
