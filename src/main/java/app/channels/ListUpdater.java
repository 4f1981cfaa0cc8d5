/*
 * Applies background results to the channel fragment on the UI thread. Mode 0 handles the playlist
 * list at start-up: it selects the first playlist and loads channels, or syncs a default source
 * when none are stored. Mode 1 appends one page of channels, applies the saved order, auto-plays
 * the first channel, and advances paging. Any other mode re-syncs the first playlist in the list.
 */
package app.channels;

import android.content.Context;
import android.view.View;

import com.zallavo.iptvnova.R;

import app.ui.ItemKeyExtractor;

import app.data.playlist.Channel2;
import app.data.playlist.PlaylistEntity;

import app.cache.CacheStore;

import java.util.ArrayList;

public final class ListUpdater implements Runnable {
    public final int mode;
    public final ChannelFragment fragment;
    public final ArrayList channels;

    public ListUpdater(ChannelFragment fragment, ArrayList channels, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.channels = channels;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ArrayList arrayList = channels;
                ChannelFragment channelFragment = fragment;
                if (!arrayList.isEmpty()) {
                    channelFragment.showPanel(channelFragment.mainPanel);
                    ChannelViewModel viewModel = channelFragment.viewModel;
                    // Sélectionner la première playlist enregistrée
                    viewModel.selectedPlaylistId.setValue(Long.valueOf(((PlaylistEntity) arrayList.get(0)).id));
                    viewModel.refreshChannels();
                    channelFragment.loadNextPage();
                } else {
                    channelFragment.syncPlaylist("Free TV (Sans Abonnement)", "https://iptv-org.github.io/iptv/index.m3u");
                }
                return;
            case 1:
                ChannelFragment channelFragment1 = fragment;
                ArrayList items = channelFragment1.visibleList;
                ArrayList newChannels = channels;
                // An empty page marks the end of paging; pageIndex stays where it was.
                if (newChannels.isEmpty()) {
                    channelFragment1.endReached = true;
                } else {
                    items.addAll(newChannels);
                    // The order key follows the selected category, with null mapped to "all".
                    // Example: category "News" gives "order_github_News".
                    String catName = (String) channelFragment1.viewModel.selectedCategory.getValue();
                    if (catName == null) catName = "all";
                    String cacheKey = "order_github_".concat(catName);
                    Context cacheCtx = channelFragment1.getContext();
                    if (cacheCtx != null) {
                        // The saved order is applied to the whole accumulated list, not only to
                        // the new page.
                        CacheStore.applySavedOrder(cacheCtx, cacheKey, items, new ItemKeyExtractor(10));
                    }
                    channelFragment1.channelAdapter.setItems(items);
                    // Auto-play starts only when nothing is playing yet, so later pages do not
                    // switch the channel.
                    if (channelFragment1.currentChannel == null && !items.isEmpty()) {
                        channelFragment1.playChannel((Channel2) items.get(0));
                    }
                    channelFragment1.pageIndex++;
                }
                if (channelFragment1.statusText != null) {
                    channelFragment1.statusText.setText(channelFragment1.getString(R.string.status, ""));
                    // The status text shows only while there are no items.
                    channelFragment1.statusText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // isLoading is cleared on both the empty and non-empty paths, so the next page
                // request is not blocked.
                channelFragment1.isLoading = false;
                return;
            default:
                ChannelFragment channelFragment2 = fragment;
                // This reads element 0, so the list must be non-empty; ChannelReloader posts this
                // mode only in that case.
                String playlistName = ((PlaylistEntity) channels.get(0)).name;
                channelFragment2.syncPlaylist(playlistName, ((PlaylistEntity) channels.get(0)).url);
                return;
        }
    }
}
