/*
 * Reacts to a pick in the channel popup by making that channel current on the LiveFragment. It
 * updates the title and resolution label, hides the EPG panel and starts a background fetch of
 * short EPG data. It then replaces the muted preview player with a new one for the channel's
 * stream. The menu item id is used as an index into the channel list given at construction, so
 * items must be added with ids equal to their positions.
 */
package app.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.util.FavoriteUtils;
import app.media.HttpSourceFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.zallavo.iptvnova.model.Channel;

/**
 * Handles item selections in the channel popup menu: shows a muted preview
 * of the chosen channel and loads its short EPG.
 */
public final class ChannelPopupMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final LiveFragment fragment;

    public final java.util.ArrayList<Channel> channels;
    public ChannelPopupMenuListener(LiveFragment fragment, java.util.ArrayList<Channel> channels) {
        this.fragment = fragment;
        this.channels = channels;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Read before the detach check, so an id outside the list throws even when the fragment is
        // gone.
        Channel ch = this.channels.get(item.getItemId());
        // Returning true consumes the click, so the menu closes with no action when the fragment
        // is detached.
        if (fragment.getActivity() == null || fragment.getContext() == null) return true;
        
        if (fragment.channelNumberButton != null) fragment.channelNumberButton.setText(LiveFragment.resolutionLabel(ch.name));
        fragment.currentChannel = ch;
        
        String sid = ch.streamId;
        // Réinitialiser EPG
        if (fragment.epgPanel != null) { fragment.epgPanel.setVisibility(View.GONE); fragment.epgLabel.setVisibility(View.GONE); }
        if (fragment.currentChannel != null && sid != null && !sid.isEmpty()) {
            if (fragment.currentChannel.baseUrl != null) {
                // limit=2 requests two short EPG entries. The request runs on a new plain thread,
                // off the main thread.
                String url = fragment.baseUrl + "/player_api.php?username=" + fragment.currentChannel.username
                        + "&password=" + fragment.currentChannel.password
                        + "&action=get_short_epg&stream_id=" + sid + "&limit=2";
                new Thread(new ChannelLoadTask(fragment, url, 3)).start();
            }
        }
        fragment.currentIndex = fragment.allChannels.indexOf(ch);
        int index = fragment.currentIndex;
        // The shown position is 1-based: index 0 gives "1. ", and a channel not found (-1) gets no
        // number. Example: a locked channel named News at index 4 shows "🔒 5. News".
        int pos = index >= 0 ? index + 1 : 0;
        boolean isLock = FavoriteUtils.isLocked(fragment.getContext(), LiveFragment.channelKey(ch));
        String lock = isLock ? "🔒 " : "";
        String posStr = pos > 0 ? pos + ". " : "";
        String displayTitle = lock + posStr + ch.name;
        if (fragment.channelNameText != null) fragment.channelNameText.setText(displayTitle);
        // The old preview player is released so its decoder and stream are freed before the field
        // points to a new one.
        if (fragment.backgroundPlayer != null) fragment.backgroundPlayer.release();
        DefaultRenderersFactory factory = new DefaultRenderersFactory(fragment.getContext())
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        fragment.backgroundPlayer = new ExoPlayer.Builder(fragment.getContext()).setRenderersFactory(factory).build();
        // Volume 0 keeps the preview muted.
        fragment.backgroundPlayer.setVolume(0f);
        fragment.backgroundPlayer.setMediaItem(HttpSourceFactory.createMediaItem(ch.streamUrl));
        fragment.backgroundPlayer.prepare();
        fragment.backgroundPlayer.play();
        // Added after play(), so the listener only sees state changes from this point on. It is
        // given the player it belongs to.
        fragment.backgroundPlayer.addListener(new PlayerStateListener(fragment, fragment.backgroundPlayer));
        return true;
    }
}
