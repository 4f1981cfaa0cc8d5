/*
 * Forwards every touch on the player view to LiveFragment's gestureDetector and reports the touch
 * as consumed only when the detector handles it.
 */
package app.gesture;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.ui.LiveFragment;

/**
 * Hands the player's touches to the fragment's gesture detector (swipes and taps).
 */
public final class PlayerTouchListener implements View.OnTouchListener {
    public final LiveFragment fragment;
    public final int kind;

    public PlayerTouchListener(LiveFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While the fragment has no detector this returns false, so the touch goes on to the view
        // itself.
        return fragment.gestureDetector != null && fragment.gestureDetector.onTouchEvent(event);
    }
}
