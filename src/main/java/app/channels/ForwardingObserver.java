/*
 * Routes a LiveData change to one of two actions by kind. Kinds 0, 1 and 2 treat the target as a
 * ChannelViewModel and call refreshChannels; any other kind treats it as a ChannelFragment and
 * calls loadChannels(false).
 */
package app.channels;

import androidx.lifecycle.Observer;

import java.util.List;

import app.data.playlist.Channel2;

public final class ForwardingObserver implements Observer {

    public final int kind;
    public final Object target;

    public ForwardingObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        // The delivered value is cast but never used, since only the notification matters; a
        // target of the wrong type for its kind fails with a ClassCastException.
        switch (kind) {

            case 0:
                ChannelViewModel viewModel = (ChannelViewModel) target;
                Long id = (Long) value;
                viewModel.refreshChannels();
                break;

            case 1:
                ChannelViewModel categoryModel = (ChannelViewModel) target;
                String category = (String) value;
                categoryModel.refreshChannels();
                break;

            case 2:
                ChannelViewModel search = (ChannelViewModel) target;
                String query = (String) value;
                search.refreshChannels();
                break;

            default:
                ChannelFragment fragment = (ChannelFragment) target;
                List<Channel2> channels = (List<Channel2>) value;
                fragment.loadChannels(false);
                break;
        }
    }
}
