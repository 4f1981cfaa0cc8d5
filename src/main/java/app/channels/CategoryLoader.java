/*
 * Builds the category list for one playlist and hands it to the UI thread. It runs two Room
 * queries: one counts the playlist's favourite channels, and one groups the channels by normalized
 * category with a count for each. The result is ordered as Favorites, then a synthetic "All" entry
 * at index 1, then each non-blank category. The list is then reordered by the saved order and
 * posted through CategorySelectTask, unless the fragment is detached or its activity is finishing.
 * It must run off the main thread, because assertNotMainThread rejects main-thread callers.
 */
package app.channels;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase;
import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;

import app.ui.CategorySelectTask;
import app.ui.ItemKeyExtractor;

import app.data.playlist.GroupCountRow;
import app.data.playlist.PlaylistDao;

import app.cache.CacheStore;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CategoryLoader implements Runnable {
    // ========================================================
    // CHARGEUR INTELLIGENT SQL (AFFICHE SEULEMENT LES CATÉGORIES EXISTANTES)
    // ========================================================
    public final ChannelFragment fragment;
    /**
     * The playlist whose channels are counted; it is bound into both queries.
     */
    public final long playlistId;
    /**
     * Passed unchanged to CategorySelectTask.
     */
    public final boolean autoPlay;

    public CategoryLoader(ChannelFragment fragment, long playlistId, boolean autoPlay) {
        this.autoPlay = autoPlay;
        this.fragment = fragment;
        this.playlistId = playlistId;
    }

    @Override
    public final void run() {
        ChannelFragment channelFragment = this.fragment;

        Context context = channelFragment.getContext();
        // A detached fragment yields no context, so nothing is queried or posted.
        if (context == null) return;

        long playlistId = this.playlistId;

        GithubIptvDatabase dbHelper = GithubIptvDatabase.getInstance(context);
        ArrayList categoriesList = new ArrayList();

        // 1. Récupérer le nombre total de chaînes Favorites
        int totalFavoritesInDb;
        // Any failure in the favourites count is swallowed and becomes zero, so the Favorites
        // entry is still shown.
        try {
            PlaylistDao favoritesDao = dbHelper.getDao();
            RoomSQLiteQuery favoritesQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM github_channels WHERE playlistId = ? AND isFavorite = 1", 1);
            favoritesQuery.bindLong(1, playlistId);
            RoomDatabase favoritesDb = (GithubIptvDatabase_Impl) favoritesDao.database;
            // Room throws here if called on the main thread, unless the database allows
            // main-thread queries.
            favoritesDb.assertNotMainThread();
            Cursor favoritesCursor = favoritesDb.query(favoritesQuery);
            try {
                // COUNT(*) always returns one row, but an empty cursor still falls back to 0.
                totalFavoritesInDb = favoritesCursor.moveToFirst() ? favoritesCursor.getInt(0) : 0;
            } finally {
                favoritesCursor.close();
                // Closing the cursor and then releasing the query returns it to Room's shared
                // pool; the finally block makes this happen even when reading fails.
                favoritesQuery.release();
            }
        } catch (Exception sqlException) {
            // En cas d'erreur de requête SQL, le compteur des favoris vaut zéro
            totalFavoritesInDb = 0;
        }

        // 2. Compter le total de toutes les chaînes de la playlist
        int totalEnRequetantCategories = 0;

        // 3. Requêter les catégories présentes dans la playlist avec leur nombre de chaînes
        PlaylistDao groupDao = dbHelper.getDao();
        // Unlike the favourites query, this one is not wrapped in a catch, so a failure here ends
        // run() before anything is posted.
        RoomSQLiteQuery groupQuery = RoomSQLiteQuery.acquire("SELECT normalizedCategory as label, COUNT(*) as count FROM github_channels WHERE playlistId = ? GROUP BY normalizedCategory", 1);
        groupQuery.bindLong(1, playlistId);
        RoomDatabase groupDb = (GithubIptvDatabase_Impl) groupDao.database;
        groupDb.assertNotMainThread();
        Cursor groupCursor = groupDb.query(groupQuery);
        List rawCategories;
        try {
            // The row count only presizes the list; rows are still read one by one.
            rawCategories = new ArrayList(groupCursor.getCount());
            while (groupCursor.moveToNext()) {
                GroupCountRow groupRow = new GroupCountRow();
                // Channels with a SQL NULL category form one group with a null title, which the
                // filter below drops.
                if (groupCursor.isNull(0)) {
                    groupRow.groupTitle = null;
                } else {
                    groupRow.groupTitle = groupCursor.getString(0);
                }
                groupRow.count = groupCursor.getInt(1);
                rawCategories.add(groupRow);
            }
        } finally {
            groupCursor.close();
            groupQuery.release();
        }

        // On ajoute d'abord la catégorie Favorites indépendamment
        categoriesList.add(new Category("Favorites", "⭐ Favoris", totalFavoritesInDb));

        // Puis, les catégories dont le nom n'est pas vide
        for (Iterator it = rawCategories.subList(0, rawCategories.size()).iterator(); it.hasNext(); ) {
            GroupCountRow row = (GroupCountRow) it.next();
            // Null, empty and whitespace-only titles are left out of both the list and the All
            // total. Example: rows (null,5), ("News",10), (" ",2), ("Sports",3) give All = 13, not
            // 20, and the list Favorites, All, News, Sports.
            if (row.groupTitle != null && !row.groupTitle.trim().isEmpty()) {
                totalEnRequetantCategories += row.count;

                // Le nom brut sert à la fois d'identifiant et de libellé
                categoriesList.add(new Category(row.groupTitle, row.groupTitle, row.count));
            }
        }

        // 4. On affiche le total réel décompté depuis la SQL juste après Favorites
        categoriesList.add(1, new Category("All", "Toutes les chaînes", totalEnRequetantCategories));

        // Appliquer l'ordre enregistré des catégories
        context = channelFragment.getContext();
        // The context is read again because the fragment may have detached during the queries;
        // when detached, the saved order is skipped. Before this step Favorites sits at index 0
        // and All at 1, because All is inserted only after Favorites was added.
        if (context != null) {
            CacheStore.applySavedOrder(context, "order_freetv_categories", categoriesList, new ItemKeyExtractor(6));
        }

        Activity activity = channelFragment.getActivity();
        // Posting is skipped when the activity is gone or finishing, so the built list is simply
        // dropped.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new CategorySelectTask(fragment, categoriesList, this.autoPlay, 2));
        }
    }
}
