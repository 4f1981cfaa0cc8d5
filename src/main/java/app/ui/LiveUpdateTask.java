/*
 * Applies a loaded list to LiveFragment views, with the id choosing which views change. Ids 0 to 2
 * replace the fragment's channel list and adapter content and toggle the empty view. Id 3 only
 * refreshes the adapter and shows the channel list with a count. Id 4 replaces the categories, and
 * any other id fills the placeholder adapter. It touches views, so it must run on the UI thread.
 */
package app.ui;

import android.view.View;

import com.zallavo.iptvnova.R;

/** Pushes a loaded list into the live fragment's views (id selects the variant). */
public final class LiveUpdateTask implements Runnable {

    public final int id;
    /**
     * Raw type because the list holds channels for most ids, categories for id 4 and placeholder
     * entries for the default branch.
     */
    public final java.util.ArrayList channels;
    public final LiveFragment f;
    public LiveUpdateTask(LiveFragment f, java.util.ArrayList channels, int id) {
        this.id = id;
        this.f = f;
        this.channels = channels;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0: {
                    // allChannels is cleared and refilled in place rather than replaced, so other
                    // holders of that list see the new content. The adapter gets its own copy, so
                    // later edits to allChannels don't change what it shows until it is set again.
                    f.allChannels.clear();
                    f.allChannels.addAll(channels);
                    f.listAdapter.setChannels(new java.util.ArrayList<>(channels));
                    if (f.emptyView != null)
                        f.emptyView.setVisibility(channels.isEmpty()
                                ? View.VISIBLE : View.GONE);
                }
                break;
            case 1: {
                    f.allChannels.clear();
                    f.allChannels.addAll(channels);
                    f.listAdapter.setChannels(new java.util.ArrayList<>(channels));
                    if (f.emptyView != null)
                        f.emptyView.setVisibility(channels.isEmpty()
                                ? View.VISIBLE : View.GONE);
                }
                break;
            case 2: {
                    f.allChannels.clear();
                    f.allChannels.addAll(channels);
                    f.listAdapter.setChannels(
                            new java.util.ArrayList<>(channels));
                    if (f.emptyView != null)
                        f.emptyView.setVisibility(channels.isEmpty()
                                ? View.VISIBLE : View.GONE);
                }
                break;
            case 3: {
                    // Unlike ids 0 to 2, this branch leaves allChannels untouched. Only the
                    // displayed list changes, and index lookups elsewhere still use the full list.
                    if (f.listAdapter != null)
                        f.listAdapter.setChannels(new java.util.ArrayList<>(channels));
                    if (f.channelRecycler != null)
                        f.channelRecycler.setVisibility(View.VISIBLE);
                    // The category list is hidden only in landscape; in portrait it is left as it
                    // is.
                    if (f.categoryRecycler != null && f.isLandscape())
                        f.categoryRecycler.setVisibility(View.GONE);

                    // update category section title with count if available
                    android.widget.TextView cs = f.getView() != null ? f.getView().findViewById(R.id.categorySectionTitle) : null;
                    // Example: 12 channels give "12 " followed by the title_chaines string.
                    if (cs != null) cs.setText(channels.size() + " " + f.getString(R.string.title_chaines));
                }
                break;
            case 4: {
                    f.categories.clear();
                    f.categories.addAll(channels);
                    f.channelAdapter.notifyDataSetChanged();
                    // When no category is selected yet, the channel list is reloaded after the
                    // categories arrive.
                    if (f.currentCategory == null) {
                        f.refreshChannels();
                    }
                }
                break;
            default: {
                // Skipped when the fragment is detached or has no placeholder adapter, so a late
                // callback is dropped. The adapter's source is cast to ArrayList, edited in place
                // and then notified.
                if (f.placeholderAdapter != null && f.isAdded()) {
                    java.util.ArrayList p = (java.util.ArrayList) f.placeholderAdapter.source;
                    p.clear();
                    p.addAll(channels);
                    f.placeholderAdapter.notifyDataSetChanged();
                }
                }
        }
    }
}
