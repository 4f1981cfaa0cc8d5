/*
 * Holds a series' details and its seasons; the season list starts empty, never null.
 */
package com.zallavo.iptvnova.model;

import java.util.ArrayList;

public class Series {
    public String seriesId;
    public String name;
    public String poster;
    public String backDrop;
    public String plot;
    public String rating;
    public ArrayList<Season> seasons = new ArrayList<>();
}
