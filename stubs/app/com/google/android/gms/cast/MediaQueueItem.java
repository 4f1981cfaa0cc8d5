package com.google.android.gms.cast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Cast SDK's MediaQueueItem (the Cast SDK is not served): holds the values its
 * builder (MultiTypeHandler kind 6) is given and checks.
 */
public class MediaQueueItem {
    public MediaInfo media;
    public int itemId;
    public boolean autoplay;
    public double startTime;
    public double playbackDuration;
    public double preloadTime;
    public long[] activeTrackIds;
    public String customData;

    public MediaQueueItem(MediaInfo media, int itemId, boolean autoplay, double startTime, double playbackDuration,
            double preloadTime, long[] activeTrackIds, String customData) {
        this.media = media;
        this.itemId = itemId;
        this.autoplay = autoplay;
        this.startTime = startTime;
        this.playbackDuration = playbackDuration;
        this.preloadTime = preloadTime;
        this.activeTrackIds = activeTrackIds;
        this.customData = customData;
    }

    /** An item from its JSON form; the media keeps its content id and type. */
    public MediaQueueItem(JSONObject json) throws JSONException {
        this(null, json.optInt("itemId", 0), json.optBoolean("autoplay", true), json.optDouble("startTime", Double.NaN),
                json.optDouble("playbackDuration", Double.POSITIVE_INFINITY), json.optDouble("preloadTime", 0.0), null,
                json.optString("customData", null));
        // Only contentId and contentType are read, and a media object without contentId throws
        // JSONException. activeTrackIds stays null even when the JSON has track ids.
        JSONObject mediaJson = json.optJSONObject("media");
        if (mediaJson != null) {
            media = new MediaInfo.Builder(mediaJson.getString("contentId"))
                    .setContentType(mediaJson.optString("contentType", null)).build();
        }
    }
}
