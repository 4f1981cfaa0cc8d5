/*
 * Mutable data holder for one live category row. The constructor fills id, name and channels;
 * channelCount and isCustom are left to the caller to set.
 */
package com.zallavo.iptvnova.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A live TV category row: id, name, its channels and the channel count shown beside it.
 */
public class CategorySection {
    public String id;
    public String name;
    /**
     * Non-null after construction, but the field is public and can be replaced later.
     */
    public List<Channel> channels;
    /**
     * Not derived from channels; it stays 0 until set.
     */
    public int channelCount = 0;
    /** True for a custom group made by the user. */
    public boolean isCustom;

    public CategorySection(String id, String name, List<Channel> channels) {
        this.id = id;
        this.name = name;
        // A null list becomes empty, like the other section models.
        this.channels = channels != null ? channels : new ArrayList<>();
    }
}
