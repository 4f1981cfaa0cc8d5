/*
 * Turns one programme-guide JSON entry into an EpgProgram. Title and description are
 * Base64-decoded, while start and end are copied as text and the timestamps are parsed as numbers.
 */
package com.zallavo.iptvnova.model;

import android.util.Base64;

import org.json.JSONObject;

public class EpgProgram {
    public String title;
    public String description;
    public String start;
    public String end;
    public long startTimestamp;
    public long stopTimestamp;

    public static EpgProgram fromJson(JSONObject json) {
        try {
            EpgProgram p = new EpgProgram();
            p.title = decodeBase64(json.optString("title", ""));
            p.description = decodeBase64(json.optString("description", ""));
            p.start = json.optString("start", "");
            p.end = json.optString("end", "");
            try {
                // Missing timestamps default to "0". A non-numeric value in either field resets
                // both to 0, so a "start_timestamp" of "abc" leaves start and stop both at 0.
                p.startTimestamp = Long.parseLong(json.optString("start_timestamp", "0"));
                p.stopTimestamp = Long.parseLong(json.optString("stop_timestamp", "0"));
            } catch (Exception e) {
                p.startTimestamp = 0;
                p.stopTimestamp = 0;
            }
            return p;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeBase64(String input) {
        // A null or empty input gives an empty string.
        if (input == null || input.isEmpty())
            return "";
        try {
            byte[] data = android.util.Base64.decode(input, android.util.Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            // Input that is not valid Base64 is returned unchanged, so plain-text titles still
            // come through.
            return input; // Fallback
        }
    }
}
