/*
 * Background task with two jobs, chosen by which constructor built it. Mode 0 asks the catalog
 * server's player API for a movie's VOD info, works out a stream URL and posts a PlaybackStarter
 * to the UI thread; on an unsuccessful status or any exception it posts UiTaskRunner mode 23 with
 * the progress bar instead. Mode 1 searches a DeviceStore, falls back to filtering a supplied list
 * by name, and posts a DeviceTask with the results through a Handler. Mode 0 makes a blocking
 * network call, so run must execute off the main thread; PlaybackStarter mode 1 submits the mode 1
 * variant to an executor.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.category.ChannelItem;
import app.category.DeviceAdapter;
import app.category.DeviceStore;
import app.category.DeviceTask;
import app.refresh.RefreshCallback;
import app.ui.UiTaskRunner;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zallavo.iptvnova.model.Movie;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class MoviePlayerLoader implements Runnable {
    /**
     * Each Object slot holds a different type per mode and run casts it back, so the constructor
     * that sets mode also fixes what the slots contain.
     */
    public final Object hostOrQuery;
    public final int mode;
    public final Object movieOrStore;
    public final Object dialogOrList;
    public final Object buttonOrHandler;
    public final ProgressBar progressBar;
    public final Object buttonOrList;
    public final Object players;
    public final View playerView;
    public final Object imageOrCallback;

    /**
     * Mode 1 constructor for the search task; hostOrQuery carries the query string.
     */
    public MoviePlayerLoader(String str, DeviceStore deviceStore, ArrayList arrayList, Handler handler,
                             ProgressBar progressBar, ArrayList arrayList2, DeviceAdapter deviceAdapter, View view,
                             RefreshCallback refreshCallback) {
        this.mode = 1;
        this.hostOrQuery = str;
        this.movieOrStore = deviceStore;
        this.dialogOrList = arrayList;
        this.buttonOrHandler = handler;
        this.progressBar = progressBar;
        this.buttonOrList = arrayList2;
        this.players = deviceAdapter;
        this.playerView = view;
        this.imageOrCallback = refreshCallback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                CatalogFragment catalogFragment = (CatalogFragment) hostOrQuery;
                Movie movie = (Movie) movieOrStore;
                Dialog dialog = (Dialog) dialogOrList;
                ProgressBar progressBar = this.progressBar;
                Button button = (Button) buttonOrHandler;
                ImageButton imageButton = (ImageButton) buttonOrList;
                ExoPlayer[] exoPlayers = (ExoPlayer[]) players;
                StyledPlayerView styledPlayerView = (StyledPlayerView) playerView;
                ImageView imageView = (ImageView) imageOrCallback;

                try {
                    // Builds baseUrl/player_api.php with username, password, action=get_vod_info
                    // and vod_id set to the movie id.
                    StringBuilder url = new StringBuilder();
                    url.append(catalogFragment.baseUrl);
                    url.append("/player_api.php?username=");
                    url.append(catalogFragment.username);
                    url.append("&password=");
                    url.append(catalogFragment.password);
                    url.append("&action=get_vod_info&vod_id=");
                    url.append(movie.id);
                    Request request = new Request.Builder().url(url.toString()).build();
                    // try-with-resources closes the response on every path, including JSON errors
                    // thrown inside.
                    try (Response response = catalogFragment.httpClient.newCall(request).execute()) {
                        // A non-successful status posts the error task instead of playback.
                        if (response.isSuccessful()) {
                            // The whole body is read as a string; malformed JSON throws and ends
                            // in the catch below.
                            JSONObject jSONObject = new JSONObject(response.body().string());
                            JSONObject optJSONObject = jSONObject.optJSONObject("info");
                            JSONObject optJSONObject2 = jSONObject.optJSONObject("movie_data");
                            // A non-empty info.movie_url is used as is; otherwise the URL is built
                            // from the server's movie path.
                            String optString = optJSONObject != null ? optJSONObject.optString("movie_url", "") : "";
                            if (optString == null || optString.isEmpty()) {
                                // The extension comes from movie_data.container_extension first;
                                // if that is missing, blank or the text null,
                                // info.container_extension is tried instead.
                                String optString2 = (optJSONObject2 == null || !optJSONObject2.has("container_extension"))
                                        ? "" : optJSONObject2.optString("container_extension", "");
                                if ((optString2 == null || optString2.trim().isEmpty() || optString2.equals("null"))
                                        && optJSONObject != null && optJSONObject.has("container_extension")) {
                                    optString2 = optJSONObject.optString("container_extension", "");
                                }
                                // Non-alphanumeric characters are stripped, so " .mkv " becomes
                                // mkv; an empty result or the text null falls back to mp4.
                                String str = optString2 != null ? optString2.trim().replaceAll("[^a-zA-Z0-9]", "") : "";
                                if (str == null || str.isEmpty() || str.equals("null")) {
                                    str = "mp4";
                                }
                                // With movie id 42 and extension mkv this gives
                                // <baseUrl>/movie/<username>/<password>/42.mkv.
                                optString = catalogFragment.baseUrl + "/movie/" + catalogFragment.username + "/" + catalogFragment.password + "/" + movie.id + "." + str;
                            }
                            String finalOptUrl = optString;
                            Activity activity = catalogFragment.getActivity();
                            // A fragment that is no longer attached has no activity, so the
                            // resolved URL is dropped.
                            if (activity != null) {
                                activity.runOnUiThread(new PlaybackStarter(catalogFragment, dialog, progressBar, button, imageButton, exoPlayers, styledPlayerView, imageView, finalOptUrl, movie));
                            }
                        } else {
                            Activity activity3 = catalogFragment.getActivity();
                            if (activity3 != null) {
                                activity3.runOnUiThread(new UiTaskRunner(catalogFragment, 23, progressBar));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Network, I/O and JSON failures all end here and post the same task as an
                    // unsuccessful status.
                    e.printStackTrace();
                    Activity activity2 = catalogFragment.getActivity();
                    if (activity2 != null) {
                        activity2.runOnUiThread(new UiTaskRunner(catalogFragment, 23, progressBar));
                    }
                }
                return;
            }
            default: {
                String str = (String) hostOrQuery;
                DeviceStore deviceStore = (DeviceStore) movieOrStore;
                ArrayList arrayList = (ArrayList) dialogOrList;
                Handler handler = (Handler) buttonOrHandler;
                ArrayList arrayList2 = (ArrayList) buttonOrList;
                DeviceAdapter deviceAdapter = (DeviceAdapter) players;
                View view = playerView;
                RefreshCallback refreshCallback = (RefreshCallback) imageOrCallback;
                ArrayList<ChannelItem> results;
                // An empty query first takes whatever the store returns for an empty search, and
                // uses the supplied list only when that is empty.
                if (str.isEmpty()) {
                    results = deviceStore.searchDevices("");
                    if (results.isEmpty()) {
                        results = arrayList;
                    }
                } else {
                    results = deviceStore.searchDevices(str);
                    // For a non-empty query the fallback is a case-insensitive substring match on
                    // names, so news matches "World News HD"; null names are skipped. If both
                    // store and list are empty, results stays the store's empty list.
                    if (results.isEmpty() && !arrayList.isEmpty()) {
                        results = new ArrayList<>();
                        String str2 = str.toLowerCase();
                        for (Object item : arrayList) {
                            ChannelItem channelItem = (ChannelItem) item;
                            String str3 = channelItem.name;
                            if (str3 != null && str3.toLowerCase().contains(str2)) {
                                results.add(channelItem);
                            }
                        }
                    }
                }
                // Results go back through the handler, so the adapter, lists and views are touched
                // on the handler's thread, not this one.
                handler.post(new DeviceTask(progressBar, arrayList2, results, deviceAdapter, view, refreshCallback, 1));
                return;
            }
        }
    }

    /**
     * Mode 0 constructor, called with the dialog's views and the one-element player array that
     * PlaybackStarter later fills.
     */
    public MoviePlayerLoader(CatalogFragment catalogFragment, Movie movie, Dialog dialog, ProgressBar progressBar,
                             Button button, ImageButton imageButton, ExoPlayer[] exoPlayers,
                             StyledPlayerView styledPlayerView, ImageView imageView) {
        this.mode = 0;
        this.hostOrQuery = catalogFragment;
        this.movieOrStore = movie;
        this.dialogOrList = dialog;
        this.progressBar = progressBar;
        this.buttonOrHandler = button;
        this.buttonOrList = imageButton;
        this.players = exoPlayers;
        this.playerView = styledPlayerView;
        this.imageOrCallback = imageView;
    }
}
