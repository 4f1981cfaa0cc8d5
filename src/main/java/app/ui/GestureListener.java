/*
 * Routes touch gestures for two screens, chosen by mode. Mode 0 drives LiveFragment; mode 1, and
 * any other value in the scroll and tap handlers, drives VideoPlayerActivity. Double tap seeks by
 * 10 seconds only in mode 1. A vertical scroll on the left half changes window brightness and on
 * the right half changes the music stream volume, while a single tap toggles the controls. The
 * listener keeps no state of its own: the accumulators live on the target, where a negative value
 * means "not read yet", so successive scroll events add up from the first reading.
 */
package app.ui;

import android.media.AudioManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.zallavo.iptvnova.VideoPlayerActivity;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int mode;
    /**
     * Cast to LiveFragment or VideoPlayerActivity according to mode; a target of the wrong type
     * for its mode throws ClassCastException on the first gesture.
     */
    public final Object target;

    public GestureListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        switch (mode) {
            case 1:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) this.target;
                // In picture-in-picture or while locked, the double tap is left unconsumed.
                if (videoPlayerActivity.inPictureInPicture || videoPlayerActivity.locked) {
                    return false;
                }
                float width = videoPlayerActivity.playerView.getWidth();
                if (e.getX() < width / 2.0f) {
                    // A tap on the left half rewinds 10 000 ms, clamped at 0; example: position 4
                    // 000 lands on 0.
                    videoPlayerActivity.exoPlayer.seekTo(Math.max(videoPlayerActivity.exoPlayer.getCurrentPosition() - 10000, 0L));
                    videoPlayerActivity.showSeekOverlay("-10s");
                } else {
                    Player player = videoPlayerActivity.exoPlayer;
                    // An unknown duration (C.TIME_UNSET, negative) sets no upper bound.
                    long duration = player.getDuration();
                    // Example: position 95 000 with duration 100 000 seeks to 100 000, not 105
                    // 000.
                    player.seekTo(duration > 0 ? Math.min(player.getCurrentPosition() + 10000, duration) : player.getCurrentPosition() + 10000);
                    videoPlayerActivity.showSeekOverlay("+10s");
                }
                return true;
            default:
                return super.onDoubleTap(e);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (mode) {
            case 0:
                LiveFragment liveFragment = (LiveFragment) this.target;
                Handler handler = liveFragment.retryHandler;
                LiveTvTask overlayHideRunnable = liveFragment.refreshRunnable;
                float width = liveFragment.playerView.getWidth();
                // Scroll distance as a fraction of view height; distanceY is previous minus
                // current position, so an upward drag is positive and raises the level. Example:
                // 120 px up on a 600 px view gives 0.2.
                float height = distanceY / liveFragment.playerView.getHeight();
                if (e1 != null && e1.getX() < width / 2.0f) {
                    if (liveFragment.getActivity() != null) {
                        WindowManager.LayoutParams attributes = liveFragment.getActivity().getWindow().getAttributes();
                        // A negative accumulator is seeded from the window; a negative window
                        // brightness means no override is set, and 0.5 is used instead.
                        if (liveFragment.brightness < 0.0f) {
                            float f3 = attributes.screenBrightness;
                            if (f3 < 0.0f) {
                                f3 = 0.5f;
                            }
                            liveFragment.brightness = f3;
                        }
                        // Clamped to 0.01..1; example: 0.5 plus 0.2 gives 0.7, shown as 70
                        // percent.
                        float max = Math.max(0.01f, Math.min(1.0f, liveFragment.brightness + height));
                        liveFragment.brightness = max;
                        attributes.screenBrightness = max;
                        liveFragment.getActivity().getWindow().setAttributes(attributes);
                        String string = liveFragment.getString(2131886652, Integer.valueOf((int) (liveFragment.brightness * 100.0f)));
                        TextView textView = liveFragment.overlayText;
                        if (textView != null) {
                            textView.setText(string);
                            liveFragment.overlayText.setVisibility(0);
                            // Removing before reposting restarts the 2-second delay, so the
                            // overlay hides 2 seconds after the last change.
                            handler.removeCallbacks(overlayHideRunnable);
                            handler.postDelayed(overlayHideRunnable, 2000L);
                        }
                    }
                } else {
                    AudioManager audioManager = liveFragment.audioManager;
                    if (audioManager != null) {
                        if (liveFragment.currentVolume < 0.0f) {
                            // Stream 3 is the music stream; its current level seeds the
                            // accumulator once.
                            liveFragment.currentVolume = audioManager.getStreamVolume(3);
                        }
                        float f4 = liveFragment.maxVolume;
                        // The change is scaled to maxVolume: with a maximum of 15, a 0.2 drag adds
                        // 3 steps. The float accumulator keeps small moves, while the int cast
                        // sets whole steps; flag 0 shows no system volume UI.
                        float max2 = Math.max(0.0f, Math.min(f4, (height * f4) + liveFragment.currentVolume));
                        liveFragment.currentVolume = max2;
                        liveFragment.audioManager.setStreamVolume(3, (int) max2, 0);
                        String string2 = liveFragment.getString(2131886653, Integer.valueOf((int) ((liveFragment.currentVolume / liveFragment.maxVolume) * 100.0f)));
                        TextView textView2 = liveFragment.overlayText;
                        if (textView2 != null) {
                            textView2.setText(string2);
                            liveFragment.overlayText.setVisibility(0);
                            handler.removeCallbacks(overlayHideRunnable);
                            handler.postDelayed(overlayHideRunnable, 2000L);
                        }
                    }
                }
                return true;
            default:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) this.target;
                if (videoPlayerActivity.locked) {
                    return false;
                }
                // This screen measures against the display size instead of the player view.
                float f5 = videoPlayerActivity.getResources().getDisplayMetrics().widthPixels;
                float f6 = distanceY / videoPlayerActivity.getResources().getDisplayMetrics().heightPixels;
                if (e1 != null && e1.getX() < f5 / 2.0f) {
                    WindowManager.LayoutParams attributes2 = videoPlayerActivity.getWindow().getAttributes();
                    // Despite its name, touchStartX holds brightness here, seeded from the window
                    // and then from 0.5 if still negative.
                    if (videoPlayerActivity.touchStartX < 0.0f) {
                        videoPlayerActivity.touchStartX = attributes2.screenBrightness;
                    }
                    if (videoPlayerActivity.touchStartX < 0.0f) {
                        videoPlayerActivity.touchStartX = 0.5f;
                    }
                    float max3 = Math.max(0.01f, Math.min(1.0f, videoPlayerActivity.touchStartX + f6));
                    videoPlayerActivity.touchStartX = max3;
                    attributes2.screenBrightness = max3;
                    videoPlayerActivity.getWindow().setAttributes(attributes2);
                    videoPlayerActivity.showSeekOverlay(videoPlayerActivity.getString(2131886652, Integer.valueOf((int) (videoPlayerActivity.touchStartX * 100.0f))));
                } else {
                    // Despite its name, touchStartY holds the volume accumulator, seeded from the
                    // music stream.
                    if (videoPlayerActivity.touchStartY < 0.0f) {
                        videoPlayerActivity.touchStartY = videoPlayerActivity.audioManager.getStreamVolume(3);
                    }
                    float f7 = videoPlayerActivity.maxVolume;
                    float max4 = Math.max(0.0f, Math.min(f7, videoPlayerActivity.touchStartY + (f6 * f7)));
                    videoPlayerActivity.touchStartY = max4;
                    videoPlayerActivity.audioManager.setStreamVolume(3, (int) max4, 0);
                    videoPlayerActivity.showSeekOverlay(videoPlayerActivity.getString(2131886653, Integer.valueOf((int) ((videoPlayerActivity.touchStartY / videoPlayerActivity.maxVolume) * 100.0f))));
                }
                return true;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        switch (mode) {
            case 0:
                LiveFragment liveFragment = (LiveFragment) this.target;
                // Mode 0 only toggles the player's built-in controller.
                if (liveFragment.playerView.isControllerVisible()) {
                    liveFragment.playerView.hideController();
                } else {
                    liveFragment.playerView.showController();
                }
                return true;
            default:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) this.target;
                // Picture-in-picture leaves the tap unconsumed; a locked screen consumes it
                // without showing the controls.
                if (videoPlayerActivity.inPictureInPicture) {
                    return false;
                }
                if (videoPlayerActivity.locked) {
                    return true;
                }
                // Visibility 0 is VISIBLE and 8 is GONE; the controller, the custom controls and
                // the fullscreen button are shown or hidden together.
                if (videoPlayerActivity.controlsLayout.getVisibility() == 0) {
                    videoPlayerActivity.playerView.hideController();
                    videoPlayerActivity.hideControls();
                    if (!videoPlayerActivity.locked) {
                        videoPlayerActivity.fullscreenButton.setVisibility(8);
                    }
                } else {
                    videoPlayerActivity.playerView.showController();
                    videoPlayerActivity.showControls();
                    videoPlayerActivity.fullscreenButton.setVisibility(0);
                }
                return true;
        }
    }
}
