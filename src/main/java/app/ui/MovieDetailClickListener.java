/*
 * Handles the clicks on a movie detail screen, with kind choosing the action: close, toggle
 * favorite, share, trailer, or play. Any kind above 3 plays. Each action reads the title, id,
 * poster and links from the activity's fields. Playback builds a player intent with an optional
 * resume position and hands it to the ads manager inside a task instead of starting it directly.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.task.MovieTask;
import app.work2.AppHelper;
import retry.DelayedRetry;
import app.ads.AdsManager;

import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;

public final class MovieDetailClickListener implements View.OnClickListener {

    public final int kind;
    public final MovieDetailActivity activity;

    public MovieDetailClickListener(MovieDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                close(activity);
                return;
            case 1:
                toggleFavorite(activity);
                return;
            case 2:
                share(activity);
                return;
            case 3:
                openTrailer(activity);
                return;
            default:
                play(activity);
        }
    }

    private static void close(MovieDetailActivity a) {
        a.finish();
    }

    private static void toggleFavorite(MovieDetailActivity a) {
        // Favorites are looked up and removed by title alone, while adding also stores the poster
        // and id. Two movies with the same title therefore share one favorite state.
        if (a.dataHelper.isFavoriteMovie(a.movieTitle)) {
            a.dataHelper.removeFavoriteMovie(a.movieTitle);
            Toast.makeText(a, "Removed from favorites", Toast.LENGTH_SHORT).show();
        } else {
            a.dataHelper.addFavoriteMovie(a.movieTitle, a.moviePoster, a.movieId);
            Toast.makeText(a, "Added to favorites", Toast.LENGTH_SHORT).show();
        }
        // The button is refreshed after the change so that its look matches the stored state.
        a.updateFavoriteButton();
    }

    private static void share(MovieDetailActivity a) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The link is built from the running app's package name, so it points to whichever package
        // is installed.
        String link = "https://play.google.com/store/apps/details?id=" + a.getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, "Regarde " + a.movieTitle + " sur IPTV Nova !\n" + link);
        a.startActivity(Intent.createChooser(share, "Partager"));
    }

    private static void openTrailer(MovieDetailActivity a) {
        // A null or empty trailer link falls back to a search page.
        if (a.trailerUrl != null && !a.trailerUrl.isEmpty()) {
            AppHelper.openYoutubeLink(a, a.trailerUrl);
        } else {
            // no trailer link: fall back to a YouTube search
            try {
                // A null title becomes "Film". For example, the title "Up" gives "Up official
                // trailer", which is encoded to "Up%20official%20trailer" before it is appended to
                // the search URL.
                String query = (a.movieTitle != null ? a.movieTitle : "Film") + " official trailer";
                String url = "https://www.youtube.com/results?search_query=" + Uri.encode(query);
                a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // This is reached when starting the view intent throws, for instance when no app
                // can handle it.
                Toast.makeText(a, "No trailer available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void play(MovieDetailActivity a) {
        if (a.movieUrl != null && !a.movieUrl.isEmpty()) {
            // This is the saved watch position for this movie's id.
            long vodPos = a.dataHelper.getWatchPosition(a.movieId);
            Intent intent = new Intent(a, VideoPlayerActivity.class);
            intent.putExtra("url", a.movieUrl);
            intent.putExtra("title", a.movieTitle);
            intent.putExtra("stream_id", a.movieId);
            // Only a positive position is passed, so zero or a negative value starts playback from
            // the beginning.
            if (vodPos > 0) intent.putExtra("position", vodPos);
            MovieTask launch = new MovieTask(a, 27, intent);
            // The player intent is not started here. It travels inside the task given as the last
            // argument.
            AdsManager.showInterstitialIfAllowed(a, "vod_play", AdsManager.pickAdVariant(), launch);
            new Thread(new DelayedRetry(a, 20)).start();
        } else {
            Toast.makeText(a, "Lien non disponible", Toast.LENGTH_SHORT).show();
        }
    }
}
