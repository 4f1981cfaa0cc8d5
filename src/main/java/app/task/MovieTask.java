/*
 * Runs one of many small deferred actions, chosen by an integer id, against a target object and a
 * payload captured at construction, so one Runnable type can be posted to executors, handlers or
 * the UI thread. run() switches on taskId, casts target and payload to the types that id expects,
 * and either acts inline (completing futures, notifying listeners, releasing audio, forwarding
 * player events) or hands off to a private helper. The helpers serve the app's screens: a combined
 * search over live channels, movies and series; attaching a loaded native ad to its list row;
 * refreshing categories and the current program; resolving a movie's stream URL and details
 * through get_vod_info; and opening or filtering movies. Work done off the main thread returns its
 * results through runOnUiThread. A lazily built HTTP client is the only static state.
 */
package app.task;

import app.async.FutureCompleter;
import app.component.DeferredProvider;
import app.component.ProviderSet;
import app.concurrent.PriorityThreadFactory;
import app.concurrent.SettableTaskFuture;
import app.inject.ValueProvider;

import app.work.BackgroundTask;
import app.work.Processor;
import app.work.WorkRunner;
import app.work.foreground.ForegroundTask;
import app.concurrent.Cancellation;
import app.work.limit.WorkTimeLimiter;
import app.work.model.WorkLauncher;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.work.ListenableWorker.Result.Retry;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkGenerationalId;
import app.work.ConstraintTrackingWorker;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.util.ConditionVariable;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import app.video.SphericalGLSurfaceView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.EpgProgram;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import app.ui.ChannelListLoader;
import app.ui.CardViewHolder;
import app.ui.HomeFragment;
import app.ui.DeferredTask;
import app.ui.DeviceHandshakeClient;
import app.ui.LiveFragment;
import app.ui.LoadState;
import app.ui.MovieListAdapter;
import app.ui.MovieLoader;
import app.ui.MoviesFragment;
import app.ui.QueuedTask;
import app.ui.SearchTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MovieTask implements Runnable {

    /**
     * Selects the action in run(); any id without its own case falls to the default branch, which
     * filters movies.
     */
    public final int taskId;
    /**
     * Its type depends on taskId and is only checked by the casts in run(), so a wrong pairing
     * fails there with ClassCastException.
     */
    public final Object target;
    /**
     * Second argument of the chosen action; like target, its type is fixed by taskId and checked
     * only by the cast.
     */
    public final Object payload;

    /** One client shared by the screens that call it, built on first use. */
    private static OkHttpClient httpClient;

    /**
     * The parameter order (target, id, payload) differs from the field order, so callers must pass
     * the id second.
     */
    public MovieTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    // Each taskId selects one deferred action that is applied to target with payload.
    @Override
    public final void run() {
        // The cases are not in numeric order, and default sits among them; Java still matches each
        // listed id to its own case, and only unlisted ids reach default.
        switch (taskId) {
            case 0: {
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) payload);
                return;
            }
            case 1: {
                DeferredProvider deferredProvider = (DeferredProvider) target;
                ValueProvider valueProvider = (ValueProvider) payload;
                // A delegate that is no longer EMPTY means a provider was already installed, so a
                // second call for the same DeferredProvider throws.
                if (deferredProvider.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                // The handler is cleared and the delegate set under the provider's own monitor, so
                // code that locks the same object sees both changes together.
                synchronized (deferredProvider) {
                    deferredProvider.handler = null;
                    deferredProvider.delegate = valueProvider;
                }
                return;
            }
            case 2: {
                ProviderSet providerSet = (ProviderSet) target;
                ValueProvider valueProvider = (ValueProvider) payload;
                synchronized (providerSet) {
                    // Providers are queued until the value set exists, then resolved directly into it.
                    if (providerSet.values == null) {
                        providerSet.pendingProviders.add(valueProvider);
                    } else {
                        providerSet.values.add(valueProvider.get());
                    }
                }
                return;
            }
            case 3: {
                PriorityThreadFactory threadFactory = (PriorityThreadFactory) target;
                Runnable runnable = (Runnable) payload;
                // The priority and the optional StrictMode policy are applied on the thread that
                // runs this task, before the wrapped runnable, so the runnable runs with them.
                android.os.Process.setThreadPriority(threadFactory.threadPriority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            }
            case 4: {
                Callable callable = (Callable) target;
                SettableTaskFuture future = (SettableTaskFuture) ((FutureCompleter) payload).future;
                // Whatever call() returns completes the future, and any checked or unchecked
                // Exception completes it exceptionally instead, so a waiter is released either
                // way.
                try {
                    future.set(callable.call());
                } catch (Exception e) {
                    future.setException(e);
                }
                return;
            }
            case 5: {
                Processor processor = (Processor) target;
                WorkGenerationalId workId = (WorkGenerationalId) payload;
                // Holding processor.lock while iterating keeps the listener list from changing
                // mid-loop; each listener is told that workId ran, with false as the second
                // argument.
                synchronized (processor.lock) {
                    ArrayList listeners = processor.listeners;
                    int size = listeners.size();
                    int i = 0;
                    while (i < size) {
                        Object listener = listeners.get(i);
                        i++;
                        ((ExecutionListener) listener).onExecuted(workId, false);
                    }
                }
                return;
            }
            case 6: {
                WorkRunner workRunner = (WorkRunner) target;
                Future future = (ListenableFuture) payload;
                // Only a cancelled result propagates: if resultFuture already holds a
                // Cancellation, the payload future is cancelled with interruption; otherwise
                // nothing happens.
                if (workRunner.resultFuture.value instanceof Cancellation) {
                    future.cancel(true);
                }
                return;
            }
            case 7: {
                WorkTimeLimiter timeLimiter = (WorkTimeLimiter) target;
                StartStopToken token = (StartStopToken) payload;
                ((WorkLauncher) timeLimiter.launcher).stopWork(token, 3);
                return;
            }
            case 8: {
                List list = (List) target;
                ConstraintTracker tracker = (ConstraintTracker) payload;
                for (ConstraintListener listener : (List<ConstraintListener>) list) {
                    // getState() is called again for every listener, so each one receives the
                    // tracker's state at the moment it is notified.
                    listener.onConstraintChanged(tracker.getState());
                }
                return;
            }
            case 9: {
                ForegroundTask foregroundTask = (ForegroundTask) target;
                app.concurrent.SettableFuture future = (app.concurrent.SettableFuture) payload;
                // The foreground info is requested from the worker only while its future is not
                // cancelled; if it is, the payload future is cancelled instead, so it never stays
                // pending.
                if (!(foregroundTask.future.value instanceof Cancellation)) {
                    future.setFuture(foregroundTask.worker.getForegroundInfoAsync());
                } else {
                    future.cancel(true);
                }
                return;
            }
            case 10: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                ListenableFuture task = (ListenableFuture) payload;
                synchronized (worker.E) {
                    if (worker.F) {
                        app.concurrent.SettableFuture future = worker.G;
                        future.set(new Retry());
                    } else {
                        worker.G.setFuture(task);
                    }
                }
                return;
            }
            case 11: {
                ComponentActivity activity = (ComponentActivity) target;
                OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) payload;
                // Once the activity is created, back gestures go through the platform's
                // OnBackInvokedDispatcher (API 33+).
                activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    // Only the ON_CREATE event on API 33 or higher wires the dispatcher; later
                    // events and older releases leave it unchanged.
                    if (event == Lifecycle.Event.ON_CREATE && android.os.Build.VERSION.SDK_INT >= 33) {
                        dispatcher.setOnBackInvokedDispatcher(activity.getOnBackInvokedDispatcher());
                    }
                });
                return;
            }
            case 12:
                ((AudioRendererEventListener.EventDispatcher) target).decoderReleased((String) payload);
                return;
            case 13: {
                AudioTrack audioTrack = (AudioTrack) target;
                try {
                    // The finally block opens the condition variable even if flush or release
                    // throws, so a thread blocked on it is always released.
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    ((ConditionVariable) payload).open();
                }
                return;
            }
            case 14: {
                NetworkTypeObserver observer = (NetworkTypeObserver) target;
                ((NetworkTypeObserver.Listener) payload).onNetworkTypeChanged(observer.getNetworkType());
                return;
            }
            case 15: {
                // A cancelled output future cancels the future it was waiting for.
                if (((SettableFuture) target).isCancelled()) {
                    ((ListenableFuture) payload).cancel(false);
                }
                return;
            }
            case 16:
                ((VideoRendererEventListener.EventDispatcher) target).videoSizeChanged((VideoSize) payload);
                return;
            case 17:
                ((VideoRendererEventListener.EventDispatcher) target).decoderReleased((String) payload);
                return;
            case 18:
                ((VideoRendererEventListener.EventDispatcher) target).videoCodecError((Exception) payload);
                return;
            case 19:
                // Both casts happen here, so a wrong target or payload type fails before the
                // static call.
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) target, (SurfaceTexture) payload);
                return;
            case 20: {
                // The search runs on whatever thread executes this task; searchAll posts its
                // results to the UI thread itself.
                searchAll((HomeFragment) target, (String) payload);
                return;
            }
            case 23: {
                SearchTextWatcher searchTextWatcher = (SearchTextWatcher) target;
                ((LiveFragment) searchTextWatcher.target).searchChannels((String) payload);
                return;
            }
            case 25: {
                // loadMovieInfo makes a blocking network call, so this id must run off the main
                // thread.
                loadMovieInfo((MovieDetailActivity) target, (String) payload);
                return;
            }
            case 28: {
                openMovieDetail();
                return;
            }
            case 27: {
                startActivity();
                return;
            }
            case 26: {
                unlockHd();
                return;
            }
            default: {
                // Reached by every id that has no case of its own, not just one specific value.
                filterMovies((SearchTextWatcher) target, (String) payload);
                return;
            }
            case 21: {
                onNativeAdLoaded((String) target, (NativeAd) payload);
                return;
            }
            case 24: {
                updateCategories((ChannelListLoader) target, (ArrayList) payload);
                return;
            }
            case 22: {
                showCurrentProgram((LiveFragment) target, (EpgProgram) payload);
                return;
            }
        }
    }

    /** Returns the shared HTTP client, building it on the first call. */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * Runs three queries against the fragment's database with the same arguments (50, 0, query)
     * and turns each row into a map tagged with a "type" of live, movie or series, so one result
     * list can mix all three kinds.
     */
    private static final void searchAll(HomeFragment dashboardFragment, String query) {
        ConcurrentLinkedQueue pendingAds = HomeFragment.pendingAds;
        try {
            ArrayList liveItems = new ArrayList();
            ArrayList movieItems = new ArrayList();
            ArrayList seriesItems = new ArrayList();
            ArrayList liveResults = dashboardFragment.database.searchLiveChannels(50, 0, query);
            int liveCount = liveResults.size();
            int liveIndex = 0;
            while (liveIndex < liveCount) {
                Channel channel = (Channel) liveResults.get(liveIndex);
                liveIndex++;
                HashMap liveItem = new HashMap();
                // Live rows carry their stream url directly, while movie and series rows carry
                // plot and rating instead; consumers must check "type" before reading keys.
                liveItem.put("type", "live");
                liveItem.put("name", channel.name);
                liveItem.put("logo", channel.logo);
                liveItem.put("url", channel.streamUrl);
                liveItem.put("stream_id", channel.streamId);
                liveItems.add(liveItem);
            }
            ArrayList movieResults = dashboardFragment.database.getMoviesByCategoryPage(50, 0, query);
            int movieCount = movieResults.size();
            int movieIndex = 0;
            while (movieIndex < movieCount) {
                Movie movie = (Movie) movieResults.get(movieIndex);
                movieIndex++;
                HashMap movieItem = new HashMap();
                movieItem.put("type", "movie");
                movieItem.put("name", movie.title);
                movieItem.put("logo", movie.poster);
                movieItem.put("stream_id", movie.id);
                movieItem.put("plot", movie.plot);
                movieItem.put("rating", movie.rating);
                movieItems.add(movieItem);
            }
            ArrayList seriesResults = dashboardFragment.database.getSeriesByCategoryPage(50, 0, query);
            int seriesCount = seriesResults.size();
            int seriesIndex = 0;
            while (seriesIndex < seriesCount) {
                SeriesItem seriesItem = (SeriesItem) seriesResults.get(seriesIndex);
                seriesIndex++;
                HashMap seriesEntry = new HashMap();
                seriesEntry.put("type", "series");
                seriesEntry.put("name", seriesItem.title);
                seriesEntry.put("logo", seriesItem.poster);
                seriesEntry.put("stream_id", seriesItem.id);
                seriesEntry.put("plot", seriesItem.plot);
                seriesEntry.put("rating", seriesItem.rating);
                seriesItems.add(seriesEntry);
            }
            // Results are posted only while the fragment is still attached; a detached fragment
            // drops them, since getActivity() could then be null.
            if (dashboardFragment.isAdded()) {
                dashboardFragment.getActivity().runOnUiThread(new BackgroundTask(dashboardFragment, liveItems, movieItems, seriesItems, query));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when an ad for adKey finishes loading; it attaches the ad to the pending request if
     * one is still waiting, otherwise discards it, then asks for the next ad.
     */
    private static final void onNativeAdLoaded(String adKey, NativeAd nativeAd) {
        // Removing the entry makes this request unreachable by key, so a second load for the same
        // key finds null.
        QueuedTask q = (QueuedTask) HomeFragment.loadingAds.remove(adKey);
        // compareAndSet lets exactly one completion claim the request; a missing entry or one
        // already started means the ad has no slot, so it is destroyed, and any error from
        // destroy() is ignored.
        if (q == null || !q.started.compareAndSet(false, true)) {
            try {
                nativeAd.destroy();
            } catch (Exception e) {
            }
            return;
        }

        if (q.callback != null) {
            // Clears the callback registered for this request on the shared main handler, so it
            // does not fire for a request that has now completed.
            HomeFragment.mainHandler.removeCallbacks(q.callback);
        }

        q.state = LoadState.LOADED;
        Context context = null;
        if (q.owner != null) {
            Context ownerContext = q.owner.context;
            // The ad and its LOADED state are stored by list position, so the adapter can bind
            // them later even if the row is not on screen now.
            q.owner.adsByPosition.put(q.index, nativeAd);
            q.owner.adStates.put(q.index, q.state);
            context = ownerContext;
            CardViewHolder h = (CardViewHolder) q.viewRef.get();
            if (h != null && h.itemView != null) {
                Object tag = h.itemView.getTag();
                // Rows are recycled, so the view is bound only if its tag still equals this
                // request's index; otherwise the stored ad waits for the adapter to bind that
                // position.
                if (tag instanceof Integer && (int) tag == q.index) {
                    NativeAdView adView = (NativeAdView) h.itemView;
                    adView.setVisibility(View.VISIBLE);
                    MovieListAdapter.bindAdView(nativeAd, adView);
                }
            }
        }
        // Called whether or not the row was bound; context stays null when the request has no
        // owner.
        HomeFragment.loadNextAd(context);
    }

    private static final void updateCategories(ChannelListLoader channelListLoader, ArrayList categories) {
        // The fragment's list is cleared and refilled in place, so the adapter keeps the same list
        // instance and only needs notifyDataSetChanged().
        channelListLoader.fragment.categories.clear();
        channelListLoader.fragment.categories.addAll(categories);
        channelListLoader.fragment.channelAdapter.notifyDataSetChanged();
        // With no category selected yet, the channel list is refreshed right after the categories
        // arrive.
        if (channelListLoader.fragment.currentCategory == null) {
            channelListLoader.fragment.refreshChannels();
        }
    }

    private static final void showCurrentProgram(LiveFragment liveFragment, EpgProgram epgProgram) {
        // Skips updating when the view is gone or the fragment is detached, since getString()
        // needs an attached fragment.
        if (liveFragment.epgView == null || !liveFragment.isAdded()) {
                return;
            }
        ((android.widget.TextView) liveFragment.epgView).setText((CharSequence)((Object)liveFragment.getString(2131886639, new Object[]{epgProgram.title})));
        liveFragment.epgView.setVisibility(View.VISIBLE);
        return;
    }

    /**
     * Fetches get_vod_info for movieId with the activity's credentials, sets movieUrl, trailerUrl,
     * durationText and backdropUrl on the activity, and posts year, genre, duration, rating,
     * director and plot to the UI thread; every failure falls back to a plain .mp4 stream URL.
     */
    private static final void loadMovieInfo(MovieDetailActivity movieDetailActivity, String movieId) {
        try {
            String body;
            // try-with-resources closes the response once the body is read, before any JSON
            // parsing.
            try (Response response = DeviceHandshakeClient.getSslClient().newCall(new Request.Builder().url(movieDetailActivity.baseUrl + "/player_api.php?username=" + movieDetailActivity.username + "&password=" + movieDetailActivity.password + "&action=get_vod_info&vod_id=" + movieId).build()).execute()) {
                if (!response.isSuccessful()) {
                    Log.w("MovieDetail", "API response not successful: " + response.code());
                    // A non-2xx reply skips all details and builds
                    // baseUrl/movie/username/password/movieId.mp4 as the stream URL.
                    movieDetailActivity.movieUrl = movieDetailActivity.baseUrl + "/movie/" + movieDetailActivity.username + "/" + movieDetailActivity.password + "/" + movieId + ".mp4";
                    return;
                }
                body = response.body().string();
            }
            JSONObject root = new JSONObject(body);
            JSONObject movieData = root.optJSONObject("movie_data");
            JSONObject info = root.optJSONObject("info");
            String directUrl = "";
            // The URL from info.movie_url wins; movie_data.direct_source is tried only when that
            // is empty.
            if (info != null) {
                directUrl = info.optString("movie_url", "");
            }
            if ((directUrl == null || directUrl.isEmpty()) && movieData != null) {
                directUrl = movieData.optString("direct_source", "");
            }
            // A direct URL is used only if it begins with "http"; anything else falls back to a
            // URL built from the container extension.
            if (directUrl != null && !directUrl.isEmpty() && directUrl.startsWith("http")) {
                movieDetailActivity.movieUrl = directUrl;
            } else {
                String extension = "";
                if (movieData != null && movieData.has("container_extension")) {
                    extension = movieData.optString("container_extension", "");
                }
                // The extension from movie_data is kept unless it is blank or the text "null", in
                // which case info's value is tried.
                if ((extension == null || extension.trim().isEmpty() || extension.equals("null")) && info != null && info.has("container_extension")) {
                    extension = info.optString("container_extension", "");
                }
                if (extension != null) {
                    // Non-alphanumerics are stripped, so " .mkv " becomes "mkv"; an empty or
                    // "null" result then defaults to "mp4", giving for id 42 the path
                    // /movie/username/password/42.mkv.
                    extension = extension.trim().replaceAll("[^a-zA-Z0-9]", "");
                }
                if (extension == null || extension.isEmpty() || extension.equals("null")) {
                    extension = "mp4";
                }
                movieDetailActivity.movieUrl = movieDetailActivity.baseUrl + "/movie/" + movieDetailActivity.username + "/" + movieDetailActivity.password + "/" + movieId + "." + extension;
            }
            Log.d("MovieDetail", "Stream URL resolved");
            // Detail fields are read from info when it exists, else from movie_data; with neither,
            // the defaults set just below are posted.
            JSONObject details = info != null ? info : movieData;
            String rating = "N/A";
            String director = "N/A";
            String genre = "";
            // The plot keeps the text the screen shows (from the intent) unless get_vod_info's replaces it below.
            String plot = movieDetailActivity.plotView.getText().length() > 0 ? movieDetailActivity.plotView.getText().toString() : "Aucune description disponible.";
            String releaseYear = "";
            String duration = "";
            if (details != null) {
                if (details.has("releasedate")) {
                    // Keeps the part before the first dash, so "2019-05-01" gives "2019".
                    releaseYear = details.optString("releasedate", "").split("-")[0];
                }
                if (details.has("duration")) {
                    duration = details.optString("duration", "");
                }
                // The rating from the API is used only when the rating view is empty or still
                // shows the bare star-slash-10 placeholder, so a rating passed in by the caller is
                // kept.
                if (details.has("rating") && (movieDetailActivity.ratingView.getText().toString().isEmpty() || movieDetailActivity.ratingView.getText().toString().equals("\u2b50 /10"))) {
                    rating = details.optString("rating", "N/A");
                }
                director = "N/A";
                // The API plot replaces the shown one only when the view is empty or shows the
                // default text.
                if (details.has("plot") && (movieDetailActivity.plotView.getText().toString().isEmpty() || movieDetailActivity.plotView.getText().toString().equals("Aucune description disponible."))) {
                    plot = details.optString("plot", "Aucune description disponible.");
                }
                if (details.has("genre")) {
                    genre = details.optString("genre", "");
                }
                if (details.has("youtube_trailer")) {
                    movieDetailActivity.trailerUrl = details.optString("youtube_trailer", "");
                } else if (details.has("trailer")) {
                    movieDetailActivity.trailerUrl = details.optString("trailer", "");
                }
                // A trailer value that is not already a link is treated as a video id and turned
                // into a watch URL.
                if (movieDetailActivity.trailerUrl != null && !movieDetailActivity.trailerUrl.isEmpty() && !movieDetailActivity.trailerUrl.startsWith("http")) {
                    movieDetailActivity.trailerUrl = "https://www.youtube.com/watch?v=" + movieDetailActivity.trailerUrl;
                }
                if (duration != null && !duration.isEmpty() && !"null".equals(duration)) {
                    try {
                        int minutes;
                        // Durations like "01:45:00" give 105 minutes, durationText "6300" and "105
                        // min"; a two-part "95:30" gives 95 minutes and "5700", dropping the
                        // seconds; a bare "120" gives "7200" and "120 min".
                        if (duration.contains(":")) {
                            String[] parts = duration.split(":");
                            if (parts.length == 3) {
                                minutes = (Integer.parseInt(parts[0]) * 60) + Integer.parseInt(parts[1]);
                                movieDetailActivity.durationText = String.valueOf(minutes * 60);
                                duration = String.valueOf(minutes) + " min";
                            } else if (parts.length == 2) {
                                minutes = Integer.parseInt(parts[0]);
                                movieDetailActivity.durationText = String.valueOf(minutes * 60);
                                duration = parts[0] + " min";
                            }
                        } else {
                            minutes = Integer.parseInt(duration);
                            movieDetailActivity.durationText = String.valueOf(minutes * 60);
                            duration = String.valueOf(minutes) + " min";
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // Without a usable duration, duration_secs is used: "5400" sets durationText
                    // to "5400" and shows "90 min"; empty or "0" leaves duration as that string.
                    duration = details.optString("duration_secs", "");
                    if (!duration.isEmpty() && !duration.equals("0")) {
                        try {
                            // durationText is assigned before parsing, so a non-numeric
                            // duration_secs stays in durationText while duration keeps the raw
                            // text.
                            movieDetailActivity.durationText = duration;
                            duration = String.valueOf(Integer.parseInt(duration) / 60) + " min";
                        } catch (Exception ex) {
                        }
                    }
                }
                // backdrop_path may be a plain link, a JSON array or a string holding one; of an
                // array the first entry is used.
                if (movieDetailActivity.backdropUrl == null || movieDetailActivity.backdropUrl.isEmpty()) {
                    Object backdropValue = details.opt("backdrop_path");
                    if (backdropValue instanceof JSONArray) {
                        final JSONArray backdrops = (JSONArray) backdropValue;
                        if (backdrops.length() > 0) {
                            movieDetailActivity.backdropUrl = backdrops.optString(0, "");
                        }
                    } else {
                        String backdrop = details.optString("backdrop_path", "");
                        if (backdrop.startsWith("[")) {
                            try {
                                final JSONArray backdrops = new JSONArray(backdrop);
                                if (backdrops.length() > 0) {
                                    movieDetailActivity.backdropUrl = backdrops.optString(0, "");
                                }
                            } catch (Exception ex) {
                            }
                        } else {
                            movieDetailActivity.backdropUrl = backdrop;
                        }
                    }
                }
            }
            // Results are posted only to a live activity; the director is read from details here,
            // replacing the earlier "N/A".
            if (!movieDetailActivity.isDestroyed() && !movieDetailActivity.isFinishing()) {
                if (details != null) {
                    String directorKey = "director";
                    director = details.optString(directorKey, "N/A");
                }
                movieDetailActivity.runOnUiThread(new DeferredTask(movieDetailActivity, releaseYear, genre, duration, rating, director, plot, 0));
            }
        } catch (Exception e) {
            // Network, JSON and other errors all land here, and the stream URL is then set to the
            // .mp4 fallback even if an earlier step had already set it.
            Log.e("MovieDetail", "Erreur infos film: " + e.getMessage(), e);
            movieDetailActivity.movieUrl = movieDetailActivity.baseUrl + "/movie/" + movieDetailActivity.username + "/" + movieDetailActivity.password + "/" + movieId + ".mp4";
        }
    }

    /**
     * Shows the unlock toast on the activity and removes the view given as payload from the
     * layout.
     */
    private final void unlockHd() {
        MovieDetailActivity movieDetailActivity = (MovieDetailActivity) target;
        View view = (View) payload;
        Toast.makeText(movieDetailActivity, "\u2705 HD Unlocked for this session!", Toast.LENGTH_LONG).show();
        view.setVisibility(View.GONE);
    }

    private final void startActivity() {
        MovieDetailActivity movieDetailActivity = (MovieDetailActivity) target;
        Intent intent = (Intent) payload;
        movieDetailActivity.startActivity(intent);
    }

    private final void openMovieDetail() {
        MoviesFragment moviesFragment = (MoviesFragment) target;
        Movie movie = (Movie) payload;
        // The movie's id, title, poster, plot and rating travel as extras, which the detail screen
        // can show before its own get_vod_info call returns.
        Intent intent = new Intent(moviesFragment.requireContext(), MovieDetailActivity.class);
        intent.putExtra("movie_id", movie.id);
        intent.putExtra("movie_title", movie.title);
        intent.putExtra("movie_poster", movie.poster);
        intent.putExtra("movie_plot", movie.plot);
        intent.putExtra("movie_rating", movie.rating);
        moviesFragment.startActivity(intent);
    }

    private final void filterMovies(SearchTextWatcher searchTextWatcher, String query) {
        MoviesFragment moviesFragment = (MoviesFragment) searchTextWatcher.target;
        // A non-empty query starts a MovieLoader on the fragment's executor; an empty or null
        // query restores the full movie list if the adapter exists, and otherwise does nothing.
        if (query != null && !query.isEmpty()) {
            moviesFragment.executor.execute(new MovieLoader(moviesFragment, query, 0));
        } else if (moviesFragment.movieAdapter != null) {
            moviesFragment.movieAdapter.setItems(moviesFragment.movies);
        }
        return;
    }
}
