/*
 * Runnable whose kind picks both the job and the type owner is cast to. The jobs cover the session
 * hand-over, hiding a menu, paging a channel list, error display, a catch-up channel load and
 * clearing a banner. Kind 4 reads the database and returns to the views through the fragment's
 * mainHandler; the other jobs touch views directly. Any kind not matched, including unknown
 * values, falls to the banner job, so owner must then be a ChannelMenuCallback.
 */
package tasks;

import android.content.Context;
import android.view.View;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.portal.SyncActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.ads.AdManager;
import app.ads.AdsManager;
import app.ads.BillingManager;
import app.channels.ChannelFragment;
import app.channels.ChannelMenuCallback;
import app.database.DataHelper;
import app.ui.MultiCallbackHandler;
import app.ui.UiTaskRunner;
import app.ui2.ChannelListAdapter;
import app.ui2.ContentAdapter2;
import app.ui2.EpgFragment;
import app.ui2.LiveTvFragment;
import util.functional.DelegatingAdapter;

/**
 * One runnable for several owners; kind picks the work and the owner type.
 */
public final class LoadRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public LoadRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The 15 s wait for the session hand-over is over: finish it now.
                ((AdManager) owner).attachSession();
                return;
            case 1:
                // The floating menu has faded out.
                ((SyncActivity) owner).cardsContainer.setVisibility(View.GONE);
                return;
            case 2: {
                // The last shown channel was bound: reveal the next 30.
                ChannelListAdapter adapter = (ChannelListAdapter) owner;
                // visibleItems is a prefix of allItems, so its size is where the next page starts.
                // For example, 60 visible out of 75 gives start 60 and end 75, so only the last 15
                // are added.
                int start = adapter.visibleItems.size();
                int end = Math.min(start + 30, adapter.allItems.size());
                // Once everything is shown, start equals end and nothing is added or notified, so
                // repeated binds of the last row cost little.
                if (start < end) {
                    // addAll copies the elements out of the subList view into visibleItems.
                    adapter.visibleItems.addAll(adapter.allItems.subList(start, end));
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 3: {
                // The EPG answer could not be read.
                EpgFragment fragment = (EpgFragment) ((MultiCallbackHandler) owner).target;
                fragment.showError("Impossible de lire le guide des programmes.");
                return;
            }
            case 4:
                loadCatchup((LiveTvFragment) owner);
                return;
            case 5: {
                // The archive answer could not be read.
                LiveTvFragment fragment = (LiveTvFragment) ((DelegatingAdapter) owner).target;
                // The fragment may be detached by the time this runs; then no view is touched.
                if (!fragment.isAdded()) return;
                if (fragment.archiveLoading != null) fragment.archiveLoading.setVisibility(View.GONE);
                if (fragment.archiveEmptyText != null) {
                    fragment.archiveEmptyText.setText("Impossible de lire les programmes archivés.");
                    fragment.archiveEmptyText.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 6:
                // The last series row was bound: ask the screen for the next page.
                ((app.ui2.SeriesActionListener) ((ContentAdapter2) owner).listener).onRefresh();
                return;
            default: {
                // The premium status changed: a premium user loses the banner.
                ChannelFragment fragment = ((ChannelMenuCallback) owner).fragment;
                Context context = fragment.getContext();
                // isPremium needs a context, and clearing needs a view that holds the ad
                // container, so all three checks must pass.
                if (context != null && fragment.getView() != null && BillingManager.isPremium(context)) {
                    AdsManager.clearBannerContainer(fragment.getView().findViewById(R.id.adContainer));
                }
                return;
            }
        }
    }

    /**
     * Runs on the fragment's executor: reads the catch-up channels and the categories that hold
     * some, then shows both on the main thread. The first category, "all", holds every one.
     */
    private static void loadCatchup(LiveTvFragment fragment) {
        Context context = fragment.getContext();
        if (context == null) return;
        // The "all" list is read once and counted per category below, so no section needs a query
        // of its own.
        DataHelper db = DataHelper.getInstance(context);
        ArrayList channels = db.getCatchupChannels("all");
        HashMap<String, Integer> counts = new HashMap<>();
        for (Object obj : channels) {
            String categoryId = ((Channel) obj).categoryId;
            Integer count = counts.get(categoryId);
            // For example, channels in categories a, a and b give counts {a=2, b=1}. A null
            // categoryId is counted under its own null key.
            counts.put(categoryId, count == null ? 1 : count + 1);
        }
        ArrayList sections = new ArrayList();
        CategorySection all = new CategorySection("all", "Toutes", new ArrayList());
        all.channelCount = channels.size();
        sections.add(all);
        // Sections follow the order getLiveCategories returns. A category with no catch-up channel
        // has no count and is skipped.
        for (Object obj : db.getLiveCategories(false)) {
            HashMap category = (HashMap) obj;
            String id = (String) category.get("id");
            Integer count = counts.get(id);
            if (count == null) continue;
            CategorySection section = new CategorySection(id, (String) category.get("name"), new ArrayList());
            section.channelCount = count;
            sections.add(section);
        }
        // Everything above ran on the calling thread; only the posted block touches the fragment's
        // list and adapter, on the handler's thread.
        fragment.mainHandler.post(() -> {
            // The fragment can be detached while the query runs; its results are then dropped.
            if (!fragment.isAdded()) return;
            fragment.categories.clear();
            fragment.categories.addAll(sections);
            if (fragment.categoryAdapter != null) fragment.categoryAdapter.notifyDataSetChanged();
            // The full channel list goes to kind 18 of UiTaskRunner, which runs immediately inside
            // this block rather than being posted again.
            new UiTaskRunner(fragment, 18, channels).run();
        });
    }
}
