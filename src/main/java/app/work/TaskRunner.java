/*
 * Runs one of many unrelated jobs, chosen by an integer kind, with up to three untyped arguments
 * whose meaning each branch of run() fixes by casting. The generic constructor accepts any kind,
 * while the two typed constructors fix kinds 5 and 8 and put their arguments in the slots those
 * branches read. Several branches do blocking network or database work and hand the results to UI
 * code through runOnUiThread or a Handler; others are themselves the UI step that updates views. A
 * caller must pass the types the chosen branch casts to, in first, second, third order, or run()
 * fails with ClassCastException. Besides the static profile holder written by kind 10, an instance
 * keeps only its final arguments.
 */
package app.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.b_2;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import app.ui.LiveCategoryStreamsCallback;
import com.google.android.material.button.MaterialButton;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;
import com.zallavo.iptvnova.portal.LoginActivity;
import com.zallavo.iptvnova.portal.MainActivity;

import app.ui.HomeActivityTask;
import app.ui.SeriesLoadTask;
import app.ui.SeriesTask;
import app.ui.PrefsChangeHandler;
import app.ui.SeriesUpdateTask;
import app.ui.SeriesFragment;
import app.ui.LiveFragment;
import app.ui.MovieLoader;
import app.ui.CatalogLoader;
import app.ui.CategoryLoadTask;
import app.ui.MoviesFragment;
import app.ui.HomeFragment;
import app.ui.actions.ClickDispatcher;

import app.workers.AsyncDependencies;
import app.workers.EventDispatchTask;

import app.ads.ApiRequestBuilder;
import app.ads.BannerHolder;
import app.ads.AdManager;
import app.ads.DeferredAction;
import app.ads.SubtitleDialogUpdater;
import app.ads.SubtitleUtils;
import app.ads.DeviceHelper;
import app.ads.SubtitleItem;

import app.cache.CacheStore;
import app.cache.CacheKey;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.AsyncFunction;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiLoaderAccess;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;
import activation.LocalActivationManager;


import app.database.DataHelper;
import app.database.PreferenceStore;

import app.profile.ActiveProfileHolder;

import app.category.DeviceTask;

import app.loader.ListLoader;

import app.transport.Backend;
import app.backend.BackendAdapter;
import app.store.GuardedStore;
import app.events.EventRecord;
import app.events.EventPayload;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch of run(); 14 and 20 call fetchSeries and downloadSubtitle, and any value
     * outside 0 to 20 falls to the default subtitle search.
     */
    public final int kind;
    /**
     * The three argument slots carry no fixed type: each branch of run() casts them to what it
     * needs, so the caller must match that branch's types and order.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Generic constructor for every kind; arguments are stored as given, with no check that they
     * fit the kind.
     */
    public TaskRunner(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.first = firstArg;
        this.second = secondArg;
        this.third = thirdArg;
    }

    /**
     * Fixes kind 5; the settable future goes to first and the input future to second, which is the
     * order case 5 casts them in, not the parameter order.
     */
    public TaskRunner(ListenableFuture taskFuture, SettableFuture settableFuture, AsyncFunction taskCallback) {
        this.kind = 5;
        this.first = settableFuture;
        this.second = taskFuture;
        this.third = taskCallback;
    }

    /**
     * Fixes kind 8; only the dependencies, record and payload are kept, in the slots case 8 reads.
     */
    public TaskRunner(AsyncDependencies dependencies, EventRecord eventRecord, CacheKey cacheKey, EventPayload eventPayload) {
        this.kind = 8;
        this.first = dependencies;
        this.second = eventRecord;
        this.third = eventPayload;
    }

    /**
     * Kind 14: executes the request synchronously, blocking the calling thread, and reads the
     * reply as a JSON array one object at a time, so the whole list is never held in memory at
     * once. Items go to the profile store in batches of 500. For 1230 items the store gets 500,
     * 500 and 230, and the UI gets the first 20 of the first batch tagged 1; for 130 items one
     * batch of 130 is stored and its first 20 are shown tagged 2.
     */
    private final void fetchSeries() {
        SeriesFragment seriesFragment = (SeriesFragment) this.first;
        Request request = (Request) this.second;
        String categoryId = (String) this.third;
        try {
            Response response = seriesFragment.httpClient.newCall(request).execute();
            try {
                // True until the first full batch is stored, so at most one first page reaches the
                // UI per fetch, either from a full batch or from the final partial one.
                boolean showBatch = true;
                // A non-successful reply or one without a body posts no UI task at all; the
                // response is simply closed below.
                if (response.isSuccessful() && response.body() != null) {
                    JsonReader jsonReader = new JsonReader(response.body().charStream());
                    jsonReader.beginArray();
                    ArrayList batch = new ArrayList();
                    int count = 0;
                    while (jsonReader.hasNext()) {
                        // Missing fields become empty strings through optString, so a sparse entry
                        // still yields an item tagged with the requested category.
                        JSONObject seriesJson = SeriesFragment.readJsonObject(jsonReader);
                        batch.add(new SeriesItem(seriesJson.optString("series_id", ""), seriesJson.optString("name", ""), seriesJson.optString("cover", ""), seriesJson.optString("plot", ""), seriesJson.optString("rating", ""), categoryId));
                        count++;
                        if (batch.size() >= 500) {
                            seriesFragment.profileStore.saveSeriesItems(batch);
                            // Only the first page (20 rows) is handed to the UI; the rest is only
                            // stored, and scrolling pages it from there.
                            if (showBatch) {
                                ArrayList firstBatch = new ArrayList(batch.subList(0, 20));
                                seriesFragment.getActivity().runOnUiThread(new SeriesUpdateTask(seriesFragment, categoryId, firstBatch, 1));
                            }
                            showBatch = false;
                            // The first page was copied into its own list before this clear,
                            // because subList is only a view; without the copy the UI task would
                            // see the emptied or refilled batch.
                            batch.clear();
                        }
                    }
                    // endArray checks that the array closed properly; a truncated or malformed
                    // stream throws here or in the loop and ends in the error path below.
                    jsonReader.endArray();
                    jsonReader.close();
                    if (!batch.isEmpty()) {
                        seriesFragment.profileStore.saveSeriesItems(batch);
                        // A stream shorter than one batch arrives here whole: its first page is
                        // shown, tagged 2. The load-done task below runs either way.
                        if (showBatch) {
                            ArrayList lastBatch = new ArrayList(batch.subList(0, Math.min(20, batch.size())));
                            seriesFragment.getActivity().runOnUiThread(new SeriesUpdateTask(seriesFragment, categoryId, lastBatch, 2));
                        }
                    }
                    // Posted after every successful parse, even of an empty array, and after any
                    // page task above, so the UI is told the category finished loading.
                    seriesFragment.getActivity().runOnUiThread(new SeriesLoadTask(seriesFragment, categoryId, 3));
                }
            } catch (Throwable th) {
                // On any failure while reading, the response is closed before rethrowing, and a
                // close failure is attached as suppressed so the original error is the one logged.
                if (response != null) {
                    try {
                        response.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                }
                throw th;
            }
            // The normal path closes the response once, whether or not the reply was successful.
            response.close();
        } catch (Exception e) {
            // Network, parse and store failures all end here: the error is logged and SeriesTask
            // kind 10 is posted to the UI thread instead of the load-done task.
            Log.e("SeriesFragment", "fetchSeries error: " + e.getMessage());
            seriesFragment.getActivity().runOnUiThread(new SeriesTask(seriesFragment, 10));
        }
    }

    /**
     * Kind 20: fetches or fabricates an SRT file in the app cache and hands it to the player step
     * on SubtitleUtils.mainHandler. The file name carries the current time in milliseconds, so
     * each call writes its own file. Any exception, from the directory, the network or the write,
     * is logged and reported through a DeferredAction posted on the same handler instead of the
     * player step.
     */
    private final void downloadSubtitle() {
        String text;
        Handler handler = SubtitleUtils.mainHandler;
        Context context = (Context) this.first;
        SubtitleItem subtitleOption = (SubtitleItem) this.second;
        SubtitleDialogUpdater dialogUpdater = (SubtitleDialogUpdater) this.third;
        try {
            File dir = new File(context.getCacheDir(), "subtitles");
            // mkdirs' result is not checked; if the directory cannot be made, opening the output
            // stream below throws and the error path runs.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File subtitleFile = new File(dir, "sub_" + System.currentTimeMillis() + ".srt");
            String url = subtitleOption.url;
            // A null or non-HTTP URL gets a one-cue placeholder file, shown from 0.5 s to 10 s,
            // instead of a download, so the player step still receives a readable file.
            if (url == null || !url.startsWith("http")) {
                try (FileOutputStream fos = new FileOutputStream(subtitleFile)) {
                    fos.write("1\n00:00:00,500 --> 00:00:10,000\n[Sous-titre en ligne activé]\n\n".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
                // Timeouts are in milliseconds: 10 s to connect and 12 s between reads; a timeout
                // throws into the error path.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(12000);
                InputStream inputStream = httpURLConnection.getInputStream();
                // Decompression is chosen by either the Content-Encoding header or a .gz URL
                // suffix, wrapping the raw stream before any byte is read.
                if ("gzip".equalsIgnoreCase(httpURLConnection.getHeaderField("Content-Encoding")) || url.endsWith(".gz")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                // The whole body is buffered before decoding, because the charset check below
                // needs all of the bytes.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                inputStream.close();
                httpURLConnection.disconnect();
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // The catch covers Charset.forName failing for an unsupported charset; the bytes
                // are then decoded as ISO-8859-1, which maps every byte to one char.
                try {
                    text = new String(byteArray, StandardCharsets.UTF_8);
                    // Arabic text that looks garbled is decoded again as Arabic Windows code page.
                    if ("ar".equalsIgnoreCase(subtitleOption.language) && (text.contains("Ã") || text.contains("Ø"))) {
                        text = new String(byteArray, Charset.forName("windows-1256"));
                    }
                } catch (Exception ignored) {
                    text = new String(byteArray, StandardCharsets.ISO_8859_1);
                }
                // Whatever charset the source used, the text is written back as UTF-8, the same
                // encoding as the placeholder branch.
                try (FileOutputStream fileOutputStream = new FileOutputStream(subtitleFile)) {
                    fileOutputStream.write(text.getBytes(StandardCharsets.UTF_8));
                }
            }
            String language = subtitleOption.language;
            // The updater's fields are cast to the progress bar, dialog, context and player that
            // DeviceTask kind 5 receives along with the file and language.
            ProgressBar progressBar = (ProgressBar) dialogUpdater.activity;
            AlertDialog dialog = (AlertDialog) dialogUpdater.label;
            Context dialogContext = (Context) dialogUpdater.leftView;
            ExoPlayer exoPlayer = (ExoPlayer) dialogUpdater.rightView;
            handler.post(new DeviceTask(progressBar, dialog, dialogContext, exoPlayer, subtitleFile, language, 5));
        } catch (Exception e) {
            Log.e("SubtitlesManager", "Error downloading subtitle: " + e.getMessage(), e);
            // DeferredAction kind 1 carries the context and the exception to the handler's thread,
            // so the failure is reported there rather than on the thread that ran the download.
            handler.post(new DeferredAction((Object) context, 1, (Object) e));
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        // Starts true and is shared: case 0 keeps it when the future fails, case 13 uses it as its
        // show-first-page marker, and cases 15 and 19 overwrite it.
        boolean flag = true;
        switch (kind) {
            case 0:
                Processor processor = (Processor) this.first;
                ListenableFuture taskFuture = (ListenableFuture) this.second;
                WorkerWrapper taskListener = (WorkerWrapper) this.third;
                try {
                    // A failed or interrupted get leaves flag true, so onExecuted is then called
                    // with true.
                    flag = ((Boolean) taskFuture.get()).booleanValue();
                } catch (InterruptedException | ExecutionException ignored) {
                }
                // In work-runtime 2.8.1 the rest is Processor.onExecuted (its lock, worker map and
                // listeners are private): under the lock it drops the worker if the one registered
                // under this id is still this one, logs, and tells the outer listeners.
                processor.onExecuted(taskListener.getWorkGenerationalId(), flag);
                return;
            case 1:
                // emoji2's EmojiCompatInitializer.BackgroundDefaultLoader.doLoad; that loader is
                // package-private, so first holds its context.
                Context emojiContext = (Context) this.first;
                EmojiCompat.MetadataRepoLoaderCallback asyncResult = (EmojiCompat.MetadataRepoLoaderCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // DefaultEmojiCompatConfig.create returns null when no suitable font provider
                    // is found; that case is turned into an exception so it takes the same failure
                    // path.
                    FontRequestEmojiCompatConfig fontConfig = DefaultEmojiCompatConfig.create(emojiContext);
                    if (fontConfig != null) {
                        // Sets the font loader's executor under the loader's lock.
                        fontConfig.setLoadingExecutor(threadPoolExecutor);
                        EmojiLoaderAccess.metadataLoader(fontConfig).load(new EmojiLoaderAccess.LoadCallback(asyncResult, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    // On any failure, including a missing provider, the callback is told and the
                    // executor passed in is shut down; the success path returns without shutting
                    // it down.
                    asyncResult.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 2:
                // The dispatcher's listener is private; inputFormatChanged posts this same call to
                // it on the dispatcher's handler.
                ((AudioRendererEventListener.EventDispatcher) this.first).inputFormatChanged((Format) this.second, (DecoderReuseEvaluation) this.third);
                return;
            // Kinds 3 and 4 are the listener-side step of ExoPlayer event dispatchers: the
            // dispatcher in first supplies the window index and media period id, and the listener
            // in second receives them with the error or load data from third.
            case 3:
                DrmSessionEventListener.EventDispatcher drmDispatcher = (DrmSessionEventListener.EventDispatcher) this.first;
                ((DrmSessionEventListener) this.second).onDrmSessionManagerError(drmDispatcher.windowIndex, drmDispatcher.mediaPeriodId, (Exception) this.third);
                return;
            case 4:
                MediaSourceEventListener.EventDispatcher sourceDispatcher = (MediaSourceEventListener.EventDispatcher) this.first;
                ((MediaSourceEventListener) this.second).onDownstreamFormatChanged(sourceDispatcher.windowIndex, sourceDispatcher.mediaPeriodId, (MediaLoadData) this.third);
                return;
            case 5:
                // ExoPlayer's Util.transformFutureAsync completion step (private there): the input
                // future is done, so guava's transformAsync applies the function to it at once.
                ((SettableFuture) this.first).setFuture(Futures.transformAsync((ListenableFuture) this.second, (AsyncFunction) this.third, MoreExecutors.directExecutor()));
                return;
            case 6:
                // ExoPlayer's Util.postOrRunWithCompletion step (private there): runs the runnable
                // unless the future was cancelled, then completes the future with the value.
                SettableFuture completion = (SettableFuture) this.first;
                // A throwable from the runnable, an Error included, completes the future
                // exceptionally instead of escaping run(); set is reached only after the runnable
                // returns normally.
                try {
                    if (!completion.isCancelled()) {
                        ((Runnable) this.second).run();
                        completion.set(this.third);
                    }
                } catch (Throwable th) {
                    completion.setException(th);
                }
                return;
            // Video twin of kind 2: inputFormatChanged on the video dispatcher with the same
            // format and reuse-evaluation arguments.
            case 7:
                ((VideoRendererEventListener.EventDispatcher) this.first).inputFormatChanged((Format) this.second, (DecoderReuseEvaluation) this.third);
                return;
            case 8:
                AsyncDependencies dependencies = (AsyncDependencies) this.first;
                EventRecord eventRecord = (EventRecord) this.second;
                // The backend is looked up by the name carried on the record; lookup, cast and
                // decoration all run inside the try, so any exception is only logged.
                String backendName = eventRecord.backendName;
                EventPayload eventPayload = (EventPayload) this.third;
                Logger logger = AsyncDependencies.LOG;
                try {
                    Backend backend = dependencies.store.get(backendName);
                    // An unregistered name is logged as a warning and the event is dropped;
                    // nothing is scheduled and no exception leaves run().
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        // A registered backend must be a BackendAdapter, or the cast throws and
                        // the catch below logs it. The payload is decorated here, and
                        // EventDispatchTask kind 0 runs through the cache's runGuarded rather than
                        // directly.
                        BackendAdapter backendAdapter = (BackendAdapter) backend;
                        ((GuardedStore) dependencies.cache).runGuarded(new EventDispatchTask(dependencies, eventRecord, backendAdapter.decorate(eventPayload), 0));
                    }
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            case 9:
                // Kind 9 updates the home screen: the recent row is rebound first in every case,
                // then the hero area is filled from the featured item, or hidden when there is
                // none or the fragment has no view.
                HomeFragment dashboardFragment = (HomeFragment) this.first;
                ArrayList recentItems = (ArrayList) this.second;
                Object featured = this.third;
                dashboardFragment.bindRow(dashboardFragment.recentRow, dashboardFragment.trendingEmptyView, recentItems, false, false);
                // Visibility 0 is View.VISIBLE and 8 is View.GONE; the hero is made visible before
                // its texts are set.
                if (featured != null && dashboardFragment.getView() != null) {
                    View heroView = dashboardFragment.recentEmptyView;
                    if (heroView != null) {
                        heroView.setVisibility(0);
                    }
                    TextView genreText = (TextView) dashboardFragment.getView().findViewById(R.id.hero_genre);
                    TextView ratingValueText = (TextView) dashboardFragment.getView().findViewById(R.id.hero_rating);
                    TextView yearText = (TextView) dashboardFragment.getView().findViewById(R.id.hero_year);
                    TextView durationText = (TextView) dashboardFragment.getView().findViewById(R.id.hero_duration);
                    // Only Movie and SeriesItem are handled; any other featured type leaves the
                    // hero visible with whatever texts it already had.
                    if (featured instanceof Movie) {
                        Movie movie = (Movie) featured;
                        TextView movieTitleView = dashboardFragment.titleText;
                        if (movieTitleView != null) {
                            movieTitleView.setText(movie.title);
                        }
                        if (genreText != null) {
                            genreText.setText(dashboardFragment.getString(R.string.genre_action_movie));
                        }
                        if (ratingValueText != null) {
                            // A rating of 7.4 gives a star, a space and 7.4/10; a null or empty
                            // rating uses the fixed fallback on the next line instead.
                            StringBuilder sb = new StringBuilder("\u2b50 ");
                            String movieRating = movie.rating;
                            sb.append(movieRating != null && !movieRating.isEmpty() ? movie.rating : "8.5");
                            sb.append("/10");
                            ratingValueText.setText(sb.toString());
                        }
                        if (yearText != null) {
                            yearText.setText("2024");
                        }
                        if (durationText != null) {
                            durationText.setText(dashboardFragment.getString(R.string.duration_2h_32m));
                        }
                        TextView movieDescriptionView = dashboardFragment.ratingText;
                        if (movieDescriptionView != null) {
                            String moviePlot = movie.plot;
                            // A null or empty plot falls back to a string resource, so the
                            // description never stays blank.
                            movieDescriptionView.setText(moviePlot != null && !moviePlot.isEmpty() ? movie.plot : dashboardFragment.getString(R.string.description_intense_action));
                        }
                        // The poster loads through DeviceHelper with movie_placeholder_enhanced
                        // passed along, the same resource used for series below.
                        DeviceHelper.loadImageSafe(dashboardFragment.requireContext(), movie.poster, dashboardFragment.bannerImage, R.drawable.movie_placeholder_enhanced);
                        View movieContainer = dashboardFragment.heroContainer;
                        if (movieContainer != null) {
                            // setOnClickListener replaces any earlier listener, so the hero's
                            // click matches the last item bound; the movie is passed with kind 1,
                            // the series below with kind 2.
                            movieContainer.setOnClickListener(new ClickDispatcher(dashboardFragment, 1, movie));
                        }
                    } else if (featured instanceof SeriesItem) {
                        SeriesItem seriesItem = (SeriesItem) featured;
                        TextView seriesTitleView = dashboardFragment.titleText;
                        if (seriesTitleView != null) {
                            seriesTitleView.setText(seriesItem.title);
                        }
                        if (genreText != null) {
                            genreText.setText(dashboardFragment.getString(R.string.genre_drama_series));
                        }
                        if (ratingValueText != null) {
                            // Series twin of the movie rating: same format, a different fixed
                            // fallback value, and different genre, duration and description
                            // resources.
                            StringBuilder sb2 = new StringBuilder("\u2b50 ");
                            String seriesRating = seriesItem.rating;
                            sb2.append(seriesRating != null && !seriesRating.isEmpty() ? seriesItem.rating : "8.2");
                            sb2.append("/10");
                            ratingValueText.setText(sb2.toString());
                        }
                        if (yearText != null) {
                            yearText.setText("2024");
                        }
                        if (durationText != null) {
                            durationText.setText(dashboardFragment.getString(R.string.duration_seasons));
                        }
                        TextView seriesDescriptionView = dashboardFragment.ratingText;
                        if (seriesDescriptionView != null) {
                            String seriesPlot = seriesItem.plot;
                            seriesDescriptionView.setText(seriesPlot != null && !seriesPlot.isEmpty() ? seriesItem.plot : dashboardFragment.getString(R.string.description_long_running));
                        }
                        DeviceHelper.loadImageSafe(dashboardFragment.requireContext(), seriesItem.poster, dashboardFragment.bannerImage, R.drawable.movie_placeholder_enhanced);
                        View seriesContainer = dashboardFragment.heroContainer;
                        if (seriesContainer != null) {
                            seriesContainer.setOnClickListener(new ClickDispatcher(dashboardFragment, 2, seriesItem));
                        }
                    }
                } else {
                    // With no featured item or no fragment view, only the hero is hidden; its old
                    // texts and listener stay in place.
                    View hiddenView = dashboardFragment.recentEmptyView;
                    if (hiddenView != null) {
                        hiddenView.setVisibility(8);
                    }
                }
                return;
            case 10:
                HomeActivity homeActivity = (HomeActivity) this.first;
                String source = (String) this.second;
                String provider = (String) this.third;
                // Nothing runs once the activity is finishing or destroyed, so no task is posted
                // to a closed screen.
                if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                    DataHelper dataHelper = DataHelper.getInstance(homeActivity.getApplicationContext());
                    // A profileId of -1 makes this step reload the static holder from the active
                    // profile row.
                    if (ActiveProfileHolder.profileId == -1) {
                        HashMap activeProfile = dataHelper.getActiveProfile();
                        if (activeProfile.containsKey("id")) {
                            // If the id is not an integer, parseInt throws before any field is set
                            // and the holder keeps -1, so the next run tries again.
                            try {
                                ActiveProfileHolder.profileId = Integer.parseInt((String) activeProfile.get("id"));
                                ActiveProfileHolder.username = (String) activeProfile.get("username");
                                ActiveProfileHolder.profileName = (String) activeProfile.get("name");
                                ActiveProfileHolder.expiryDate = (String) activeProfile.get("expiry_date");
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Each count uses the database's own active profile id, not the value just put
                    // in the holder.
                    int countLiveChannels = dataHelper.countLiveChannels(dataHelper.getActiveProfileId());
                    int countMovies = dataHelper.countMovies(dataHelper.getActiveProfileId());
                    int countSeries = dataHelper.countSeries(dataHelper.getActiveProfileId());
                    // HomeActivityTask kind 2 is posted only when all three counts are zero,
                    // neither source nor provider equals the literal marker, and the stored
                    // username has non-whitespace text; counts of 0, 0 and 3, for example, post
                    // nothing.
                    if (countLiveChannels == 0 && countMovies == 0 && countSeries == 0 && !"github".equals(source) && !"github".equals(provider)) {
                        HashMap profile = dataHelper.getActiveProfile();
                        if (profile.get("username") != null && !((String) profile.get("username")).trim().isEmpty()) {
                            homeActivity.runOnUiThread(new HomeActivityTask(homeActivity, 2));
                        }
                    }
                }
                return;
            case 11:
                LiveFragment liveFragment = (LiveFragment) this.first;
                String categoryId = (String) this.second;
                ArrayList channels = (ArrayList) this.third;
                ArrayList allChannels = liveFragment.allChannels;
                // Results for a category that is no longer current are dropped entirely, leaving
                // categoryLoading untouched; case 12 changes currentCategory, which is how
                // switching category discards late results.
                if (categoryId.equals(liveFragment.currentCategory)) {
                    if (channels.isEmpty()) {
                        // An empty first result (loadGeneration 0) triggers one request for that
                        // category's streams, except for favorites, history, add_category and any
                        // custom_ id, which are never fetched. An empty result after data was
                        // merged only marks the category loaded.
                        if (liveFragment.loadGeneration == 0) {
                            if (!"favorites".equals(categoryId) && !"history".equals(categoryId) && !categoryId.startsWith("custom_") && !"add_category".equals(categoryId)) {
                                Request.Builder requestBuilder = ApiRequestBuilder.newBuilder(liveFragment.baseUrl + "/player_api.php?username=" + liveFragment.username + "&password=" + liveFragment.password + "&action=get_live_streams&category_id=" + categoryId);
                                if (requestBuilder != null) {
                                    Call newCall = liveFragment.httpClient.newCall(requestBuilder.header("User-Agent", "IPTVSmartersPlayer").build());
                                    // The call is stored in currentCall before it is enqueued, so
                                    // currentCall refers to it as soon as the request can
                                    // complete; the callback gets the category and false.
                                    liveFragment.currentCall = newCall;
                                    newCall.enqueue(new LiveCategoryStreamsCallback(liveFragment, categoryId, false));
                                }
                            }
                        } else {
                            liveFragment.categoryLoaded = true;
                        }
                    } else {
                        // Channels accumulate in the fragment's own list: each non-empty page is
                        // appended, cached under the channels key for this category, sorted, and
                        // handed to the adapter as a fresh copy, so later appends do not change
                        // the adapter's list.
                        allChannels.addAll(channels);
                        if (liveFragment.getContext() != null) {
                            CacheStore.save(liveFragment.getContext(), CacheStore.keyFor("channels", categoryId), allChannels, new b_2(liveFragment, 10));
                        }
                        liveFragment.sortChannels(allChannels);
                        liveFragment.listAdapter.setChannels(new ArrayList(allChannels));
                        // loadGeneration counts merged pages; once it is above 0, an empty result
                        // no longer triggers a fetch.
                        liveFragment.loadGeneration++;
                    }
                    // Cleared for the current category in every branch, even when a fetch was just
                    // enqueued.
                    liveFragment.categoryLoading = false;
                }
                return;
            case 12:
                LiveFragment targetFragment = (LiveFragment) this.first;
                String categoryKey = (String) this.second;
                String categoryName = (String) this.third;
                // currentCategory is set first, so any kind 11 step for the previous category that
                // arrives later is ignored.
                targetFragment.currentCategory = categoryKey;
                TextView categoryTitleView = targetFragment.headerTitle;
                if (categoryTitleView != null && categoryName != null) {
                    categoryTitleView.setText(categoryName);
                }
                // Landscape shows the channel panel and the fullscreen button, relabelled with the
                // fullscreen text and, on a MaterialButton, given its icon; portrait shows the
                // channel panel and hides the preview.
                if (targetFragment.isLandscape()) {
                    View categoryPanel = targetFragment.categoryPanel;
                    if (categoryPanel != null) {
                        categoryPanel.setVisibility(8);
                    }
                    View channelPanel = targetFragment.channelPanel;
                    if (channelPanel != null) {
                        channelPanel.setVisibility(0);
                    }
                    View fullscreenView = targetFragment.fullscreenButton;
                    if (fullscreenView != null) {
                        fullscreenView.setVisibility(0);
                        ((Button) targetFragment.fullscreenButton).setText(R.string.cd_fullscreen);
                        Button button = (Button) targetFragment.fullscreenButton;
                        if (button instanceof MaterialButton) {
                            ((MaterialButton) button).setIconResource(R.drawable.ic_fullscreen);
                        }
                    }
                } else {
                    View visibleChannelPanel = targetFragment.channelPanel;
                    if (visibleChannelPanel != null) {
                        visibleChannelPanel.setVisibility(0);
                    }
                    View previewPanel = targetFragment.previewPanel;
                    if (previewPanel != null) {
                        previewPanel.setVisibility(8);
                    }
                }
                // A null key still updates the views but loads nothing.
                if (categoryKey != null) {
                    targetFragment.loadCategory(categoryKey);
                    return;
                }
                return;
            case 13:
                // Kind 13 is the movies counterpart of fetchSeries: the same 500-item batches, but
                // a first page of 50 rows, MovieLoader as the done task and CatalogLoader kind 9
                // on failure. A call cancelled by the time execute returns is treated like a
                // failed response: no parsing and no UI task.
                MoviesFragment moviesFragment = (MoviesFragment) this.first;
                Call moviesCall = (Call) this.second;
                String movieCategory = (String) this.third;
                try {
                    Response movieResponse = moviesCall.execute();
                    try {
                        if (!moviesCall.isCanceled() && movieResponse.isSuccessful() && movieResponse.body() != null) {
                            Reader reader = movieResponse.body().charStream();
                            JsonReader movieReader = new JsonReader(reader);
                            movieReader.beginArray();
                            // For 600 movies the first 500 are saved and 50 of them shown with tag
                            // 1, then the last 100 are only saved; for 60 movies all 60 are saved
                            // and the first 50 shown with tag 2.
                            ArrayList movies = new ArrayList();
                            int parsedCount = 0;
                            while (movieReader.hasNext()) {
                                JSONObject movieJson = MoviesFragment.readJsonObject(movieReader);
                                String streamId = movieJson.optString("stream_id", "");
                                String movieName = movieJson.optString("name", "");
                                String streamIcon = movieJson.optString("stream_icon", "");
                                String movieRatingValue = movieJson.optString("rating", "");
                                String moviePlotValue = movieJson.optString("plot", "");
                                movies.add(new Movie(streamId, movieName, streamIcon, movieRatingValue, moviePlotValue, movieCategory));
                                parsedCount++;
                                if (movies.size() >= 500) {
                                    moviesFragment.database.saveMovies(movies);
                                    // Only the first page (50 rows) is handed to the UI; the
                                    // rest is only stored, and scrolling pages it from there.
                                    if (flag) {
                                        ArrayList firstMovies = new ArrayList(movies.subList(0, 50));
                                        moviesFragment.getActivity().runOnUiThread(new CategoryLoadTask(moviesFragment, movieCategory, firstMovies, 1));
                                    }
                                    flag = false;
                                    movies.clear();
                                }
                            }
                            movieReader.endArray();
                            movieReader.close();
                            if (!movies.isEmpty()) {
                                moviesFragment.database.saveMovies(movies);
                                // A list shorter than one batch arrives here whole: its first
                                // page is shown. The flag starts true from run().
                                if (flag) {
                                    ArrayList lastMovies = new ArrayList(movies.subList(0, Math.min(50, movies.size())));
                                    moviesFragment.getActivity().runOnUiThread(new CategoryLoadTask(moviesFragment, movieCategory, lastMovies, 2));
                                }
                            }
                            moviesFragment.getActivity().runOnUiThread(new MovieLoader(moviesFragment, movieCategory, 3));
                        } else if (movieResponse == null) {
                            return;
                        }
                    } catch (Throwable th) {
                        if (movieResponse != null) {
                            try {
                                movieResponse.close();
                            } catch (Throwable closeError) {
                                th.addSuppressed(closeError);
                            }
                        }
                        throw th;
                    }
                    // Reached for unsuccessful or cancelled replies as well, so the response is
                    // closed either way.
                    movieResponse.close();
                } catch (Exception e) {
                    Log.e("MoviesFragment", "fetchMovies error: " + e.getMessage());
                    moviesFragment.getActivity().runOnUiThread(new CatalogLoader(moviesFragment, 9));
                }
                return;
            case 14:
                fetchSeries();
                return;
            case 15:
                // Kind 15 passes the activation manager's current state to a thread waiting on a
                // latch; the throwable in third does not change what is stored.
                LocalActivationManager activationManager = (LocalActivationManager) this.first;
                app.callback.AsyncResult pendingResult = (app.callback.AsyncResult) this.second;
                Throwable error = (Throwable) this.third;
                flag = activationManager.isOperational();
                error.getMessage();
                AtomicBoolean resultFlag = (AtomicBoolean) pendingResult.value;
                CountDownLatch latch = (CountDownLatch) pendingResult.latch;
                // The value is set before countDown, so the thread released by the latch sees the
                // new value; in the reverse order it could read the old one.
                resultFlag.set(flag);
                latch.countDown();
                return;
            case 16:
                PreferenceStore preferenceStore = (PreferenceStore) this.first;
                String changedKey = (String) this.second;
                // Every registered listener receives the changed key; an exception from one is
                // swallowed so the rest are still called.
                Iterator listenerIterator = preferenceStore.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    PrefsChangeHandler prefsChangeHandler = (PrefsChangeHandler) listenerIterator.next();
                    try {
                        prefsChangeHandler.onPrefChanged(changedKey);
                    } catch (Exception ignored) {
                    }
                }
                return;
            case 17:
                LoginActivity loginActivity = (LoginActivity) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                String qrUrl = (String) this.third;
                // Bitmap and URL are stored on the activity even when the image view is null;
                // nothing happens once the activity is finishing or destroyed.
                if (!loginActivity.isFinishing() && !loginActivity.isDestroyed()) {
                    loginActivity.qrBitmap = bitmap;
                    loginActivity.qrUrl = qrUrl;
                    if (loginActivity.qrImageView != null) {
                        loginActivity.qrImageView.setImageBitmap(bitmap);
                    }
                }
                return;
            case 18:
                MainActivity mainActivity = (MainActivity) this.first;
                String title = (String) this.second;
                String subtitle = (String) this.third;
                TextView titleView = mainActivity.titleText;
                // A null title or the three-dot placeholder keeps the current text; title and
                // subtitle are checked separately, so one can change without the other.
                if (!(titleView == null || title == null || "...".equals(title))) {
                    titleView.setText(title);
                }
                TextView subtitleView = mainActivity.subtitleText;
                if (subtitleView != null && subtitle != null && !"...".equals(subtitle)) {
                    subtitleView.setText(subtitle);
                    return;
                }
                return;
            case 19:
                AdManager adManager = (AdManager) this.first;
                BannerHolder bannerHolder = (BannerHolder) this.second;
                Activity bannerActivity = (Activity) this.third;
                // No banner is requested for a released holder or for a finishing or destroyed
                // activity.
                if (!bannerHolder.released && !bannerActivity.isFinishing() && !bannerActivity.isDestroyed()) {
                    synchronized (adManager) {
                        // The variant is picked while holding the manager's monitor, serialising
                        // it with other code synchronised on the same object; the banner request
                        // itself runs outside the lock.
                        flag = app.ads.AdsManager.pickAdVariant();
                    }
                    adManager.requestBanner(bannerHolder, flag);
                    return;
                }
                return;
            case 20:
                downloadSubtitle();
                return;
            default:
                // Any kind outside 0 to 20 runs the subtitle search: it queries a first service,
                // tries a second only when the first yields nothing, and then posts the results,
                // possibly empty, to the main handler.
                String query = (String) this.first;
                String language = (String) this.second;
                ListLoader listLoader = (ListLoader) this.third;
                ArrayList results = new ArrayList();
                try {
                    // The query is URL-encoded as UTF-8; the 6 s timeouts bound the connect and
                    // each read separately.
                    String searchUrl = "https://sub.wyzie.ru/search?id=" + URLEncoder.encode(query, "UTF-8");
                    HttpURLConnection searchConnection = (HttpURLConnection) new URL(searchUrl).openConnection();
                    searchConnection.setRequestMethod("GET");
                    searchConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
                    searchConnection.setConnectTimeout(6000);
                    searchConnection.setReadTimeout(6000);
                    // Only a 200 reply is parsed; any other code leaves results empty, which
                    // triggers the fallback.
                    if (searchConnection.getResponseCode() == 200) {
                        InputStream searchStream = searchConnection.getInputStream();
                        ByteArrayOutputStream searchBytes = new ByteArrayOutputStream();
                        byte[] searchBuffer = new byte[4096];
                        while (true) {
                            int read = searchStream.read(searchBuffer);
                            if (read == -1) {
                                break;
                            }
                            searchBytes.write(searchBuffer, 0, read);
                        }
                        JSONArray entries = new JSONArray(searchBytes.toString("UTF-8"));
                        for (int index = 0; index < entries.length(); index++) {
                            JSONObject entry = entries.getJSONObject(index);
                            entry.optString("id", String.valueOf(index));
                            String display = entry.optString("display", query);
                            String entryLanguage = entry.optString("language", language);
                            String entryUrl = entry.optString("url", "");
                            // An empty requested language accepts every entry, and an entry
                            // without a language field takes the requested one, so it always
                            // matches.
                            if (entryLanguage.equalsIgnoreCase(language) || language.isEmpty()) {
                                results.add(new SubtitleItem(display, entryLanguage, entryUrl));
                            }
                        }
                    }
                    searchConnection.disconnect();
                } catch (Exception e) {
                    // Failures here are only logged; if parsing fails midway, the results already
                    // added stay, and the fallback is then skipped.
                    Log.w("SubtitlesManager", "Search provider 1 failed: " + e.getMessage());
                }
                if (results.isEmpty()) {
                    try {
                        // The second service is queried by film name with the type fixed to movie,
                        // using the same 6 s timeouts.
                        String fallbackUrl = "https://api.subdl.com/api/v1/subtitles?film_name=" + URLEncoder.encode(query, "UTF-8") + "&type=movie";
                        HttpURLConnection fallbackConnection = (HttpURLConnection) new URL(fallbackUrl).openConnection();
                        fallbackConnection.setRequestMethod("GET");
                        fallbackConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
                        fallbackConnection.setConnectTimeout(6000);
                        fallbackConnection.setReadTimeout(6000);
                        if (fallbackConnection.getResponseCode() == 200) {
                            InputStream fallbackStream = fallbackConnection.getInputStream();
                            InputStreamReader fallbackReader = new InputStreamReader(fallbackStream, StandardCharsets.UTF_8);
                            BufferedReader bufferedReader = new BufferedReader(fallbackReader);
                            StringBuilder body = new StringBuilder();
                            while (true) {
                                String line = bufferedReader.readLine();
                                if (line == null) {
                                    break;
                                }
                                body.append(line);
                            }
                            JSONObject responseJson = new JSONObject(body.toString());
                            // The reply counts only when its status field is true; otherwise no
                            // items are added.
                            if (responseJson.optBoolean("status", false)) {
                                JSONArray subtitles = responseJson.optJSONArray("subtitles");
                                if (subtitles != null) {
                                    for (int position = 0; position < subtitles.length(); position++) {
                                        JSONObject subtitleJson = subtitles.getJSONObject(position);
                                        String lang = subtitleJson.optString("lang", "");
                                        // This provider names languages in English instead of using codes.
                                        String languageName;
                                        if ("ar".equalsIgnoreCase(language)) {
                                            languageName = "Arabic";
                                        } else if ("fr".equalsIgnoreCase(language)) {
                                            languageName = "French";
                                        } else if ("en".equalsIgnoreCase(language)) {
                                            languageName = "English";
                                        } else {
                                            languageName = "es".equalsIgnoreCase(language) ? "Spanish" : language;
                                        }
                                        // An entry matches by code or by English name: requesting
                                        // fr accepts lang fr or French, while a code other than
                                        // the four mapped ones is compared only as given.
                                        if (lang.equalsIgnoreCase(language) || lang.equalsIgnoreCase(languageName)) {
                                            // The entry's url is a path appended to the download
                                            // host, and each item keeps the requested code as its
                                            // language, not the entry's own.
                                            String downloadUrl = "https://dl.subdl.com" + subtitleJson.optString("url", "");
                                            String.valueOf(position);
                                            String releaseName = subtitleJson.optString("release_name", query);
                                            results.add(new SubtitleItem(releaseName, language, downloadUrl));
                                        }
                                    }
                                }
                            }
                        }
                        fallbackConnection.disconnect();
                    } catch (Exception ignored) {
                    }
                }
                // The loader's parts are cast to the progress bar, list, label and adapter, and
                // posted with the results to BackgroundTask kind 5 on the main handler.
                Handler mainHandler = SubtitleUtils.mainHandler;
                ProgressBar progressBar = (ProgressBar) listLoader.progress;
                ArrayList items = (ArrayList) listLoader.items;
                TextView label = (TextView) listLoader.label;
                app.ui.MultiTypeAdapter subtitleAdapter = listLoader.adapter;
                mainHandler.post(new BackgroundTask(progressBar, items, results, label, subtitleAdapter, 5));
                return;
        }
    }
}
