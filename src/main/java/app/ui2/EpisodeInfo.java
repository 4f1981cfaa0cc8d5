/*
 * Mutable record of one episode. The parser fills it field by field, and the episode list later
 * reads it for display, playback and watch progress.
 */
package app.ui2;

/**
 * One episode of a series, parsed from get_series_info. The fields are filled one by one while the
 * episode object is read.
 */
public final class EpisodeInfo {
    /** Episode number: episode_num, or the 1-based position in the season's array. */
    public int episodeNumber;
    /** Season number, parsed from the season key. */
    public int season;
    /**
     * Shown after the episode number as E<n> title.
     */
    public String title;
    /** Thumbnail image URL. */
    public String thumbnail;
    /** Duration as the server sends it. */
    public String durationText;
    /** The episode's stream id ("id"), used for the stream URL and watch progress. */
    public String airTime;
    /** Stream URL: base/series/user/pass/id.ext. */
    public String url;
}
