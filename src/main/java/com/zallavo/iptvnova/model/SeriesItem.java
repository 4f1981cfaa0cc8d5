/*
 * Holds a series' id, title, poster, plot, rating and category id for listing.
 */
package com.zallavo.iptvnova.model;

public class SeriesItem {
    public String id;
    public String title;
    public String poster;
    public String plot;
    public String rating;
    public String category_id;

    public SeriesItem(String id, String title, String poster, String plot) {
        // The four-argument form fills in a rating of "0" and an empty category_id, so neither
        // field is null.
        this(id, title, poster, plot, "0", "");
    }

    public SeriesItem(String id, String title, String poster, String plot, String rating, String category_id) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.plot = plot;
        this.rating = rating;
        this.category_id = category_id;
    }
}
