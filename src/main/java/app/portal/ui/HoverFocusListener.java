/*
 * Moves focus to a view when the pointer starts hovering over it; action 9 is ACTION_HOVER_ENTER.
 * Both modes do the same thing.
 */
package app.portal.ui;

import android.view.MotionEvent;
import android.view.View;

import com.zallavo.iptvnova.portal.ProfileActivity;

public final class HoverFocusListener implements View.OnHoverListener {
    public final int mode;

    public HoverFocusListener(int mode) {
        this.mode = mode;
    }

    @Override // android.view.View.OnHoverListener
    public final boolean onHover(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                if (motionEvent.getAction() == 9) {
                    view.requestFocus();
                    // Returning false leaves the hover event unconsumed for the view's own
                    // handling.
                    return false;
                }
                return false;
            default:
                if (motionEvent.getAction() == 9) {
                    view.requestFocus();
                    return false;
                }
                return false;
        }
    }
}
