/*
 * Mutable database row model for one playlist channel, filled by PlaylistSync's parser.
 */
package app.data.playlist;

/**
 * One row of github_channels: a channel parsed from a free M3U playlist.
 */
public final class Channel2 {
    public long id;
    public long playlistId;
    public String name;
    /**
     * Lower-cased, accent-free copy of name, used for searching.
     */
    public String normalizedName;
    public String tvgId;
    public String tvgName;
    public String logoUrl;
    public String groupTitle;
    public String normalizedCategory;
    public String language;
    public String country;
    public String streamUrl;
    public boolean isFavorite;
    public long lastSeenAt;
    public long lastUpdatedAt;
    /**
     * Set by the parser when the stream URL contains "://".
     */
    public boolean isPlayable;
}
