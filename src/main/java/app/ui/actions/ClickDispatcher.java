/*
 * Routes clicks from many screens through one listener object. Each instance is built with a
 * target, an action code and a payload, and onClick casts the target and payload to the types that
 * code expects before calling into fragments, adapters, activities, preferences or the database.
 * The cases open players or detail screens, switch category selections, unhide content, clear
 * history, and toggle small pieces of UI state. Every branch ends in a return, so branches never
 * fall through. A target or payload of the wrong type for its code fails with a ClassCastException
 * only when the view is clicked.
 */
package app.ui.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.gms.internal.measurement.f2_2;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.SeeAllMoviesActivity;
import com.zallavo.iptvnova.SeeAllSeriesActivity;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import app.task.MovieTask;
import app.work.FocusCallback;
import app.work.TaskRunner;
import app.util.FavoriteUtils;
import app.async.AsyncResult;
import callbacks.OptionCallback;
import app.support.ActionDispatcher;
import util.UrlBuilder;
import app.work2.AppHelper;
import app.database.DataHelper;
import app.database.PreferenceStore;
import app.data.playlist.Channel2;
import app.channels.SettingsAdapter;
import app.channels.ChannelMenuCallback;
import app.channels.Category;
import app.channels.ChannelFragment;
import app.channels.ChannelViewModel;
import util.functional.DelegatingAdapter;
import app.immutable.MultiTypeAdapter;
import app.ads.AdManager;
import app.ads.AdsManager;
import app.ads.BannerHolder;
import app.ads.SubtitleItem;
import app.ads.SubtitleDialogUpdater;
import app.ads.SubtitleUtils;

import app.ui.HomeClickListener;
import app.ui.SeriesCallbacks;
import app.ui.SeriesSearchProvider;
import app.ui.SeriesFragment;
import app.ui.SettingsFragment;
import app.ui.CategoryPickerCallbacks;
import app.ui.MovieSearchProvider;
import app.ui.UiTaskRunner;
import app.ui.MoviesFragment;
import app.ui.MovieListAdapter;
import app.ui.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.ui2.ContentAdapter;
import app.ui2.SectionHolder;
import app.ui2.CategoryAdapter;
import app.ui2.ContentAdapter2;
import app.ui2.SectionAdapter;
import app.ui2.ArchiveProgram;
import app.ui2.LiveTvFragment;
import app.ui2.CatalogFragment;
import app.ui2.HiddenItemsFragment;
import app.ui2.TextImageHolder;
import app.ui2.EpisodeInfo;
import app.ui2.AdMixedAdapter;
import app.ui2.CategoryHolder;
import app.ui2.CategoryAdapter2;

/**
 * Shared click listener; the action code picks which behaviour runs for the given target and payload.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Chooses the switch branch in onClick; any value without its own case, including negative
     * ones, runs the subtitle download in the default branch.
     */
    public final int action;
    /**
     * The object the branch acts on, with a type fixed by the action code: for example an
     * AccessibleSnackbar for 0, a HomeFragment for 1 to 3, a URL string for 24 and a boolean array
     * for 26.
     */
    public final Object target;
    /**
     * The second argument for the branch, such as the clicked Movie, a ViewHolder, a Dialog or an
     * Activity; for case 25 it may be null.
     */
    public final Object payload;

    /**
     * The arguments arrive as target, action code, payload, which is not the order the fields are
     * declared in.
     */
    public ClickDispatcher(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int actionCode = action;
        // Only case 25 uses these two locals. collapse starts at 1 and drops to 0 when the section
        // is hidden. expand holds 0, which is View.VISIBLE.
        int collapse = 1;
        int expand = 0;
        Object payload = this.payload;
        Object target = this.target;
        switch (actionCode) {
            case 0:
                {
                    // Forwards the click to the wrapped HomeClickListener first, then dismisses
                    // the snackbar, passing 1 to BaseSnackbar.dismiss.
                    BaseSnackbar snackbar = (AccessibleSnackbar) target;
                    ((HomeClickListener) payload).onClick(view);
                    snackbar.dismiss(1);
                    return;
                }
            case 1:
                {
                    HomeFragment dashboard = (HomeFragment) target;
                    Movie movie = (Movie) payload;
                    ConcurrentLinkedQueue pendingAds = HomeFragment.pendingAds;
                    dashboard.getClass();
                    // Movies open the shared details path with the type string "movie"; case 2
                    // does the same for series with "series".
                    dashboard.openDetails(movie.id, "movie", movie.title, movie.poster, movie.plot, movie.rating);
                    return;
                }
            case 2:
                {
                    HomeFragment dashboard = (HomeFragment) target;
                    SeriesItem item = (SeriesItem) payload;
                    ConcurrentLinkedQueue pendingAds = HomeFragment.pendingAds;
                    dashboard.getClass();
                    dashboard.openDetails(item.id, "series", item.title, item.poster, item.plot, item.rating);
                    return;
                }
            case 3:
                {
                    HomeFragment dashboard = (HomeFragment) target;
                    View refreshIcon = (View) payload;
                    ConcurrentLinkedQueue pendingAds = HomeFragment.pendingAds;
                    dashboard.getClass();
                    // Spins the payload icon one full turn over 800 ms while the dashboard reload
                    // starts at once, without waiting for the animation. A short toast (duration
                    // 0) then confirms the refresh.
                    refreshIcon.animate().rotationBy(360.0F).setDuration(800L).start();
                    dashboard.loadDashboardData();
                    Toast.makeText(dashboard.getContext(), 2131886705, 0).show();
                    return;
                }
            case 4:
                {
                    MovieListAdapter adapter = (MovieListAdapter) target;
                    // The payload is a row map read by the keys stream_id, url, name, logo, type,
                    // plot and rating; a missing key simply yields null.
                    HashMap map = (HashMap) payload;
                    Context context = adapter.context;
                    String streamId = (String) map.get("stream_id");
                    String url = (String) map.get("url");
                    String name = (String) map.get("name");
                    String logo = (String) map.get("logo");
                    String type = (String) map.get("type");
                    String plot = (String) map.get("plot");
                    String rating = (String) map.get("rating");
                    // Only the type "live" plays at once in VideoPlayerActivity, using url, title
                    // and stream_id. Any other type, including null, goes to openDetails, which
                    // gets plot and rating but not url.
                    if ("live".equals(type)) {
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", name);
                        intent.putExtra("stream_id", streamId);
                        context.startActivity(intent);
                    } else {
                        HomeFragment host = adapter.host;
                        ConcurrentLinkedQueue pendingAds = HomeFragment.pendingAds;
                        host.openDetails(streamId, type, name, logo, plot, rating);
                    }
                    return;
                }
            case 5:
                {
                    SharedPreferences preferences = (SharedPreferences) target;
                    Dialog dialog = (Dialog) payload;
                    // The prompt time is written before the dismiss, and dismiss errors are
                    // swallowed, so the timestamp is saved even if the dialog can no longer be
                    // dismissed.
                    preferences.edit().putLong("last_rating_prompt_time", System.currentTimeMillis()).apply();
                    try {
                        dialog.dismiss();
                    } catch (Exception exception) {
                    }
                    return;
                }
            case 6:
                {
                    MovieDetailActivity activity = (MovieDetailActivity) target;
                    View anchor = (View) payload;
                    // Builds a task bound to this activity and the clicked view (task code 26) and
                    // hands it, wrapped, to showRewardedAd. Case 7 does the same for series with
                    // UiTaskRunner and code 2.
                    MovieTask task = new MovieTask(activity, 26, anchor);
                    AdsManager.showRewardedAd(activity, new MultiTypeAdapter(task, 10));
                    return;
                }
            case 7:
                {
                    SeriesDetailActivity activity = (SeriesDetailActivity) target;
                    View anchor = (View) payload;
                    UiTaskRunner task = new UiTaskRunner(activity, 2, anchor);
                    AdsManager.showRewardedAd(activity, new MultiTypeAdapter(task, 10));
                    return;
                }
            case 8:
                {
                    // Clears search history and the active profile's viewing history
                    Fragment fragment = (SettingsFragment) target;
                    PreferenceStore store = (PreferenceStore) payload;
                    fragment.getClass();
                    ((SharedPreferences) store.preferences).edit().remove("recent_search_queries").apply();
                    store.putString(null, "recent_search_queries");
                    DataHelper dataHelper = DataHelper.getInstance(fragment.requireContext());
                    int profileId = dataHelper.getActiveProfileId();
                    // A profile id of 0 or less means no active profile. In that case no database
                    // rows are deleted, but search history is still cleared and the toast still
                    // shows.
                    if (profileId > 0) {
                        SQLiteDatabase writableDatabase = dataHelper.getWritableDatabase();
                        // Deletes only the rows for the active profile from last_seen and
                        // watch_progress, so history kept for other profiles remains.
                        writableDatabase.delete("last_seen", "profile_id=?",
                                new String[]{String.valueOf(profileId)});
                        writableDatabase.delete("watch_progress", "profile_id=?",
                                new String[]{String.valueOf(profileId)});
                    }
                    Toast.makeText(fragment.requireContext(), 2131886768, 0).show();
                    return;
                }
            case 9:
                {
                    CategoryAdapter2 adapter = (CategoryAdapter2) target;
                    RecyclerView.ViewHolder holder = (CategoryHolder) payload;
                    ActionDispatcher dispatcher = adapter.listener;
                    ArrayList categories = adapter.categories;
                    // -1 is RecyclerView.NO_POSITION, which a holder reports while it is being
                    // removed or is not yet bound, so such clicks are ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != -1) {
                        // adjustIndex converts the adapter position to an index into categories;
                        // the bounds check drops any converted value that falls outside the list.
                        int index = adapter.adjustIndex(view.getContext(), adapterPosition);
                        if (index >= 0 && index < categories.size()) {
                            CategorySection section = (CategorySection) categories.get(index);
                            // The add_category entry is reported to the listener but never becomes
                            // selectedIndex, so the highlight stays on the last real category.
                            if ("add_category".equals(section.id)) {
                                dispatcher.onAction(section.id, section.name);
                            } else {
                                adapter.selectedIndex = index;
                                // notifyDataSetChanged rebinds every row, so both the old and the
                                // new selection highlight are redrawn.
                                adapter.notifyDataSetChanged();
                                dispatcher.onAction(section.id, section.name);
                            }
                        }
                    }
                    return;
                }
            case 10:
                {
                    // Un-hides a channel or a live category, then reloads the list
                    HiddenItemsFragment fragment = (HiddenItemsFragment) ((app.ui.MultiTypeAdapter) target).secondary;
                    // A Channel payload deletes its hidden_channels row for the active profile; a
                    // null stream id or no active profile leaves the table unchanged. A HashMap
                    // payload names a live category, which is made visible again by its id. Any
                    // other payload only triggers the refresh.
                    if (payload instanceof Channel) {
                        DataHelper database = fragment.appStore;
                        String streamId = ((Channel) payload).streamId;
                        int profileId = database.getActiveProfileId();
                        if (streamId != null && profileId > 0) {
                            database.getWritableDatabase()
                                    .delete("hidden_channels", "profile_id=? AND stream_id=?",
                                    new String[]{String.valueOf(profileId), streamId});
                        }
                    } else if (payload instanceof HashMap) {
                        String id = (String) ((HashMap) payload).get("id");
                        if (id != null) {
                            fragment.appStore.setCategoryVisible("live", id, true);
                        }
                    }
                    // The refresh runs on every path, including when nothing was changed.
                    fragment.refreshList();
                    return;
                }
            case 11:
                {
                    AdMixedAdapter adapter = (AdMixedAdapter) target;
                    EpisodeInfo episode = (EpisodeInfo) payload;
                    // The episode is played by the SeriesDetailActivity stored as the target of
                    // the adapter's listener.
                    SeriesDetailActivity activity = (SeriesDetailActivity) adapter.listener.target;
                    activity.playEpisode(episode);
                    return;
                }
            case 12:
                {
                    ContentAdapter adapter = (ContentAdapter) target;
                    Channel channel = (Channel) payload;
                    MultiTypeAdapter listener = (MultiTypeAdapter) adapter.listener;
                    // Cases 12 to 14 ignore the click when the adapter has no listener. Otherwise
                    // the CatalogFragment held in the listener opens a channel, movie or series
                    // dialog.
                    if (listener != null) {
                        ((CatalogFragment) listener.value).showChannelDialog(channel);
                    }
                    return;
                }
            case 13:
                {
                    ContentAdapter adapter = (ContentAdapter) target;
                    Movie movie = (Movie) payload;
                    MultiTypeAdapter listener = (MultiTypeAdapter) adapter.listener;
                    if (listener != null) {
                        CatalogFragment.showMovieDialog((CatalogFragment) listener.value, movie);
                    }
                    return;
                }
            case 14:
                {
                    ContentAdapter adapter = (ContentAdapter) target;
                    SeriesItem item = (SeriesItem) payload;
                    MultiTypeAdapter listener = (MultiTypeAdapter) adapter.listener;
                    if (listener != null) {
                        CatalogFragment.showSeriesDialog((CatalogFragment) listener.value, item);
                    }
                    return;
                }
            case 15:
                {
                    CategoryAdapter adapter = (CategoryAdapter) target;
                    RecyclerView.ViewHolder holder = (SectionHolder) payload;
                    ArrayList categories = adapter.categories;
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != -1) {
                        // Movie categories map positions with adjustCategoryPosition. Unlike case
                        // 9, the selection moves here before the id is checked, so add_category is
                        // highlighted too.
                        int index = CategoryAdapter.adjustCategoryPosition(view.getContext(), adapterPosition);
                        if (index >= 0 && index < categories.size()) {
                            adapter.selectedIndex = index;
                            adapter.notifyDataSetChanged();
                            MovieSearchProvider provider = (MovieSearchProvider) adapter.owner;
                            CategorySectionMovies movies = (CategorySectionMovies) categories.get(index);
                            MoviesFragment fragment = provider.fragment;
                            // There are three outcomes. add_category opens the rename dialog, but
                            // only while the fragment has a context. A favourite category goes to
                            // runWithFavorite with result code 17. Any other category is applied
                            // directly.
                            if ("add_category".equals(movies.id)) {
                                if (fragment.getContext() != null) {
                                    AppHelper.showRenameDialog(fragment.requireContext(),
                                            new MovieSearchProvider(fragment), new CategoryPickerCallbacks(fragment));
                                }
                            } else if (FavoriteUtils.isFavorite(fragment.getContext(), movies.id)) {
                                FavoriteUtils.runWithFavorite(fragment.getContext(),
                                        new AsyncResult(provider, 17, movies));
                            } else {
                                // selectCategory runs only when the id differs from the current
                                // one, so clicking the current category again does not reload it.
                                // The label update and toggleCategories(false) run either way.
                                if (!movies.id.equals(fragment.category)) {
                                    fragment.category = movies.id;
                                    fragment.selectCategory(fragment.category);
                                }
                                // The view held in movieCountView receives the category name.
                                TextView movieCountView = fragment.movieCountView;
                                if (movieCountView != null) {
                                    movieCountView.setText(movies.name);
                                }
                                fragment.toggleCategories(false);
                            }
                        }
                    }
                    return;
                }
            case 16:
                {
                    ContentAdapter2 adapter = (ContentAdapter2) target;
                    Movie movie = (Movie) payload;
                    OptionCallback callback = (OptionCallback) adapter.listener;
                    if (callback != null) {
                        SeeAllMoviesActivity activity = (SeeAllMoviesActivity) callback.target;
                        int defaultValue = SeeAllMoviesActivity.DEFAULT_VALUE;
                        activity.getClass();
                        // The detail screen gets the movie's id, title, poster, plot and rating,
                        // plus the activity's baseUrl, username and password as base_url, username
                        // and password extras.
                        Intent intent = new Intent(activity, MovieDetailActivity.class);
                        intent.putExtra("movie_id", movie.id);
                        intent.putExtra("movie_title", movie.title);
                        intent.putExtra("movie_poster", movie.poster);
                        intent.putExtra("movie_plot", movie.plot);
                        intent.putExtra("movie_rating", movie.rating);
                        intent.putExtra("base_url", activity.baseUrl);
                        intent.putExtra("username", activity.username);
                        intent.putExtra("password", activity.password);
                        activity.startActivity(intent);
                    }
                    return;
                }
            case 17:
                {
                    SectionAdapter adapter = (SectionAdapter) target;
                    CategorySection section = (CategorySection) payload;
                    LiveTvFragment fragment = (LiveTvFragment) adapter.source;
                    // The chained assignment stores the chosen id on the fragment and keeps a
                    // local copy for the load task. A later click that changes selectedCategoryId
                    // therefore does not change the id this load uses.
                    String categoryId = fragment.selectedCategoryId = section.id;
                    RecyclerView.Adapter categoryAdapter = fragment.categoryAdapter;
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                    View loadingIndicator = fragment.loadingIndicator;
                    if (loadingIndicator != null) {
                        // Visibility 0 is View.VISIBLE. The indicator is shown before the load is
                        // queued.
                        loadingIndicator.setVisibility(0);
                    }
                    // The category load runs as a UiTaskRunner with code 17 on the fragment's
                    // executor, not inside the click handler.
                    fragment.executor.execute(
                            new app.ui.UiTaskRunner(fragment, 17, categoryId));
                    return;
                }
            case 18:
                {
                    SectionAdapter adapter = (SectionAdapter) target;
                    Channel channel = (Channel) payload;
                    ((LiveTvFragment) adapter.source).selectChannel(channel);
                    return;
                }
            case 19:
                {
                    // Plays a past programme through the server's timeshift endpoint
                    SectionAdapter adapter = (SectionAdapter) target;
                    ArchiveProgram program = (ArchiveProgram) payload;
                    LiveTvFragment fragment = (LiveTvFragment) adapter.source;
                    Channel channel = fragment.selectedChannel;
                    // Replay needs a selected channel, a non-null program and a positive start
                    // time. Otherwise control reaches the "unavailable" toast at the end of the
                    // case.
                    if (channel != null && program != null) {
                        String programId = program.programId;
                        long startMillis = program.startMillis;
                        // startMillis is treated as seconds below: it is multiplied by 1000 to
                        // build the Date, and the end-minus-start difference is divided by 60 to
                        // get minutes.
                        if (startMillis > 0L) {
                            String baseUrl = channel.baseUrl;
                            if (baseUrl != null) {
                                if (baseUrl.contains("/get.php")) {
                                    baseUrl = baseUrl.substring(0, baseUrl.indexOf("/get.php"));
                                } else if (baseUrl.contains("/player_api.php")) {
                                    baseUrl = baseUrl.substring(0, baseUrl.indexOf("/player_api.php"));
                                } else if (baseUrl.contains("?")) {
                                    baseUrl = baseUrl.substring(0, baseUrl.indexOf("?"));
                                }
                                if (!baseUrl.endsWith("/")) {
                                    baseUrl = baseUrl.concat("/");
                                }
                            }
                            String base = baseUrl != null && !baseUrl.startsWith("http://")
                                    && !baseUrl.startsWith("https://") ? "http://".concat(baseUrl) : baseUrl;
                            // Example: start 1000 and end 4600 give 3600 / 60 = 60 minutes. A zero
                            // or negative span falls back to 60.
                            long durationMinutes = (program.endMillis - startMillis) / 60L;
                            long duration = durationMinutes <= 0L ? 60L : durationMinutes;
                            // The start is formatted in the device's default time zone as
                            // year-month-day:hour-minute, with Locale.US keeping the digits ASCII.
                            String startStamp = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
                                    .format(new Date(startMillis * 1000L));
                            // The path is built from the base, "timeshift/", then username,
                            // password, duration and start stamp, each followed by a slash. The
                            // stream id and ".ts" finish the URL. The credentials come from the
                            // selected channel.
                            String timeshiftUrl = f2_2.p(UrlBuilder.startPath(base, "timeshift/").append(fragment.selectedChannel.username).append("/")
                                    .append(fragment.selectedChannel.password).append("/").append(duration).append("/").append(startStamp).append("/"),
                                    fragment.selectedChannel.streamId, ".ts");
                            Log.d("ReplayFragment", "Launching Timeshift URL for stream: " + fragment.selectedChannel.streamId);
                            // The player engine preference defaults to exoplayer. Any value other
                            // than vlc, mx or external plays in the built-in VideoPlayerActivity
                            // with is_live false.
                            String engine = fragment.requireContext().getSharedPreferences("app_prefs", 0)
                                    .getString("player_engine", "exoplayer");
                            if (!"vlc".equals(engine) && !"mx".equals(engine) && !"external".equals(engine)) {
                                Intent intent = new Intent(fragment.requireContext(), VideoPlayerActivity.class);
                                intent.putExtra("url", timeshiftUrl);
                                intent.putExtra("title", "\ud83d\udd04 " + programId + " (Replay)");
                                intent.putExtra("is_live", false);
                                fragment.startActivity(intent);
                                return;
                            }
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setDataAndType(Uri.parse(timeshiftUrl), "video/*");
                                intent.putExtra("title", programId);
                                if ("vlc".equals(engine)) {
                                    intent.setPackage("org.videolan.vlc");
                                } else if ("mx".equals(engine)) {
                                    intent.setPackage("com.mxtech.videoplayer.ad");
                                }
                                fragment.startActivity(intent);
                                return;
                            } catch (Exception exception) {
                                Toast.makeText(fragment.getContext(), "Lecteur externe non installé. Lecture interne par défaut.", 0).show();
                                Intent intent = new Intent(fragment.requireContext(), VideoPlayerActivity.class);
                                intent.putExtra("url", timeshiftUrl);
                                intent.putExtra("title", "\ud83d\udd04 " + programId + " (Replay)");
                                intent.putExtra("is_live", false);
                                fragment.startActivity(intent);
                                return;
                            }
                        }
                    }
                    // Reached when no channel is selected, the program is null, or its start time
                    // is not positive.
                    Toast.makeText(fragment.getContext(), "Programme indisponible en Replay", 0).show();
                    return;
                }
            case 20:
                {
                    CategoryAdapter adapter = (CategoryAdapter) target;
                    RecyclerView.ViewHolder holder = (TextImageHolder) payload;
                    ArrayList categories = adapter.categories;
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != -1) {
                        // This is the series version of case 15: positions are mapped with
                        // adjustSeriesPosition, favourites use result code 19, and the fragment's
                        // emptyText receives the category name.
                        int index = CategoryAdapter.adjustSeriesPosition(view.getContext(), adapterPosition);
                        if (index >= 0 && index < categories.size()) {
                            adapter.selectedIndex = index;
                            adapter.notifyDataSetChanged();
                            SeriesSearchProvider provider = (SeriesSearchProvider) adapter.owner;
                            CategorySectionMovies movies = (CategorySectionMovies) categories.get(index);
                            SeriesFragment fragment = provider.f;
                            if ("add_category".equals(movies.id)) {
                                if (fragment.getContext() != null) {
                                    AppHelper.showRenameDialog(fragment.requireContext(),
                                            new SeriesSearchProvider(fragment), new SeriesCallbacks(fragment));
                                }
                            } else if (FavoriteUtils.isFavorite(fragment.getContext(), movies.id)) {
                                FavoriteUtils.runWithFavorite(fragment.getContext(),
                                        new AsyncResult(provider, 19, movies));
                            } else {
                                if (!movies.id.equals(fragment.category)) {
                                    fragment.category = movies.id;
                                    fragment.selectCategory(fragment.category);
                                }
                                TextView emptyText = fragment.emptyText;
                                if (emptyText != null) {
                                    emptyText.setText(movies.name);
                                }
                                fragment.toggleCategories(false);
                            }
                        }
                    }
                    return;
                }
            case 21:
                {
                    ContentAdapter2 adapter = (ContentAdapter2) target;
                    SeriesItem item = (SeriesItem) payload;
                    // The callback is read from the adapter's items field; when it is null the
                    // click does nothing.
                    OptionCallback callback = (OptionCallback) adapter.items;
                    if (callback != null) {
                        Context context = (SeeAllSeriesActivity) callback.target;
                        int defaultValue = SeeAllSeriesActivity.DEFAULT_VALUE;
                        context.getClass();
                        // Series details get series_id, title, poster, plot and rating. Unlike
                        // case 16, no server credentials are added.
                        Intent intent = new Intent(context, SeriesDetailActivity.class);
                        intent.putExtra("series_id", item.id);
                        intent.putExtra("title", item.title);
                        intent.putExtra("poster", item.poster);
                        intent.putExtra("plot", item.plot);
                        intent.putExtra("rating", item.rating);
                        context.startActivity(intent);
                    }
                    return;
                }
            case 22:
                {
                    SettingsAdapter adapter = (SettingsAdapter) target;
                    Channel2 channel = (Channel2) payload;
                    ChannelMenuCallback menuCallback = adapter.menuCallback;
                    // Without a menu callback the click is ignored; otherwise the callback's
                    // fragment plays the channel.
                    if (menuCallback != null) {
                        menuCallback.fragment.playChannel(channel);
                    }
                    return;
                }
            case 23:
                {
                    // Switches the channel list to the chosen category and reloads from the first page
                    ContentAdapter adapter = (ContentAdapter) target;
                    Category category = (Category) payload;
                    DelegatingAdapter listener = (DelegatingAdapter) adapter.listener;
                    if (listener != null) {
                        ChannelFragment fragment = (ChannelFragment) listener.target;
                        fragment.showingCategories = false;
                        String name = category.name;
                        // Favorites and All are matched without regard to case and stored in their
                        // canonical spelling, so "favorites" becomes "Favorites". Any other name
                        // is stored exactly as given. Each branch then asks the view model to
                        // refresh its channels.
                        if ("Favorites".equalsIgnoreCase(name)) {
                            ChannelViewModel viewModel = fragment.viewModel;
                            viewModel.selectedCategory.setValue("Favorites");
                            viewModel.refreshChannels();
                        } else if ("All".equalsIgnoreCase(name)) {
                            ChannelViewModel viewModel = fragment.viewModel;
                            viewModel.selectedCategory.setValue("All");
                            viewModel.refreshChannels();
                        } else {
                            ChannelViewModel viewModel = fragment.viewModel;
                            viewModel.selectedCategory.setValue(name);
                            viewModel.refreshChannels();
                        }
                        // Page index, end flag, visible list and adapter items are all reset, and
                        // the channel adapter is reattached to the RecyclerView. This happens
                        // before loadNextPage, so no items from the previous category remain.
                        fragment.updateCategoryLabel(category);
                        fragment.pageIndex = 0;
                        fragment.endReached = false;
                        fragment.visibleList.clear();
                        fragment.channelAdapter.setItems(new ArrayList<>());
                        fragment.recyclerView.setAdapter(fragment.channelAdapter);
                        fragment.loadNextPage();
                    }
                    return;
                }
            case 24:
                {
                    String url = (String) target;
                    Activity activity = (Activity) payload;
                    try {
                        // Any failure, such as a malformed URL or no app able to view it, is
                        // swallowed and the click does nothing.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception exception) {
                    }
                    return;
                }
            case 25:
                {
                    // Toggles a collapsible section and its arrow indicator
                    View content = (View) target;
                    TextView arrow = (TextView) payload;
                    if (content != null) {
                        // Any state other than VISIBLE (0) counts as hidden. A visible section
                        // becomes GONE (8) with "▼", and a hidden one becomes VISIBLE with "▲". A
                        // null content view does nothing; a null arrow only skips the text update.
                        if (content.getVisibility() != 0) {
                            collapse = 0;
                        }
                        content.setVisibility(collapse != 0 ? 8 : expand);
                        if (arrow != null) {
                            arrow.setText(collapse != 0 ? "▼" : "▲");
                        }
                    }
                    return;
                }
            case 26:
                {
                    boolean[] flags = (boolean[]) target;
                    FocusCallback callback = (FocusCallback) payload;
                    // The shared flag is cleared before the callback runs, so the callback and any
                    // later reads of flags[0] see false.
                    flags[0] = false;
                    callback.run();
                    return;
                }
            case 27:
                ((AdManager) target).hideBanner((BannerHolder) payload, true);
                return;
            default:
                {
                    // Downloads the chosen subtitle in the background while showing progress
                    app.ui.MultiTypeAdapter adapter = (app.ui.MultiTypeAdapter) target;
                    SubtitleItem loadTask = (SubtitleItem) payload;
                    // Going by the casts, the updater's fields hold the progress bar, context,
                    // dialog and player. A new updater is built from the same four objects in its
                    // constructor's order and passed to a TaskRunner with code 20 on
                    // SubtitleUtils.executor. With no updater the click does nothing.
                    SubtitleDialogUpdater updater = (SubtitleDialogUpdater) adapter.secondary;
                    if (updater != null) {
                        View progressBar = (ProgressBar) updater.activity;
                        Context context = (Context) updater.leftView;
                        AlertDialog dialog = (AlertDialog) updater.label;
                        ExoPlayer player = (ExoPlayer) updater.rightView;
                        // The progress bar and toast appear before the download is queued, so the
                        // user sees feedback at once.
                        progressBar.setVisibility(0);
                        Toast.makeText(context, "Téléchargement du sous-titre...", 0).show();
                        SubtitleDialogUpdater newUpdater = new SubtitleDialogUpdater(progressBar, dialog, context, player);
                        SubtitleUtils.executor.execute(
                                new TaskRunner(context, loadTask, newUpdater, 20));
                    }
                    return;
                }
        }
    }
}
