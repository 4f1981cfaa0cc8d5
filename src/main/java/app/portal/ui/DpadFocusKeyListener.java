/*
 * Routes D-pad presses on one profile row: left focuses a given view, down and up run
 * FocusRunnable steps, and up on the first row focuses a fixed screen view instead. Unhandled keys
 * return false, so the default focus search still applies.
 */
package app.portal.ui;

import android.view.KeyEvent;
import android.view.View;

public final class DpadFocusKeyListener implements View.OnKeyListener {
    public final ProfileHost owner;
    public final View view;
    public final FocusRunnable downAction;
    /**
     * Holds the row's list position; 0 marks the first row.
     */
    public final int direction;
    public final FocusRunnable upAction;

    public DpadFocusKeyListener(ProfileHost profileHost, View view, FocusRunnable focusRunnable, int position, FocusRunnable focusRunnable2) {
        this.owner = profileHost;
        this.view = view;
        this.downAction = focusRunnable;
        this.direction = position;
        this.upAction = focusRunnable2;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only ACTION_DOWN (0) is handled, so key-up events fall through; 21, 20 and 19 are
        // DPAD_LEFT, DPAD_DOWN and DPAD_UP.
        if (keyEvent.getAction() == 0) {
            if (keyCode == 21) {
                View leftView = this.view;
                if (leftView != null) {
                    leftView.requestFocus();
                    return true;
                }
            } else {
                if (keyCode == 20) {
                    this.downAction.run();
                    return true;
                }
                if (keyCode == 19) {
                    // Rows below the first move up inside the list; the first row has nothing
                    // above it.
                    if (this.direction != 0) {
                        this.upAction.run();
                        return true;
                    }
                    View topView = this.owner.screen.findViewById(2131362135);
                    if (topView != null) {
                        topView.requestFocus();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
