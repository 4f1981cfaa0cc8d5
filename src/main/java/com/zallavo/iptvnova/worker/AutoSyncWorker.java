/*
 * Downloads the active profile's live categories and live streams from its player_api.php
 * endpoints and stores them in the local database. It runs as a foreground data-sync job whose
 * notification uses id 5001. Categories are upserted one at a time. Then the profile's stored
 * channels are deleted and replaced by up to 10,000 streams, saved in batches of 1,000. On success
 * it records last_sync_timestamp in app_prefs. A profile with no url fails outright, while any
 * exception cancels the notification and requests a retry.
 */
package com.zallavo.iptvnova.worker;

import helpers.ActivityHelper;
import androidx.work.ForegroundInfo;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.DataHelper;

import com.zallavo.iptvnova.model.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoSyncWorker extends Worker {

    private static final String TAG = "AutoSyncWorker";

    public AutoSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Result doWork() {
        Log.d(TAG, "Starting background sync...");
        // The notification channel must exist before the foreground notification built in
        // getForegroundInfo is shown.
        ActivityHelper.ensureChannel(getApplicationContext());

        try {
            // A failure here is only logged, and the sync continues as ordinary background work.
            setForegroundAsync(getForegroundInfo());
        } catch (Exception e) {
            Log.w(TAG, "Foreground service setup failed, proceeding with background sync: " + e.getMessage());
        }
        DataHelper dbHelper = DataHelper.getInstance(getApplicationContext());

        HashMap<String, String> profile = dbHelper.getActiveProfile();
        // A missing url ends with failure, not retry, unlike the network errors handled below.
        if (!profile.containsKey("url")) {
            return Result.failure();
        }

        // A value without /get.php is used as it is, so it must already be the server base.
        String baseUrl = profile.get("url");
        // The stored link is the whole get.php URL: the server base is the part before it.
        if (baseUrl.contains("/get.php")) baseUrl = baseUrl.substring(0, baseUrl.indexOf("/get.php"));
        String username = profile.get("username");
        String password = profile.get("password");

        try {
            OkHttpClient client = new OkHttpClient();

            // 1. Sync Live Categories
            ActivityHelper.showProgressMessage(getApplicationContext(), "Mise à jour des chaînes...");
            String catUrl = baseUrl + "/player_api.php?username=" + username + "&password=" + password + "&action=get_live_categories";
            // try-with-resources closes the response. A non-success status skips categories
            // without an error and the sync moves on to streams.
            try (Response catResponse = client.newCall(new Request.Builder().url(catUrl).build()).execute()) {
                if (catResponse.isSuccessful() && catResponse.body() != null) {
                    JSONArray catArray = new JSONArray(catResponse.body().string());
                    for (int i = 0; i < catArray.length(); i++) {
                        JSONObject cat = catArray.getJSONObject(i);
                        // No categories are deleted in this step, unlike the channels below.
                        dbHelper.upsertLiveCategory(cat.optString("category_id"), cat.optString("category_name"));
                    }
                }
            }

            // 2. Sync Live Streams
            ActivityHelper.showProgressMessage(getApplicationContext(), "Mise à jour des flux live...");
            String streamUrl = baseUrl + "/player_api.php?username=" + username + "&password=" + password + "&action=get_live_streams";
            try (Response streamResponse = client.newCall(new Request.Builder().url(streamUrl).build()).execute()) {
                if (streamResponse.isSuccessful() && streamResponse.body() != null) {
                    JSONArray array = new JSONArray(streamResponse.body().string());
                    ArrayList<Channel> channels = new ArrayList<>();
                    // The new list replaces the stored channels, so a run adds no duplicates.
                    dbHelper.getWritableDatabase().delete("live_channels", "profile_id=?", new String[]{String.valueOf(dbHelper.getActiveProfileId())});
                    
                    // At most 10,000 entries are stored. A response with 25,000 streams keeps only
                    // the first 10,000.
                    for (int i = 0; i < Math.min(array.length(), 10000); i++) {
                        JSONObject stream = array.getJSONObject(i);
                        String streamId = stream.optString("stream_id");
                        String name = stream.optString("name");
                        String icon = stream.optString("stream_icon");
                        // The playback URL is built from the base, the credentials and the stream
                        // id. For example, stream 42 becomes base + "/live/" + user + "/" + pass +
                        // "/42.ts".
                        String url = baseUrl + "/live/" + username + "/" + password + "/" + streamId + ".ts";
                        // The category_id value is what goes into the Channel's category argument.
                        String categoryName = stream.optString("category_id");
                        // A stream counts as archived when either field says so. For example,
                        // tv_archive 0 with tv_archive_duration 3 stores 1.
                        boolean hasArchive = stream.optInt("tv_archive", 0) == 1 || stream.optInt("tv_archive_duration", 0) > 0;
                        String epgChannelId = stream.optString("epg_channel_id", "");
                        int channelNum = stream.optInt("num", 0);
                        
                        channels.add(new Channel(name, icon, url, streamId, baseUrl, username, password, categoryName, hasArchive ? 1 : 0, epgChannelId, channelNum));
                        
                        // Flushing every 1,000 channels limits the list's memory. For example,
                        // 2,500 streams give two saves here plus one save of 500 after the loop.
                        if (channels.size() >= 1000) {
                            dbHelper.saveLiveChannels(channels);
                            channels.clear();
                        }
                    }
                    // Saves the final partial batch that the loop did not flush.
                    if (!channels.isEmpty()) {
                        dbHelper.saveLiveChannels(channels);
                    }
                }
            }

            // Update Last Sync Timestamp
            getApplicationContext()
                    .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("last_sync_timestamp", System.currentTimeMillis())
                    .apply();

            // Dismiss the sync progress notification
            android.app.NotificationManager nm = (android.app.NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // Id 5001 matches the notification from getForegroundInfo, so the progress notice
                // is removed when the sync ends.
                nm.cancel(5001);
            }

            Log.d(TAG, "Background sync completed successfully.");
            return Result.success(Data.EMPTY);

        } catch (Exception e) {
            android.app.NotificationManager nm = (android.app.NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(5001);
            }
            Log.e(TAG, "Background sync failed: " + e.getMessage());
            // Every exception, including JSON parse errors, leads to a retry rather than a
            // failure.
            return Result.retry();
        }
    }

    @Override
    public final ForegroundInfo getForegroundInfo() {
        // From Android Q a foreground job must declare a service type. Older versions get type 0
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new ForegroundInfo(
                    5001,
                    ActivityHelper.buildNotification(getApplicationContext(), "Mise à jour automatique...").build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            );
        }
        return new ForegroundInfo(5001, ActivityHelper.buildNotification(getApplicationContext(), "Mise à jour automatique...").build(), 0);
    }
}
