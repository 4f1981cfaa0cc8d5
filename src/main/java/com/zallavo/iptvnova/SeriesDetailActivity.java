/*
 * Shows the detail screen for one series. onCreate fills the header from the launching intent,
 * takes the server base URL and the credentials from the active profile's URL, wires the views and
 * listeners, and queues a loading task on the single-thread executor. parseSeriesInfo and
 * parseEpisodes each consume a JsonReader: the first fills the metadata strings, and the second
 * fills episodesBySeason, seasonNumbers and allEpisodes. showSeason and playEpisode read those
 * collections. playEpisode builds the player intent, carrying every episode after the chosen one
 * in allEpisodes order, and hands it to the ad manager's interstitial gate.
 */
package com.zallavo.iptvnova;

import app.ui.actions.ClickDispatcher;

import app.ui.dispatch.MultiTypeHandler;

import app.profile.ActiveProfileHolder;

import app.ui.SeriesDetailClickListener;
import app.ui.SeriesDetailLoadTask;
import app.ui.CarouselScaleListener;
import app.ui.UiTaskRunner;

import app.util.AppUtils;

import app.ads.AdsManager;
import app.ads.DeviceHelper;

import app.database.DataHelper;

import app.ui2.AdMixedAdapter;
import app.ui2.EpisodeInfo;
import app.ui2.SeasonAdapter;

import callbacks.OptionCallback;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeriesDetailActivity extends AppCompatActivity {

    public ImageView backdropView;
    public ImageView posterView;
    public View favoriteView;
    public View watchButton;
    public TextView titleView, subtitleView, plotView, releaseView, ratingView, runtimeView, seasonLabel;
    /** Director line, filled from get_series_info. */
    public TextView directorView;
    public RecyclerView seasonTabs, episodeList;
    public ProgressBar loadingBar;
    public View playButton;
    public View trailerButton;
    public View backView;

    /**
     * seriesId, seriesTitle and posterUrl come from intent extras in onCreate; backdropUrl and
     * trailerUrl start empty and change only in parseSeriesInfo.
     */
    public String seriesId, seriesTitle, posterUrl, backdropUrl = "", trailerUrl = "";
    /**
     * These stay empty unless parseSeriesInfo meets the matching key with a non-null value.
     */
    public String plot = "", rating = "", genre = "", releaseDate = "", director = "";

    public DataHelper dataStore;
    public SeasonAdapter seasonAdapter;
    public AdMixedAdapter episodeAdapter;

    /**
     * Maps a season number to its episodes in JSON array order; if two season keys yield the same
     * number, the later list replaces the earlier one.
     */
    public final HashMap<Integer, List<EpisodeInfo>> episodesBySeason = new HashMap<>();
    /**
     * Season numbers in the order their keys first appear, with no duplicates; they are not
     * sorted.
     */
    public final ArrayList<Integer> seasonNumbers = new ArrayList<>();
    /**
     * Every parsed episode across all seasons, in parse order; playEpisode uses its order to
     * choose the next episodes.
     */
    public final ArrayList<EpisodeInfo> allEpisodes = new ArrayList<>();
    
    public String baseUrl, username, password;

    /**
     * A single thread, so tasks submitted here run one at a time in submission order.
     */
    public final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * With 10 episodes stored for season 2, the label reads "Saison 2 (10 épisodes)"; a season
     * with no entry shows 0 and an empty list.
     */
    public final void showSeason(int season) {
        List<EpisodeInfo> list = episodesBySeason.get(season);
        int epCount = list != null ? list.size() : 0;
        if (seasonLabel != null) seasonLabel.setText("Saison " + season + " (" + epCount + " épisodes)");
        if (list != null && !list.isEmpty()) {
            // The adapter gets its own copy, so the list kept in episodesBySeason is not handed
            // over.
            episodeAdapter.setItems(new ArrayList<>(list));
            // Jumps back to the first episode, so switching seasons does not keep the old scroll
            // offset.
            episodeList.scrollToPosition(0);
        } else {
            episodeAdapter.setItems(new ArrayList<>());
        }
        // The loading bar is hidden whether or not the season had episodes.
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
    }

    /**
     * Expects an object whose keys name seasons and whose values are arrays of episode objects; a
     * JSON null is consumed and leaves the collections unchanged.
     */
    public final void parseEpisodes(android.util.JsonReader reader) throws java.io.IOException {
        if (reader.peek() == android.util.JsonToken.NULL) {
            reader.nextNull();
            return;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            String seasonKey = reader.nextName();
            int sNum = 1;
            // The season number is the key's digits joined: "season_3" gives 3 and "1a2" gives 12;
            // a key with no digits makes parseInt throw, and the season stays 1.
            try { sNum = Integer.parseInt(seasonKey.replaceAll("\\D+", "")); } catch(Exception e){}
            
            List<EpisodeInfo> seasonList = new ArrayList<>();
            // A non-array value is skipped, but the season is still stored below with an empty
            // list.
            if (reader.peek() == android.util.JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                // This is a 1-based array position and the default for ep.episodeNumber. It still
                // counts null entries, so [null, {...}] gives the object position 2.
                int index = 1;
                while (reader.hasNext()) {
                    EpisodeInfo ep = null;
                    // A null entry produces no episode but still advances the position counter.
                    if (reader.peek() == android.util.JsonToken.NULL) {
                        reader.nextNull();
                        index++;
                        continue;
                    }
                    
                    ep = new EpisodeInfo();
                    ep.season = sNum;
                    ep.episodeNumber = index;
                    String extension = "";
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String epField = reader.nextName();
                        // Null fields are skipped, so the defaults set above stay in place.
                        if (reader.peek() == android.util.JsonToken.NULL) { reader.nextNull(); continue; }
                        switch(epField) {
                            // The "id" value goes into airTime, which then serves as the stream
                            // id, the last part of the URL and the key for watch positions.
                            case "id": ep.airTime = reader.nextString(); break;
                            case "episode_num":
                                if (reader.peek() == android.util.JsonToken.NUMBER) {
                                    ep.episodeNumber = reader.nextInt();
                                } else if (reader.peek() == android.util.JsonToken.STRING) {
                                    // A string that does not parse as an integer, such as "E5",
                                    // falls back to the array position.
                                    try { ep.episodeNumber = Integer.parseInt(reader.nextString()); } catch(Exception e) { ep.episodeNumber = index; }
                                } else {
                                    reader.skipValue();
                                }
                                break;
                            case "title": ep.title = reader.nextString(); break;
                            case "container_extension": extension = reader.nextString(); break;
                            // Values in the nested info object only fill blanks. A top-level
                            // thumbnail or duration, handled below, overwrites them in either
                            // order.
                            case "info":
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String infoField = reader.nextName();
                                    if (reader.peek() == android.util.JsonToken.NULL) { reader.nextNull(); continue; }
                                    if (infoField.equals("movie_image") && (ep.thumbnail == null || ep.thumbnail.isEmpty())) ep.thumbnail = reader.nextString();
                                    else if (infoField.equals("duration") && (ep.durationText == null || ep.durationText.isEmpty())) ep.durationText = reader.nextString();
                                    else if (infoField.equals("duration_secs") && (ep.durationText == null || ep.durationText.isEmpty())) ep.durationText = reader.nextString();
                                    else if (infoField.equals("container_extension") && (extension == null || extension.isEmpty())) extension = reader.nextString();
                                    else reader.skipValue();
                                }
                                reader.endObject();
                                break;
                            case "thumbnail": ep.thumbnail = reader.nextString(); break;
                            case "duration": ep.durationText = reader.nextString(); break;
                            default: reader.skipValue();
                        }
                    }
                    reader.endObject();
                    
                    // Avoid "null" in the URL
                    if (extension != null) extension = extension.trim().replaceAll("[^a-zA-Z0-9]", "");
                    // Any value left empty after stripping falls back to "mp4"; for example " .mkv
                    // " becomes "mkv".
                    if (extension == null || extension.isEmpty() || "null".equals(extension)) extension = "mp4";
                    // An episode at position 3 with no usable title becomes "Episode 3".
                    if (ep.title == null || ep.title.isEmpty() || "null".equals(ep.title)) ep.title = "Episode " + ep.episodeNumber;
                    
                    // With id 1234 and extension mkv, this gives
                    // baseUrl/series/username/password/1234.mkv.
                    ep.url = baseUrl + "/series/" + username + "/" + password + "/" + ep.airTime + "." + extension;
                    
                    if (ep != null) {
                        android.util.Log.v("SeriesDetailActivity", "Parsed Episode: S" + ep.season + " E" + ep.episodeNumber + " - " + ep.title);
                        seasonList.add(ep);
                        // allEpisodes follows the JSON key order of the seasons, not numeric
                        // season order.
                        allEpisodes.add(ep); // Collect all for continuous playlist
                    }
                    index++;
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
            // Replaces any list stored earlier for the same season number.
            episodesBySeason.put(sNum, seasonList);
            if (!seasonNumbers.contains(sNum)) seasonNumbers.add(sNum);
        }
        reader.endObject();
    }

    /**
     * Reads one info object into the metadata fields; a JSON null returns and leaves the earlier
     * values as they are.
     */
    public final void parseSeriesInfo(android.util.JsonReader reader) throws java.io.IOException {
        if (reader.peek() == android.util.JsonToken.NULL) {
            reader.nextNull();
            return;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == android.util.JsonToken.NULL) { reader.nextNull(); continue; }

            if (name.equals("backdrop_path")) {
                // backdrop_path may be a real array or a string holding one; either way only the
                // first element is kept, and an empty array leaves backdropUrl unchanged.
                if (reader.peek() == android.util.JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    if (reader.hasNext()) backdropUrl = reader.nextString();
                    while (reader.hasNext()) reader.skipValue();
                    reader.endArray();
                } else {
                    String s = reader.nextString();
                    // A string such as ["a.jpg","b.jpg"] gives "a.jpg"; if it does not parse as a
                    // JSON array, backdropUrl becomes empty.
                    if (s.startsWith("[")) {
                        try {
                            org.json.JSONArray arr = new org.json.JSONArray(s);
                            if (arr.length() > 0) backdropUrl = arr.optString(0, "");
                        } catch (Exception e) { backdropUrl = ""; }
                    } else {
                        backdropUrl = s;
                    }
                }
            } else if (name.equals("youtube_trailer") || name.equals("trailer")) trailerUrl = reader.nextString();
            else if (name.equals("plot")) plot = reader.nextString();
            else if (name.equals("rating")) rating = reader.nextString();
            else if (name.equals("genre")) genre = reader.nextString();
            else if (name.equals("releaseDate")) releaseDate = reader.nextString();
            else if (name.equals("director")) director = reader.nextString();
            else if (name.equals("episode_run_time")) reader.nextString();
            else reader.skipValue();
        }
        reader.endObject();

        // A bare video id such as "abc123" becomes a full YouTube watch URL; any value that starts
        // with "http" is kept as it is.
        if (trailerUrl != null && !trailerUrl.isEmpty() && !trailerUrl.startsWith("http")) {
            trailerUrl = "https://www.youtube.com/watch?v=" + trailerUrl;
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the context with the saved locale before anything else runs, so every resource
        // lookup uses the chosen language.
        super.attachBaseContext(AppUtils.applySavedLocale(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme and edge-to-edge mode are set before super.onCreate and setContentView, so the
        // layout is inflated with them.
        ActiveProfileHolder.ApplyTheme(this);
        EdgeToEdge.enable(this);
        ActiveProfileHolder.SetStatusBar(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);

        dataStore = DataHelper.getInstance(this);

        // Initialize views
        posterView = findViewById(R.id.imgDetailPoster);
        backdropView = findViewById(R.id.imgDetailBackdrop);
        favoriteView = findViewById(R.id.btnFavorite);
        // The layouts may use either id; the first one found is used, and if both are missing the
        // button gets no listener below.
        if (favoriteView == null) favoriteView = findViewById(R.id.btnWatchlist);
        watchButton = findViewById(R.id.btnWatchNow);
        trailerButton = findViewById(R.id.btnWatchTrailer);
        if (trailerButton == null) trailerButton = findViewById(R.id.btnTrailer);
        backView = findViewById(R.id.btnBack);
        
        // Bind modern detail UI references
        playButton = findViewById(R.id.btnPlayMain);
        if (playButton == null) playButton = findViewById(R.id.btnPlay);
        
        titleView = findViewById(R.id.txtTitle);
        subtitleView = findViewById(R.id.txtSeriesMetadata);
        plotView = findViewById(R.id.txtPlot);
        
        // Apply customized typography
        ActiveProfileHolder.applyFontSize(titleView, "font_size_titles", 22f);
        ActiveProfileHolder.applyFontSize(plotView, "font_size_desc", 14f);

        // Remaining detail views
        android.widget.TextView txtSeasons = findViewById(R.id.txtSeasons);
        releaseView = findViewById(R.id.txtReleaseDate);
        ratingView = findViewById(R.id.txtDetailRating);
        runtimeView = findViewById(R.id.txtRuntime);
        android.widget.TextView txtFullPlot = findViewById(R.id.txtFullPlot);
        seasonLabel = findViewById(R.id.txtEpisodesTitle);
        android.widget.TextView txtGenre = findViewById(R.id.txtGenre);
        android.widget.TextView txtCast = findViewById(R.id.txtRating);
        directorView = findViewById(R.id.txtDirector);

        seasonTabs = findViewById(R.id.recyclerView);
        episodeList = findViewById(R.id.recyclerViewEpisodes);
        loadingBar = findViewById(R.id.progressBar);

        // Back button
        backView.setOnClickListener(new SeriesDetailClickListener(this, 0));

        Intent intent = getIntent();
        seriesId = intent.getStringExtra("series_id");
        seriesTitle = intent.getStringExtra("title");
        posterUrl = intent.getStringExtra("poster");

        String plotExtra = intent.getStringExtra("plot");
        String ratingExtra = intent.getStringExtra("rating");
        // The title shows at once from the intent, before any background loading.
        titleView.setText(seriesTitle);
        
        // Populate immediate info if passed in the intent
        if (plotExtra != null && !plotExtra.isEmpty()) {
            plotView.setText(plotExtra);
        }

        if (ratingExtra != null && !ratingExtra.isEmpty()) {
            TextView txtRating = findViewById(R.id.txtRating);
            // A rating extra of "7.5" shows as "⭐ 7.5/10".
            if (txtRating != null) txtRating.setText("\u2B50 " + ratingExtra + "/10");
        }

        // Both image views start with the poster URL.
        if (backdropView != null) DeviceHelper.loadPosterSafe(this, posterUrl, backdropView);
        if (posterView != null) DeviceHelper.loadPosterSafe(this, posterUrl, posterView);

        HashMap<String, String> profile = dataStore.getActiveProfile();
        try {
            String urlStr = profile.get("url");
            android.net.Uri uri = android.net.Uri.parse(urlStr);
            username = uri.getQueryParameter("username");
            password = uri.getQueryParameter("password");
            
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            StringBuilder sb = new StringBuilder();
            sb.append(scheme).append("://").append(host);
            if (port != -1) sb.append(":").append(port);
            baseUrl = sb.toString();

            // Fallback that cuts the value between "username=" and the next "&" when the Uri
            // parser found no such parameter.
            if (username == null && urlStr.contains("username=")) {
                username = urlStr.split("username=")[1].split("&")[0];
            }
            if (password == null && urlStr.contains("password=")) {
                password = urlStr.split("password=")[1].split("&")[0];
            }
        } catch (Exception e) {}

        // Season tabs — horizontal scroll
        seasonTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        seasonAdapter = new SeasonAdapter(new OptionCallback(this, 21));
        seasonTabs.setAdapter(seasonAdapter);

        // Episode list
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayoutManager llmh = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            episodeList.setLayoutManager(llmh);
            new androidx.recyclerview.widget.LinearSnapHelper()
                    .attachToRecyclerView(episodeList);
            episodeList.addOnScrollListener(new CarouselScaleListener());
            episodeList.setClipToPadding(false);
            episodeList.setClipChildren(false);
            episodeList.post(new SeriesDetailLoadTask(this, 2));
        } else {
            LinearLayoutManager llmv = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            episodeList.setLayoutManager(llmv);
        }
        
        // The adapter is created only once for this instance.
        if (episodeAdapter == null) {
            episodeAdapter = new AdMixedAdapter(new MultiTypeHandler(this, 26), dataStore);
            episodeList.setAdapter(episodeAdapter);
        }

        View btnHistory = findViewById(R.id.btnDetailOverflow);
        if (btnHistory != null) {
            btnHistory.setOnClickListener(new ClickDispatcher(this, 7, btnHistory));
        }

        // Initialize states
        updateFavoriteState();

        // Set click listeners for all 4 core action buttons
        if (favoriteView != null) favoriteView.setOnClickListener(new SeriesDetailClickListener(this, 1));
        if (watchButton != null) watchButton.setOnClickListener(new SeriesDetailClickListener(this, 2));
        // Codes as SeriesDetailClickListener reads them: 2 share, 3 trailer, 4 play or resume.
        if (playButton != null) playButton.setOnClickListener(new SeriesDetailClickListener(this, 4));
        if (trailerButton != null) trailerButton.setOnClickListener(new SeriesDetailClickListener(this, 3));


        // Load series data in the background
        executor.execute(new SeriesDetailLoadTask(this, 3));

        // Insets are applied after the content view is set, because they act on the views it
        // created.
        ActiveProfileHolder.ApplyWindowInsets(this);
        
        // Load banner ad
        AdsManager.loadBanner(this, findViewById(R.id.bannerAdContainer), null);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for configuration changes the activity handles itself; no layout is rebuilt
        // here.
        AdsManager.prewarmAds(this);
    }
    
    public final void playEpisode(EpisodeInfo episode) {
        // Looks up the saved position by the episode's airTime, the same key used in the URL.
        long pos = dataStore.getWatchPosition(episode.airTime);
        
        executor.execute(new UiTaskRunner(this, 3, episode));

        Intent playIntent = new Intent(this, VideoPlayerActivity.class);
        playIntent.putExtra("url", episode.url);
        String epLabel = seriesTitle + " \u2022 " + episode.title;
        playIntent.putExtra("title", epLabel);
        playIntent.putExtra("stream_id", episode.airTime);
        playIntent.putExtra("is_series", true);
        
        // Find current episode index to provide "Next" episode in playlist
        int currentIndex = allEpisodes.indexOf(episode);
        if (currentIndex >= 0 && currentIndex < allEpisodes.size() - 1) {
            EpisodeInfo nextEp = allEpisodes.get(currentIndex + 1);
            playIntent.putExtra("next_url", nextEp.url);
            playIntent.putExtra("next_title", seriesTitle + " \u2022 " + nextEp.title);
            playIntent.putExtra("next_stream_id", nextEp.airTime);
            // The following episodes ride along, so that each auto-played one gets its own next.
            ArrayList<Bundle> later = new ArrayList<>();
            for (EpisodeInfo ep : allEpisodes.subList(currentIndex + 1, allEpisodes.size())) {
                Bundle b = new Bundle();
                b.putString("url", ep.url);
                b.putString("title", seriesTitle + " \u2022 " + ep.title);
                b.putString("stream_id", ep.airTime);
                later.add(b);
            }
            playIntent.putParcelableArrayListExtra("next_episodes", later);
        }

        // With no saved position, no position extra is sent.
        if (pos > 0) playIntent.putExtra("position", pos);

        // The activity does not start the player itself here; the intent goes inside a
        // UiTaskRunner that the ad manager receives along with the placement name and the chosen
        // variant.
        AdsManager.showInterstitialIfAllowed(this, "vod_play", AdsManager.pickAdVariant(), new UiTaskRunner(this, 4, playIntent));

        // Queued after the task above on the same single thread, so it runs after that one.
        executor.execute(new SeriesDetailLoadTask(this, 0));
    }

    // Favorite button state for both ImageView and TextView layouts
    public final void updateFavoriteState() {
        if (favoriteView instanceof ImageView) {
            ImageView iv = (ImageView) favoriteView;
            if (dataStore.isFavoriteSeries(seriesTitle)) {
                iv.setImageResource(R.drawable.ic_heart_fill);
                iv.setColorFilter(getResources().getColor(android.R.color.holo_red_light));
            } else {
                iv.setImageResource(R.drawable.ic_heart_outline);
                iv.setColorFilter(getResources().getColor(android.R.color.white));
            }
        } else if (favoriteView instanceof TextView) {
            TextView tv = (TextView) favoriteView;
            if (dataStore.isFavoriteSeries(seriesTitle)) {
                tv.setText("✓ In List");
                tv.setBackgroundTintList(android.content.res.ColorStateList.valueOf(
                        getResources().getColor(android.R.color.holo_red_dark)));
            } else {
                tv.setText("+ My List");
                tv.setBackgroundTintList(android.content.res.ColorStateList.valueOf(
                        android.graphics.Color.parseColor("#222533")));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The theme is applied again on each return to the screen, so a change made elsewhere
        // shows up here.
        ActiveProfileHolder.ApplyTheme(this);
        
        if (playButton != null) {
            // Queued only when a play button exists.
            executor.execute(new SeriesDetailLoadTask(this, 4));
        }

        if (episodeAdapter != null) {
            // Rebinds every episode row against the current data when the screen returns.
            episodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Insets are applied again each time the window regains focus.
        if (hasFocus) ActiveProfileHolder.ApplyWindowInsets(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the banner container when the activity is destroyed.
        AdsManager.clearBannerContainer(findViewById(R.id.bannerAdContainer));
    }
}
