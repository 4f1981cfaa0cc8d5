/*
 * Shows a searchable catalog grid for one of four content kinds (movies, series, live channels or
 * a mixed global view) and opens detail dialogs for picked items. onCreateView reads the active
 * profile's stored URL into baseUrl, username and password, then builds the grid through
 * setupGrid, which makes a fresh adapter and layout manager for the current contentType. Switching
 * kinds goes through setContentType, which rebuilds the grid, resets the paging fields page,
 * loading and exhausted, and either reruns the pending search or empties the list. Background work
 * runs as BrowseTask instances on new threads, and the shared searchRunnable is posted on the
 * RecyclerView, so a newer post can replace one still queued.
 */
package app.ui2;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import app.ui.DeviceHandshakeClient;
import app.ui.PlayerRatingClickListener;
import app.ui.SearchTextWatcher;
import app.portal.ui.ActionClickListener;
import app.immutable.MultiTypeAdapter;
import app.database.DataHelper;
import app.ads.DeviceHelper;
import app.media.HttpSourceFactory;

public class CatalogFragment extends Fragment {

    /**
     * Read from the "type" argument in onCreateView and changed after that by setContentType;
     * setupGrid, updateTabs, loadMore and the preload condition all branch on it.
     */
    public String contentType = "movies"; // "movies", "series", "live", "global"
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public View emptyView;
    public View placeholderView;
    /**
     * Bound to the error_view id of the layout; setContentType hides it when the search box is
     * empty.
     */
    public View resultsHeader;
    public TextView infoText;
    public TextView countText;
    /** Heading over the results: "Résultats pour ...". */
    public TextView resultsTitle;

    /**
     * setupGrid creates only the adapter for the current contentType, so the other adapter fields
     * keep whatever instance they last held, or null if that kind was never shown.
     */
    public ContentAdapter2 movieAdapter;
    public ContentAdapter2 seriesAdapter;
    public ChannelListAdapter liveAdapter;

    public DataHelper appStore;
    public OkHttpClient httpClient;

    /**
     * Derived in onCreateView from the active profile's "url" entry; any of them may stay null,
     * and the live preload is then skipped.
     */
    public String baseUrl, username, password;
    /**
     * Paging state: loadMore does nothing while loading or exhausted is true, and setContentType
     * resets page, exhausted and loading together.
     */
    public int page = 0;
    public boolean loading = false;
    public boolean exhausted = false;
    /**
     * loadMore refuses to run while this is empty; setContentType clears it when the search box
     * holds no text.
     */
    public String query = "";

    public EditText searchBox;
    
    public View clearButton;

    public TextView globalTab;

    /**
     * Created only by the global branch of setupGrid; setContentType empties its items list in
     * place instead of passing a new list.
     */
    public ContentAdapter globalAdapter;

    public TextView moviesTab, seriesTab, liveTab;

    /**
     * The type is kept in the "type" argument and read back in onCreateView; a caller may also add
     * an "initial_query" argument, which onCreateView puts into the search box.
     */
    public static CatalogFragment newInstance(String contentType) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putString("type", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);

        // Without arguments the field default "movies" stays in effect.
        if (getArguments() != null) {
            contentType = getArguments().getString("type", "movies");
        }

        searchBox = view.findViewById(R.id.search_box);
        // searchBox, recyclerView and progressBar are used later without null checks, so the
        // layout has to provide them, unlike the optional views bound below.
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);

        emptyView = view.findViewById(R.id.empty_view);
        placeholderView = view.findViewById(R.id.placeholder_view);
        resultsHeader = view.findViewById(R.id.error_view);

        infoText = view.findViewById(R.id.info_text);
        countText = view.findViewById(R.id.count_text);
        resultsTitle = view.findViewById(R.id.results_title);
        
        moviesTab = view.findViewById(R.id.movies_tab);
        seriesTab = view.findViewById(R.id.series_tab);
        liveTab = view.findViewById(R.id.live_tab);
        globalTab = view.findViewById(R.id.global_tab);
        clearButton = view.findViewById(R.id.search_clear_button);
        
        // Letter, tab and clear buttons may be missing from the layout, so a listener is attached
        // only to views that exist. Each gets its own integer code for GenreFilterClickListener.
        View letterA = view.findViewById(R.id.letter_a);
        if (letterA != null) letterA.setOnClickListener(new GenreFilterClickListener(this, 0));
        View letterG = view.findViewById(R.id.letter_g);
        if (letterG != null) letterG.setOnClickListener(new GenreFilterClickListener(this, 1));
        View letterS = view.findViewById(R.id.letter_s);
        if (letterS != null) letterS.setOnClickListener(new GenreFilterClickListener(this, 2));
        View letterZ = view.findViewById(R.id.letter_z3);
        if (letterZ != null) letterZ.setOnClickListener(new GenreFilterClickListener(this, 3));

        if (moviesTab != null) moviesTab.setOnClickListener(new GenreFilterClickListener(this, 4));
        if (seriesTab != null) seriesTab.setOnClickListener(new GenreFilterClickListener(this, 5));
        if (liveTab != null) liveTab.setOnClickListener(new GenreFilterClickListener(this, 6));
        if (globalTab != null) globalTab.setOnClickListener(new GenreFilterClickListener(this, 7));
        
        if (clearButton != null) {
            clearButton.setOnClickListener(new GenreFilterClickListener(this, 8));
        }

        appStore = DataHelper.getInstance(requireContext());
        httpClient = DeviceHandshakeClient.getSslClient();

        HashMap<String, String> profile = appStore.getActiveProfile();
        
        // Without a "url" entry, baseUrl, username and password all stay null and the live preload
        // below is not started.
        if (profile.containsKey("url")) {
            String serverUrl = profile.get("url");
            try {
                Uri uri = Uri.parse(serverUrl);
                username = uri.getQueryParameter("username");
                password = uri.getQueryParameter("password");

                String scheme = uri.getScheme();
                String host = uri.getHost();
                int port = uri.getPort();

                StringBuilder sb = new StringBuilder();
                // A missing scheme defaults to http; getPort returns -1 when the URL has no port,
                // and then no ":port" part is appended.
                sb.append(scheme != null ? scheme : "http").append("://").append(host);
                if (port != -1) {
                    sb.append(":").append(port);
                }

                String discoveredUrl = sb.toString();
                
                if (discoveredUrl.contains("/get.php")) {
                    discoveredUrl = discoveredUrl.substring(0, discoveredUrl.indexOf("/get.php"));
                }
                if (discoveredUrl.contains("/player_api.php")) {
                    discoveredUrl = discoveredUrl.substring(0, discoveredUrl.indexOf("/player_api.php"));
                }

                baseUrl = discoveredUrl;

                // Fallback when getQueryParameter found nothing: the raw text after "username=" up
                // to the next "&" is taken, so "...?username=abc&x=1" yields "abc", without any
                // URL decoding.
                if(username == null && serverUrl.contains("username=")) {
                    username = serverUrl.split("username=")[1].split("&")[0];
                }
                if(password == null && serverUrl.contains("password=")) {
                    password = serverUrl.split("password=")[1].split("&")[0];
                }

            } catch (Exception e) {
                // Reached when parsing throws, for instance getQueryParameter on a
                // non-hierarchical URI. The base URL is then everything before "/get.php" and the
                // credentials are cut from the raw text the same way; without "/get.php" nothing
                // is set.
                if (serverUrl != null && serverUrl.contains("/get.php")) {
                    baseUrl = serverUrl.substring(0, serverUrl.indexOf("/get.php"));
                    if(serverUrl.contains("username=")) username = serverUrl.split("username=")[1].split("&")[0];
                    if(serverUrl.contains("password=")) password = serverUrl.split("password=")[1].split("&")[0];
                }
            }
        }

        // Both calls must follow the argument read above, since they branch on contentType.
        updateTabs();
        setupGrid();

        // The watcher is attached before the initial query is written, so setText below reaches it
        // like a typed change.
        searchBox.addTextChangedListener(new SearchTextWatcher(this, 7));
        
        if (getArguments() != null && getArguments().containsKey("initial_query")) {
            String initialQuery = getArguments().getString("initial_query");
            if (initialQuery != null && !initialQuery.isEmpty()) {
                searchBox.setText(initialQuery);
            }
        }

        View btnGenreAll = view.findViewById(R.id.btn_genre_all);
        if (btnGenreAll != null) {
            btnGenreAll.setOnClickListener(new GenreFilterClickListener(this, 9));
        }
        
        // Preload live channels for the live and global tabs
        if (("live".equals(contentType) || "global".equals(contentType)) 
                && baseUrl != null && username != null && password != null) {
            new Thread(new BrowseTask(this, 1)).start();
        }
        
        return view;
    }

    /**
     * Asking for the type already shown returns at once and keeps the current grid and list. type
     * must not be null, because equals is called on it.
     */
    public final void setContentType(String type) {
        if (type.equals(this.contentType)) return;
        this.contentType = type;

        updateTabs();
        setupGrid(); // Setup grid first to define adapters

        // Load TV data if needed
        if (("live".equals(contentType) || "global".equals(contentType)) 
                && baseUrl != null && username != null && password != null) {
             new Thread(new BrowseTask(this, 1)).start();
        }

        // Paging is reset after the grid is rebuilt and before the search is rerun, so the new
        // search starts from page 0 with no stale loading or exhausted flag.
        page = 0;
        exhausted = false;
        loading = false;
        
        // With text still in the box, the search is rerun for the new type; removing any queued
        // post first keeps at most one searchRunnable waiting.
        if (searchBox != null && searchBox.getText().length() > 0) {
             recyclerView.removeCallbacks(searchRunnable);
             recyclerView.post(searchRunnable);
        } else {
            // Empty box: clear the query, show the placeholder instead of results and the clear
            // button, then empty the adapter that belongs to the new type.
            query = "";
            page = 0;
            exhausted = false;
            if (emptyView != null) emptyView.setVisibility(View.GONE);
            if (resultsHeader != null) resultsHeader.setVisibility(View.GONE);
            if (placeholderView != null) placeholderView.setVisibility(View.VISIBLE);
            if (clearButton != null) clearButton.setVisibility(View.GONE);

            if ("series".equals(contentType) && seriesAdapter != null)
                seriesAdapter.setItems(new ArrayList<>());
            else if ("live".equals(contentType) && liveAdapter != null)
                liveAdapter.setChannelsPaged(new ArrayList<>());
            else if ("global".equals(contentType) && globalAdapter != null) {
                // Cleared in place and followed by a full refresh, so the view redraws without the
                // old rows.
                globalAdapter.items.clear();
                globalAdapter.notifyDataSetChanged();
            }
            else if (movieAdapter != null)
                movieAdapter.setItems(new ArrayList<>());
        }
    }

    /**
     * Each call builds a new adapter and GridLayoutManager for the current contentType and
     * installs both, so earlier list contents are dropped. Columns: movies and series 5 in
     * landscape and 3 in portrait, live 2 or 1, global always 6, where SectionSpanLookup decides
     * per item how many of the 6 each row entry takes.
     */
    public final void setupGrid() {
        boolean isLandscape = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        
        if ("movies".equals(contentType)) {
            int spanCount = isLandscape ? 5 : 3;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), spanCount);
            movieAdapter = new ContentAdapter2(requireContext(), new ArrayList<>(), new MovieListener(this), appStore);
            
            gridLayoutManager.setSpanSizeLookup(new app.ui2.ChannelSpanLookup(this, gridLayoutManager, 0));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(movieAdapter);

        } else if ("series".equals(contentType)) {
            int spanCount = isLandscape ? 5 : 3;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), spanCount);
            seriesAdapter = new ContentAdapter2(requireContext(), new ArrayList<>(), new SeriesActionHandler(this), appStore);
            gridLayoutManager.setSpanSizeLookup(new app.ui2.ChannelSpanLookup(this, gridLayoutManager, 1));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(seriesAdapter);

        } else if ("live".equals(contentType)) {
            int spanCount = isLandscape ? 2 : 1;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), spanCount);
            liveAdapter = new ChannelListAdapter(new ArrayList<>(), new ChannelMenuActions(this));
            
            gridLayoutManager.setSpanSizeLookup(new app.ui2.ChannelSpanLookup(this, gridLayoutManager, 2));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(liveAdapter);

        } else if ("global".equals(contentType)) {
            int spanCount = 6;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), spanCount);
            globalAdapter = new ContentAdapter(requireContext(), new MultiTypeAdapter(this, 6));
            
            gridLayoutManager.setSpanSizeLookup(new app.ui2.SectionSpanLookup(this, isLandscape));
            
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(globalAdapter);
        }
        
        recyclerView.addOnScrollListener(new app.ui2.NextPageScrollListener(this, 3));
    }

    /**
     * Starts one background page fetch. It returns without effect while a fetch is marked running,
     * once results are marked exhausted, or while no query is set. loading is set here and not
     * cleared in this method, so later calls stay ignored until something resets it, for example
     * setContentType.
     */
    public final void loadMore() {
        if (loading || exhausted) return;
        if (query.isEmpty()) return;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);

        // The global view uses task code 2, every other type code 3.
        if ("global".equals(contentType)) {
            new Thread(new BrowseTask(this, 2)).start();
        } else {
            new Thread(new BrowseTask(this, 3)).start();
        }
    }

    /**
     * Marks the tab matching contentType as selected and the others as not; any type other than
     * global, live or series falls through to the movie search hint.
     */
    public final void updateTabs() {
        if (moviesTab != null) moviesTab.setSelected("movies".equals(contentType));
        if (seriesTab != null) seriesTab.setSelected("series".equals(contentType));
        if (liveTab != null) liveTab.setSelected("live".equals(contentType));
        if (globalTab != null) globalTab.setSelected("global".equals(contentType));
        
        if (searchBox != null) {
            if ("global".equals(contentType)) searchBox.setHint("Rechercher tout...");
            else if ("live".equals(contentType)) searchBox.setHint("Rechercher une cha\u00eene...");
            else if ("series".equals(contentType)) searchBox.setHint("Rechercher une s\u00e9rie...");
            else searchBox.setHint("Rechercher un film...");
        }
    }

    /**
     * One shared instance, so removeCallbacks in setContentType and onDestroyView can find and
     * cancel a queued post of it; it is created with the fragment, before any view exists.
     */
    public final BrowseTask searchRunnable = new BrowseTask(this, 0);

    // --- DIALOGS ---

    public static void showMovieDialog(CatalogFragment fragment, Movie movie) {
        // Watch stays disabled and the spinner stays visible until MoviePlayerLoader runs on its own
        // thread. The one-element array is a player slot shared by that loader and the dismiss
        // listener.
        Dialog dialog = new Dialog(fragment.requireContext());
        // Movie, series and channel dialogs all inflate this same detail layout and hide the parts
        // they do not use.
        dialog.setContentView(R.layout.dialog_app_video_detail); // Reuse layout
        if(dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.getWindow().setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        );

        StyledPlayerView playerView = dialog.findViewById(R.id.trailer_player_view);
        ImageView posterView = dialog.findViewById(R.id.detail_image);
        TextView title = dialog.findViewById(R.id.detail_title);
        TextView category = dialog.findViewById(R.id.detail_category);
        TextView description = dialog.findViewById(R.id.detail_plot);
        ImageButton btnClose = dialog.findViewById(R.id.btn_close_preview);
        ImageButton btnSave = dialog.findViewById(R.id.btn_save);
        Button btnWatch = dialog.findViewById(R.id.btn_watch_now);
        ProgressBar trailerLoading = dialog.findViewById(R.id.trailer_loading);

        title.setText(movie.title);
        category.setText(fragment.getString(R.string.category_movie));
        description.setText(movie.plot);
        btnWatch.setText(fragment.getString(R.string.play));
        
        DeviceHelper.loadPosterSafe(fragment.requireContext(), movie.poster, posterView);

        btnClose.setOnClickListener(new DismissClickListener(dialog, 1));

        trailerLoading.setVisibility(View.VISIBLE);
        btnWatch.setEnabled(false);
        
        final ExoPlayer[] player = new ExoPlayer[1];

        // The loader is handed every view it may need to update, including both buttons and the
        // poster, together with the player slot.
        new Thread(new MoviePlayerLoader(fragment, movie, dialog, trailerLoading, btnWatch, btnSave, player, playerView, posterView)).start();
        
        dialog.setOnDismissListener(new PlayerDismissListener(fragment, playerView, player, 0));
        dialog.show();
    }

    /**
     * Series card: player, save button, loading spinner and description are hidden, and the single
     * action button, labelled with view_episodes, goes to ActionClickListener with the dialog, the
     * series and code 3.
     */
    public static void showSeriesDialog(CatalogFragment fragment, SeriesItem series) {
        Dialog dialog = new Dialog(fragment.requireContext());
        dialog.setContentView(R.layout.dialog_app_video_detail); // Reuse layout
        if(dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.getWindow().setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        );

        ImageView posterView = dialog.findViewById(R.id.detail_image);
        TextView title = dialog.findViewById(R.id.detail_title);
        TextView category = dialog.findViewById(R.id.detail_category);
        TextView description = dialog.findViewById(R.id.detail_plot);
        ImageButton btnClose = dialog.findViewById(R.id.btn_close_preview);
        Button btnAction = dialog.findViewById(R.id.btn_watch_now);

        // Hide player for series card
        dialog.findViewById(R.id.trailer_player_view).setVisibility(View.GONE);
        dialog.findViewById(R.id.btn_save).setVisibility(View.GONE);
        dialog.findViewById(R.id.trailer_loading).setVisibility(View.GONE);

        title.setText(series.title);
        category.setText(fragment.getString(R.string.category_series));
        description.setVisibility(View.GONE);
        btnAction.setText(fragment.getString(R.string.view_episodes));

        DeviceHelper.loadPosterSafe(fragment.requireContext(), series.poster, posterView);

        btnClose.setOnClickListener(new DismissClickListener(dialog, 0));
        
        btnAction.setOnClickListener(new ActionClickListener(fragment, dialog, series, 3));
        dialog.show();
    }

    /**
     * Unlike the movie dialog, the live player is built and started on the calling thread, and the
     * poster is hidden so the player view takes its place. The same player instance goes to the
     * save button listener and to the dismiss listener, which receives code 1 instead of the array
     * slot used for movies.
     */
    public final void showChannelDialog(Channel channel) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_app_video_detail);
        if(dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.getWindow().setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        );

        StyledPlayerView playerView = dialog.findViewById(R.id.trailer_player_view);
        ImageView posterView = dialog.findViewById(R.id.detail_image);
        TextView title = dialog.findViewById(R.id.detail_title);
        TextView category = dialog.findViewById(R.id.detail_category);
        TextView description = dialog.findViewById(R.id.detail_plot);
        ImageButton btnClose = dialog.findViewById(R.id.btn_close_preview);
        ImageButton btnSave = dialog.findViewById(R.id.btn_save);
        Button btnWatch = dialog.findViewById(R.id.btn_watch_now);
        
        title.setText(channel.name);
        category.setText(getString(R.string.category_live));
        description.setVisibility(View.GONE);
        btnWatch.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);

        // The channel placeholder drawable is passed for the logo.
        DeviceHelper.loadImageSafe(requireContext(), channel.logo, posterView, R.drawable.ic_placeholder_channel);
        
        // Setup Player
        VideoPlayerActivity.isActive = true;
        // Media items are resolved through the data source factory from HttpSourceFactory rather
        // than through the default HTTP stack of ExoPlayer.
        ExoPlayer player = new ExoPlayer.Builder(requireContext())
                .setMediaSourceFactory(new DefaultMediaSourceFactory(HttpSourceFactory.createDataSourceFactory(requireContext(), "IPTVSmartersPlayer")))
                .build();
        playerView.setPlayer(player);
        playerView.setVisibility(View.VISIBLE);
        posterView.setVisibility(View.GONE);
        
        // setMediaItem followed by prepare loads the stream; play lets it start as soon as it is
        // ready.
        player.setMediaItem(HttpSourceFactory.createMediaItem(channel.streamUrl));
        player.prepare();
        player.play();
        
        if(dialog.findViewById(R.id.trailer_player_view).getParent() instanceof FrameLayout) {
             FrameLayout frame = (FrameLayout) dialog.findViewById(R.id.trailer_player_view).getParent();
        }
        if(dialog.findViewById(R.id.detail_title).getParent() instanceof View) {
            View parent = (View) dialog.findViewById(R.id.detail_title).getParent();
        }

        btnClose.setOnClickListener(new DismissClickListener(dialog, 2));
        
        btnSave.setOnClickListener(new PlayerRatingClickListener(this, player, dialog, channel));

        dialog.setOnDismissListener(new PlayerDismissListener(this, playerView, player, 1));
        dialog.show();
    }

    /**
     * Drops any queued searchRunnable so it cannot run once the view is gone, and pauses Glide
     * requests for this fragment while it still has a context.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.removeCallbacks(searchRunnable);
        }
        if (getContext() != null) {
            Glide.with(this).pauseRequests();
        }
    }
}
