/*
 * Mirrors ExoPlayer events in the fragment's UI. The loading bar is shown only while buffering. On
 * a playback error the bar is hidden, a toast is shown, and the placeholder view is revealed. Each
 * view is null-checked before use.
 */
package app.channels;

import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

public final class PlayerStateListener implements Player.Listener {
    public final ChannelFragment fragment;

    public PlayerStateListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        ChannelFragment channelFragment = fragment;
        if (channelFragment.loadingBar != null) {
            // Only STATE_BUFFERING shows the bar; idle, ready and ended all hide it.
            channelFragment.loadingBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        ChannelFragment channelFragment = fragment;
        if (channelFragment.loadingBar != null) {
            channelFragment.loadingBar.setVisibility(View.GONE);
        }
        // The toast needs a context, so it is skipped when the fragment is detached.
        if (channelFragment.getContext() != null) {
            Toast.makeText(channelFragment.getContext(), "⚠️ \u008f Flux momentanément indisponible", 0).show();
        }
        if (channelFragment.placeholderView != null) {
            channelFragment.placeholderView.setVisibility(View.VISIBLE);
        }
    }
}
