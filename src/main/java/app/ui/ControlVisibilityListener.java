/*
 * Adjusts the views around the player whenever its controller is shown or hidden, based on the
 * fragment this listener was built with. Action 0 expects a LiveFragment. It syncs that fragment's
 * controls overlay, fullscreen icons, bottom bar and lock button, then asks it to reapply
 * orientation. Any other action expects a ChannelFragment and mirrors the controller's visibility
 * onto its overlay view. The controller reports View.VISIBLE as 0, so any non-zero value is
 * handled as hidden.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerControlView;

import app.channels.ChannelFragment;

public final class ControlVisibilityListener implements PlayerControlView.VisibilityListener {
    /**
     * Picks the branch in onVisibilityChange and the type the stored fragment is cast to, so a
     * mismatched pair fails with ClassCastException.
     */
    public final int action;

    public final Fragment fragment;

    public ControlVisibilityListener(Fragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }


    @Override
    public final void onVisibilityChange(int i) {
        switch (this.action) {
            case 0:
                LiveFragment liveFragment = (LiveFragment) this.fragment;
                if (i == 0) {
                    View view = liveFragment.controlsView;
                    if (view != null) {
                        view.setVisibility(0);
                        // Alpha is reset to 1 because the hide branch fades it to 0; without this
                        // a re-shown overlay would stay invisible.
                        liveFragment.controlsView.setAlpha(1.0f);
                        // Exactly one of the two fullscreen icons is shown: exit while fullscreen,
                        // enter otherwise.
                        if (liveFragment.fullscreen) {
                            View view2 = liveFragment.exitFullscreenIcon;
                            if (view2 != null) {
                                view2.setVisibility(0);
                            }
                            View view3 = liveFragment.enterFullscreenIcon;
                            if (view3 != null) {
                                view3.setVisibility(8);
                            }
                        } else {
                            View view4 = liveFragment.exitFullscreenIcon;
                            if (view4 != null) {
                                view4.setVisibility(8);
                            }
                            View view5 = liveFragment.enterFullscreenIcon;
                            if (view5 != null) {
                                view5.setVisibility(0);
                            }
                        }
                    }
                    // The bottom bar comes back only outside fullscreen.
                    if (!liveFragment.fullscreen) {
                        View view6 = liveFragment.bottomBar;
                        if (view6 != null) {
                            view6.setVisibility(0);
                        }
                    }
                    View view7 = liveFragment.lockButton;
                    if (view7 != null) {
                        view7.setVisibility(0);
                    }
                } else {
                    View view8 = liveFragment.controlsView;
                    if (view8 != null) {
                        // Fades out over 500 ms. LiveTvTask action 11 runs when the fade
                        // ends.
                        view8.animate().alpha(0.0f).setDuration(500).withEndAction(new LiveTvTask(liveFragment, 11)).start();
                    }
                    View view9 = liveFragment.bottomBar;
                    if (view9 != null) {
                        view9.setVisibility(8);
                    }
                    View view10 = liveFragment.lockButton;
                    // While the controller is locked, the lock button stays on screen so it can
                    // still be tapped to unlock.
                    if (view10 != null && !liveFragment.controllerLocked) {
                        view10.setVisibility(8);
                    }
                }
                // Runs after both the show and the hide branch.
                liveFragment.applyOrientation();
                return;
            default:
                View view11 = ((ChannelFragment) this.fragment).overlayView;
                if (view11 != null) {
                    view11.setVisibility(i == 0 ? 0 : 8);
                    return;
                }
                return;
        }
    }
}
