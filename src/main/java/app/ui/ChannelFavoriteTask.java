/*
 * A Runnable bound to one LiveFragment and one channel. Kind 0 plays the channel, and any other
 * kind writes a "live" watch-history entry through the fragment's repository.
 */
package app.ui;

import com.zallavo.iptvnova.model.Channel;

import app.database.DataHelper;

public final class ChannelFavoriteTask implements Runnable {
    public final int kind;
    public final LiveFragment activity;
    public final Channel text;

    public ChannelFavoriteTask(LiveFragment liveFragment, Channel channel, int i) {
        this.kind = i;
        this.activity = liveFragment;
        this.text = channel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LiveFragment liveFragment = this.activity;
                // Playback is skipped when the fragment is no longer attached, since the task may
                // run after the fragment has left its activity.
                if (liveFragment.isAdded()) {
                    liveFragment.playChannel(this.text);
                    return;
                }
                return;
            default:
                DataHelper dataHelper = this.activity.repository;
                Channel channel = this.text;
                // The "live" type tag keeps these entries apart from series history, which
                // SeriesDetailLoadTask records under "series".
                dataHelper.addWatchHistory("live", channel.streamId, channel.name, channel.logo, channel.streamUrl);
                return;
        }
    }
}
