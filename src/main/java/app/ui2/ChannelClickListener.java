/*
 * Click handler that passes one channel to the adapter's ChannelActions: mode 0 plays it, mode 1
 * opens its EPG and any other mode shows channel info. The actions are read from the adapter at
 * click time, so a handler made before they were set works once they are, and a click does nothing
 * while they are null.
 */
package app.ui2;

import android.view.View;

import com.zallavo.iptvnova.model.Channel;

public final class ChannelClickListener implements View.OnClickListener {
    public final int mode;
    public final ChannelListAdapter host;
    public final Channel channel;

    public ChannelClickListener(ChannelListAdapter adapter, Channel channel, int i) {
        this.mode = i;
        this.host = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                ChannelActions channelActions = host.actions;
                if (channelActions != null) {
                    channelActions.playChannel(channel);
                    return;
                }
                return;
            case 1:
                ChannelActions channelActions2 = host.actions;
                if (channelActions2 != null) {
                    channelActions2.showEpg(channel);
                    return;
                }
                return;
            default:
                ChannelActions channelActions3 = host.actions;
                if (channelActions3 != null) {
                    channelActions3.onChannelInfo(channel);
                    return;
                }
                return;
        }
    }
}
