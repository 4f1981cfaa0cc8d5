/*
 * Holds one episode's stream ids, title, number, summary, length in seconds and still image.
 */
package com.zallavo.iptvnova.model;

public class Episode {
    public String streamId;
    public String streamUrl;
    public String title;
    public int episodeNum;
    public String overview;
    public long durationSec;
    public String still;
  
}
