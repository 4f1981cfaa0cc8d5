/*
 * Groups the episodes of one season by number and name; the list starts empty.
 */
package com.zallavo.iptvnova.model;

import java.util.ArrayList;

public class Season {
    public int seasonNumber;
    public String name;
    public ArrayList<Episode> episodes = new ArrayList<>();
}
