/*
 * Applies a page of series loaded for a category to SeriesFragment, and drops it if the user has
 * since switched categories. All three ids append the page to seriesList and cache the whole list
 * under the category's series key. They then refresh the adapter, pick a random item after the
 * first page and advance the page counter. They differ in the key extractor passed to the cache.
 * Id 0 also handles an empty page and clears the loading state.
 */
package app.ui;

/** Adds a loaded page of series to the list of the category that is still shown. */
public final class SeriesUpdateTask implements Runnable {

    public final int id;
    public final SeriesFragment f;
    public final java.util.ArrayList<com.zallavo.iptvnova.model.SeriesItem> items;
    public final String category;
    public SeriesUpdateTask(SeriesFragment f,
                            String category,
                            java.util.ArrayList<com.zallavo.iptvnova.model.SeriesItem> n, int id) {
        this.id = id;
        this.f = f;
        this.category = category;
        this.items = n;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0: {
                    java.util.ArrayList<com.zallavo.iptvnova.model.SeriesItem> currentList = f.seriesList;
                    String currentCat = f.category;
                    // A stale result is dropped: if the category changed during loading, nothing
                    // is updated. For id 0 this also leaves the fetch flag and loading bar
                    // unchanged.
                    if (!category.equals(currentCat)) return;
                    if (items.isEmpty()) {
                        if (f.page == 0) {
                            // An empty first page triggers a fetch from the player API, except for
                            // favorites, history, top_rated and custom_ groups, which stay empty.
                            if (!"favorites".equals(category) && !"history".equals(category)
                                    && !"top_rated".equals(category) && !category.startsWith("custom_")) {
                                // Cache vide, on va chercher depuis le serveur
                                String url = util.LayoutInflaterUtils.concat(new StringBuilder().append(f.baseUrl)
                                        .append("/player_api.php?username=").append(f.username).append("&password="),
                                        f.password, "&action=get_series&category_id=", category);
                                android.util.Log.d("SeriesFragment", "Cache empty, fetching from server, category: " + category);
                                // When forUrl returns null the fetch is skipped, but the loading
                                // state below is still cleared.
                                okhttp3.Request.Builder reqBuilder = app.ads.ApiRequestBuilder.forUrl(url);
                                if (reqBuilder != null) {
                                    okhttp3.Request req = reqBuilder
                                            .header("User-Agent", "IPTVSmartersPlayer")
                                            .build();
                                    // The request carries a fixed User-Agent header and is queued
                                    // on the worker executor.
                                    f.worker.execute(new app.work.TaskRunner(f, req, category, 14));
                                }
                            }
                        } else {
                            // An empty page after the first sets usesLocalList instead of
                            // fetching.
                            f.usesLocalList = true;
                        }
                    } else {
                        // Items are appended, so seriesList keeps every earlier page, and the
                        // cache then stores the whole list rather than just this page.
                        currentList.addAll(items);
                // The cache write is skipped when the fragment has no context, but the adapter and
                // page counter still update.
                if (f.getContext() != null) {
                    app.cache.CacheStore.putList(
                            f.getContext(),
                            app.cache.CacheStore.keyFor("series", category),
                            currentList,
                            new com.google.android.exoplayer2.source.chunk.b_2(29)
                    );
                }
                        f.seriesAdapter.setItems(currentList);
                        // pickRandom runs only when the first page leaves a non-empty list. page
                        // then counts the applied pages, e.g. from 0 to 1.
                        if (f.page == 0 && !currentList.isEmpty()) f.pickRandom();
                        f.page++;
                    }
                    // Only id 0 clears fetchInProgress and hides the loading bar, and it does so
                    // for both empty and non-empty pages.
                    f.fetchInProgress = false;
                    f.loadingBar.setVisibility(android.view.View.GONE);
                }
                break;
            case 1: {
                    java.util.ArrayList<com.zallavo.iptvnova.model.SeriesItem> currentList = f.seriesList;
                    String currentCat = f.category;
                    if (!category.equals(currentCat)) return;
                    // Ids 1 and the default skip the empty-page handling and differ only in the
                    // ItemKeyExtractor id. Both extractor ids key each SeriesItem by id, falling
                    // back to title.
                    currentList.addAll(items);
                if (f.getContext() != null) {
                    app.cache.CacheStore.putList(
                            f.getContext(),
                            app.cache.CacheStore.keyFor("series", category),
                            currentList,
                            new app.ui.ItemKeyExtractor(1)
                    );
                }
                    f.seriesAdapter.setItems(currentList);
                    if (f.page == 0 && !currentList.isEmpty()) f.pickRandom();
                    f.page++;
                }
                break;
            default: {
                    java.util.ArrayList<com.zallavo.iptvnova.model.SeriesItem> currentList = f.seriesList;
                    String currentCat = f.category;
                    if (!category.equals(currentCat)) return;
                    // Mise à jour de la liste principale
                    currentList.addAll(items);

                    if (f.getContext() != null) {
                        app.cache.CacheStore.putList(
                                f.getContext(),
                                app.cache.CacheStore.keyFor("series", category),
                                currentList,
                                new app.ui.ItemKeyExtractor(0)
                        );
                    }

                    f.seriesAdapter.setItems(currentList);
                    if (f.page == 0 && !currentList.isEmpty()) f.pickRandom();
                    f.page++;
                }
        }
    }
}
