/*
 * Describes a live TV channel: its stream address, account details, category, EPG link, archive
 * flag and number. It also derives whether a programme guide or replay is available.
 */
package com.zallavo.iptvnova.model;

public class Channel {
    public String name;
    public String logo;
    public String streamUrl;
    public String streamId;
    public String baseUrl;
    public String username;
    public String password;
    public String categoryId;

    public String epgChannelId; // EPG channel ID

    public int tvArchive;
    public int num;

    public Channel(String name, String logo, String streamUrl, String streamId, String baseUrl, String username, String password, String categoryId) {
        // The short form means no archive (tvArchive 0), no EPG id and channel number 0.
        this(name, logo, streamUrl, streamId, baseUrl, username, password, categoryId, 0, null, 0);
    }

    public boolean hasEpg() {
        // The literal text "null" in any letter case counts as missing, so an epgChannelId of
        // "NULL" gives false.
        return epgChannelId != null && !epgChannelId.isEmpty() && !epgChannelId.equalsIgnoreCase("null");
    }

    public boolean hasReplay() {
        // Replay is on when tvArchive is exactly 1, or when the URL or name contains "catchup", or
        // the name contains "replay", ignoring case. For example, the name "Sport Replay" with
        // tvArchive 0 still gives true.
        return tvArchive == 1 || (streamUrl != null && streamUrl.toLowerCase().contains("catchup")) || (name != null && (name.toLowerCase().contains("replay") || name.toLowerCase().contains("catchup")));
    }

    public Channel(String name, String logo, String streamUrl, String streamId, String baseUrl,
            String username, String password, String categoryId,
            int tvArchive, String epgChannelId, int num) {
        this.name = name;
        this.logo = logo;
        this.streamUrl = streamUrl;
        this.streamId = streamId;
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
        this.categoryId = categoryId;
        this.tvArchive = tvArchive;
        this.epgChannelId = epgChannelId;
        this.num = num;
    }
}
