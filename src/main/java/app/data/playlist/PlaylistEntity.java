/*
 * One playlist row: name and url are fixed by the constructor, and the DAO sets the other columns
 * afterwards.
 */
package app.data.playlist;

public final class PlaylistEntity {
    public final String name;
    public long id;
    public final String url;
    public String playlistHash;
    public long lastUpdatedAt;
    public long lastRefreshAt;
    public int channelCount;

    public PlaylistEntity(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
