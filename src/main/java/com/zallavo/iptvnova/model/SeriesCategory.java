/*
 * Pairs a series category id with its display name.
 */
package com.zallavo.iptvnova.model;

public class SeriesCategory {
    public String id;
    public String name;

    public SeriesCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
