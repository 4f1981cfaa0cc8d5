/*
 * Holds a series category's id, name and series for display, with a count that starts at zero and
 * a hidden flag; a null series list becomes an empty list.
 */
package com.zallavo.iptvnova.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySectionSeries {
    public String id;
    public String name;
    public List<SeriesItem> series;
    public int seriesCount = 0;
    public boolean isHidden;

    public CategorySectionSeries(String id, String name, List<SeriesItem> series) {
        this.id = id;
        this.name = name;
        this.series = series != null ? series : new ArrayList<>();
    }
}
