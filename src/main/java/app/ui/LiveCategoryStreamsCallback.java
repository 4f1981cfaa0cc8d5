/*
 * Receives the OkHttp answer for the streams of one live category. onResponse runs on an OkHttp
 * thread: it parses the JSON array into Channel objects and hands them to a ListUpdateTask on the
 * fragment's background executor. Unless this is a refresh, it then posts a UI step that replaces
 * the fragment's channel list. Failures are only logged; the user sees nothing and the category is
 * not marked as loaded.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import androidx.activity.DispatchRunnable;
import androidx.annotation.NonNull;

import com.zallavo.iptvnova.model.Channel;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of get_live_streams for one live category, asked for when the database holds no page for
 * it (TaskRunner kind 11). The streams are saved through ListUpdateTask on the fragment's
 * background executor; while the category is still the one shown, the whole list is shown and
 * the category counts as fully loaded. A refresh only saves.
 */
public final class LiveCategoryStreamsCallback implements Callback {
    /** The LiveFragment (ListUpdateTask reads it). */
    public final LiveFragment A;
    public final String categoryId;
    public final boolean refresh;

    public LiveCategoryStreamsCallback(LiveFragment fragment, String categoryId, boolean refresh) {
        this.A = fragment;
        this.categoryId = categoryId;
        this.refresh = refresh;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // A cancelled call is the normal end of a category the user has left.
        if (!call.isCanceled()) {
            Log.w("LiveFragment", "get_live_streams failed for category " + categoryId + ": " + e.getMessage());
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        LiveFragment fragment = this.A;
        try {
            // An unsuccessful status or a missing body ends without logging; finally still closes
            // the response.
            if (!response.isSuccessful() || response.body() == null) return;
            String body = response.body().string();
            // A body that does not start with "[", such as an error object, is skipped instead of
            // parsed.
            if (body == null || !body.trim().startsWith("[")) return;
            JSONArray streams = new JSONArray(body);
            String base = fragment.baseUrl;
            String user = fragment.username;
            String pass = fragment.password;
            ArrayList<Channel> channels = new ArrayList<>();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                String streamId = stream.optString("stream_id", "");
                // Catch-up support becomes 0 or 1: tv_archive 1 or any positive
                // tv_archive_duration gives 1, so tv_archive 0 with a duration of 3 still gives 1.
                int archive = (stream.optInt("tv_archive", 0) == 1 || stream.optInt("tv_archive_duration", 0) > 0) ? 1 : 0;
                // The play URL is base/live/user/pass/streamId.ts, built from the fragment's
                // credentials; a missing category_id falls back to the requested categoryId, and a
                // missing num to 0.
                channels.add(new Channel(stream.optString("name", ""), stream.optString("stream_icon", ""),
                        base + "/live/" + user + "/" + pass + "/" + streamId + ".ts", streamId, base, user, pass,
                        stream.optString("category_id", categoryId), archive, stream.optString("epg_channel_id", ""),
                        stream.optInt("num", 0)));
            }
            // An empty array saves nothing and leaves the list on screen unchanged.
            if (channels.isEmpty()) return;
            // Saving is queued before the UI checks, so the streams are stored even for a refresh
            // or a detached fragment.
            fragment.backgroundExecutor.execute(new ListUpdateTask(this, channels, 0));
            Activity activity = fragment.getActivity();
            if (refresh || activity == null || !fragment.isAdded()) return;
            activity.runOnUiThread(() -> {
                // Dropped when the user has moved to another category meanwhile.
                if (!categoryId.equals(fragment.currentCategory)) return;
                fragment.allChannels.clear();
                fragment.allChannels.addAll(channels);
                // Saved order, sort, list, and the category's count.
                new DispatchRunnable(this, categoryId, channels.size(), 4).run();
                // Set only after the list has been replaced and dispatched, so the category counts
                // as loaded only once its channels are in place.
                fragment.categoryLoaded = true;
            });
        } catch (Exception e) {
            // One bad entry drops the whole answer, because the parsing loop runs inside this try.
            Log.w("LiveFragment", "get_live_streams answer not read: " + e.getMessage());
        } finally {
            // Runs on every path, including the early returns.
            response.close();
        }
    }
}
