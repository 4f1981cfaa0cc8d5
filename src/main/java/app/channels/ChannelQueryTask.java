package app.channels;

import android.app.Activity;
import android.database.Cursor;

import app.data.playlist.Channel2;
import app.data.playlist.PlaylistDao;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;

import java.util.ArrayList;

import w0.o_2;
import w0.p_2;

/**
 * Loads one page of up to 100 channels for a playlist, filtered by category, favorites and search
 * text, and hands the list to the channel fragment on the UI thread.
 */
public final class ChannelQueryTask implements Runnable {
    public final ChannelViewModel viewModel;
    public final String searchText;
    public final Long playlistId;
    public final String category;
    public final int isFavorite;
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
        // "%%" matches any non-null name, so a null, empty or all-whitespace search does not
        // narrow the list.
        String pattern = "%%";
        if (search != null) {
            // Words of the search are joined by wildcards
            if (!search.trim().isEmpty()) {
                // Each run of whitespace becomes a wildcard, so "bbc  news" gives "%bbc%news%" and
                // matches names holding those words in that order.
                pattern = "%" + search.trim().replaceAll("\\s+", "%") + "%";
            }
        }
        PlaylistDao dao = channelViewModel.dao;
        // Unboxing throws NullPointerException if no playlist id was given.
        long pid = this.playlistId;
        o_2 database = (GithubIptvDatabase_Impl) dao.database;
        // Twelve placeholders, bound by position below. Each optional filter takes its value
        // twice, and binding NULL to the first of the pair switches that filter off.
        p_2 statement = p_2.v(12, "SELECT * FROM github_channels WHERE playlistId = ? " +
                "AND (? IS NULL OR normalizedCategory = ?) " +
                "AND (? IS NULL OR language = ?) " +
                "AND (? IS NULL OR country = ?) " +
                "AND (? = 0 OR isFavorite = 1) " +
                "AND (normalizedName LIKE ? OR name LIKE ?) ORDER BY name ASC LIMIT ? OFFSET ?");
        statement.n(1, pid);
        String category = this.category;
        // Placeholders 2 and 3 must carry the same category or the filter compares against the
        // wrong value.
        if (category == null) statement.x(2); else statement.d(2, category);
        if (category == null) statement.x(3); else statement.d(3, category);
        // Language and country filters are always off in this query.
        statement.x(4); statement.x(5); // Language
        statement.x(6); statement.x(7); // Country
        // Any non-zero value keeps only favorites.
        statement.n(8, this.isFavorite);
        if (pattern == null) statement.x(9); else statement.d(9, pattern);
        if (pattern == null) statement.x(10); else statement.d(10, pattern);
        statement.n(11, 100); // Page size
        // Offset counts rows, not pages: an offset of 200 returns the third page of 100.
        statement.n(12, this.offset);
        database.b();
        Cursor cursor = database.m(statement);
        ArrayList<Channel2> list;
        try {
            int idIndex = d2.a_2.i(cursor, "id");
            int playlistIdIndex = d2.a_2.i(cursor, "playlistId");
            int nameIndex = d2.a_2.i(cursor, "name");
            int normalizedNameIndex = d2.a_2.i(cursor, "normalizedName");
            int tvgIdIndex = d2.a_2.i(cursor, "tvgId");
            int tvgNameIndex = d2.a_2.i(cursor, "tvgName");
            int logoUrlIndex = d2.a_2.i(cursor, "logoUrl");
            int groupTitleIndex = d2.a_2.i(cursor, "groupTitle");
            int normalizedCategoryIndex = d2.a_2.i(cursor, "normalizedCategory");
            int languageIndex = d2.a_2.i(cursor, "language");
            int countryIndex = d2.a_2.i(cursor, "country");
            int streamUrlIndex = d2.a_2.i(cursor, "streamUrl");
            int isFavoriteIndex = d2.a_2.i(cursor, "isFavorite");
            int lastSeenAtIndex = d2.a_2.i(cursor, "lastSeenAt");
            int lastUpdatedAtIndex = d2.a_2.i(cursor, "lastUpdatedAt");
            int isPlayableIndex = d2.a_2.i(cursor, "isPlayable");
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
                channel.isFavorite = cursor.getInt(isFavoriteIndex) != 0;
                channel.lastSeenAt = cursor.getLong(lastSeenAtIndex);
                channel.lastUpdatedAt = cursor.getLong(lastUpdatedAtIndex);
                channel.isPlayable = cursor.getInt(isPlayableIndex) != 0;
                list.add(channel);
            }
        } finally {
            cursor.close();
            statement.z();
        }
        ChannelFragment channelFragment = host.fragment;
        // The fragment may have been detached while the query ran; the page is then dropped.
        if (channelFragment.isAdded()) {
            Activity activity = channelFragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ListUpdater(channelFragment, list, 1));
            }
        }
    }
}
