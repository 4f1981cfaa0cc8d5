/*
 * Builds the home dashboard screen: inflates its layout, wires navigation and search listeners,
 * and fills horizontal card rows from a single background executor. Card rows are bound through
 * bindRow, which reuses the existing adapter so loaded native ads survive a data refresh. Native
 * ads are shared across instances through static state: slots wait in a queue, and loadNextAd
 * loads them one at a time with an 8-second timeout. handleAdError and hideAdSlot record failures
 * and collapse empty slots. onDestroyView cancels and destroys the ad state so nothing outlives
 * the view.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.callbacks.MultiCallback;
import app.database.DataHelper;
import app.profile.ActiveProfileHolder;
import app.task.MovieTask;
import app.ui.actions.ClickDispatcher;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.measurement.f2_2;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.model.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends Fragment {

    /**
     * Static FIFO of ad slots waiting to load, shared by every instance and adapter. loadNextAd
     * drains it one entry per call, and onDestroyView empties it.
     */
    public static final ConcurrentLinkedQueue<QueuedTask> pendingAds = new ConcurrentLinkedQueue<>();
    /**
     * Static map from entry uuid to the entry whose ad request is in flight. Because loadNextAd
     * returns while it holds an entry, it never holds more than one; handleAdError removes by
     * uuid.
     */
    public static final ConcurrentHashMap<String, QueuedTask> loadingAds = new ConcurrentHashMap<>();
    /**
     * Static handler on the main looper, so the ad timeout callbacks it posts can be cancelled
     * from any path through removeCallbacks.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EditText searchInput;
    public TextView headerText;

    public RecyclerView featuredRow, recentRow, topRatedRow, newReleasesRow;
    public RecyclerView trendingRow, favoritesRow, continueRow, categoryRow;
    public RecyclerView liveRow, seriesRow, moviesRow;

    public View featuredEmptyView, recentEmptyView, topRatedEmptyView, newReleasesEmptyView;
    public View trendingEmptyView, favoritesEmptyView, continueEmptyView, categoryEmptyView;
    public View liveEmptyView;
    public View searchResultsView, searchProgressView;
    public View searchSectionView, searchHeaderView, searchFooterView;

    public TextView pointsText;
    public Button rewardButton;

    public ImageView bannerImage;
    public TextView titleText, descriptionText, ratingText;
    public TextView genreText, yearText, durationText, castText;

    public View heroContainer;
    public TextView firstCategoryLabel, secondCategoryLabel;
    public View clearSearchView, searchButtonView;

    public DataHelper database;

    /**
     * A single thread, so the six dashboard tasks queued by loadDashboardData run one after
     * another, never in parallel.
     */
    public final ExecutorService adExecutor = Executors.newSingleThreadExecutor();
    /**
     * Time of the last accepted dashboard load in epoch milliseconds. The initial 0 lets the first
     * call through, because any current time is far past 2500.
     */
    public long lastLoadTime = 0L;

    public ActivityResultLauncher<?> adLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because activity-result launchers must be registered before the
        // fragment is created.
        adLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new MultiCallback(this, 15));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated first; every findViewById below searches this tree, and any lookup
        // may return null when the layout lacks that id.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Initialize database using context from view hierarchy if needed
        android.content.Context context = getContext() != null ? getContext() : 
                (container != null ? container.getContext() : null);
        // With no context available the database field stays null, and searchLiveChannels reads it
        // without a check.
        if (context != null) {
            // Using the application context keeps the helper from holding on to this fragment's
            // activity.
            database = DataHelper.getInstance(context.getApplicationContext());
        }
        
        // ✅ Initialize RecyclerViews and EmptyViews
        featuredRow = view.findViewById(R.id.rv_featured_movies);
        recentRow = view.findViewById(R.id.rv_recently_added);
        topRatedRow = view.findViewById(R.id.rv_top_rated);
        newReleasesRow = view.findViewById(R.id.rv_new_releases);
        trendingRow = view.findViewById(R.id.rv_trending);
        favoritesRow = view.findViewById(R.id.rv_user_favorites);
        continueRow = view.findViewById(R.id.rv_continue_watching);
        categoryRow = view.findViewById(R.id.rv_category_spotlight);

        featuredEmptyView = view.findViewById(R.id.tv_empty_featured);
        topRatedEmptyView = view.findViewById(R.id.tv_empty_top_rated);
        newReleasesEmptyView = view.findViewById(R.id.tv_empty_new_releases);
        trendingEmptyView = view.findViewById(R.id.tv_empty_trending);
        favoritesEmptyView = view.findViewById(R.id.tv_empty_favorites);
        continueEmptyView = view.findViewById(R.id.tv_empty_continue);
        categoryEmptyView = view.findViewById(R.id.tv_empty_category);

        liveEmptyView = view.findViewById(R.id.tv_empty_live);
        recentEmptyView = view.findViewById(R.id.tv_empty_recent);

        searchResultsView = view.findViewById(R.id.tv_search_results);
        searchProgressView = view.findViewById(R.id.progress_search);
        // These three ids are given as raw numbers rather than R constants; they are used as they
        // stand.
        searchSectionView = view.findViewById(2131362528);
        searchHeaderView = view.findViewById(2131362529);
        searchFooterView = view.findViewById(2131362531);

        headerText = view.findViewById(R.id.tv_header);

        liveRow = view.findViewById(R.id.rv_live_now);
        seriesRow = view.findViewById(R.id.rv_series_list);
        moviesRow = view.findViewById(R.id.rv_movies_list);
        searchInput = view.findViewById(R.id.inputSearch);
        clearSearchView = view.findViewById(R.id.btnClearSearch);
        searchButtonView = view.findViewById(R.id.btnSearchInLayout);

        pointsText = view.findViewById(R.id.points_text);
        rewardButton = view.findViewById(R.id.reward_button);

        // The watcher is attached only when the layout has the search field. Its presence also
        // lets loadDashboardData skip reloads while a query is typed.
        if (searchInput != null) {
            searchInput.addTextChangedListener(new SearchTextWatcher(this, 1));
        }

        View settingsContainer = view.findViewById(R.id.ll_settings_container);
        if (settingsContainer != null) {
            settingsContainer.setOnClickListener(new HomeClickListener2(this, 3));
        }

        if (searchButtonView != null) {
            searchButtonView.setOnClickListener(new HomeClickListener2(this, 1));
        }

        // Runs before the hero and category views are looked up; it needs only pointsText and
        // rewardButton, found above.
        updatePointsUi();

        bannerImage = view.findViewById(R.id.banner);
        titleText = view.findViewById(R.id.title);
        descriptionText = view.findViewById(R.id.description);
        ratingText = view.findViewById(R.id.rating);
        heroContainer = view.findViewById(R.id.heroContainer);
        
        // ✅ Initialize Hero metadata TextViews
        genreText = view.findViewById(R.id.genreText);
        yearText = view.findViewById(R.id.yearText);
        durationText = view.findViewById(R.id.durationText);

        TextView moodText = view.findViewById(R.id.moodText);
        castText = view.findViewById(R.id.castText);
        TextView directorText = view.findViewById(R.id.directorText);
        TextView awardsText = view.findViewById(R.id.awardsText);
        TextView streamingText = view.findViewById(R.id.streamingText);
        TextView bestMomentText = view.findViewById(R.id.bestMomentText);

        View navHome = view.findViewById(R.id.navHome);
        View navSearch = view.findViewById(R.id.navSearch);
        View navList = view.findViewById(R.id.navList);
        View navLive = view.findViewById(R.id.navLive);
        View navRec = view.findViewById(R.id.navRec);
        View navMovies = view.findViewById(R.id.navMovies);
        View navSeries = view.findViewById(R.id.navSeries);
        View navMusic = view.findViewById(R.id.navMusic);
        View navMulti = view.findViewById(R.id.navMulti);

        // Each HomeClickListener2 gets a distinct code, which selects the action it runs for that
        // view.
        if (navHome != null) navHome.setOnClickListener(new HomeClickListener2(this, 4));
        if (navSearch != null) navSearch.setOnClickListener(new HomeClickListener2(this, 5));
        if (navList != null) navList.setOnClickListener(new HomeClickListener2(this, 6));
        if (navLive != null) navLive.setOnClickListener(new HomeClickListener2(this, 7));

        View gamesTab = view.findViewById(R.id.navGames);
        if (gamesTab != null) gamesTab.setOnClickListener(new HomeClickListener2(this, 8));
        
        View premiumChill = view.findViewById(R.id.navPremiumChill);
        if (premiumChill != null) premiumChill.setOnClickListener(new HomeClickListener2(this, 9));

        View recapsTab = view.findViewById(R.id.navRecaps);
        // The recaps tab alone uses ClickDispatcher, and it is handed the tab view itself.
        if (recapsTab != null) recapsTab.setOnClickListener(new ClickDispatcher(this, 3, recapsTab));

        // One shared listener for the hub tabs
        View.OnClickListener hubListener = new HomeClickListener2(this, 10);

        // All five hub tabs share one listener instance with code 10.
        if (navRec != null) navRec.setOnClickListener(hubListener);
        if (navMovies != null) navMovies.setOnClickListener(hubListener);
        if (navSeries != null) navSeries.setOnClickListener(hubListener);
        if (navMusic != null) navMusic.setOnClickListener(hubListener);
        if (navMulti != null) navMulti.setOnClickListener(hubListener);

        // The two category labels kept in fields get font sizing below; the cinema and kid labels
        // stay local and only get the click listener.
        firstCategoryLabel = view.findViewById(2131361972);
        View cinemaLabel = view.findViewById(2131361962);
        View kidLabel = view.findViewById(2131361965);
        secondCategoryLabel = view.findViewById(2131361969);

        // ✅ Apply Global Font Sizing
        ActiveProfileHolder.applyFontSize(titleText, "font_size_titles", 22.0f);
        // Each call names a preference key and a fallback size: 22 sp for titles, 14 sp for
        // descriptions and category labels.
        ActiveProfileHolder.applyFontSize(descriptionText, "font_size_desc", 14.0f);
        if (firstCategoryLabel != null) ActiveProfileHolder.applyFontSize(firstCategoryLabel, "font_size_cats", 14.0f);
        if (secondCategoryLabel != null) ActiveProfileHolder.applyFontSize(secondCategoryLabel, "font_size_cats", 14.0f);

        // ✅ Explicitly setup Row Layout Managers
        if (featuredRow != null) featuredRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Every row scrolls horizontally. A RecyclerView with no layout manager lays out no items,
        // so bindRow's adapters would show nothing without these lines.
        if (recentRow != null) recentRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (topRatedRow != null) topRatedRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (newReleasesRow != null) newReleasesRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (trendingRow != null) trendingRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (favoritesRow != null) favoritesRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (continueRow != null) continueRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (categoryRow != null) categoryRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (liveRow != null) liveRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (seriesRow != null) seriesRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        if (moviesRow != null) moviesRow.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));

        // One listener, code 2, serves all four category labels.
        View.OnClickListener categoryListener = new HomeClickListener2(this, 2);
        View v1 = firstCategoryLabel;
        if (v1 != null) v1.setOnClickListener(categoryListener);
        View v2 = secondCategoryLabel;
        if (v2 != null) v2.setOnClickListener(categoryListener);
        if (cinemaLabel != null) cinemaLabel.setOnClickListener(categoryListener);
        if (kidLabel != null) kidLabel.setOnClickListener(categoryListener);

        // Loading starts only after every row and empty view has been found, since the background
        // tasks bind into those fields.
        loadDashboardData();
        // Banners load last, against the freshly inflated root, because getView() is not yet set
        // while onCreateView runs.
        loadAdsIntoViews(view);

        return view;
    }

    /**
     * Tears down ad work tied to this view so that no timeout, callback or NativeAd outlives it.
     * Because the queue and map are static, it also cancels entries that belong to other
     * instances.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Queued entries are dropped outright; in-flight entries are handled next because their
        // timeouts are still posted.
        pendingAds.clear();
        
        // Cancel all pending ad loads
        for (QueuedTask entry : loadingAds.values()) {
            // Marking the entry CANCELLED lets later code paths that still hold it see that the
            // slot is abandoned.
            entry.state = LoadState.CANCELLED;
            if (entry.callback != null) {
                mainHandler.removeCallbacks(entry.callback);
            }
        }
        // Emptying the map opens the way for the next loadNextAd call from any instance to start a
        // fresh load.
        loadingAds.clear();

        // Clear adapter ad states and destroy loaded ad instances
        RecyclerView[] rows = {
            featuredRow, recentRow, topRatedRow, newReleasesRow, 
            trendingRow, favoritesRow, continueRow, categoryRow
        };
        
        // Covers the eight card rows bound through bindRow; each adapter owns its own ad maps.
        for (RecyclerView row : rows) {
            if (row != null && row.getAdapter() instanceof MovieListAdapter) {
                MovieListAdapter adapter = (MovieListAdapter) row.getAdapter();
                
                // 1. Clear ad states
                adapter.adStates.clear();

                // 2. Destroy loaded NativeAds
                HashMap<Integer, NativeAd> adsMap = adapter.adsByPosition;
                // Each loaded NativeAd is destroyed so it releases its resources. A null value
                // means a failed slot, and exceptions from destroy are swallowed so one bad ad
                // does not stop the loop.
                for (NativeAd ad : adsMap.values()) {
                    if (ad != null) {
                        try {
                            ad.destroy();
                        } catch (Exception ignored) {}
                    }
                }
                // Without clearing, a reused adapter would still map positions to destroyed ads.
                adsMap.clear();
            }
        }

        // Clear banner views
        if (getView() != null) {
            // These are the same two banner containers loadAdsIntoViews fills. Only the first is
            // type-checked before clearing.
            View fl1 = getView().findViewById(2131361871);
            if (fl1 instanceof FrameLayout) AdsManager.clearBannerContainer((FrameLayout) fl1);
            AdsManager.clearBannerContainer(getView().findViewById(2131361866));
        }
    }

    /**
     * Queues the six dashboard content tasks unless a search is showing or the last load was under
     * 2.5 s ago.
     */
    public final void loadDashboardData() {
        // A non-empty search field means search results own the screen, so a dashboard reload
        // would overwrite them.
        if (searchInput != null && !searchInput.getText().toString().isEmpty()) return;

        // ✅ Throttle reloads to once every 2.5 seconds
        long currentTime = System.currentTimeMillis();
        // For example, a load at t=10000 followed by one at t=12000 gives 2000 < 2500 and is
        // dropped. One at t=12600 passes and moves lastLoadTime to 12600.
        if (currentTime - lastLoadTime < 2500) return;
        // The time is stamped before the tasks are queued, so calls that arrive while they still
        // run are also throttled.
        lastLoadTime = currentTime;

        Log.d("Dashboard", "\u231b Starting modular data loading...");

        // Codes 1 to 6 select which dashboard section each task loads. Code 0 is used separately
        // by onResume.
        adExecutor.execute(new ContentLoadRunnable(this, 1));
        adExecutor.execute(new ContentLoadRunnable(this, 2));
        adExecutor.execute(new ContentLoadRunnable(this, 3));
        adExecutor.execute(new ContentLoadRunnable(this, 4));
        adExecutor.execute(new ContentLoadRunnable(this, 5));
        adExecutor.execute(new ContentLoadRunnable(this, 6));
    }

    // Searches live channels whose names match any of the given terms
    public final ArrayList<HashMap<String, String>> searchLiveChannels(String[] search) {
        // Builds one parameterized query per call: the active profile, hidden categories and
        // hidden channels are excluded, and any name matching any term is kept. At most 15 rows
        // come back, sorted by name, and each is turned into a small map for the search results.
        DataHelper db = database;
        List<Channel> data = new ArrayList<>();
        int profileId = db.getActiveProfileId();
        // A profile id of 0 or below, or an empty term array, skips the query and returns an empty
        // list.
        if (profileId > 0 && search.length != 0) {
            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            String hiddenCategories = db.buildHiddenCategoryFilter("live_categories");
            StringBuilder sql = new StringBuilder("SELECT stream_id, name, logo, stream_url, category_id, tv_archive, epg_channel_id, num FROM live_channels");
            // The hidden-category filter is spliced straight into the SQL text, while the profile
            // id goes through a bound placeholder.
            sql.append(" WHERE profile_id = ? AND category_id NOT IN (" + hiddenCategories + ") ");
            sql.append(" AND stream_id NOT IN (SELECT stream_id FROM hidden_channels WHERE profile_id = ?)  AND (");
            // One "name LIKE ?" per term, joined with OR. Two terms give "(name LIKE ? OR name
            // LIKE ?)".
            for (int i = 0; i < search.length; i++) {
                if (i > 0) {
                    sql.append(" OR ");
                }
                sql.append("name LIKE ?");
            }
            sql.append(") ORDER BY name ASC LIMIT ?");
            int length = search.length;
            // Slots are two profile ids, then one per term, then the limit. With two terms that is
            // 5 arguments: 0 and 1 profile, 2 and 3 terms, 4 the limit.
            String[] args = new String[length + 3];
            args[0] = String.valueOf(profileId);
            args[1] = String.valueOf(profileId);
            for (int i = 0; i < search.length; i++) {
                // Term i fills slot i+2, right after the two profile-id slots, keeping the order
                // of the LIKE placeholders.
                args[i + 2] = f2_2.p(new StringBuilder("%"), search[i], "%");
            }
            // The row limit is bound as the string "15".
            args[length + 2] = String.valueOf(15);
            // Credentials come from the profile row, with "" when a key is absent, and are copied
            // into every Channel built below.
            HashMap<String, String> profile = db.getProfileMap(profileId);
            String url = profile.getOrDefault("url", "");
            String username = profile.getOrDefault("username", "");
            String password = profile.getOrDefault("password", "");
            // try-with-resources closes the cursor even if building a Channel throws.
            try (Cursor cursor = readableDatabase.rawQuery(sql.toString(), args)) {
                if (cursor.moveToFirst()) {
                    do {
                        // The column indexes follow the SELECT order: 5 is tv_archive, 6 is
                        // epg_channel_id and 7 is num.
                        int tvArchive = cursor.getColumnCount() > 5 ? cursor.getInt(5) : 0;
                        String epgChannelId = cursor.getColumnCount() > 6 ? cursor.getString(6) : null;
                        int num = cursor.getColumnCount() > 7 ? cursor.getInt(7) : 0;
                        data.add(new Channel(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                                cursor.getString(0), url, username, password, cursor.getString(4), tvArchive, epgChannelId, num));
                    } while (cursor.moveToNext());
                }
            }
        }
        // Only five keys go into each result map, and type is always "live" so the search UI can
        // tell these rows from movie or series results.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (Channel c : data) {
            HashMap<String, String> map = new HashMap<>();
            map.put("stream_id", c.streamId);
            map.put("name", c.name);
            map.put("logo", c.logo);
            map.put("url", c.streamUrl);
            map.put("type", "live");
            list.add(map);
        }
        return list;
    }

    /**
     * The action is dropped when the fragment has no activity or is not added, so background tasks
     * can post results after the view is gone.
     */
    public final void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null && isAdded()) activity.runOnUiThread(action);
    }


    /**
     * Starts the movie or series detail screen for the given id. Any other type does nothing.
     */
    public final void openDetails(
            String id, String type, String title, String poster, String cast, String rating) {
        // The two screens read different extra keys, movie_* for movies and bare names for series,
        // so the branches cannot share one intent.
        if ("movie".equals(type)) {
            android.content.Intent i = new android.content.Intent(requireContext(), MovieDetailActivity.class);
            i.putExtra("movie_id", id);
            i.putExtra("movie_title", title);
            i.putExtra("movie_poster", poster);
            i.putExtra("movie_plot", cast);
            i.putExtra("movie_rating", rating);
            startActivity(i);
        } else if ("series".equals(type)) {
            android.content.Intent i = new android.content.Intent(requireContext(), SeriesDetailActivity.class);
            i.putExtra("series_id", id);
            i.putExtra("title", title);
            i.putExtra("poster", poster);
            i.putExtra("plot", cast);
            i.putExtra("rating", rating);
            startActivity(i);
        }
    }

    /**
     * Switches between the results view and the progress view, and starts the query on a new
     * thread only for non-empty text.
     */
    public final void runSearch(String query) {
        // An empty query restores the results view and hides progress without starting any work.
        if (query.isEmpty()) {
            searchResultsView.setVisibility(View.VISIBLE);
            searchProgressView.setVisibility(View.GONE);
            return;
        }
        // The progress view is shown before the thread starts, so it is visible for the whole
        // search.
        searchResultsView.setVisibility(View.GONE);
        searchProgressView.setVisibility(View.VISIBLE);

        // Run search on a background thread
        new Thread(
                        new MovieTask(this, 20, query))
                .start();
    }

    /**
     * Binds items to one row. Null or empty items leave the adapter as it is.
     */
    public final void bindRow(
            RecyclerView recyclerView,
            View emptyView,
            List<HashMap<String, String>> items,
            boolean split,
            boolean label) {
        // Rows missing from the layout are skipped silently.
        if (recyclerView == null) return;
        
        if (items == null || items.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }

            // ✅ Reuse the existing adapter so loaded ads stay cached
            RecyclerView.Adapter<?> currentAdapter = recyclerView.getAdapter();
            // On reuse only the item list changes; the split and label flags apply only when a new
            // adapter is created.
            if (currentAdapter instanceof MovieListAdapter) {
                MovieListAdapter adapter = (MovieListAdapter) currentAdapter;
                // The list is cleared and refilled in place, and adsByPosition and adStates are
                // kept, so slots keep their loaded or failed ads.
                adapter.items.clear();
                adapter.items.addAll(items);
                adapter.notifyDataSetChanged();
            } else {
                // The first bind for a row creates the adapter, bound to this fragment and the
                // current context.
                recyclerView.setAdapter(
                        new MovieListAdapter(this, requireContext(), items, split, label));
            }
        }
    }

    // ------------------ LIFECYCLE ------------------
    @Override
    public final void onResume() {
        // Runs on every return to the screen. The 2.5-second throttle in loadDashboardData absorbs
        // the call that follows view creation when it comes that soon.
        super.onResume();
        // When the active profile needs a refresh, task code 0 is posted to the root view so it
        // runs on the main thread after the current frame.
        if (getContext() != null
                && ActiveProfileHolder.needsRefresh(getContext())) {
            View root = getView();
            if (root != null) {
                root.post(
                        new ContentLoadRunnable(this, 0));
            }
        }

        // Runs even after a refresh post; the throttle and the search check decide whether
        // anything loads.
        loadDashboardData();
        loadAdsIntoViews(getView());
    }

    /**
     * Reads the stored point balance and shows it. The reward button is enabled only at 100 points
     * or more.
     */
    public final void updatePointsUi() {
        // Returns early when the view is missing or the fragment is detached, because
        // requireContext below would throw without a context.
        if (pointsText == null || getContext() == null) return;

        android.content.Context context = requireContext();
        android.content.SharedPreferences prefs =
                app.ads.EncryptedPrefs.getPrefs(context, "ad_prefs");
        // A missing key reads as 0 points, which leaves the button disabled.
        int currentPoints = prefs.getInt("user_points", 0);
        pointsText.setText("\ud83e\ude99 " + currentPoints);

        if (rewardButton != null) {
            // For example, 99 points gives a disabled button at alpha 0.5, and 100 gives an
            // enabled button at full opacity.
            rewardButton.setEnabled(currentPoints >= 100);
            rewardButton.setAlpha(currentPoints >= 100 ? 1.0f : 0.5f);
            // The listener is set again on every refresh, replacing the previous one.
            rewardButton.setOnClickListener(new HomeClickListener2(this, 0));
        }
    }

    /**
     * Fills the two banner containers only for users who are not premium and for whom
     * DeviceHelper.isPaidGated is true.
     */
    public final void loadAdsIntoViews(View root) {
        // A null root covers the onResume call made before any view exists.
        if (root == null || getContext() == null || getActivity() == null) return;

        // Both conditions must hold; a premium user never gets banners here.
        if (!BillingManager.isPremium(requireContext())
                && DeviceHelper.isPaidGated(requireContext())) {
            // Each container is loaded only if it is a FrameLayout. getActivity is checked again
            // because the fragment can detach between calls.
            View h = root.findViewById(2131361871);
            if (h instanceof FrameLayout && getActivity() != null) {
                AdsManager.loadBanner(getActivity(), (FrameLayout) h, null);
            }

            View hSpace = root.findViewById(2131361866);
            if (hSpace instanceof FrameLayout && getActivity() != null) {
                AdsManager.loadBanner(getActivity(), (FrameLayout) hSpace, null);
            }
        }
    }

    /**
     * Records a failed native ad load for the uuid and then always advances the queue, even when
     * the entry is unknown.
     */
    public static void handleAdError(String uuid, Throwable e) {
        // Removing the entry first frees the single loading slot, so the loadNextAd call at the
        // end can start the next entry.
        QueuedTask entry = loadingAds.remove(uuid);
        // Only the caller that flips started from false to true records the failure. A second
        // report for the same entry changes nothing in the adapter.
        if (entry != null && entry.started.compareAndSet(false, true)) {
            if (entry.callback != null) {
                mainHandler.removeCallbacks(entry.callback);
            }
            LoadState adState = LoadState.FAILED;
            entry.state = adState;
            MovieListAdapter adapter = entry.owner;
            if (adapter != null) {
                // A null ad with state FAILED tells the adapter this position has no ad and should
                // not be requested again.
                adapter.adsByPosition.put(entry.index, null);
                adapter.adStates.put(entry.index, adState);
                hideAdSlot(entry);
            }
        }
        // Back off from GMS when the failure comes from a binder error
        if (AdsManager.isBinderFailure(e)) {
            // The back-off is applied whenever the error is a binder failure, whether or not the
            // entry was still loading.
            AdsManager.backOffGms("DashboardAdapter.bindAdViewHolder", e);
        }
        // Null context: loadNextAd falls back to the next entry's own adapter context.
        loadNextAd(null);
    }

    /**
     * Starts at most one native ad load. Entries that cannot load are resolved and the method
     * recurses to the next, until one starts or the queue is empty.
     */
    public static synchronized void loadNextAd(Context context) {
        // One in-flight entry blocks new loads; handleAdError and the timeout path free the slot
        // by removing it from loadingAds.
        if (loadingAds.size() >= 1) return; // Load one ad at a time
        // An empty queue ends the chain.
        QueuedTask entry = pendingAds.poll();
        if (entry == null) return;

        // Entries cancelled by onDestroyView are discarded without touching their adapter.
        if (entry.state == LoadState.CANCELLED) {
            loadNextAd(context);
            return;
        }

        MovieListAdapter adapter = entry.owner;
        if (adapter == null) {
            loadNextAd(context);
            return;
        }
        // The adapter's own context is preferred; the passed context is only a fallback and is
        // null when called from handleAdError.
        Context ctx = adapter.context != null ? adapter.context : context;

        // A dead context means the screen is gone. The entry is closed as CANCELLED with started
        // set, so late callbacks for it are ignored.
        if (!DeviceHelper.isContextAlive(ctx)) {
            entry.state = LoadState.CANCELLED;
            entry.started.set(true);
            loadNextAd(context);
            return;
        }

        // ✅ Skip the slot when Google Play services is unavailable
        if (!AdsManager.isGmsAvailable(ctx)) {
            // Without Play services the slot is marked FAILED and collapsed, the same result
            // handleAdError gives, and no request is made.
            LoadState adState = LoadState.FAILED;
            entry.state = adState;
            entry.started.set(true);
            adapter.adsByPosition.put(entry.index, null);
            adapter.adStates.put(entry.index, adState);
            hideAdSlot(entry);
            loadNextAd(context);
            return;
        }

        // The state is set on the entry and the adapter before the request starts, so a rebind
        // during loading sees LOADING rather than requesting the ad again.
        LoadState adState = LoadState.LOADING;
        entry.state = adState;
        // The entry is added to loadingAds before the timeout is posted, so a timeout firing for
        // this uuid finds it.
        loadingAds.put(entry.uuid, entry);
        adapter.adStates.put(entry.index, adState);

        // ✅ 8-second load timeout
        entry.callback = new NativeAdTimeoutTask(entry.uuid, 0);
        // The timeout is posted before the request is built, so even a load that never calls back
        // is closed after 8000 ms.
        mainHandler.postDelayed(entry.callback, 8000);

        // Success and failure callbacks get only the uuid, and later find the entry through
        // loadingAds.
        try {
            AdLoader.Builder builder = new AdLoader.Builder(ctx, "YOUR_NATIVE_AD_UNIT_ID");
            builder.forNativeAd(new MultiCallback(entry.uuid, 16));
            builder.withAdListener(new AdFailureHandler(entry.uuid, 0));
            AdLoader adLoader = builder.build();

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
            adLoader.loadAd(requestBuilder.build());
        } catch (Throwable e) {
            // A synchronous failure goes through the same path as an async one: it removes the
            // entry, cancels the timeout, marks FAILED and advances the queue.
            handleAdError(entry.uuid, e);
        }
    }

    /**
     * Collapses the ad card for a failed slot, but only if its view holder is still showing that
     * slot.
     */
    public static void hideAdSlot(QueuedTask entry) {
        // The holder may already be gone, in which case nothing is hidden.
        CardViewHolder h = (CardViewHolder) entry.viewRef.get();
        if (h != null && h.itemView != null) {
            Object tag = h.itemView.getTag();
            // Recycled holders get new positions as tags, so a tag that no longer equals
            // entry.index means the view now shows another item and must stay visible.
            if (tag instanceof Integer && (int) tag == entry.index) {
                h.itemView.setVisibility(View.GONE);
                // Collapse the slot so it leaves no gap in the row
                ViewGroup.MarginLayoutParams params =
                        (RecyclerView.LayoutParams) h.itemView.getLayoutParams();
                // Zero width and height remove the slot's space in the row; hiding the view alone
                // would leave a gap.
                params.width = 0;
                params.height = 0;
                h.itemView.setLayoutParams(params);
            }
        }
    }
}
