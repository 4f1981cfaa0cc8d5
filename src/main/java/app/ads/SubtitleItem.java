/*
 * Immutable value holder for one subtitle search hit; all three fields are fixed at construction.
 */
package app.ads;

/**
 * One online subtitle found by the search: its display title, language code and download URL.
 */
public final class SubtitleItem {
    public final String title;
    public final String language;
    public final String url;

    public SubtitleItem(String title, String language, String url) {
        this.title = title;
        this.language = language;
        this.url = url;
    }
}
