/*
 * Holds a movie's id, title, poster, rating, plot and category id for display.
 */
package com.zallavo.iptvnova.model;

public class Movie {
    public String id;
    public String title;
    public String poster;
    public String rating;
    public String plot;
    public String category_id;

    // Constructor
    public Movie(String id, String title, String poster, String rating, String plot) {
        // The five-argument form sets category_id to an empty string instead of null.
        this(id, title, poster, rating, plot, "");
    }

    public Movie(String id, String title, String poster, String rating, String plot, String category_id) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.rating = rating;
        this.plot = plot;
        this.category_id = category_id;
    }
}
