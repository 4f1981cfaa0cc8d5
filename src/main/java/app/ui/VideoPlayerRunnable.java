/*
 * Runs one of three player-screen actions chosen by kind: hide the controls, start the next
 * episode, or, for any other kind, hide the seek overlay. Moving to the next episode replaces the
 * whole activity. It releases the current player, starts a new player activity from the stored
 * next-episode fields, and finishes this one.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavo.iptvnova.VideoPlayerActivity;

import java.util.ArrayList;

public final class VideoPlayerRunnable implements Runnable {

    public final int kind;
    public final VideoPlayerActivity activity;

    public VideoPlayerRunnable(VideoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                hideControlsAndButton(activity);
                return;
            case 1:
                playNextEpisode(activity);
                return;
            default:
                hideSeekOverlay(activity);
        }
    }

    private static void hideControlsAndButton(VideoPlayerActivity a) {
        a.hideControls();
        // While locked, the fullscreen button is left as it is; only the controls are hidden.
        if (!a.locked) {
            a.fullscreenButton.setVisibility(View.GONE);
        }
    }

    private static void playNextEpisode(VideoPlayerActivity a) {
        // The current player is released before the new screen is started.
        a.releasePlayer();
        Intent i = new Intent(a, VideoPlayerActivity.class);
        i.putExtra("url", a.nextUrl);
        i.putExtra("title", a.nextTitle);
        i.putExtra("stream_id", a.nextStreamId);
        i.putExtra("is_series", true);
        // The following episode gets its own next: the one after it in the series' list, if any.
        ArrayList<Bundle> later = a.getIntent().getParcelableArrayListExtra("next_episodes");
        // Index 0 is skipped and index 1 becomes the new next episode. For example, with bundles
        // A, B and C, the new intent gets B as its next and a copy of B and C as its list. With
        // one bundle or none, no next extras are added and the chain ends.
        if (later != null && later.size() > 1) {
            i.putExtra("next_url", later.get(1).getString("url"));
            i.putExtra("next_title", later.get(1).getString("title"));
            i.putExtra("next_stream_id", later.get(1).getString("stream_id"));
            i.putParcelableArrayListExtra("next_episodes", new ArrayList<>(later.subList(1, later.size())));
        }
        a.startActivity(i);
        // Finishing keeps only one player screen on the back stack after the switch.
        a.finish();
    }

    private static void hideSeekOverlay(VideoPlayerActivity a) {
        a.seekOverlayView.setVisibility(View.GONE);
    }
}
