/*
 * Adapts MoviesFragment's database and loaded movies to the DeviceStore interface used for custom
 * movie groups. Membership checks, removal, group creation and adding go straight to the database.
 * Search merges database results with matching movies already in memory.
 */
package app.ui;

import com.zallavo.iptvnova.model.Movie;

import java.util.ArrayList;

import app.category.ChannelItem;
import app.category.DeviceStore;

public final class MovieSearchProvider implements DeviceStore {
    public final MoviesFragment fragment;

    public MovieSearchProvider(MoviesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean isSelected(int groupId, String channelId) {
        return this.fragment.database.isChannelInCustomGroup(groupId, channelId);
    }

    @Override
    public final void setSelected(int groupId, String channelId) {
        // Removes the movie from the group.
        this.fragment.database.removeChannelFromGroup(groupId, channelId);
    }

    @Override
    public final ArrayList<ChannelItem> searchDevices(String query) {
        ArrayList<ChannelItem> results = new ArrayList();
        MoviesFragment owner = this.fragment;
        // A null query is passed to the database as an empty string.
        ArrayList<Movie> found = owner.database.getMoviesByCategoryPage(150, 0, query != null ? query : "");
        if (!found.isEmpty()) {
            for (Movie m : found) results.add(new ChannelItem(m.id, m.title, m.poster));
        }
        // Compléter avec les films déjà chargés si la base renvoie peu de résultats
        if (results.size() < 30) {
            ArrayList<Movie> loaded = owner.movies;
            if (loaded != null && !loaded.isEmpty()) {
                String q = query != null ? query.trim().toLowerCase() : "";
                for (Movie m : loaded) {
                    if (!q.isEmpty()) {
                        String title = m.title != null ? m.title.toLowerCase() : "";
                        boolean match = true;
                        for (String word : q.split("\\s+")) {
                            if (!word.isEmpty() && !title.contains(word)) { match = false; break; }
                        }
                        if (!match) continue;
                    }
                    // Movies whose id is already in results are skipped, and an existing entry
                    // with a null id never counts as a match.
                    boolean exists = false;
                    for (ChannelItem existing : results) {
                        if (existing.id != null && existing.id.equals(m.id)) { exists = true; break; }
                    }
                    if (!exists) results.add(new ChannelItem(m.id, m.title, m.poster));
                }
            }
        }
        return results;
    }

    @Override
    public final ArrayList<ChannelItem> getDevices() {
        return this.searchDevices("");
    }

    @Override
    public final long getExpiry(String groupName) {
        // Creates a movie-type custom group named groupName and returns the value of
        // createCustomGroup.
        return this.fragment.database.createCustomGroup(groupName, "movie");
    }

    @Override
    public final void updateDevice(int groupId, ChannelItem item) {
        this.fragment.database.addChannelToGroup(groupId, item.id);
    }
}
