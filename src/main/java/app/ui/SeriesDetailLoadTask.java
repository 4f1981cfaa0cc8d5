/*
 * Loads a series from the server and shows it on the detail screen in stages that move between
 * threads. Kind 3 makes a blocking HTTP request and parses the reply into the activity's
 * allEpisodes, seasonNumbers and episodesBySeason, so it must run off the main thread; on success
 * it posts kind 1 to mainHandler. Kind 1 binds text, images and seasons, then hands kind 4 to the
 * activity's executor, which reads the last watched episode and posts the play label back as a
 * SeriesDetailUiTask. Errors from the worker reach the screen only as posted toast tasks.
 */
package app.ui;

import android.os.Handler;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.iptvnova.SeriesDetailActivity;

import app.ads.DeviceHelper;
import app.ui2.AdMixedAdapter;
import app.ui2.SeasonAdapter;

import java.io.Reader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The kind value picks the work: 0 records history, 1 binds loaded data on the main thread, 2
 * centers the episode list, 3 fetches series info, and any other value computes the play button
 * label.
 */
public final class SeriesDetailLoadTask implements Runnable {
    public final int kind;
    public final SeriesDetailActivity activity;

    public SeriesDetailLoadTask(SeriesDetailActivity seriesDetailActivity, int i) {
        this.kind = i;
        this.activity = seriesDetailActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SeriesDetailActivity seriesDetailActivity = this.activity;
                // Series history stores an empty stream URL, because episode streams are not
                // recorded here.
                seriesDetailActivity.dataStore.addWatchHistory("series", seriesDetailActivity.seriesId, seriesDetailActivity.seriesTitle, seriesDetailActivity.posterUrl, "");
                return;
            case 1:
                final SeriesDetailActivity seriesDetailActivity2 = this.activity;
                ArrayList<Integer> arrayList = seriesDetailActivity2.seasonNumbers;
                // This stage arrives through a posted message, so the activity may have closed in
                // the meantime; each block below checks again before touching views.
                if (!seriesDetailActivity2.isFinishing() && !seriesDetailActivity2.isDestroyed()) {
                    String str = seriesDetailActivity2.backdropUrl;
                    // A literal "null" string is treated like a missing or empty backdrop, and the
                    // poster is used instead.
                    if (str == null || str.isEmpty() || "null".equals(seriesDetailActivity2.backdropUrl)) {
                        seriesDetailActivity2.backdropUrl = seriesDetailActivity2.posterUrl;
                    }
                    String str2 = seriesDetailActivity2.backdropUrl;
                    if (str2 != null && !str2.isEmpty() && seriesDetailActivity2.backdropView != null) {
                        DeviceHelper.loadPosterSafe(seriesDetailActivity2, seriesDetailActivity2.backdropUrl, seriesDetailActivity2.backdropView);
                    }
                    if (!seriesDetailActivity2.isFinishing() && !seriesDetailActivity2.isDestroyed()) {
                        if (seriesDetailActivity2.playButton != null) {
                            // The label lookup reads stored data, so it runs on the executor and
                            // posts its result back.
                            seriesDetailActivity2.executor.execute(new SeriesDetailLoadTask(seriesDetailActivity2, 4));
                        }
                        String str3 = seriesDetailActivity2.plot;
                        if (str3 == null || str3.isEmpty()) {
                            // Placeholder text shown when the plot is null or empty.
                            str3 = "Aucune description";
                        }
                        seriesDetailActivity2.plotView.setText(str3);
                        TextView textView = seriesDetailActivity2.ratingView;
                        String str4 = seriesDetailActivity2.rating;
                        // A missing rating or "N/A" leaves the rating view as it is.
                        boolean z = str4 != null && !str4.isEmpty() && !seriesDetailActivity2.rating.equals("N/A");
                        if (textView != null && z) {
                            textView.setText("⭐ " + seriesDetailActivity2.rating + "/10");
                        }
                        TextView textView2 = seriesDetailActivity2.directorView;
                        if (textView2 != null) {
                            String str5 = seriesDetailActivity2.director;
                            if (str5 != null && !str5.isEmpty()) {
                                textView2.setText(seriesDetailActivity2.director);
                            } else {
                                // Shown when the director is null or empty.
                                textView2.setText("N/A");
                            }
                        }
                        TextView textView3 = seriesDetailActivity2.releaseView;
                        if (textView3 != null) {
                            String str6 = seriesDetailActivity2.releaseDate;
                            textView3.setText(str6 != null ? str6 : "");
                        }
                        AdMixedAdapter adMixedAdapter = seriesDetailActivity2.episodeAdapter;
                        if (adMixedAdapter != null) {
                            String str7 = seriesDetailActivity2.backdropUrl;
                            if (str7 != null) {
                                // The default cover takes the backdrop, which by now is the poster
                                // whenever no usable backdrop arrived.
                                adMixedAdapter.defaultCover = str7;
                            }
                        }
                        // The subtitle joins year, genre and rating. For example, "2019-05-01",
                        // "Drama" and "8.1" give "2019 | Drama | ⭐ 8.1".
                        String str8 = seriesDetailActivity2.releaseDate;
                        String str9 = "";
                        if (str8 != null && !str8.isEmpty()) {
                            // The year is the text before the first dash, so a date without dashes
                            // is used whole.
                            str9 = seriesDetailActivity2.releaseDate.split("-")[0];
                        }
                        String str10 = str9.isEmpty() ? "" : str9;
                        String str11 = seriesDetailActivity2.genre;
                        if (str11 != null && !str11.isEmpty()) {
                            StringBuilder b = new StringBuilder(str10);
                            if (!str10.isEmpty()) {
                                // str9 doubles as the separator: it holds the year or is empty,
                                // and becomes " | " only when something comes before the genre.
                                str9 = " | ";
                            }
                            b.append(str9);
                            b.append(seriesDetailActivity2.genre);
                            str10 = b.toString();
                        }
                        String str12 = seriesDetailActivity2.rating;
                        boolean z2 = str12 == null || str12.isEmpty() || seriesDetailActivity2.rating.equals("N/A");
                        String str13 = str10;
                        if (!z2) {
                            StringBuilder b2 = new StringBuilder(str10);
                            if (!str10.isEmpty()) {
                                // The same reuse applies to the rating. With neither year nor
                                // genre, str9 is still empty, so the rating appears alone without
                                // the star, e.g. "8.1".
                                str9 = " | ⭐ ";
                            }
                            b2.append(str9);
                            b2.append(seriesDetailActivity2.rating);
                            str13 = b2.toString();
                        }
                        seriesDetailActivity2.subtitleView.setText(str13);
                    }
                    if (!seriesDetailActivity2.isFinishing() && !seriesDetailActivity2.isDestroyed()) {
                        // The sort happens in place, so seasonNumbers itself, and every later
                        // index-0 read such as the play fallback, sees seasons in ascending order.
                        Collections.sort(arrayList);
                        SeasonAdapter seasonAdapter = seriesDetailActivity2.seasonAdapter;
                        ArrayList seasons = seasonAdapter.seasons;
                        seasons.clear();
                        seasons.addAll(arrayList);
                        // The selection resets to the first season because the list was replaced.
                        seasonAdapter.selectedIndex = 0;
                        seasonAdapter.notifyDataSetChanged();
                        if (!arrayList.isEmpty()) {
                            seriesDetailActivity2.showSeason(arrayList.get(0));
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        seriesDetailActivity2.showSeason(arrayList.get(0));
                        return;
                    }
                    // With no seasons, the loading indicator is removed (8 is View.GONE) and the
                    // user is told.
                    View loadingView = seriesDetailActivity2.loadingBar;
                    if (loadingView != null) {
                        loadingView.setVisibility(8);
                    }
                    Toast.makeText(seriesDetailActivity2, "No episodes available", 0).show();
                    return;
                }
                return;
            case 2:
                SeriesDetailActivity seriesDetailActivity3 = this.activity;
                // Padding of half the list width minus 110dp on each side would center an item
                // 220dp wide. For example, 1080px at density 2.625 gives 540 - 288 = 252px.
                int width = (seriesDetailActivity3.episodeList.getWidth() / 2) - ((int) (seriesDetailActivity3.getResources().getDisplayMetrics().density * 110.0f));
                seriesDetailActivity3.episodeList.setPadding(width, 0, width, 0);
                seriesDetailActivity3.episodeList.scrollToPosition(0);
                return;
            case 3:
                SeriesDetailActivity seriesDetailActivity4 = this.activity;
                Handler mainHandler = seriesDetailActivity4.mainHandler;
                try {
                    // Builds the get_series_info request from the activity's base URL, account
                    // fields and series id.
                    String str14 = seriesDetailActivity4.baseUrl + "/player_api.php?username=" + seriesDetailActivity4.username + "&password=" + seriesDetailActivity4.password + "&action=get_series_info&series_id=" + seriesDetailActivity4.seriesId;
                    Object obj = DeviceHandshakeClient.plainClient;
                    // execute() blocks until the reply arrives or an exception, such as a timeout,
                    // is thrown.
                    Response execute = DeviceHandshakeClient.getSslClient().newCall(new Request.Builder().url(str14).build()).execute();
                    try {
                        if (!execute.isSuccessful()) {
                            Log.w("SeriesDetailActivity", "API not successful: " + execute.code());
                            // A non-2xx reply is passed to UiTaskRunner kind 5 on the main thread,
                            // and nothing is parsed.
                            mainHandler.post(new UiTaskRunner(seriesDetailActivity4, 5, execute));
                            if (execute != null) {
                                execute.close();
                                return;
                            }
                            return;
                        }
                        // The collections are cleared before parsing, so a repeated load replaces
                        // earlier data instead of appending to it. If parsing fails midway, they
                        // keep whatever was read up to that point.
                        seriesDetailActivity4.allEpisodes.clear();
                        seriesDetailActivity4.seasonNumbers.clear();
                        seriesDetailActivity4.episodesBySeason.clear();
                        Reader charStream = execute.body().charStream();
                        JsonReader jsonReader = new JsonReader(charStream);
                        jsonReader.beginObject();
                        // Streams the top-level object: "info" and "episodes" go to the activity's
                        // parsers, and any other key is skipped whole.
                        while (jsonReader.hasNext()) {
                            String nextName = jsonReader.nextName();
                            if (nextName.equals("info")) {
                                seriesDetailActivity4.parseSeriesInfo(jsonReader);
                            } else if (nextName.equals("episodes")) {
                                seriesDetailActivity4.parseEpisodes(jsonReader);
                            } else {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                        jsonReader.close();
                        execute.close();
                        // Kind 1 is posted only after the reply has been fully read and closed, so
                        // it binds complete collections.
                        mainHandler.post(new SeriesDetailLoadTask(seriesDetailActivity4, 1));
                        return;
                    } catch (Throwable th) {
                        if (execute != null) {
                            try {
                                execute.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                } catch (Exception e) {
                    Log.e("SeriesDetailActivity", "Error parsing series JSON", e);
                    // A timeout gets its own message, and any other exception shows its message
                    // text. Both appear as toasts posted to the main thread.
                    if (e instanceof SocketTimeoutException) {
                        mainHandler.post(new SeriesDetailUiTask(seriesDetailActivity4, "Délai d'attente dépassé (Serveur lent)", 1));
                        return;
                    } else {
                        mainHandler.post(new SeriesDetailUiTask(seriesDetailActivity4, "Erreur de lecture: " + e.getMessage(), 1));
                        return;
                    }
                }
            default:
                SeriesDetailActivity seriesDetailActivity5 = this.activity;
                String lastEpisodeId = seriesDetailActivity5.dataStore.getLastEpisodeId(seriesDetailActivity5.seriesId);
                // The label depends only on whether a last episode id is stored for this series.
                String str15 = "Watch Now";
                if (lastEpisodeId != null) {
                    str15 = "Continue Watching";
                }
                // Posted to the main handler because this kind runs on the executor and must not
                // set view text directly.
                seriesDetailActivity5.mainHandler.post(new SeriesDetailUiTask(seriesDetailActivity5, str15, 0));
                return;
        }
    }
}
