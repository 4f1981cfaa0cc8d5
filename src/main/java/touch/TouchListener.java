/*
 * Touch listener for the player view that hands every event to the activity's gesture detector. On
 * each new touch it first resets the stored swipe start point.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.zallavo.iptvnova.VideoPlayerActivity;

/**
 * Touches on VideoPlayerActivity's player view (kind 2): every event goes to the activity's
 * gesture detector; a new touch clears the swipe start point.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final VideoPlayerActivity activity;

    public TouchListener(VideoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // -1 marks the start point as unset, so the gesture code does not measure from the
            // previous touch.
            activity.touchStartX = -1;
            activity.touchStartY = -1;
        }
        activity.gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the view's own click handling never runs and the
        // later MOVE and UP events keep coming here.
        return true;
    }
}
