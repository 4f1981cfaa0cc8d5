package app.channels;

import android.app.Application;

import androidx.lifecycle.C_2;
import androidx.lifecycle.D_2;
import androidx.lifecycle.a_2;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase;
import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;

import app.data.playlist.Channel2;
import app.data.playlist.PlaylistDao;
import app.data.playlist.PlaylistQueryCallable;
import app.ui.UiTaskRunner;

import w0.p_2;
import w0.s_2;

import java.util.ArrayList;

/**
 * Keeps the selected playlist, search text and category, and feeds channels from all three.
 */
public class ChannelViewModel extends a_2 {
    public final PlaylistDao dao;
    public final C_2 channels;
    /**
     * -1 means no playlist is selected; refreshChannels then publishes an empty list.
     */
    public final D_2 selectedPlaylistId = new D_2(Long.valueOf(-1L));
    public final D_2 searchQuery = new D_2("");
    /**
     * "All" is the default and means no category filter.
     */
    public final D_2 selectedCategory = new D_2("All");

    public ChannelViewModel(Application application) {
        super(application);
        this.channels = new C_2();
        this.dao = GithubIptvDatabase.getInstance(application).getDao();
        this.channels.l(this.selectedPlaylistId, new ForwardingObserver(this, 0));
        this.channels.l(this.searchQuery, new ForwardingObserver(this, 1));
        this.channels.l(this.selectedCategory, new ForwardingObserver(this, 2));
    }

    public final void updateChannel(Channel2 channel) {
        new Thread(new UiTaskRunner(this, 26, channel)).start();
    }

    public final void refreshChannels() {
        Long playlistId = (Long) this.selectedPlaylistId.d();
        C_2 channelList = this.channels;
        // No query runs without a real playlist id.
        if (playlistId == null || playlistId == -1L) {
            channelList.k(new ArrayList<>());
            return;
        }
        String searchText = (String) this.searchQuery.d();
        String category = (String) this.selectedCategory.d();

        // "Favorites" and "All" are not real categories
        int isFav = 0;
        // "Favorites" switches on the favorite filter and clears the category, so favorites from
        // every category are shown.
        if ("Favorites".equals(category)) {
            isFav = 1;
            category = null;
        } else if ("All".equals(category)) {
            category = null;
        }

        long pid = playlistId.longValue();
        // Unlike the paged query, whitespace is not turned into wildcards, so "bbc news" only
        // matches that exact text; null matches everything.
        String query = "%" + (searchText == null ? "" : searchText) + "%";
        PlaylistDao ds = this.dao;

        // Ten placeholders and no LIMIT, so every matching channel of the playlist is returned.
        p_2 statement = p_2.v(10, "SELECT * FROM github_channels WHERE playlistId = ? " +
                "AND (? IS NULL OR normalizedCategory = ?) " +
                "AND (? IS NULL OR language = ?) " +
                "AND (? IS NULL OR country = ?) " +
                "AND (? = 0 OR isFavorite = 1) " +
                "AND (normalizedName LIKE ? OR name LIKE ?) ORDER BY name ASC");

        statement.n(1, pid);
        if (category == null) statement.x(2); else statement.d(2, category);
        if (category == null) statement.x(3); else statement.d(3, category);
        statement.x(4); statement.x(5); // Language
        statement.x(6); statement.x(7); // Country
        statement.n(8, isFav);
        if (query == null) statement.x(9); else statement.d(9, query);
        if (query == null) statement.x(10); else statement.d(10, query);

        s_2 liveData = ((GithubIptvDatabase_Impl) ds.database).d.a(
                new String[]{"github_channels"}, new PlaylistQueryCallable(ds, statement, 1));

        channelList.l(liveData, new ListSourceObserver(this, liveData));
    }
}
