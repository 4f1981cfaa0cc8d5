/*
 * Routes D-pad presses on a profile row: right focuses a given view, down and up run FocusRunnable
 * steps, and the select keys open the row's profile. Unlike DpadFocusKeyListener, up always runs
 * upAction with no first-row check.
 */
package app.portal.ui;

import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;

public final class DpadKeyListener implements View.OnKeyListener {
    public final ProfileHost owner;
    public final View view;
    public final FocusRunnable downAction;
    public final FocusRunnable upAction;
    public final HashMap item;

    public DpadKeyListener(ProfileHost profileHost, View view, FocusRunnable focusRunnable, FocusRunnable focusRunnable2, HashMap hashMap) {
        this.owner = profileHost;
        this.view = view;
        this.downAction = focusRunnable;
        this.upAction = focusRunnable2;
        this.item = hashMap;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == 0) {
            // 22 is DPAD_RIGHT; with no right view the event falls through unhandled.
            if (keyCode == 22) {
                View rightView = this.view;
                if (rightView != null) {
                    rightView.requestFocus();
                    return true;
                }
            } else {
                if (keyCode == 20) {
                    this.downAction.run();
                    return true;
                }
                if (keyCode == 19) {
                    this.upAction.run();
                    return true;
                }
                // DPAD_CENTER (23), ENTER (66) and NUMPAD_ENTER (160) all open the profile
                // described by the item map.
                if (keyCode == 23 || keyCode == 66 || keyCode == 160) {
                    this.owner.screen.selectProfile(this.item);
                    return true;
                }
            }
        }
        return false;
    }
}
