/*
 * Callbacks a channel list calls for favorite state, playback, the options menu, EPG and favorite
 * toggling; channel info falls back to EPG.
 */
package app.ui2;

import com.zallavo.iptvnova.model.Channel;

public interface ChannelActions {
    boolean isFavorite(Channel channel);

    void playChannel(Channel channel);

    void showOptionsMenu(Channel channel);

    void showEpg(Channel channel);

    void onDismiss();

    void toggleFavorite(Channel channel);

    default void onChannelInfo(Channel channel) { showEpg(channel); }
}
