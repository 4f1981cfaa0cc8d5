/*
 * Handles clicks in the channel dialogs of the catalog screen: kind 0 acts on the chosen row of a
 * channel options list, and any other kind hides the channel. The two are chained, since row 2 of
 * the options list opens a dialog whose positive button is a new listener of kind 1.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import alert.AlertParams;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.model.Channel;

import dialog.AlertBuilder;

public final class ChannelActionListener implements DialogInterface.OnClickListener {
    public final Channel channel;
    public final CatalogFragment fragment;
    public final int kind;

    public ChannelActionListener(CatalogFragment catalogFragment, Channel channel, int i) {
        this.kind = i;
        this.fragment = catalogFragment;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                CatalogFragment catalogFragment = this.fragment;
                Channel channel = this.channel;
                // Row 0 reopens the channel dialog, row 1 toggles the favourite, row 2 opens the
                // hide dialog and row 3 shows details; any other index does nothing.
                if (i != 0) {
                    if (i == 1) {
                        // Favourites are keyed by channel name, so two channels with the same name
                        // share one favourite state; the live adapter is then refreshed so its
                        // rows redraw.
                        if (catalogFragment.appStore.isFavoriteChannel(channel.name)) {
                            catalogFragment.appStore.removeFavoriteChannel(channel.name);
                        } else {
                            catalogFragment.appStore.addFavoriteChannel(channel.name, channel.logo, channel.streamUrl);
                        }
                        RecyclerView.Adapter adapter = catalogFragment.liveAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (i == 2) {
                        AlertBuilder alertBuilder = new AlertBuilder(catalogFragment.requireContext(), 0);
                        alertBuilder.setTitle(2131886404);
                        AlertParams params = alertBuilder.params;
                        params.message = params.context.getText(2131886403);
                        alertBuilder.setPositiveButton(2131886399, new ChannelActionListener(catalogFragment, channel, 1)).setNegativeButton(2131886145).show();
                    } else if (i == 3) {
                        // The details text is built from name, category ID and stream ID and shown
                        // with a single button whose null listener only closes the dialog.
                        String details = "Name: " + channel.name + "\nCategory ID: " + channel.categoryId + "\nStream ID: " + channel.streamId;
                        AlertBuilder detailsBuilder = new AlertBuilder(catalogFragment.requireContext(), 0);
                        detailsBuilder.setTitle(2131886874);
                        detailsBuilder.params.message = details;
                        detailsBuilder.setPositiveButton(2131886734, null).show();
                    }
                } else {
                    catalogFragment.showChannelDialog(channel);
                }
                break;
            default:
                CatalogFragment hostFragment = this.fragment;
                // Hiding is keyed by stream ID, then the fragment's search runnable is posted on
                // the recycler view, when present, before a short toast.
                hostFragment.appStore.hideChannel(this.channel.streamId);
                View view = hostFragment.recyclerView;
                if (view != null) {
                    view.post(hostFragment.searchRunnable);
                }
                Toast.makeText(hostFragment.requireContext(), "Channel hidden", 0).show();
                break;
        }
    }
}
