/*
 * Click handler that toggles a channel's favorite state through the adapter's ChannelActions, then
 * paints both heart icons of the holder to match. The two modes differ only in which icon is
 * assumed present: mode 0 sets favoriteIcon directly and guards favoriteButton against null, and
 * any other mode does the reverse. With no actions set, nothing is toggled and the icons show the
 * empty-heart drawable.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.Channel;

public final class FavoriteClickListener implements View.OnClickListener {
    public final int mode;
    public final ChannelListAdapter host;
    public final Channel channel;
    public final ChannelViewHolder2 holder;

    public FavoriteClickListener(ChannelListAdapter adapter, Channel channel, ChannelViewHolder2 channelViewHolder2, int i) {
        this.mode = i;
        this.host = adapter;
        this.channel = channel;
        this.holder = channelViewHolder2;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                ChannelActions channelActions = this.host.actions;
                Channel channel = this.channel;
                if (channelActions != null) {
                    channelActions.toggleFavorite(channel);
                }
                // The state is read back after the toggle instead of being flipped locally, so the
                // icons follow whatever the actions report.
                boolean favorite = channelActions != null && channelActions.isFavorite(channel);
                this.holder.favoriteIcon.setImageResource(favorite ? R.drawable.ic_favorite_24dp_yellow : R.drawable.ic_favorite_border_24dp);
                ImageView imageView = this.holder.favoriteButton;
                if (imageView != null) {
                    imageView.setImageResource(favorite ? R.drawable.ic_favorite_24dp_yellow : R.drawable.ic_favorite_border_24dp);
                    return;
                }
                return;
            default:
                ChannelActions channelActions3 = this.host.actions;
                Channel channel2 = this.channel;
                if (channelActions3 != null) {
                    channelActions3.toggleFavorite(channel2);
                }
                boolean favorite2 = channelActions3 != null && channelActions3.isFavorite(channel2);
                this.holder.favoriteButton.setImageResource(favorite2 ? R.drawable.ic_favorite_24dp_yellow : R.drawable.ic_favorite_border_24dp);
                ImageView imageView2 = this.holder.favoriteIcon;
                if (imageView2 != null) {
                    imageView2.setImageResource(favorite2 ? R.drawable.ic_favorite_24dp_yellow : R.drawable.ic_favorite_border_24dp);
                    return;
                }
                return;
        }
    }
}
