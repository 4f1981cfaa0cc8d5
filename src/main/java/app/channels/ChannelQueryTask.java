/*
 * Loads one page of up to 100 channels for a playlist from the github_channels table on a
 * background thread and hands it to the channel fragment on the UI thread. run turns the search
 * text into a LIKE pattern and binds the playlist, optional category, favourites flag, page size
 * and offset into a Room statement. It maps each row into a Channel2, then posts a ListUpdater to
 * the fragment's activity if the fragment is still attached. The language and country filters are
 * always left unset.
 */
package app.channels;

import android.app.Activity;
import android.database.Cursor;

import app.data.playlist.Channel2;
import app.data.playlist.PlaylistDao;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;

import java.util.ArrayList;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

public final class ChannelQueryTask implements Runnable {
    public final ChannelViewModel viewModel;
    public final String searchText;
    /**
     * Unboxed in run, so it must be non-null when the task runs.
     */
    public final Long playlistId;
    public final String category;
    /**
     * Bound as is: 0 skips the favourite filter, and any other value keeps only rows with
     * isFavorite = 1.
     */
    public final int isFavorite;
    /**
     * Number of name-ordered rows to skip; with the fixed page size of 100, offset 200 yields rows
     * 201 to 300.
     */
    public final int offset;
    public final MoveCallback host;

    public ChannelQueryTask(ChannelViewModel viewModel, String searchText, Long playlistId, String category, int isFavorite, int offset, MoveCallback host) {
        this.viewModel = viewModel;
        this.searchText = searchText;
        this.playlistId = playlistId;
        this.category = category;
        this.isFavorite = isFavorite;
        this.offset = offset;
        this.host = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChannelViewModel channelViewModel = this.viewModel;
        String search = this.searchText;
        // Used for a null or blank search; LIKE '%%' matches any non-null name, so only rows whose
        // name and normalizedName are both NULL drop out.
        String pattern = "%%";
        if (search != null) {
            // Words of the search are joined by wildcards
            if (!search.trim().isEmpty()) {
                // Example: "  news  sport " trims to "news  sport" and becomes "%news%sport%",
                // which matches names with news followed later by sport.
                pattern = "%" + search.trim().replaceAll("\\s+", "%") + "%";
            }
        }
        PlaylistDao dao = channelViewModel.dao;
        long pid = this.playlistId;
        RoomDatabase database = (GithubIptvDatabase_Impl) dao.database;
        // Each optional filter takes a pair of placeholders, and binding NULL to the first one
        // makes the OR true so that column is never compared. The 12 declared arguments must match
        // the bind indices below.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM github_channels WHERE playlistId = ? " +
                "AND (? IS NULL OR normalizedCategory = ?) " +
                "AND (? IS NULL OR language = ?) " +
                "AND (? IS NULL OR country = ?) " +
                "AND (? = 0 OR isFavorite = 1) " +
                "AND (normalizedName LIKE ? OR name LIKE ?) ORDER BY name ASC LIMIT ? OFFSET ?", 12);
        statement.bindLong(1, pid);
        String category = this.category;
        // The category is bound twice: once for the IS NULL test and once for the equality test.
        if (category == null) statement.bindNull(2); else statement.bindString(2, category);
        if (category == null) statement.bindNull(3); else statement.bindString(3, category);
        statement.bindNull(4); statement.bindNull(5); // Language
        statement.bindNull(6); statement.bindNull(7); // Country
        statement.bindLong(8, this.isFavorite);
        if (pattern == null) statement.bindNull(9); else statement.bindString(9, pattern);
        if (pattern == null) statement.bindNull(10); else statement.bindString(10, pattern);
        statement.bindLong(11, 100); // Page size
        statement.bindLong(12, this.offset);
        // run must execute off the main thread; Room's check throws there unless the database
        // allows main-thread queries.
        database.assertNotMainThread();
        Cursor cursor = database.query(statement);
        ArrayList<Channel2> list;
        try {
            // Column indices are resolved once before the loop; a missing column throws here, and
            // the finally block still closes the cursor.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int normalizedNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalizedName");
            int tvgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tvgId");
            int tvgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tvgName");
            int logoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logoUrl");
            int groupTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupTitle");
            int normalizedCategoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalizedCategory");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            int countryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "country");
            int streamUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streamUrl");
            int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
            int lastSeenAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeenAt");
            int lastUpdatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdatedAt");
            int isPlayableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isPlayable");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Channel2 channel = new Channel2();
                channel.id = cursor.getLong(idIndex);
                channel.playlistId = cursor.getLong(playlistIdIndex);
                channel.name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                channel.normalizedName = cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex);
                channel.tvgId = cursor.isNull(tvgIdIndex) ? null : cursor.getString(tvgIdIndex);
                channel.tvgName = cursor.isNull(tvgNameIndex) ? null : cursor.getString(tvgNameIndex);
                channel.logoUrl = cursor.isNull(logoUrlIndex) ? null : cursor.getString(logoUrlIndex);
                channel.groupTitle = cursor.isNull(groupTitleIndex) ? null : cursor.getString(groupTitleIndex);
                channel.normalizedCategory = cursor.isNull(normalizedCategoryIndex) ? null : cursor.getString(normalizedCategoryIndex);
                channel.language = cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex);
                channel.country = cursor.isNull(countryIndex) ? null : cursor.getString(countryIndex);
                channel.streamUrl = cursor.isNull(streamUrlIndex) ? null : cursor.getString(streamUrlIndex);
                // Booleans are stored as integers, so any non-zero value reads as true.
                channel.isFavorite = cursor.getInt(isFavoriteIndex) != 0;
                channel.lastSeenAt = cursor.getLong(lastSeenAtIndex);
                channel.lastUpdatedAt = cursor.getLong(lastUpdatedAtIndex);
                channel.isPlayable = cursor.getInt(isPlayableIndex) != 0;
                list.add(channel);
            }
        } finally {
            // The cursor is closed and the statement is released back to Room's pool whether
            // mapping succeeds or fails.
            cursor.close();
            statement.release();
        }
        ChannelFragment channelFragment = host.fragment;
        // The page is delivered only while the fragment is attached and its activity is not
        // finishing; otherwise the list is discarded.
        if (channelFragment.isAdded()) {
            Activity activity = channelFragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Moves delivery from this worker thread to the UI thread.
                activity.runOnUiThread(new ListUpdater(channelFragment, list, 1));
            }
        }
    }
}
