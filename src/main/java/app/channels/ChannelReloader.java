/*
 * Reloads fragment state in three modes. Modes 0 and 1 read every stored playlist from the
 * database, so they belong off the main thread, and then post a ListUpdater to the UI thread. Mode
 * 0 picks a first playlist or starts a default sync. Mode 1 re-syncs the first playlist, or, when
 * none exist, posts this class in its default mode. The default mode resets paging and the adapter
 * and then loads the first page, touching views, so it must run on the UI thread.
 */
package app.channels;

import android.app.Activity;
import android.content.Context;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase;

import java.util.ArrayList;

public final class ChannelReloader implements Runnable {
    public final int mode;
    public final ChannelFragment fragment;

    public ChannelReloader(ChannelFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ChannelFragment channelFragment = fragment;
                Context context = channelFragment.getContext();
                if (context != null) {
                    GithubIptvDatabase dbHelper = GithubIptvDatabase.getInstance(context);
                    // getAll runs a database read on the calling thread.
                    ArrayList playlists = dbHelper.getDao().getAll();

                    Activity activity = channelFragment.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // ListUpdater mode 0 selects the first playlist, or syncs a default source
                        // when the list is empty.
                        activity.runOnUiThread(new ListUpdater(channelFragment, playlists, 0));
                    }
                } else return;
                return;
            case 1:
                ChannelFragment channelFragment1 = fragment;
                // As in mode 0, the reload is skipped if the fragment is detached.
                Context context1 = channelFragment1.getContext();
                if (context1 == null) return;
                ArrayList globalList = GithubIptvDatabase.getInstance(context1).getDao().getAll();
                Activity activity1 = channelFragment1.getActivity();
                if (activity1 == null) return;
                // ListUpdater mode 2 reads element 0, so it is posted only for a non-empty list.
                if (!globalList.isEmpty()) {
                    activity1.runOnUiThread(new ListUpdater(channelFragment1, globalList, 2));
                } else {
                    // Aucune playlist enregistrée : réinitialiser la liste
                    activity1.runOnUiThread(new ChannelReloader(channelFragment1, 2));
                }
                return;
            default:
                ChannelFragment channelFragment2 = fragment;
                // pageIndex and endReached are the paging fields that ListUpdater mode 1 advances
                // and sets. They return to the first-page state, and the old items are dropped,
                // before loadNextPage runs.
                channelFragment2.pageIndex = 0;
                channelFragment2.endReached = false;
                channelFragment2.visibleList.clear();
                // Réinitialiser l'adapter au lieu du clear() direct
                channelFragment2.channelAdapter.setItems(new ArrayList());
                // Lancer le chargement de la première page
                channelFragment2.loadNextPage();
                return;
        }
    }
}
