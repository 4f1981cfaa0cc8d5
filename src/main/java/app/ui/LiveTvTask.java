/*
 * Groups the live channel fragment's small jobs behind one Runnable, chosen by the kind code. The
 * jobs are: moving focus to the first row of a list, hiding views, rebuilding the history and
 * favorites channel lists, building the category sidebar with per-category counts, fetching
 * categories from the server when none are stored, and restoring the last chosen category. Data
 * jobs read the fragment's repository, write their list to CacheStore when a context exists, and
 * hand it to the UI thread through another runnable only while the fragment is added. The branches
 * share the fragment's fields, mainly repository, the server credentials, currentCategory and
 * categories.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import app.cache.CacheStore;

import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.Channel;

import app.database.DataHelper;
import app.ads.ApiRequestBuilder;
import app.util.FavoriteUtils;
import app.task.UiTaskRunner;
import app.work.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Request;

public final class LiveTvTask implements Runnable {
    /**
     * Branch selector for run(): 0 to 11 have their own case, and any other value restores the
     * last category.
     */
    public final int kind;
    public final LiveFragment fragment;

    public LiveTvTask(LiveFragment liveFragment, int kind) {
        this.kind = kind;
        this.fragment = liveFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LiveFragment liveFragment = this.fragment;
                // getChildAt sees only views already laid out, so an empty or not yet drawn
                // category list leaves focus where it is. Kinds 2 and 7 do exactly the same.
                if (liveFragment.categoryRecycler.getChildCount() > 0) {
                    liveFragment.categoryRecycler.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 1:
                LiveFragment liveFragment2 = this.fragment;
                // Same as kind 0 but for the channel list; kind 3 repeats it.
                if (liveFragment2.channelRecycler.getChildCount() > 0) {
                    liveFragment2.channelRecycler.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 2:
                LiveFragment liveFragment3 = this.fragment;
                if (liveFragment3.categoryRecycler.getChildCount() > 0) {
                    liveFragment3.categoryRecycler.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 3:
                LiveFragment liveFragment4 = this.fragment;
                if (liveFragment4.channelRecycler.getChildCount() > 0) {
                    liveFragment4.channelRecycler.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 4:
                LiveFragment liveFragment5 = this.fragment;
                // Reads up to 50 recent live entries, each turned into a Channel tagged history
                // and given the fragment's baseUrl, username and password.
                ArrayList<HashMap<String, String>> lastSeen = liveFragment5.repository.getLastSeen(50, "live");
                ArrayList arrayList = new ArrayList();
                Iterator<HashMap<String, String>> it = lastSeen.iterator();
                while (it.hasNext()) {
                    HashMap<String, String> next = it.next();
                    arrayList.add(new Channel(next.get("name"), next.get("logo"), next.get("url"), next.get("stream_id"), liveFragment5.baseUrl, liveFragment5.username, liveFragment5.password, "history"));
                }
                if (liveFragment5.getContext() != null) {
                    // The cache is written even when history is no longer selected, so the cached
                    // copy stays current after the user moves away.
                    CacheStore.save(liveFragment5.getContext(), CacheStore.key("channels", "history"), arrayList, new com.google.android.exoplayer2.source.chunk.b_2(liveFragment5, 10));
                }
                // Posting only while history is the current category keeps a late result from
                // replacing the list the user switched to.
                if (liveFragment5.isAdded() && "history".equals(liveFragment5.currentCategory)) {
                    liveFragment5.getActivity().runOnUiThread(new LiveUpdateTask(liveFragment5, arrayList, 0));
                    return;
                }
                return;
            case 5:
                View view = this.fragment.overlayText;
                if (view != null) {
                    // 8 is View.GONE, so the overlay also stops taking layout space; a null
                    // overlay is skipped.
                    view.setVisibility(8);
                    return;
                }
                return;
            case 6:
                LiveFragment liveFragment6 = this.fragment;
                ArrayList<HashMap<String, String>> favoriteChannelMaps = liveFragment6.repository.getFavoriteChannelMaps();
                ArrayList arrayList2 = new ArrayList();
                Iterator<HashMap<String, String>> it2 = favoriteChannelMaps.iterator();
                while (it2.hasNext()) {
                    HashMap<String, String> next2 = it2.next();
                    // Favorite maps carry no stream id, so an empty string fills that slot;
                    // entries are tagged favorites.
                    arrayList2.add(new Channel(next2.get("name"), next2.get("logo"), next2.get("url"), "", liveFragment6.baseUrl, liveFragment6.username, liveFragment6.password, "favorites"));
                }
                if (liveFragment6.getContext() != null) {
                    CacheStore.save(liveFragment6.getContext(), CacheStore.key("channels", "favorites"), arrayList2, new com.google.android.exoplayer2.source.chunk.b_2(liveFragment6, 10));
                }
                if (liveFragment6.isAdded() && "favorites".equals(liveFragment6.currentCategory)) {
                    liveFragment6.getActivity().runOnUiThread(new LiveUpdateTask(liveFragment6, arrayList2, 2));
                    return;
                }
                return;
            case 7:
                LiveFragment liveFragment7 = this.fragment;
                if (liveFragment7.categoryRecycler.getChildCount() > 0) {
                    liveFragment7.categoryRecycler.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 8:
                LiveFragment liveFragment8 = this.fragment;
                ArrayList<HashMap<String, String>> liveCategories = liveFragment8.repository.getLiveCategories(false);
                // With no stored live categories nothing is built or posted; kind 9 fetches them
                // from the server in that state.
                if (!liveCategories.isEmpty()) {
                    DataHelper dataHelper = liveFragment8.repository;
                    HashMap hashMap = new HashMap();
                    int activeProfileId = dataHelper.getActiveProfileId();
                    // Counts come from one grouped query rather than one query per category.
                    // Without an active profile (id 0 or below) the map stays empty and every
                    // server category shows 0.
                    if (activeProfileId > 0) {
                        Cursor rawQuery = dataHelper.getReadableDatabase().rawQuery("SELECT category_id, COUNT(*) FROM live_channels WHERE profile_id=? GROUP BY category_id ORDER BY rowid ASC", new String[]{String.valueOf(activeProfileId)});
                        try {
                            if (rawQuery.moveToFirst()) {
                                do {
                                    hashMap.put(rawQuery.getString(0), Integer.valueOf(rawQuery.getInt(1)));
                                } while (rawQuery.moveToNext());
                            }
                            // The cursor is closed here on success and in the catch on failure. A
                            // close error there is attached as suppressed, so the first exception
                            // still propagates.
                            rawQuery.close();
                        } catch (Throwable th) {
                            if (rawQuery != null) {
                                try {
                                    rawQuery.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                            }
                            throw th;
                        }
                    }
                    ArrayList arrayList3 = new ArrayList();
                    // add_category goes only into the posted list; the cached list holds the rest
                    // and is appended to it after the cache write.
                    arrayList3.add(new CategorySection("add_category", liveFragment8.getString(2131886112), new ArrayList()));
                    ArrayList arrayList4 = new ArrayList();
                    // Sidebar order is fixed: favorites, custom groups, history when any live
                    // history exists, then server categories in repository order.
                    CategorySection categorySection = new CategorySection("favorites", liveFragment8.getString(2131886192), new ArrayList());
                    categorySection.channelCount = liveFragment8.repository.getFavoriteChannelMaps().size();
                    arrayList4.add(categorySection);
                    Iterator<HashMap<String, String>> it3 = liveFragment8.repository.getCustomGroups("live").iterator();
                    while (it3.hasNext()) {
                        HashMap<String, String> next3 = it3.next();
                        // Custom groups get a custom_ prefix on their database id, e.g. id 3
                        // becomes custom_3, which ChannelLoadTask kind 1 strips again before
                        // loading the group.
                        CategorySection categorySection2 = new CategorySection("custom_" + next3.get("id"), next3.get("name"), new ArrayList());
                        categorySection2.isCustom = true;
                        categorySection2.channelCount = liveFragment8.repository.countGroupChannels(Integer.parseInt(next3.get("id")));
                        arrayList4.add(categorySection2);
                    }
                    if (liveFragment8.repository.hasLastSeenType("live")) {
                        CategorySection categorySection3 = new CategorySection("history", liveFragment8.getString(2131886194), new ArrayList());
                        // The history count comes from reading up to 1000 entries, so it tops out
                        // at 1000.
                        categorySection3.channelCount = liveFragment8.repository.getLastSeen(1000, "live").size();
                        arrayList4.add(categorySection3);
                    }
                    boolean isHidingEnabled = FavoriteUtils.isHidingEnabled(liveFragment8.getContext());
                    Iterator<HashMap<String, String>> it4 = liveCategories.iterator();
                    while (it4.hasNext()) {
                        HashMap<String, String> next4 = it4.next();
                        String str = next4.get("id");
                        // A category is dropped only when hiding is on and the category is marked
                        // hidden; with hiding off all categories appear.
                        if (!isHidingEnabled || !FavoriteUtils.isCategoryHidden(liveFragment8.getContext(), str)) {
                            CategorySection categorySection4 = new CategorySection(str, next4.get("name"), new ArrayList());
                            // A category missing from the grouped query, e.g. one with no
                            // channels, gets 0.
                            categorySection4.channelCount = hashMap.containsKey(categorySection4.id) ? ((Integer) hashMap.get(categorySection4.id)).intValue() : 0;
                            arrayList4.add(categorySection4);
                        }
                    }
                    if (liveFragment8.getContext() != null) {
                        CacheStore.save(liveFragment8.getContext(), CacheStore.key("cats_live", null), arrayList4, new com.google.android.exoplayer2.source.chunk.b_2(11));
                    }
                    arrayList3.addAll(arrayList4);
                    // Posts only while attached, since getActivity() may be null otherwise.
                    if (liveFragment8.isAdded() && liveFragment8.getActivity() != null) {
                        liveFragment8.getActivity().runOnUiThread(new LiveUpdateTask(liveFragment8, arrayList3, 4));
                        return;
                    }
                    return;
                }
                return;
            case 9:
                LiveFragment liveFragment9 = this.fragment;
                // A network request is made only when the database has no live categories;
                // ChannelListLoader handles the response asynchronously through OkHttp's enqueue
                // callback.
                if (liveFragment9.repository.getLiveCategories(false).isEmpty()) {
                    Request.Builder build = ApiRequestBuilder.build(liveFragment9.baseUrl + "/player_api.php?username=" + liveFragment9.username + "&password=" + liveFragment9.password + "&action=get_live_categories");
                    // A null builder from ApiRequestBuilder means no request is sent.
                    if (build != null) {
                        liveFragment9.httpClient.newCall(build.header("User-Agent", "IPTVSmartersPlayer").build()).enqueue(new ChannelListLoader(liveFragment9));
                        return;
                    }
                    return;
                }
                return;
            case 10:
                LiveFragment liveFragment10 = this.fragment;
                // Counts favorites here and passes the number to UiTaskRunner with selector 2 on
                // the UI thread.
                int size = liveFragment10.repository.getFavoriteChannelMaps().size();
                if (liveFragment10.isAdded() && liveFragment10.getActivity() != null) {
                    liveFragment10.getActivity().runOnUiThread(new UiTaskRunner(size, 2, liveFragment10));
                    return;
                }
                return;
            case 11:
                // Unlike kind 5, there is no null check here, so loadingView must be set before
                // this kind runs.
                this.fragment.loadingView.setVisibility(8);
                return;
            default:
                // Restore the last chosen live category, else fall back to the first regular one
                LiveFragment liveFragment11 = this.fragment;
                ArrayList<CategorySection> arrayList5 = liveFragment11.categories;
                Context context = liveFragment11.getContext();
                if (context != null) {
                    // A missing last_cat_live value skips straight to the fallback search.
                    String string = context.getSharedPreferences("app_prefs", 0).getString("last_cat_live", null);
                    DataHelper dataHelper2 = liveFragment11.repository;
                    // Favorites can be restored only when the repository exists and holds at least
                    // one favorite; otherwise the saved choice is ignored.
                    boolean z = dataHelper2 != null && !dataHelper2.getFavoriteChannelMaps().isEmpty();
                    String str2 = null;
                    String str3 = null;
                    if (string != null) {
                        if ("favorites".equals(string)) {
                            if (z) {
                                str2 = "favorites";
                                str3 = liveFragment11.getString(2131886192);
                            }
                        } else if (!"add_category".equals(string)) {
                            Iterator<CategorySection> it5 = arrayList5.iterator();
                            while (true) {
                                if (!it5.hasNext()) {
                                    break;
                                }
                                CategorySection next5 = it5.next();
                                if (string.equals(next5.id)) {
                                    str2 = next5.id;
                                    str3 = next5.name;
                                    break;
                                }
                            }
                        }
                    }
                    if (str2 == null) {
                        Iterator<CategorySection> it6 = arrayList5.iterator();
                        while (true) {
                            if (!it6.hasNext()) {
                                break;
                            }
                            CategorySection next6 = it6.next();
                            String str4 = next6.id;
                            // The fallback skips null ids, add_category, favorites, history and
                            // custom_ groups, so the first server category wins. For example, a
                            // saved favorites with none stored and categories add_category,
                            // favorites, 12 selects 12.
                            if (str4 != null && !"add_category".equals(str4) && !"favorites".equals(next6.id) && !"history".equals(next6.id) && !next6.id.startsWith("custom_")) {
                                str2 = next6.id;
                                str3 = next6.name;
                                break;
                            }
                        }
                    }
                    // If nothing matched, the first entry of any kind is used; an empty list
                    // leaves id and name null, and they are still posted.
                    if (str2 == null && !arrayList5.isEmpty()) {
                        str2 = arrayList5.get(0).id;
                        str3 = arrayList5.get(0).name;
                    }
                    if (liveFragment11.isAdded() && liveFragment11.getActivity() != null) {
                        liveFragment11.getActivity().runOnUiThread(new TaskRunner(liveFragment11, str2, str3, 12));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
