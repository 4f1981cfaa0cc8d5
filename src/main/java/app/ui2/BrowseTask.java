/*
 * Runs one of several catalog-screen jobs for a CatalogFragment, picked by the kind given to the
 * constructor. Kind 0 reacts to the search text, either resetting the screen or storing the query
 * and calling loadMore. Kinds 1 to 3 read the store or the network and hand their results back by
 * posting another runnable through runOnUiThread. Kinds 4, 5 and any other value only adjust the
 * progress bar or re-post the search, and kind 1 posts them. Every kind works through the
 * fragment's shared fields (query, page, exhausted, loading) and views rather than state of its
 * own.
 */
package app.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.ads.PlaybackAnalyticsAdapter;
import app.ui.UiTaskRunner;
import app.work.FocusCallback;

import com.zallavo.iptvnova.model.Channel;

import java.text.Normalizer;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BrowseTask implements Runnable {
    public final CatalogFragment fragment;
    /**
     * Selects the branch of run: 0 search text, 1 live channel download, 2 search across three
     * content types, 3 one page of the current type, 4 show progress, 5 finish a download,
     * anything else hide progress.
     */
    public final int kind;

    public BrowseTask(CatalogFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int i = this.kind;
        CatalogFragment catalogFragment = this.fragment;
        switch (i) {
            case 0:
                String text = catalogFragment.searchBox.getText().toString();
                // NFKC folds compatibility forms before trimming, so full-width letters such as
                // ＡＢＣ match plain ABC, and a box holding only spaces becomes empty and takes the
                // reset branch.
                String normalized = text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFKC).trim();
                if (normalized.isEmpty()) {
                    // An empty query clears the paging state so the next search starts again at
                    // page 0, then shows the placeholder (0 is VISIBLE) and hides the empty,
                    // header and clear views (8 is GONE).
                    catalogFragment.query = "";
                    catalogFragment.page = 0;
                    catalogFragment.exhausted = false;
                    View placeholder = catalogFragment.placeholderView;
                    if (placeholder != null) {
                        placeholder.setVisibility(0);
                    }
                    View emptyView = catalogFragment.emptyView;
                    if (emptyView != null) {
                        emptyView.setVisibility(8);
                    }
                    View resultsHeader = catalogFragment.resultsHeader;
                    if (resultsHeader != null) {
                        resultsHeader.setVisibility(8);
                    }
                    View clearButton = catalogFragment.clearButton;
                    if (clearButton != null) {
                        clearButton.setVisibility(8);
                    }
                    // Only one adapter is cleared, chosen by contentType; if the matching adapter
                    // is null, or the type is not series, live or global, control falls through to
                    // the movie adapter, e.g. series with a null seriesAdapter ends up clearing
                    // movieAdapter.
                    if ("series".equals(catalogFragment.contentType)) {
                        ContentAdapter2 seriesAdapter = catalogFragment.seriesAdapter;
                        if (seriesAdapter != null) {
                            seriesAdapter.setItems(new ArrayList());
                            return;
                        }
                    }
                    if ("live".equals(catalogFragment.contentType)) {
                        ChannelListAdapter liveAdapter = catalogFragment.liveAdapter;
                        if (liveAdapter != null) {
                            liveAdapter.setChannelsPaged(new ArrayList());
                            return;
                        }
                    }
                    if ("global".equals(catalogFragment.contentType)) {
                        ContentAdapter globalAdapter = catalogFragment.globalAdapter;
                        if (globalAdapter != null) {
                            // The global adapter's list is cleared in place and the adapter
                            // notified directly, while the other adapters are handed a fresh empty
                            // list.
                            ArrayList items = globalAdapter.items;
                            items.clear();
                            globalAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    ContentAdapter2 movieAdapter = catalogFragment.movieAdapter;
                    if (movieAdapter != null) {
                        movieAdapter.setItems(new ArrayList());
                    }
                    return;
                }
                // A non-empty query hides the placeholder, shows the clear button, and resets page
                // and exhausted before loadMore runs, since loadMore reads query and page from the
                // fragment.
                View placeholder = catalogFragment.placeholderView;
                if (placeholder != null) {
                    placeholder.setVisibility(8);
                }
                View clearButton = catalogFragment.clearButton;
                if (clearButton != null) {
                    clearButton.setVisibility(0);
                }
                catalogFragment.query = normalized;
                catalogFragment.page = 0;
                catalogFragment.exhausted = false;
                // Logged only while the fragment has a context; the event carries the section and
                // the query length, not the text, e.g. "news" logs 4.
                if (catalogFragment.getContext() != null) {
                    PlaybackAnalyticsAdapter analytics = PlaybackAnalyticsAdapter.getAnalytics(catalogFragment.getContext());
                    String section = catalogFragment.contentType;
                    Bundle bundle = new Bundle();
                    bundle.putString("search_section", section);
                    bundle.putInt("query_length", normalized.trim().length());
                    analytics.logEvent(bundle, "search_performed");
                }
                catalogFragment.loadMore();
                return;
            case 1:
                // Downloads live channels only when the store has none for the active profile; a
                // count above zero returns at once without touching the progress bar. The OkHttp
                // call is synchronous, so this kind has to run off the main thread.
                try {
                    if (catalogFragment.appStore.countLiveChannels(catalogFragment.appStore.getActiveProfileId()) > 0) {
                        return;
                    }
                    Activity activity = catalogFragment.getActivity();
                    if (activity != null) {
                        // Kind 4 is posted before the request so the progress bar is visible while
                        // the download runs.
                        activity.runOnUiThread(new BrowseTask(catalogFragment, 4));
                    }
                    String url = catalogFragment.baseUrl + "/player_api.php?username=" + catalogFragment.username + "&password=" + catalogFragment.password + "&action=get_live_streams";
                    Request request = new Request.Builder().url(url).build();
                    Response response = catalogFragment.httpClient.newCall(request).execute();
                    try {
                        if (response.isSuccessful()) {
                            // A body that is not a JSON array throws JSONException, which reaches
                            // the outer catch and posts kind 6.
                            JSONArray channelsJson = new JSONArray(response.body().string());
                            ArrayList channels = new ArrayList();
                            for (int index = 0; index < channelsJson.length(); index++) {
                                JSONObject channelJson = channelsJson.getJSONObject(index);
                                // Each entry becomes a Channel with a fallback name, a stream URL
                                // built from base URL, credentials and stream_id plus ".m3u8", and
                                // an archive flag of 1 when tv_archive is 1 or tv_archive_duration
                                // is positive, e.g. tv_archive 0 with duration 3 gives 1.
                                channels.add(new Channel(channelJson.optString("name", "Sans nom"), channelJson.optString("stream_icon", ""), catalogFragment.baseUrl + "/live/" + catalogFragment.username + "/" + catalogFragment.password + "/" + channelJson.optString("stream_id", "") + ".m3u8", channelJson.optString("stream_id", ""), catalogFragment.baseUrl, catalogFragment.username, catalogFragment.password, channelJson.optString("category_id", ""), (channelJson.optInt("tv_archive", 0) == 1 || channelJson.optInt("tv_archive_duration", 0) > 0) ? 1 : 0, channelJson.optString("epg_channel_id", ""), channelJson.optInt("num", 0)));
                            }
                            // The whole list is saved in one call before kind 5 is posted; an
                            // unsuccessful HTTP status posts kind 6 instead.
                            catalogFragment.appStore.saveLiveChannels(channels);
                            if (activity != null) {
                                activity.runOnUiThread(new BrowseTask(catalogFragment, 5));
                            }
                        } else if (activity != null) {
                            activity.runOnUiThread(new BrowseTask(catalogFragment, 6));
                        }
                        response.close();
                        return;
                    } catch (Throwable failure) {
                        if (response != null) {
                            try {
                                response.close();
                            } catch (Throwable closeFailure) {
                                failure.addSuppressed(closeFailure);
                            }
                        }
                        throw failure;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Activity activity = catalogFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new BrowseTask(catalogFragment, 6));
                    }
                    return;
                }
            case 2:
                try {
                    // Reads up to 30 rows from offset 0 of each content type for the same query
                    // and passes all three lists to FocusCallback; with no activity the results
                    // are dropped.
                    ArrayList liveResults = catalogFragment.appStore.searchLiveChannels(30, 0, catalogFragment.query);
                    ArrayList movieResults = catalogFragment.appStore.getMoviesByCategoryPage(30, 0, catalogFragment.query);
                    ArrayList seriesResults = catalogFragment.appStore.getSeriesByCategoryPage(30, 0, catalogFragment.query);
                    Activity activity = catalogFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new FocusCallback(catalogFragment, liveResults, movieResults, seriesResults, 3));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure only the loading flag is reset; no result is posted.
                    catalogFragment.loading = false;
                    return;
                }
            case 3:
                try {
                    // Pages hold 50 rows, so the offset is page times 50, e.g. page 2 reads from
                    // offset 100; series and live have their own queries and every other type,
                    // global included, queries movies.
                    int page = catalogFragment.page;
                    if ("series".equals(catalogFragment.contentType)) {
                        ArrayList results = catalogFragment.appStore.getSeriesByCategoryPage(50, page * 50, catalogFragment.query);
                        Activity activity = catalogFragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new UiTaskRunner(catalogFragment, 22, results));
                            return;
                        }
                        return;
                    }
                    if ("live".equals(catalogFragment.contentType)) {
                        ArrayList results = catalogFragment.appStore.searchLiveChannels(50, page * 50, catalogFragment.query);
                        Activity activity = catalogFragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new UiTaskRunner(catalogFragment, 22, results));
                            return;
                        }
                        return;
                    }
                    ArrayList results = catalogFragment.appStore.getMoviesByCategoryPage(50, page * 50, catalogFragment.query);
                    Activity activity = catalogFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new UiTaskRunner(catalogFragment, 22, results));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    catalogFragment.loading = false;
                    return;
                }
            case 4:
                // Kinds 4 to 6 run later on the UI thread, so isAdded guards against the fragment
                // having been detached in the meantime.
                if (catalogFragment.isAdded()) {
                    catalogFragment.progressBar.setVisibility(0);
                    return;
                }
                return;
            case 5:
                if (catalogFragment.isAdded()) {
                    // After a download, text already in the search box re-runs the search through
                    // the recycler view's queue instead of hiding the progress bar; an empty box
                    // just hides it.
                    if (catalogFragment.searchBox.getText().length() > 0) {
                        catalogFragment.recyclerView.post(catalogFragment.searchRunnable);
                        return;
                    } else {
                        catalogFragment.progressBar.setVisibility(8);
                        return;
                    }
                }
                return;
            default:
                // Kind 6 and any other value only hide the progress bar, after a failed or
                // unsuccessful download.
                if (catalogFragment.isAdded()) {
                    catalogFragment.progressBar.setVisibility(8);
                    return;
                }
                return;
        }
    }
}
