/*
 * Carries out one of the series screen's jobs, chosen by the kind code. The jobs are: restoring
 * the saved category, re-sorting the shown list, picking random series, and building the history,
 * favorites and category lists from the profile database. The rest fetch categories from the
 * server when none are stored, hide the loading bar and move focus. Data jobs read through the
 * fragment's profileStore, cache their list in CacheStore when a context exists, and post the
 * result to the activity's UI thread inside a SeriesListUpdater or CategorySelectTask. Some kinds
 * chain into another kind by posting a new SeriesTask: 2 posts 5 when no series exist, and 7 posts
 * 8 after picking a series.
 */
package app.ui;

import android.app.Activity;
import android.database.Cursor;

import app.ui2.ContentAdapter2;
import app.cache.CacheStore;
import util.LayoutInflaterUtils;
import app.database.DataHelper;
import app.ui.dispatch.MultiTypeHandler;
import app.ads.ApiRequestBuilder;
import app.util.FavoriteUtils;

import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.CategorySectionSeries;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import okhttp3.Request;

public final class SeriesTask implements Runnable {
    /**
     * Selects the run() branch: 0 to 13 have cases, and any other value focuses the first grid
     * cell just as kind 12 does.
     */
    public final int kind;
    public final SeriesFragment seriesFragment;

    public SeriesTask(SeriesFragment seriesFragment, int kind) {
        this.kind = kind;
        this.seriesFragment = seriesFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SeriesFragment seriesFragment = this.seriesFragment;
                // requireContext throws when the fragment is not attached, so this kind has to
                // start while it is.
                String string = seriesFragment.requireContext().getSharedPreferences("app_prefs", 0).getString("last_cat_series", null);
                DataHelper dataHelper = seriesFragment.profileStore;
                int activeProfileId = dataHelper.getActiveProfileId();
                boolean z = false;
                if (activeProfileId > 0) {
                    // Only asks whether the active profile has any favorite series. LIMIT 1 stops
                    // at the first row, and moveToFirst is false on an empty result, which leaves
                    // the flag false; no active profile also means false.
                    Cursor rawQuery = dataHelper.getReadableDatabase().rawQuery("SELECT 1 FROM favorites_series WHERE profile_id=? LIMIT 1", new String[]{String.valueOf(activeProfileId)});
                    try {
                        z = rawQuery.moveToFirst();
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
                boolean z2 = z;
                // The query can outlast the fragment, so attachment is checked again before the
                // saved id and favorites flag are posted.
                if (!seriesFragment.isAdded()) {
                    return;
                }
                Activity activity = seriesFragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new CategorySelectTask(seriesFragment, string, z2, 1));
                    return;
                }
                return;
            case 1:
                SeriesFragment seriesFragment2 = this.seriesFragment;
                ArrayList arrayListSeries = seriesFragment2.seriesList;
                try {
                    // Sorts seriesList in place, then hands the adapter a new ArrayList copy
                    // rather than seriesList itself; a null adapter gets nothing, and any failure
                    // in either step is swallowed.
                    seriesFragment2.sortSeries(arrayListSeries);
                    ContentAdapter2 contentAdapter2 = seriesFragment2.seriesAdapter;
                    if (contentAdapter2 != null) {
                        contentAdapter2.setItems(new ArrayList(arrayListSeries));
                    }
                } catch (Throwable unused) {
                }
                return;
            case 2:
                SeriesFragment seriesFragment3 = this.seriesFragment;
                ArrayList allSeries = seriesFragment3.profileStore.getAllSeries();
                if (!allSeries.isEmpty()) {
                    // Shuffles the whole list and keeps at most 20: 7 series all survive in random
                    // order, while 300 yield 20 random picks.
                    Collections.shuffle(allSeries);
                    ArrayList arrayList = new ArrayList(allSeries.subList(0, Math.min(allSeries.size(), 20)));
                    Activity activity2 = seriesFragment3.getActivity();
                    if (activity2 != null) {
                        activity2.runOnUiThread(new SeriesListUpdater(seriesFragment3, arrayList, 2));
                        return;
                    }
                    return;
                }
                // With no series at all, the loading bar is hidden instead, by posting kind 5 to
                // the UI thread.
                Activity activity3 = seriesFragment3.getActivity();
                if (activity3 != null) {
                    activity3.runOnUiThread(new SeriesTask(seriesFragment3, 5));
                    return;
                }
                return;
            case 3:
                SeriesFragment seriesFragment4 = this.seriesFragment;
                ArrayList<HashMap<String, String>> lastSeen = seriesFragment4.profileStore.getLastSeen(50, "series");
                ArrayList arrayList2 = new ArrayList();
                Iterator<HashMap<String, String>> it = lastSeen.iterator();
                while (it.hasNext()) {
                    HashMap<String, String> next = it.next();
                    // Up to 50 history entries become SeriesItems keyed by stream_id, with an
                    // empty string as the last argument.
                    arrayList2.add(new SeriesItem(next.get("stream_id"), next.get("name"), next.get("logo"), ""));
                }
                if (seriesFragment4.getContext() != null) {
                    // The list is cached even when empty and posted whenever an activity exists.
                    CacheStore.save(seriesFragment4.getContext(), CacheStore.key("series", "history"), arrayList2, new com.google.android.exoplayer2.source.chunk.b_2(27));
                }
                Activity activity4 = seriesFragment4.getActivity();
                if (activity4 != null) {
                    activity4.runOnUiThread(new SeriesListUpdater(seriesFragment4, arrayList2, 4));
                    return;
                }
                return;
            case 4:
                SeriesFragment seriesFragment5 = this.seriesFragment;
                DataHelper dataHelper2 = seriesFragment5.profileStore;
                ArrayList arrayList3 = new ArrayList();
                int activeProfileId2 = dataHelper2.getActiveProfileId();
                if (activeProfileId2 > 0) {
                    // Joins each favorite to vod_series on url equal to id within the same
                    // profile. A favorite whose series sits in a hidden category drops out, while
                    // one with no matching series has a NULL category and is kept. GROUP BY f.url
                    // leaves one row per url.
                    String strJoinQuery = LayoutInflaterUtils.joinQuery("SELECT f.name, f.logo, f.url FROM favorites_series f LEFT JOIN vod_series s ON f.url = s.id AND f.profile_id = s.profile_id WHERE f.profile_id = ? AND (s.category_id IS NULL OR s.category_id NOT IN (", dataHelper2.buildHiddenCategoryFilter("vod_series_categories"), ")) GROUP BY f.url");
                    Cursor cursorRawQuery = dataHelper2.getReadableDatabase().rawQuery(strJoinQuery, new String[]{String.valueOf(activeProfileId2)});
                    try {
                        if (cursorRawQuery.moveToFirst()) {
                            while (true) {
                                HashMap<String, String> map = new HashMap<>();
                                // getColumnIndex gives -1 for an unknown column, and the code then
                                // reads column 0 instead of failing.
                                int columnIndex = cursorRawQuery.getColumnIndex("name");
                                map.put("name", cursorRawQuery.getString(columnIndex >= 0 ? columnIndex : 0));
                                int columnIndex2 = cursorRawQuery.getColumnIndex("logo");
                                map.put("logo", cursorRawQuery.getString(columnIndex2 >= 0 ? columnIndex2 : 0));
                                int columnIndex3 = cursorRawQuery.getColumnIndex("url");
                                map.put("url", cursorRawQuery.getString(columnIndex3 >= 0 ? columnIndex3 : 0));
                                arrayList3.add(map);
                                if (!cursorRawQuery.moveToNext()) {
                                    break;
                                }
                            }
                        }
                        // Closed on success here and in the catch on failure, with a close error
                        // kept as suppressed so the original exception propagates.
                        cursorRawQuery.close();
                    } catch (Throwable th3) {
                        if (cursorRawQuery != null) {
                            try {
                                cursorRawQuery.close();
                            } catch (Throwable th4) {
                                th3.addSuppressed(th4);
                            }
                        }
                        throw th3;
                    }
                }
                ArrayList arrayList4 = new ArrayList();
                if (!arrayList3.isEmpty()) {
                    Iterator it2 = arrayList3.iterator();
                    while (it2.hasNext()) {
                        HashMap map2 = (HashMap) it2.next();
                        // The favorite's url becomes the SeriesItem id, the same value the join
                        // above matched against vod_series ids.
                        arrayList4.add(new SeriesItem((String) map2.get("url"), (String) map2.get("name"), (String) map2.get("logo"), ""));
                    }
                }
                if (seriesFragment5.getContext() != null) {
                    CacheStore.save(seriesFragment5.getContext(), CacheStore.key("series", "favorites"), arrayList4, new com.google.android.exoplayer2.source.chunk.b_2(26));
                }
                Activity activity5 = seriesFragment5.getActivity();
                if (activity5 != null) {
                    activity5.runOnUiThread(new SeriesListUpdater(seriesFragment5, arrayList4, 3));
                    return;
                }
                return;
            case 5:
                SeriesFragment seriesFragment6 = this.seriesFragment;
                if (seriesFragment6.isAdded()) {
                    // Hides the loading bar only while attached; kind 10 does the same.
                    seriesFragment6.loadingBar.setVisibility(8);
                    return;
                }
                return;
            case 6:
                SeriesFragment seriesFragment7 = this.seriesFragment;
                ArrayList vodSeriesCategories = seriesFragment7.profileStore.getVodSeriesCategories(false);
                // With no stored categories nothing is built or cached; kind 9 fetches them from
                // the server in that state.
                if (vodSeriesCategories.isEmpty()) {
                    return;
                }
                ArrayList arrayList5 = new ArrayList();
                // add_category sits only in the posted list, since the cached list is appended to
                // it after the cache write.
                arrayList5.add(new CategorySectionMovies("add_category", seriesFragment7.getString(2131886112), new ArrayList()));
                ArrayList arrayList6 = new ArrayList();
                // Favorites, history and top_rated get no seriesCount set; only custom groups and
                // server categories are counted.
                arrayList6.add(new CategorySectionMovies("favorites", seriesFragment7.getString(2131886192), new ArrayList()));
                Iterator it3 = seriesFragment7.profileStore.getCustomGroups("series").iterator();
                while (it3.hasNext()) {
                    HashMap map3 = (HashMap) it3.next();
                    // The id is custom_ plus the group id, e.g. group 4 becomes custom_4; parseInt
                    // on the same id below throws if it is not numeric.
                    CategorySectionMovies categorySectionMovies = new CategorySectionMovies("custom_" + ((String) map3.get("id")), (String) map3.get("name"), new ArrayList());
                    categorySectionMovies.seriesCount = seriesFragment7.profileStore.countGroupSeries(Integer.parseInt((String) map3.get("id")));
                    arrayList6.add(categorySectionMovies);
                }
                // History is listed only when the profile has series history, and top_rated always
                // follows it.
                if (seriesFragment7.profileStore.hasLastSeenType("series")) {
                    arrayList6.add(new CategorySectionMovies("history", seriesFragment7.getString(2131886194), new ArrayList()));
                }
                arrayList6.add(new CategorySectionMovies("top_rated", seriesFragment7.getString(2131886193), new ArrayList()));
                boolean zIsHidingEnabled = FavoriteUtils.isHidingEnabled(seriesFragment7.getContext());
                Iterator it4 = vodSeriesCategories.iterator();
                while (it4.hasNext()) {
                    CategorySectionSeries categorySectionSeries = (CategorySectionSeries) it4.next();
                    // Skipped only when hiding is on and this category is marked hidden.
                    if (!zIsHidingEnabled || !FavoriteUtils.isCategoryHidden(seriesFragment7.getContext(), categorySectionSeries.id)) {
                        CategorySectionMovies categorySectionMovies2 = new CategorySectionMovies(categorySectionSeries.id, categorySectionSeries.name, new ArrayList());
                        // Each shown category gets its own count from countSeriesInCategory.
                        categorySectionMovies2.seriesCount = seriesFragment7.profileStore.countSeriesInCategory(categorySectionMovies2.id);
                        arrayList6.add(categorySectionMovies2);
                    }
                }
                if (seriesFragment7.getContext() != null) {
                    CacheStore.save(seriesFragment7.getContext(), CacheStore.key("cats_series", null), arrayList6, new com.google.android.exoplayer2.source.chunk.b_2(25));
                }
                arrayList5.addAll(arrayList6);
                // The cache is saved before this check, so a detached fragment still refreshes the
                // cache but posts nothing.
                if (!seriesFragment7.isAdded()) {
                    return;
                }
                Activity activity6 = seriesFragment7.getActivity();
                if (activity6 != null) {
                    activity6.runOnUiThread(new SeriesListUpdater(seriesFragment7, arrayList5, 0));
                    return;
                }
                return;
            case 7:
                SeriesFragment seriesFragment8 = this.seriesFragment;
                ArrayList allSeries2 = seriesFragment8.profileStore.getAllSeries();
                if (allSeries2.isEmpty()) {
                    return;
                }
                // The index is nextInt(size), so 5 series give 0 to 4. The pick is stored in
                // selectedItem before the attach check, so it is kept even when nothing is shown.
                seriesFragment8.selectedItem = (SeriesItem) allSeries2.get(new Random().nextInt(allSeries2.size()));
                if (!seriesFragment8.isAdded()) {
                    return;
                }
                // showSelected then runs on the UI thread through kind 8.
                seriesFragment8.getActivity().runOnUiThread(new SeriesTask(seriesFragment8, 8));
                return;
            case 8:
                this.seriesFragment.showSelected();
                return;
            case 9:
                SeriesFragment seriesFragment9 = this.seriesFragment;
                // Only an empty category table leads to a network fetch; MultiTypeHandler with
                // selector 27 receives the response asynchronously.
                if (!seriesFragment9.profileStore.getVodSeriesCategories(false).isEmpty()) {
                    return;
                }
                Request.Builder builder = ApiRequestBuilder.build(seriesFragment9.baseUrl + "/player_api.php?username=" + seriesFragment9.username + "&password=" + seriesFragment9.password + "&action=get_series_categories");
                // A null builder means no request is sent.
                if (builder != null) {
                    seriesFragment9.httpClient.newCall(builder.header("User-Agent", "IPTVSmartersPlayer").build()).enqueue(new MultiTypeHandler(seriesFragment9, 27));
                    return;
                }
                return;
            case 10:
                SeriesFragment seriesFragment10 = this.seriesFragment;
                if (seriesFragment10.isAdded()) {
                    seriesFragment10.loadingBar.setVisibility(8);
                    return;
                }
                return;
            case 11:
                SeriesFragment seriesFragment11 = this.seriesFragment;
                // Kinds 11 and 13 both focus the first laid-out category row; before any rows
                // exist nothing happens.
                if (seriesFragment11.categoryList.getChildCount() > 0) {
                    seriesFragment11.categoryList.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 12:
                SeriesFragment seriesFragment12 = this.seriesFragment;
                // Kind 12 and the default both focus the first laid-out grid cell.
                if (seriesFragment12.seriesGrid.getChildCount() > 0) {
                    seriesFragment12.seriesGrid.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 13:
                SeriesFragment seriesFragment13 = this.seriesFragment;
                if (seriesFragment13.categoryList.getChildCount() > 0) {
                    seriesFragment13.categoryList.getChildAt(0).requestFocus();
                    return;
                }
                return;
            default:
                SeriesFragment seriesFragment14 = this.seriesFragment;
                if (seriesFragment14.seriesGrid.getChildCount() > 0) {
                    seriesFragment14.seriesGrid.getChildAt(0).requestFocus();
                    return;
                }
                return;
        }
    }
}
