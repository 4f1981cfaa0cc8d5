/*
 * Routes D-pad presses for a view that has both left and right neighbors; mode chooses between two
 * nearly identical handlers. Both focus the left or right view, run FocusRunnable steps for down
 * and up, and on the first row send up to a fixed screen view. Anything not handled returns false.
 */
package app.portal.ui;

import android.view.KeyEvent;
import android.view.View;

public final class FocusKeyListener implements View.OnKeyListener {
    /**
     * 0 selects the branch that focuses leftView without checking it; any other value checks both
     * neighbors for null.
     */
    public final int mode;
    public final ProfileHost owner;
    public final View leftView;
    public final View rightView;
    public final FocusRunnable downAction;
    /**
     * Holds the row position; 0 means the first row.
     */
    public final int direction;
    public final FocusRunnable upAction;

    public FocusKeyListener(ProfileHost profileHost, View view, View view2, FocusRunnable focusRunnable, int position, FocusRunnable focusRunnable2, int mode) {
        this.mode = mode;
        this.owner = profileHost;
        this.leftView = view;
        this.rightView = view2;
        this.downAction = focusRunnable;
        this.direction = position;
        this.upAction = focusRunnable2;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                // Only ACTION_DOWN (0) counts; 21 and 22 are DPAD_LEFT and DPAD_RIGHT, 20 and 19
                // DPAD_DOWN and DPAD_UP.
                if (keyEvent.getAction() == 0) {
                    if (keyCode == 21) {
                        // In this mode leftView must be non-null, as it is focused directly and
                        // the press always counts as handled.
                        this.leftView.requestFocus();
                        return true;
                    }
                    if (keyCode == 22) {
                        View right = this.rightView;
                        // A missing right view lets the event fall through to false rather than
                        // trying the other keys.
                        if (right != null) {
                            right.requestFocus();
                            return true;
                        }
                    } else {
                        if (keyCode == 20) {
                            this.downAction.run();
                            return true;
                        }
                        if (keyCode == 19) {
                            // Below the first row, up moves within the list; on row 0 focus leaves
                            // the list for a fixed view.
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
            default:
                if (keyEvent.getAction() == 0) {
                    if (keyCode == 21) {
                        View left2 = this.leftView;
                        // Here a missing left view is tolerated: the press returns false and
                        // default focus search takes over.
                        if (left2 != null) {
                            left2.requestFocus();
                            return true;
                        }
                    } else if (keyCode == 22) {
                        View right2 = this.rightView;
                        if (right2 != null) {
                            right2.requestFocus();
                            return true;
                        }
                    } else {
                        if (keyCode == 20) {
                            this.downAction.run();
                            return true;
                        }
                        if (keyCode == 19) {
                            if (this.direction != 0) {
                                this.upAction.run();
                                return true;
                            }
                            View topView2 = this.owner.screen.findViewById(2131362135);
                            if (topView2 != null) {
                                topView2.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                return false;
        }
    }
}
