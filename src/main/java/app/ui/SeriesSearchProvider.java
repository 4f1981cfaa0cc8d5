/*
 * Connects SeriesFragment's profile store to the DeviceStore interface used for custom series
 * groups. Membership checks, group creation and adding an item go straight to the store. Search
 * merges a database search with a word filter over the loaded series list.
 */
package app.ui;

import app.category.DeviceStore;

public final class SeriesSearchProvider implements DeviceStore {

    public final SeriesFragment f;
    public SeriesSearchProvider(SeriesFragment f) {
        this.f = f;
    }

    @Override
    public boolean isSelected(int catCode, String poster) {
        return f.profileStore.isChannelInCustomGroup(catCode, poster);
    }

    @Override
    public void setSelected(int catCode, String poster) {
        f.profileStore.removeChannelFromGroup(catCode, poster);
    }

    @Override
    public java.util.ArrayList<app.category.ChannelItem> searchDevices(String query) {
        java.util.ArrayList<app.category.ChannelItem> results = new java.util.ArrayList<>();
        app.database.DataHelper prefs = f.profileStore;
        java.util.ArrayList<com.zallavo.iptvnova.model.SeriesItem> src = f.seriesList;
        // 1) Try FTS4 VOD search first
        java.util.ArrayList<com.zallavo.iptvnova.model.SeriesItem> fts =
                prefs.getSeriesByCategoryPage(150, 0, query != null ? query : "");
        if (!fts.isEmpty()) {
            for (com.zallavo.iptvnova.model.SeriesItem vi : fts)
                results.add(new app.category.ChannelItem(vi.id, vi.title, vi.poster));
        }

        // 2) Fallback: compléter depuis seriesList si insuffisant
        if (results.size() < 30 && src != null && !src.isEmpty()) {
            // The fallback runs only when the database gave fewer than 30 results. Matching
            // ignores case and needs every space-separated word somewhere in the title, in any
            // order, so "dark night" matches "The Night Is Dark". An empty query matches every
            // item.
            String queryLc = query != null ? query.trim().toLowerCase() : "";
            for (com.zallavo.iptvnova.model.SeriesItem item : src) {
                boolean found = true;
                if (!queryLc.isEmpty()) {
                    String title = item.title != null ? item.title.toLowerCase() : "";
                    String[] words = queryLc.split("\\s+");
                    boolean allWordsPresent = true;
                    for (String w : words) {
                        if (!w.isEmpty() && !title.contains(w)) { allWordsPresent = false; break; }
                    }
                    found = allWordsPresent;
                }
                // An item whose id is already in results is skipped. The check scans results for
                // each item, so the cost grows with both list sizes.
                boolean alreadyPresent = false;
                for (app.category.ChannelItem existing : results) {
                    if (existing.id != null && existing.id.equals(item.id))
                        { alreadyPresent = true; break; }
                }
                if (found && !alreadyPresent)
                    results.add(new app.category.ChannelItem(item.id, item.title, item.poster));
            }
        }

        return results;
    }

    @Override
    public java.util.ArrayList<app.category.ChannelItem> getDevices() {
        // An empty query returns the database results, plus the whole loaded list when there are
        // fewer than 30.
        return searchDevices("");
    }

    @Override
    public long getExpiry(String channelSuffix) {
        // Creates a group of type "series" named by the suffix and returns the store's long
        // result.
        return f.profileStore.createCustomGroup(channelSuffix, "series");
    }

    @Override
    public void updateDevice(int poster, app.category.ChannelItem description) {
        // Adds the item's id to the group whose code arrives in the poster parameter.
        f.profileStore.addChannelToGroup(poster, description.id);
    }
}
