/*
 * Loads series for a category and hands the results to SeriesListUpdater or SeriesUpdateTask
 * through runOnUiThread. Action 0 reads the first 100 series of a category. Action 1 reads one
 * page of 20 for the active profile. Action 2 loads a custom group and also caches it, and any
 * other action only ends the loading state. That last action touches views directly, so it has to
 * run on the main thread itself.
 */
package app.ui;

import android.app.Activity;
import android.database.Cursor;

import app.database.DataHelper;
import app.cache.CacheStore;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;

public final class SeriesLoadTask implements Runnable {
    public final int action;
    public final SeriesFragment fragment;
    /**
     * The category to load; action 2 expects an id that starts with custom_.
     */
    public final String categoryId;

    public SeriesLoadTask(SeriesFragment fragment, String str, int i) {
        this.action = i;
        this.fragment = fragment;
        this.categoryId = str;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                SeriesFragment seriesFragment = this.fragment;
                ArrayList list = seriesFragment.profileStore.getSeriesByCategoryPage(100, 0, this.categoryId);
                if (seriesFragment.isAdded() && seriesFragment.getActivity() != null) {
                    seriesFragment.getActivity().runOnUiThread(new SeriesListUpdater(seriesFragment, list, 1));
                }
                return;
            }
            case 1: {
                SeriesFragment seriesFragment = this.fragment;
                DataHelper dataHelper = seriesFragment.profileStore;
                // The page size of 20 must match the LIMIT below. For example, page 3 gives
                // offset 60, so rows 60 to 79 are read.
                int offset = seriesFragment.page * 20;
                ArrayList<SeriesItem> list = new ArrayList<>();
                int profileId = dataHelper.getActiveProfileId();
                String str = this.categoryId;
                // With no active profile (id 0 or below) the query is skipped, but the empty list
                // is still posted.
                if (profileId > 0) {
                    // One page of 20 series of the category for the active profile
                    try (Cursor cursor = dataHelper.getReadableDatabase()
                            .rawQuery("SELECT id, title, poster, category_id FROM vod_series WHERE category_id=? AND profile_id=? ORDER BY rowid ASC LIMIT ? OFFSET ?",
                                    new String[]{str, String.valueOf(profileId), String.valueOf(20), String.valueOf(offset)})) {
                        // moveToFirst returns false on an empty result, leaving the list empty;
                        // try-with-resources closes the cursor either way.
                        if (cursor.moveToFirst()) {
                            do {
                                // The two empty strings fill fields that this query does not
                                // select.
                                list.add(new SeriesItem(cursor.getString(0), cursor.getString(1),
                                        cursor.getString(2), "", "", cursor.getString(3)));
                            } while (cursor.moveToNext());
                        }
                    }
                }
                if (seriesFragment.isAdded()) {
                    Activity activity = seriesFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new SeriesUpdateTask(seriesFragment, str, list, 0));
                    }
                }
                return;
            }
            case 2: {
                SeriesFragment seriesFragment = this.fragment;
                String str = this.categoryId;
                try {
                    // Removing custom_ gives the group number, for example custom_7 gives 7. A
                    // non-numeric id throws and is swallowed below, so nothing is cached or
                    // posted.
                    int customId = Integer.parseInt(str.replace("custom_", ""));
                    ArrayList list = seriesFragment.profileStore.getGroupSeries(customId);
                    if (seriesFragment.getContext() != null) {
                        // The group is cached under a key built from "series" and the id before
                        // the category check, so it is stored even if the user has switched away.
                        CacheStore.saveList(seriesFragment.getContext(), CacheStore.buildKey("series", str), list,
                                new com.google.android.exoplayer2.source.chunk.b_2(28));
                    }
                    // The result is dropped when another category was selected in the meantime.
                    if (seriesFragment.isAdded() && str.equals(seriesFragment.category)) {
                        seriesFragment.requireActivity().runOnUiThread(new SeriesListUpdater(seriesFragment, list, 5));
                    }
                } catch (Exception e) {
                    // errors while loading a custom category are ignored
                }
                return;
            }
            default: {
                SeriesFragment seriesFragment = this.fragment;
                String str = this.categoryId;

                // Only the category that is still selected may hide the loading bar and clear
                // fetchInProgress, so a finished older load cannot end a newer one's loading
                // state.
                if (!seriesFragment.isAdded() || !str.equals(seriesFragment.category)) {
                    return;
                }
                seriesFragment.loadingBar.setVisibility(8);
                seriesFragment.fetchInProgress = false;
                return;
            }
        }
    }
}
