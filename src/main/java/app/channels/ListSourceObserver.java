/*
 * Copies one result from a source LiveData into the view model's channels mediator and then
 * removes that source, so each registration delivers a single list.
 */
package app.channels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.data.playlist.Channel2;

public final class ListSourceObserver implements Observer {

    public final ChannelViewModel viewModel;
    public final LiveData source;

    public ListSourceObserver(ChannelViewModel viewModel, LiveData source) {
        this.viewModel = viewModel;
        this.source = source;
    }

    @Override
    public final void onChanged(Object value) {
        List<Channel2> list = (List<Channel2>) value;
        MediatorLiveData channels = this.viewModel.channels;
        // setValue must run on the main thread, which holds here because mediator sources are
        // observed there.
        channels.setValue(list);

        // Detach the source once its result has been delivered
        channels.removeSource(this.source);
    }
}
