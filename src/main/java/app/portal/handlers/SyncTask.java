/*
 * Downloads the active profile's catalog as an AsyncTask. doInBackground starts three
 * SyncTaskRunner tasks on a three-thread pool, one per content type, hands each the same latch of
 * three, and waits on it. Every fetch goes through fetchArray to the server's player_api.php, and
 * the results are written through DataHelper. The volatile failed flag is shared by all threads,
 * and any failing fetch sets it. The counts are then read back from the database, and
 * onPostExecute on the UI thread either opens the home screen or shows one of two empty outcomes.
 */
package app.portal.handlers;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;
import com.zallavo.iptvnova.portal.SyncActivity;

import app.database.DataHelper;

import helpers.ActivityHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the active profile's whole catalog from its Xtream server (player_api.php: live,
 * VOD and series, each categories first) and stores it for the profile. The three content types
 * run in parallel (SyncTaskRunner 0 / 1 / 2); when all are done the counts are shown, and a
 * profile with content goes on to the home screen.
 */
public final class SyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "SyncTask";

    public final SyncActivity activity;
    public final DataHelper database;
    /**
     * Set once in doInBackground after the latch, from the database, so they reflect what is
     * stored for the profile rather than what this run downloaded.
     */
    public volatile int channelCount;
    public volatile int movieCount;
    public volatile int seriesCount;
    /** Set when one of the content types failed. */
    public volatile boolean failed;

    public SyncTask(SyncActivity activity) {
        this.activity = activity;
        // Falls back to the shared DataHelper when the activity has none.
        this.database = activity.database != null ? activity.database : DataHelper.getInstance(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // await returns only after the latch has been counted down three times, so the count must
        // match the number of runnables started below.
        CountDownLatch latch = new CountDownLatch(3);
        ExecutorService pool = Executors.newFixedThreadPool(3);
        for (int kind = 0; kind < 3; kind++) {
            pool.execute(new SyncTaskRunner(this, latch, kind));
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            // The interrupt status is restored and the run is counted as failed, so the result is
            // false even if the downloads finish later.
            Thread.currentThread().interrupt();
            failed = true;
        }
        // shutdown accepts no new work but lets running tasks end; the threads stop once their
        // runnables return.
        pool.shutdown();
        // Counts are taken even after a failure, so a partial sync can still produce nonzero
        // totals.
        int pid = database.getActiveProfileId();
        channelCount = database.countLiveChannels(pid);
        movieCount = database.countMovies(pid);
        seriesCount = database.countSeries(pid);
        // The result is true only if nothing set failed.
        return !failed;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // The progress notification ends with the sync, as the background sync's does.
        NotificationManagerCompat.from(activity).cancel(ActivityHelper.NOTIFICATION_ID);
        // A screen that closed during the sync gets no text update and no navigation.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.runOnUiThread(new SyncTextUpdater(this, activity.getString(2131886849), 1));
        // Stored content wins over failure: counts of 120, 0 and 0 with failed set still open the
        // home screen.
        if (channelCount + movieCount + seriesCount > 0) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        } else if (ok) {
            // Nothing was stored: SyncUiUpdater kind 0 is used for a clean run and kind 1 for a
            // failed one.
            activity.runOnUiThread(new SyncUiUpdater(this, 0));
        } else {
            activity.runOnUiThread(new SyncUiUpdater(this, 1));
        }
    }

    // ── Live ────────────────────────────────────────────────────────────

    public final void syncChannelCategories() throws IOException, JSONException {
        JSONArray categories = fetchArray("get_live_categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            // optString gives "" for a missing key, so an entry without an id or name is still
            // passed on.
            database.upsertLiveCategory(category.optString("category_id"), category.optString("category_name"));
        }
    }

    public final void syncChannels() throws IOException, JSONException {
        postStatus("chaînes");
        JSONArray streams = fetchArray("get_live_streams");
        // The credentials are read from the activity here and embedded in every stream URL.
        String base = activity.serverUrl;
        String user = activity.username;
        String pass = activity.password;
        ArrayList channels = new ArrayList();
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            String streamId = stream.optString("stream_id", "");
            // A channel counts as having an archive when tv_archive is 1 or a duration is given;
            // tv_archive 0 with tv_archive_duration 3 gives 1.
            int archive = (stream.optInt("tv_archive", 0) == 1 || stream.optInt("tv_archive_duration", 0) > 0) ? 1 : 0;
            // The stream URL follows the live path base/live/user/pass/id.ts, so stream 42 for
            // user u and password p ends in /live/u/p/42.ts.
            channels.add(new Channel(stream.optString("name", ""), stream.optString("stream_icon", ""),
                    base + "/live/" + user + "/" + pass + "/" + streamId + ".ts", streamId, base, user, pass,
                    stream.optString("category_id", ""), archive, stream.optString("epg_channel_id", ""),
                    stream.optInt("num", 0)));
        }
        // live_channels has no unique key: the profile's old rows go before the new list.
        database.getWritableDatabase().delete("live_channels", "profile_id=?",
                new String[]{String.valueOf(database.getActiveProfileId())});
        // The whole list is parsed before the delete above, so a malformed entry throws before any
        // old row is removed.
        database.saveLiveChannels(channels);
    }

    // ── Movies ──────────────────────────────────────────────────────────

    public final void syncMovieCategories() throws IOException, JSONException {
        JSONArray categories = fetchArray("get_vod_categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            database.upsertVodCategory(category.optString("category_id"), category.optString("category_name"));
        }
    }

    public final void syncMovies() throws IOException, JSONException {
        postStatus("films");
        // The whole list is parsed first, so a malformed entry throws before saveMovies writes
        // anything.
        JSONArray streams = fetchArray("get_vod_streams");
        ArrayList movies = new ArrayList();
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            movies.add(new Movie(stream.optString("stream_id", ""), stream.optString("name", ""),
                    stream.optString("stream_icon", ""), stream.optString("rating", ""),
                    stream.optString("plot", ""), stream.optString("category_id", "")));
        }
        database.saveMovies(movies);
    }

    // ── Series ──────────────────────────────────────────────────────────

    public final void syncSeriesCategories() throws IOException, JSONException {
        JSONArray categories = fetchArray("get_series_categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            database.upsertVodSeriesCategory(category.optString("category_id"), category.optString("category_name"));
        }
    }

    public final void syncSeries() throws IOException, JSONException {
        postStatus("séries");
        // As with movies, a malformed entry throws before saveSeriesItems is reached.
        JSONArray list = fetchArray("get_series");
        ArrayList items = new ArrayList();
        for (int i = 0; i < list.length(); i++) {
            JSONObject series = list.getJSONObject(i);
            items.add(new SeriesItem(series.optString("series_id", ""), series.optString("name", ""),
                    series.optString("cover", ""), series.optString("plot", ""),
                    series.optString("rating", ""), series.optString("category_id", "")));
        }
        database.saveSeriesItems(items);
    }

    // ── Helpers ─────────────────────────────────────────────────────────

    /** Shows the step being synced after the progress prefix. */
    private void postStatus(String step) {
        activity.runOnUiThread(new SyncTextUpdater(this, step, 0));
    }

    /** GET player_api.php with the given action; no answer, or any answer but a JSON array, is an error. */
    private JSONArray fetchArray(String action) throws IOException, JSONException {
        HttpUrl url = HttpUrl.parse(activity.serverUrl + "/player_api.php");
        // HttpUrl.parse returns null for a malformed URL or one without an http or https scheme;
        // failed is set before throwing.
        if (url == null) {
            failed = true;
            throw new IOException("Bad server URL: " + activity.serverUrl);
        }
        // addQueryParameter encodes each value, so reserved characters in the password still reach
        // the server intact.
        url = url.newBuilder()
                .addQueryParameter("username", activity.username)
                .addQueryParameter("password", activity.password)
                .addQueryParameter("action", action)
                .build();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = activity.httpClient.newCall(request).execute()) {
            // An unsuccessful status or a missing body throws here; the outer catch then marks the
            // run failed.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException(action + ": HTTP " + response.code());
            }
            String body = response.body().string();
            try {
                // Any answer that is not a JSON array, such as an error object sent with status
                // 200, is logged and rethrown.
                return new JSONArray(body);
            } catch (JSONException e) {
                failed = true;
                Log.w(TAG, action + ": not a list");
                throw e;
            }
        } catch (IOException e) {
            // Covers the status check above as well as network errors from execute and string();
            // failed is set before rethrowing in every case.
            failed = true;
            throw e;
        }
    }
}
