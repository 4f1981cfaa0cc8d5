/*
 * Button handler for the series detail screen, where the kind value chooses between closing,
 * toggling the favorite, sharing, opening a trailer and starting playback. All the state it reads
 * (title, poster, ids, episode collections) lives on SeriesDetailActivity and is filled by
 * SeriesDetailLoadTask, so the play case has episodes only after that load has bound. Favorites
 * and the last watched episode go through the activity's dataStore.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zallavo.iptvnova.SeriesDetailActivity;

import app.ui2.EpisodeInfo;
import app.work2.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SeriesDetailClickListener implements View.OnClickListener {
    public final int kind;
    public final SeriesDetailActivity activity;

    public SeriesDetailClickListener(SeriesDetailActivity seriesDetailActivity, int i) {
        this.kind = i;
        this.activity = seriesDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        SeriesDetailActivity seriesDetailActivity = this.activity;
        switch (i) {
            case 0:
                seriesDetailActivity.finish();
                return;
            case 1:
                // Favorites are keyed by series title, so two series with the same title share one
                // entry.
                if (seriesDetailActivity.dataStore.isFavoriteSeries(seriesDetailActivity.seriesTitle)) {
                    seriesDetailActivity.dataStore.removeFavoriteSeries(seriesDetailActivity.seriesTitle);
                    Toast.makeText(seriesDetailActivity, "Removed from favorites", 0).show();
                } else {
                    seriesDetailActivity.dataStore.addFavoriteSeries(seriesDetailActivity.seriesTitle, seriesDetailActivity.posterUrl, seriesDetailActivity.seriesId);
                    Toast.makeText(seriesDetailActivity, "Added to favorites", 0).show();
                }
                // The favorite display is refreshed after either branch, so it matches the stored
                // state.
                seriesDetailActivity.updateFavoriteState();
                return;
            case 2:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                StringBuilder sb = new StringBuilder("https://play.google.com/store/apps/details?id=");
                sb.append(seriesDetailActivity.getPackageName());
                // The share text is the series title followed by a store link built from this
                // app's package name.
                intent.putExtra("android.intent.extra.TEXT", "Regarde la série " + seriesDetailActivity.seriesTitle + " sur IPTV Nova !\n" + sb.toString());
                // The chooser asks for a target app on each share instead of using a default.
                seriesDetailActivity.startActivity(Intent.createChooser(intent, "Partager"));
                return;
            case 3:
                String str = seriesDetailActivity.trailerUrl;
                // With no trailer URL, a web search for "<title> official trailer" opens instead,
                // with "Series" used for a null title. For example, the title Dark gives the
                // encoded query "Dark official trailer".
                if (str == null || str.isEmpty()) {
                    try {
                        StringBuilder sb2 = new StringBuilder();
                        String str2 = seriesDetailActivity.seriesTitle;
                        if (str2 == null) {
                            str2 = "Series";
                        }
                        sb2.append(str2);
                        sb2.append(" official trailer");
                        String sb3 = sb2.toString();
                        seriesDetailActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(sb3))));
                        return;
                    } catch (Exception e) {
                        Toast.makeText(seriesDetailActivity, "No trailer available", 0).show();
                        return;
                    }
                }
                // A stored trailer URL is handed to AppHelper.openYoutubeLink instead.
                AppHelper.openYoutubeLink(seriesDetailActivity, seriesDetailActivity.trailerUrl);
                return;
            default:
                // Play picks the last watched episode if there is one, else the first episode of
                // the first season, else the first loaded episode.
                ArrayList arrayList = seriesDetailActivity.seasonNumbers;
                ArrayList arrayList2 = seriesDetailActivity.allEpisodes;
                if (arrayList2.isEmpty()) {
                    Toast.makeText(seriesDetailActivity, "No episodes available yet.", 0).show();
                    return;
                }
                // The stored id is compared with each episode's airTime field, and the first match
                // wins.
                String lastEpisodeId = seriesDetailActivity.dataStore.getLastEpisodeId(seriesDetailActivity.seriesId);
                EpisodeInfo episodeInfo = null;
                if (lastEpisodeId != null) {
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        EpisodeInfo episodeInfo2 = (EpisodeInfo) it.next();
                        if (lastEpisodeId.equals(episodeInfo2.airTime)) {
                            episodeInfo = episodeInfo2;
                            break;
                        }
                    }
                }
                if (episodeInfo != null) {
                    seriesDetailActivity.playEpisode(episodeInfo);
                    return;
                } else if (!arrayList.isEmpty()) {
                    List list = (List) seriesDetailActivity.episodesBySeason.get((Integer) arrayList.get(0));
                    if (list != null && !list.isEmpty()) {
                        seriesDetailActivity.playEpisode((EpisodeInfo) list.get(0));
                        return;
                    } else {
                        seriesDetailActivity.playEpisode((EpisodeInfo) arrayList2.get(0));
                        return;
                    }
                } else {
                    seriesDetailActivity.playEpisode((EpisodeInfo) arrayList2.get(0));
                    return;
                }
        }
    }
}
