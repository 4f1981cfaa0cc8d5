/*
 * Holds a movie category's id, name and movies for display, with count fields that start at zero
 * and a hidden flag; a null movie list becomes an empty list.
 */
package com.zallavo.iptvnova.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySectionMovies {
    public String id;
    public String name;
    public List<Movie> movies;
    public int movieCount = 0;
    public int seriesCount = 0;
    public boolean isHidden;

    public CategorySectionMovies(String id, String name, List<Movie> movies) {
        this.id = id;
        this.name = name;
        this.movies = movies != null ? movies : new ArrayList<>();
    }
}
