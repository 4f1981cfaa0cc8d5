/*
 * Loads and applies HomeFragment dashboard rows, with the integer code choosing the job. Most
 * codes query the fragment's DataHelper and turn the results into HashMap rows with keys such as
 * stream_id, name, logo, url and type. They then post those rows to the UI thread through
 * runOnUiThread, wrapped in CategoryRefreshTask, CountUpdateTask or TaskRunner. Code 0 moves focus
 * to a dashboard row, and codes outside 0 to 6 hide featuredEmptyView. Code 1 re-posts this class
 * with code 7 when watch history is off.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.database.DataHelper;
import app.database.PreferenceStore;
import app.util.AppUtils;
import app.work.TaskRunner;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ContentLoadRunnable implements Runnable {
    /**
     * Codes: 0 focus, 1 watch history, 2 favorites, 3 recent movies and series, 4 sports channels,
     * 5 cinema channels, 6 counts, and any other code hides the featured empty view.
     */
    public final int action;
    public final HomeFragment fragment;

    public ContentLoadRunnable(HomeFragment dashboardFragment, int n) {
        this.action = n;
        this.fragment = dashboardFragment;
    }

    @Override
    public final void run() {

        int n = this.action;
        HomeFragment dashboardFragment = this.fragment;
        switch (n) {
            // Reached by every code outside 0 to 6, including the 7 that case 1 posts; visibility
            // 8 is View.GONE.
            default: {
                View featuredEmptyView = dashboardFragment.featuredEmptyView;
                if (featuredEmptyView == null) return;
                featuredEmptyView.setVisibility(8);
                return;
            }
            case 6: {
                // n is reused to hold the live channel count. All four counts are scoped to the
                // active profile id.
                n = dashboardFragment.database.countLiveChannels(dashboardFragment.database.getActiveProfileId());
                int n2 = dashboardFragment.database.countMovies(dashboardFragment.database.getActiveProfileId());
                int n3 = dashboardFragment.database.countSeries(dashboardFragment.database.getActiveProfileId());
                int n4 = dashboardFragment.database.countCatchupChannels(dashboardFragment.database.getActiveProfileId());
                ArrayList<Channel> arrayList3 = new ArrayList<>();
                // Each favorite channel map becomes a Channel tagged "favorites", with empty
                // strings for the fields the map does not provide.
                for (Object fav : dashboardFragment.database.getFavoriteChannelMaps()) {
                    HashMap<String, String> map = (HashMap<String, String>) fav;
                    arrayList3.add(new Channel(map.get("name"), map.get("logo"), map.get("url"), "", "", "", "", "favorites"));
                }
                ArrayList<Channel> arrayList2 = arrayList3;
                // When there are no favorites, the list falls back to a page of live channels from
                // getLiveChannelsPage instead.
                if (arrayList3.isEmpty()) {
                    arrayList2 = dashboardFragment.database.getLiveChannelsPage(15, 0, "1");
                }
                ArrayList<HashMap<String, String>> arrayList4 = new ArrayList<>();
                // Caps the row at 15 entries. For example, 40 favorites give 15 rows, and 3
                // favorites give 3.
                int n5 = Math.min(arrayList2.size(), 15);
                int n6 = 0;
                while (n6 < n5) {
                    Channel channel = arrayList2.get(n6);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("stream_id", channel.streamId);
                    hashMap.put("name", channel.name);
                    hashMap.put("logo", channel.logo);
                    hashMap.put("url", channel.streamUrl);
                    hashMap.put("type", "live");
                    arrayList4.add(hashMap);
                    ++n6;
                }
                // CountUpdateTask receives the channel rows together with the live, movie, series
                // and catch-up counts, in that order.
                dashboardFragment.runOnUiThread(new CountUpdateTask(dashboardFragment, arrayList4, n, n2, n3, n4));
                return;
            }
            case 5: {
                ConcurrentLinkedQueue concurrentLinkedQueue = HomeFragment.pendingAds;
                // Reads the saved language from the context, or from the activity when the context
                // is null. "fr" and "ar" get their own keyword sets, and any other value uses the
                // default set.
                String string = AppUtils.getSavedLanguage(dashboardFragment.getContext() != null ? dashboardFragment.getContext() : dashboardFragment.getActivity());
                ArrayList<HashMap<String, String>> channels = dashboardFragment.searchLiveChannels("fr".equals(string) ? new String[]{"Canal+ Cinema", "Ciné+", "Action", "OCS", "Paramount", "Cinema"} : ("ar".equals(string) ? new String[]{"MBC2", "MBC Max", "MBC Action", "روتانا", "Cinema", "أفلام"} : new String[]{"HBO", "Showtime", "Movies", "Sky Cinema", "Starz", "Cinema"}));
                // The trailing number tags the list for CategoryRefreshTask. This class uses 0 for
                // sports, 1 for cinema, 2 for history and 3 for favorites.
                dashboardFragment.runOnUiThread(new CategoryRefreshTask(dashboardFragment, channels, 1));
                return;
            }
            case 4: {
                ConcurrentLinkedQueue concurrentLinkedQueue = HomeFragment.pendingAds;
                String string = AppUtils.getSavedLanguage(dashboardFragment.getContext() != null ? dashboardFragment.getContext() : dashboardFragment.getActivity());
                ArrayList<HashMap<String, String>> channels = dashboardFragment.searchLiveChannels("fr".equals(string) ? new String[]{"Canal+", "Eurosport", "FIFA", "beIN Sport", "RMC Sport", "L'Equipe", "Sport"} : ("ar".equals(string) ? new String[]{"beIN", "Sport", "AD Sport", "SSC", "الكأس", "الرياضية"} : new String[]{"Sky Sport", "BT Sport", "ESPN", "FIFA", "Fox Sport", "Sport"}));
                dashboardFragment.runOnUiThread(new CategoryRefreshTask(dashboardFragment, channels, 0));
                return;
            }
            case 3: {
                DataHelper dataHelper = dashboardFragment.database;
                ArrayList<Object> arrayList5 = new ArrayList<>();
                // Without an active profile (id 0 or less), no query runs, and an empty list with
                // a null featured item is still posted.
                n = dataHelper.getActiveProfileId();
                if (n > 0) {
                    SQLiteDatabase readableDatabase = dataHelper.getReadableDatabase();
                    // The hidden-category filters are spliced into the NOT IN clauses, so movies
                    // and series from hidden categories are left out.
                    String string = dataHelper.buildHiddenCategoryFilter("vod_categories");
                    String string2 = dataHelper.buildHiddenCategoryFilter("vod_series_categories");
                    // Takes the 10 newest movies by rowid, then the 10 newest series, so the
                    // combined list holds up to 20 items with movies first.
                    Cursor cursor = readableDatabase.rawQuery("SELECT id, title, poster, rating, plot FROM vod_movies WHERE profile_id=? AND category_id NOT IN (" + string + ") ORDER BY rowid DESC LIMIT ?", new String[]{String.valueOf(n), String.valueOf(10)});
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                arrayList5.add(new Movie(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
                            } while (cursor.moveToNext());
                        }
                    }
                    catch (Throwable throwable) {
                        // On any failure while reading, the cursor is closed, a close failure is
                        // attached as suppressed, and the original error is rethrown. On success,
                        // the cursor is closed after the loop.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            }
                            catch (Throwable throwable2) {
                                throwable.addSuppressed(throwable2);
                            }
                        }
                        throw throwable;
                    }
                    cursor.close();
                    Cursor seriesCursor = readableDatabase.rawQuery("SELECT id, title, poster FROM vod_series WHERE profile_id=? AND category_id NOT IN (" + string2 + ") ORDER BY rowid DESC LIMIT ?", new String[]{String.valueOf(n), String.valueOf(10)});
                    try {
                        if (seriesCursor.moveToFirst()) {
                            do {
                                arrayList5.add(new SeriesItem(seriesCursor.getString(0), seriesCursor.getString(1), seriesCursor.getString(2), ""));
                            } while (seriesCursor.moveToNext());
                        }
                    }
                    catch (Throwable throwable) {
                        if (seriesCursor != null) {
                            try {
                                seriesCursor.close();
                            }
                            catch (Throwable throwable3) {
                                throwable.addSuppressed(throwable3);
                            }
                        }
                        throw throwable;
                    }
                    seriesCursor.close();
                }
                ArrayList<HashMap<String, String>> arrayList2 = new ArrayList<>();
                Object featured = null;
                if (!arrayList5.isEmpty()) {
                    // Movies and series become rows with the same keys, and only the type value
                    // ("movie" or "series") tells them apart.
                    for (Object item : arrayList5) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        if (item instanceof Movie) {
                            Movie movie = (Movie) item;
                            hashMap.put("stream_id", movie.id);
                            hashMap.put("name", movie.title);
                            hashMap.put("logo", movie.poster);
                            hashMap.put("type", "movie");
                            hashMap.put("plot", movie.plot);
                            hashMap.put("rating", movie.rating);
                        } else if (item instanceof SeriesItem) {
                            SeriesItem seriesItem = (SeriesItem) item;
                            hashMap.put("stream_id", seriesItem.id);
                            hashMap.put("name", seriesItem.title);
                            hashMap.put("logo", seriesItem.poster);
                            hashMap.put("type", "series");
                            hashMap.put("plot", seriesItem.plot);
                            hashMap.put("rating", seriesItem.rating);
                        }
                        arrayList2.add(hashMap);
                    }
                    // The featured item is picked at random across both kinds. For example, 7
                    // movies and 4 series give nextInt(11). It stays null when the list is empty.
                    featured = arrayList5.get(new Random().nextInt(arrayList5.size()));
                }
                // TaskRunner code 9 receives both the rows and the featured item.
                dashboardFragment.runOnUiThread(new TaskRunner(dashboardFragment, arrayList2, featured, 9));
                return;
            }
            case 2: {
                ConcurrentLinkedQueue concurrentLinkedQueue = HomeFragment.pendingAds;
                ArrayList<HashMap<String, String>> arrayList6 = new ArrayList<>();
                // The maps returned by the database are modified in place. Channels get type live
                // and an empty stream_id, and movies take their stream_id from their own url
                // entry.
                ArrayList savedChannels = dashboardFragment.database.getFavoriteChannelMaps();
                for (Object item : savedChannels) {
                    HashMap<String, String> hashMap = (HashMap<String, String>) item;
                    hashMap.put("type", "live");
                    hashMap.put("stream_id", "");
                    arrayList6.add(hashMap);
                }
                ArrayList savedMovies = dashboardFragment.database.getFavoriteMovieMaps();
                for (Object item : savedMovies) {
                    HashMap<String, String> hashMap = (HashMap<String, String>) item;
                    hashMap.put("type", "movie");
                    hashMap.put("stream_id", hashMap.get("url"));
                    arrayList6.add(hashMap);
                }
                dashboardFragment.runOnUiThread(new CategoryRefreshTask(dashboardFragment, arrayList6, 3));
                return;
            }
            case 1: {
                ConcurrentLinkedQueue concurrentLinkedQueue = HomeFragment.pendingAds;
                Context context = dashboardFragment.getContext() != null ? dashboardFragment.getContext() : dashboardFragment.getActivity();
                // Watch history counts as enabled unless the preference is stored as false. When
                // it is off, code 7 is posted to the UI thread and no history row is sent.
                if (!((SharedPreferences) PreferenceStore.getInstance(context).preferences).getBoolean("pref_enable_watch_history", true)) {
                    dashboardFragment.runOnUiThread(new ContentLoadRunnable(dashboardFragment, 7));
                    return;
                }
                DataHelper dataHelper = dashboardFragment.database;
                ArrayList<HashMap<String, String>> arrayList7 = new ArrayList<>();
                int n8 = dataHelper.getActiveProfileId();
                if (n8 > 0) {
                    SQLiteDatabase readableDatabase = dataHelper.getReadableDatabase();
                    String string = dataHelper.buildHiddenCategoryFilter("live_categories");
                    String string4 = dataHelper.buildHiddenCategoryFilter("vod_categories");
                    String string5 = dataHelper.buildHiddenCategoryFilter("vod_series_categories");
                    // Reads last_seen entries for the profile, newest first, up to 15, with
                    // watch_progress supplying position and duration. The live, movie and series
                    // joins only supply category ids so the hidden-category filters can apply per
                    // type. Entries in hidden_channels are also dropped.
                    String string6 = "SELECT h.stream_id, h.name, h.logo, h.url, h.type, p.position_ms, p.duration_ms, h.ts FROM last_seen h LEFT JOIN watch_progress p ON h.stream_id = p.stream_id AND h.profile_id = p.profile_id LEFT JOIN live_channels lc ON h.stream_id = lc.stream_id AND h.profile_id = lc.profile_id AND h.type = 'live' LEFT JOIN vod_movies vm ON h.stream_id = vm.id AND h.profile_id = vm.profile_id AND h.type = 'movie' LEFT JOIN vod_series vs ON h.stream_id = vs.id AND h.profile_id = vs.profile_id AND h.type = 'series' WHERE h.profile_id = ? AND h.stream_id NOT IN (SELECT stream_id FROM hidden_channels WHERE profile_id = h.profile_id) AND NOT (h.type = 'live' AND lc.category_id IN (" + string + ")) AND NOT (h.type = 'movie' AND vm.category_id IN (" + string4 + ")) AND NOT (h.type = 'series' AND vs.category_id IN (" + string5 + ")) ORDER BY h.ts DESC LIMIT ?";
                    Cursor cursor = readableDatabase.rawQuery(string6, new String[]{String.valueOf(n8), String.valueOf(15)});
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("stream_id", cursor.getString(0));
                                hashMap.put("name", cursor.getString(1));
                                hashMap.put("logo", cursor.getString(2));
                                hashMap.put("url", cursor.getString(3));
                                hashMap.put("type", cursor.getString(4));
                                // Position and duration are stored as decimal strings of
                                // milliseconds.
                                hashMap.put("position", String.valueOf(cursor.getLong(5)));
                                hashMap.put("duration", String.valueOf(cursor.getLong(6)));
                                arrayList7.add(hashMap);
                            } while (cursor.moveToNext());
                        }
                    }
                    catch (Throwable throwable) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            }
                            catch (Throwable throwable5) {
                                throwable.addSuppressed(throwable5);
                            }
                        }
                        throw throwable;
                    }
                    cursor.close();
                }
                dashboardFragment.runOnUiThread(new CategoryRefreshTask(dashboardFragment, arrayList7, 2));
                return;
            }
            case 0: 
        }

        // Code 0 moves focus only when the fragment is attached, has a view, and nothing inside it
        // holds focus yet. It prefers featuredRow while featuredEmptyView is visible and otherwise
        // uses recentRow.
        ConcurrentLinkedQueue concurrentLinkedQueue = HomeFragment.pendingAds;
        if (!dashboardFragment.isAdded()) return;
        if (dashboardFragment.getView() == null) return;
        if (dashboardFragment.getView().findFocus() != null) return;
        if (dashboardFragment.featuredEmptyView != null && dashboardFragment.featuredEmptyView.getVisibility() == 0 && dashboardFragment.featuredRow != null) {
            dashboardFragment.featuredRow.requestFocus();
            return;
        }
        if (dashboardFragment.recentRow == null) return;
        dashboardFragment.recentRow.requestFocus();
    }

}
