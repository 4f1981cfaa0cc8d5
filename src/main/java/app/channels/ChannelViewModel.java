/*
 * Holds the channel-list inputs (selected playlist id, search text, category) as LiveData and
 * exposes the matching channels through the channels MediatorLiveData, with each input registered
 * as a source. refreshChannels reads the current inputs and registers a Room LiveData that re-runs
 * an unpaged, name-ordered query whenever the channel table changes. Its results reach channels
 * through ListSourceObserver.
 */
package app.channels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase;
import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;

import app.data.playlist.Channel2;
import app.data.playlist.PlaylistDao;
import app.data.playlist.PlaylistQueryCallable;
import app.ui.UiTaskRunner;

import java.util.ArrayList;

public class ChannelViewModel extends AndroidViewModel {
    public final PlaylistDao dao;
    public final MediatorLiveData channels;
    /**
     * -1 means no playlist is selected, and refreshChannels publishes an empty list for it.
     */
    public final MutableLiveData selectedPlaylistId = new MutableLiveData(Long.valueOf(-1L));
    public final MutableLiveData searchQuery = new MutableLiveData("");
    public final MutableLiveData selectedCategory = new MutableLiveData("All");

    public ChannelViewModel(Application application) {
        super(application);
        this.channels = new MediatorLiveData();
        this.dao = GithubIptvDatabase.getInstance(application).getDao();
        this.channels.addSource(this.selectedPlaylistId, new ForwardingObserver(this, 0));
        this.channels.addSource(this.searchQuery, new ForwardingObserver(this, 1));
        this.channels.addSource(this.selectedCategory, new ForwardingObserver(this, 2));
    }

    public final void updateChannel(Channel2 channel) {
        // Each call starts a new thread, so the work stays off the main thread.
        new Thread(new UiTaskRunner(this, 26, channel)).start();
    }

    public final void refreshChannels() {
        Long playlistId = (Long) this.selectedPlaylistId.getValue();
        MediatorLiveData channelList = this.channels;
        // A null or -1 id publishes an empty list at once; because setValue is used, this method
        // must run on the main thread.
        if (playlistId == null || playlistId == -1L) {
            channelList.setValue(new ArrayList<>());
            return;
        }
        String searchText = (String) this.searchQuery.getValue();
        String category = (String) this.selectedCategory.getValue();

        // "Favorites" and "All" are not real categories
        int isFav = 0;
        // Example: "Favorites" gives isFav 1 and no category filter, while any other real category
        // gives isFav 0 and is compared as is.
        if ("Favorites".equals(category)) {
            isFav = 1;
            category = null;
        } else if ("All".equals(category)) {
            category = null;
        }

        long pid = playlistId.longValue();
        // Unlike the paged task, the whole search text is one substring: "news sport" becomes
        // "%news sport%", and a null search becomes "%%".
        String query = "%" + (searchText == null ? "" : searchText) + "%";
        PlaylistDao ds = this.dao;

        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM github_channels WHERE playlistId = ? " +
                "AND (? IS NULL OR normalizedCategory = ?) " +
                "AND (? IS NULL OR language = ?) " +
                "AND (? IS NULL OR country = ?) " +
                "AND (? = 0 OR isFavorite = 1) " +
                "AND (normalizedName LIKE ? OR name LIKE ?) ORDER BY name ASC", 10);

        statement.bindLong(1, pid);
        if (category == null) statement.bindNull(2); else statement.bindString(2, category);
        if (category == null) statement.bindNull(3); else statement.bindString(3, category);
        statement.bindNull(4); statement.bindNull(5); // Language
        statement.bindNull(6); statement.bindNull(7); // Country
        statement.bindLong(8, isFav);
        if (query == null) statement.bindNull(9); else statement.bindString(9, query);
        if (query == null) statement.bindNull(10); else statement.bindString(10, query);

        // The tracker re-runs the callable whenever github_channels is invalidated; the bound
        // statement is handed to PlaylistQueryCallable rather than released here.
        LiveData liveData = ((GithubIptvDatabase_Impl) ds.database).getInvalidationTracker().createLiveData(
                new String[]{"github_channels"}, new PlaylistQueryCallable(ds, statement, 1));

        // Adding this LiveData as a source means every recomputed result reaches channels through
        // ListSourceObserver.
        channelList.addSource(liveData, new ListSourceObserver(this, liveData));
    }
}
