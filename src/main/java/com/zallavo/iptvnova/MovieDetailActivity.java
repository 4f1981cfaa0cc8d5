/*
 * Shows one movie's detail page, filling it first from intent extras (title, poster, plot, rating)
 * and then from a MovieTask started on a background thread. onCreate parses the active profile's
 * URL into username, password and baseUrl, and builds movieUrl from them when a movie id is
 * present. Buttons share one MovieDetailClickListener class, chosen by action code, and it
 * receives this activity and reads its public fields. onResume redraws watch progress from
 * DataHelper's stored position and duration, falling back to durationText. updateFavoriteButton
 * shows whether the current title is a favourite.
 */
package com.zallavo.iptvnova;

import app.task.MovieTask;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;

import app.ui.MovieDetailClickListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import app.database.DataHelper;

import app.ads.AdsManager;
import app.ads.DeviceHelper;

import app.ui.actions.ClickDispatcher;

import app.util.AppUtils;

public class MovieDetailActivity extends AppCompatActivity {

    public ImageView posterView;
    public ImageView backdropView;
    public TextView titleView, subtitleView, plotView;
    public TextView ratingView, directorView, releaseView;
    /** Genre line, filled from get_vod_info. */
    public TextView detailView;
    public View favoriteView, playView, downloadView, backButton, trailerView;
    public TextView progressLabel;
    public android.widget.LinearLayout progressContainer;

    public DataHelper dataHelper;
    public ProgressBar progressBar;
    public String movieId, movieTitle, moviePoster;
    public String username, password, baseUrl;

    /**
     * onResume parses this as seconds and divides by 60 for minutes when DataHelper has no stored
     * duration. An empty or non-numeric value gives no duration.
     */
    public String durationText = "";
    /**
     * Remains empty unless a non-empty movie id was passed and the profile URL parsed without an
     * exception.
     */
    public String movieUrl = "";
    /** YouTube trailer link from get_vod_info, empty when the server has none. */
    public String trailerUrl = "";
    /** Backdrop image from get_vod_info, empty until it is known. */
    public String backdropUrl = "";

    public String infoText = "";
    public String extraInfoText = "";

    @Override public final void attachBaseContext(Context base) { super.attachBaseContext(AppUtils.applySavedLocale(base)); }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ads are prewarmed again on every configuration change this activity handles itself.
        AdsManager.prewarmAds(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActiveProfileHolder.applyTheme(this);
        EdgeToEdge.enable(this);
        Window window = getWindow();
        ActiveProfileHolder.setStatusBar(window, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        dataHelper = DataHelper.getInstance(MovieDetailActivity.this);

        posterView = findViewById(R.id.iv_details_poster);
        backdropView = findViewById(R.id.iv_details_backdrop);
        titleView = findViewById(R.id.tv_details_title);
        subtitleView = findViewById(R.id.tv_details_subtitle);
        plotView = findViewById(R.id.tv_details_plot);
        
        ActiveProfileHolder.applyFontSize(titleView, "font_size_titles", 22);
        ActiveProfileHolder.applyFontSize(plotView, "font_size_desc", 14);
        detailView = findViewById(R.id.tv_details_genre);
        ratingView = findViewById(R.id.tv_details_rating);
        directorView = findViewById(R.id.tv_details_director);
        releaseView = findViewById(R.id.tv_details_release);
        favoriteView = findViewById(R.id.box_details_favorite);
        // Layouts may use either a box_ id or a tv_ id for these controls. The tv_ id is tried
        // only when the box_ one is absent, and either may still be null, hence the null checks
        // when wiring them.
        if (favoriteView == null) favoriteView = findViewById(R.id.tv_details_favorite);
        playView = findViewById(R.id.box_details_play);
        if (playView == null) playView = findViewById(R.id.tv_details_play);
        trailerView = findViewById(R.id.box_details_trailer);
        if (trailerView == null) trailerView = findViewById(R.id.tv_details_trailer);
        backButton = findViewById(R.id.box_back_button);
        downloadView = findViewById(R.id.box_details_download);
        if (downloadView == null) downloadView = findViewById(R.id.tv_details_download);
        progressBar = findViewById(R.id.pb_movie_progress);
        progressLabel = findViewById(R.id.tv_movie_progress_label);
        progressContainer = findViewById(R.id.ll_movie_progress_container);

        backButton.setOnClickListener(new MovieDetailClickListener(this, 0));

        ActiveProfileHolder.applyWindowInsets(this);

        // Extraction des identifiants depuis l'URL du profil
        HashMap<String, String> profile = dataHelper.getActiveProfile();
        // The movie id is read first: the stream URL below is built from it.
        movieId = getIntent().getStringExtra("movie_id");
        try {
            String rawUrl = profile.get("url");
            Uri uri = Uri.parse(rawUrl);
            username = uri.getQueryParameter("username");
            password = uri.getQueryParameter("password");
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port    = uri.getPort();
            StringBuilder sb = new StringBuilder();
            sb.append(scheme).append("://").append(host);
            // Uri.getPort returns -1 when the URL has no explicit port, and then no ":port" is
            // appended.
            if (port != -1) sb.append(":").append(port);
            baseUrl = sb.toString();
            // If Uri parsing yields no query value, the raw text after the first "username=" up to
            // the next "&" is used. Password is handled the same way below.
            if (username == null && rawUrl.contains("username=")) username = rawUrl.split("username=")[1].split("&")[0];
            if (password == null && rawUrl.contains("password=")) password = rawUrl.split("password=")[1].split("&")[0];

            if (movieId != null && !movieId.isEmpty()) {
                movieUrl = baseUrl + "/movie/" + username + "/" + password + "/" + movieId + ".mp4";
            }
        } catch (Exception ignored) {}

        Intent intent = getIntent();
        movieTitle = intent.getStringExtra("movie_title");
        moviePoster = intent.getStringExtra("movie_poster");
        String moviePlot = intent.getStringExtra("movie_plot");
        String movieRating = intent.getStringExtra("movie_rating");

        titleView.setText(movieTitle);

        if (moviePlot != null && !moviePlot.isEmpty()) {
            plotView.setText(moviePlot);
        }

        if (movieRating != null && !movieRating.isEmpty() && ratingView != null) {
            // A rating of 7.5 is shown as "⭐ 7.5/10".
            ratingView.setText("⭐ " + movieRating + "/10");
        }

        // Both image views start from the intent's poster URL.
        if (backdropView != null) DeviceHelper.loadPosterSafe(this, moviePoster, backdropView);
        if (posterView != null) DeviceHelper.loadPosterSafe(this, moviePoster, posterView);

        // Chargement secondaire des détails via API
        new Thread(new MovieTask(this, 25, movieId)).start();

        FrameLayout smallAdContainer = findViewById(R.id.small_native_ad_container);
        AdsManager.loadBanner(this, smallAdContainer, null);

        View similarView = findViewById(R.id.tv_details_similar);
        if (similarView != null) {
            similarView.setOnClickListener(new ClickDispatcher(this, 6, similarView));
        }

        // The favourite state is drawn before the click listener is attached.
        updateFavoriteButton();
        if (favoriteView != null) {
            favoriteView.setOnClickListener(new MovieDetailClickListener(this, 1));
        }

        // Codes as MovieDetailClickListener reads them: 2 share, 3 trailer, 4 play.
        if (playView != null) playView.setOnClickListener(new MovieDetailClickListener(this, 4));
        if (downloadView != null) downloadView.setOnClickListener(new MovieDetailClickListener(this, 2));
        if (trailerView != null) {
            trailerView.setOnClickListener(new MovieDetailClickListener(this, 3));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.applyTheme(this);
        if (progressBar != null) {
            // Example: a stored duration of 5,400,000 ms and a position of 1,800,000 ms give 90
            // total minutes and the label "30m / 90m".
            long currentPos = dataHelper.getWatchPosition(movieId);
            long totalDurationMs = dataHelper.getWatchDuration(movieId);
            long totalMinutes = 0;
            
            if (totalDurationMs > 0) {
                totalMinutes = totalDurationMs / 60000;
            } else if (durationText != null && !durationText.isEmpty()) {
                try {
                    // Without a stored duration, a durationText of "5400" gives 90 minutes and
                    // 5,400,000 ms. A parse failure leaves both values at 0, which takes the else
                    // branch.
                    totalMinutes = Long.parseLong(durationText) / 60;
                    totalDurationMs = totalMinutes * 60000;
                } catch (Exception ignored) {}
            }

            progressContainer.setVisibility(View.VISIBLE);
            if (totalDurationMs > 0) {
                progressBar.setMax((int) totalDurationMs);
                progressBar.setProgress((int) currentPos);
                long currentMinutes = currentPos / 60000;
                progressLabel.setText(currentMinutes + "m / " + totalMinutes + "m");
            } else {
                // With no known duration, the bar is reset to 0 of 100 and the label reads "0m".
                progressBar.setMax(100);
                progressBar.setProgress(0);
                progressLabel.setText("0m");
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The banner container is cleared after super.onDestroy.
        AdsManager.clearBannerContainer(findViewById(R.id.small_native_ad_container));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ActiveProfileHolder.applyWindowInsets(this);
        }
    }

    /**
     * Favourite state is looked up by movie title, not by id. An ImageView gets a filled or
     * outlined heart icon with a colour filter, and a TextView gets a label and a background tint.
     * Any other view type, or null, is left unchanged.
     */
    public final void updateFavoriteButton() {
        if (!(favoriteView instanceof ImageView)) {
            if (favoriteView instanceof TextView) {
                TextView tv = (TextView) favoriteView;
                if (dataHelper.isFavoriteMovie(movieTitle)) {
                    tv.setText("✓ In List");
                    tv.setBackgroundTintList(android.content.res.ColorStateList.valueOf(getResources().getColor(android.R.color.holo_red_dark)));
                } else {
                    tv.setText("+ My List");
                    tv.setBackgroundTintList(android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#222533")));
                }
            }
            return;
        }
        ImageView iv = (ImageView) favoriteView;
        if (dataHelper.isFavoriteMovie(movieTitle)) {
            iv.setImageResource(R.drawable.ic_favorite_filled);
            iv.setColorFilter(getResources().getColor(android.R.color.holo_red_light));
        } else {
            iv.setImageResource(R.drawable.ic_favorite_border);
            iv.setColorFilter(getResources().getColor(android.R.color.white));
        }
    }
}
