/*
 * Drives the movie screen, which holds a category list, a paged movie grid, a featured random
 * movie with play and info buttons, a search panel and a banner ad. onCreateView looks up the
 * views, splits the active profile URL into baseUrl, username and password, builds the category
 * and grid adapters and, unless the fragment is hidden, calls loadMovies. selectCategory resets
 * movies and the paging fields moviePage, loadingMore and fullyLoaded. After that, loadNextPage
 * fetches server pages on the single-thread executor, while local categories load in one pass. The
 * executor and the preference listener live from view creation or onStart until onDestroyView.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.material.appbar.AppBarLayout;
import com.zallavo.iptvnova.model.Movie;

import app.ads.AdsManager;
import app.ads.DeviceHelper;
import app.database.DataHelper;
import app.database.PreferenceStore;
import app.sort.MovieComparator;
import app.task.MovieTask;
import app.ui.dispatch.MultiTypeHandler;
import app.ui2.CategoryAdapter;
import app.ui2.ContentAdapter2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class MoviesFragment extends Fragment {

    public RecyclerView categoryRecycler, movieGrid;
    public CategoryAdapter categoryAdapter;
    public ContentAdapter2 movieAdapter;
    public ProgressBar loadingIndicator;

    public AppBarLayout appBar;
    public TextView titleView, movieCountView;
    public EditText searchInput;
    public ImageButton searchButton;
    public View searchPanel;

    public ImageButton gridColumnsButton;
    public Button categoriesButton;
    public View  categoriesPanel, categoriesToggle;

    public Button playButton;
    public View infoButton, randomButton;
    public ImageButton clearSearchButton;
    public ImageView categoriesArrow;

    /**
     * Filled in onCreateView from the active profile; baseUrl holds only the scheme, host and
     * port, and username and password stay null when the URL lacks them.
     */
    public OkHttpClient httpClient;
    public SharedPreferences prefs;
    public DataHelper database;
    public String baseUrl;
    public String username;
    public String password;

    /**
     * Bound to the main looper, so work posted here runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ExecutorService executor;

    /**
     * Backing list of Movie objects for the grid; clearSearch hands it back to movieAdapter and
     * pickRandomMovie draws from it.
     */
    public final ArrayList movies = new ArrayList<>();
    public Movie randomMovie;
    public TextView ratingView;
    public ImageView posterView;
    /**
     * loadingMore blocks overlapping page requests and fullyLoaded stops further requests;
     * selectCategory resets both along with moviePage.
     */
    public int moviePage = 0;
    public boolean loadingMore = false;
    public boolean fullyLoaded = false;

    public MovieTask pendingCallback = null;
    /**
     * Null until selectCategory runs; the keys favorites, history and top_rated, and any key
     * starting with custom_, load in one pass instead of being paged.
     */
    public String category = null;
    public ActivityResultLauncher activityLauncher;

    // Track the current category network call to allow cancellation
    public okhttp3.Call currentCall = null;
    /**
     * Held in a field so that the same instance is added in onStart and removed in onDestroyView.
     */
    public final PrefsChangeHandler preferenceListener =
            new PrefsChangeHandler(this, 1);
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When becoming visible, the method returns if the fragment is not added, so the reload
        // below never runs while detached.
        if (!hidden && !isAdded()) return;
        // Reloads only when the fragment is shown with no category chosen and an empty category
        // list, as when onCreateView skipped loadMovies because the fragment was hidden.
        if (!hidden && category == null && categoryAdapter != null && categoryAdapter.getItemCount() == 0) {
            loadMovies();
        }
    }
    public final void sortMovies(ArrayList list) {
        // A list of zero or one movie needs no sort, and a detached fragment has no context to
        // read the preference from.
        if (list == null || list.size() <= 1 || getContext() == null) return;
        try {
            String sortType = ((SharedPreferences) PreferenceStore.getInstance(requireContext()).preferences)
                    .getString("pref_sort_movies", "default");
            // The pref_sort_movies value is compared case-insensitively: az and rating each pick a
            // MovieComparator, and any other value, including default, leaves the order as loaded.
            if ("az".equalsIgnoreCase(sortType)) {
                Collections.sort(list, new MovieComparator(7));
            } else if ("rating".equalsIgnoreCase(sortType)) {
                Collections.sort(list, new MovieComparator(this, 8));
            }
        } catch (Throwable t) {
            f2_2.s(t, new StringBuilder("Safe sorting fallback: "), "MoviesFragment");
        }
    }
    @Override
    public final void onStart() {
        super.onStart();
        if (getContext() != null) {
            CopyOnWriteArrayList listeners =
                    (CopyOnWriteArrayList) PreferenceStore.getInstance(requireContext()).listeners;
            PrefsChangeHandler listener = preferenceListener;
            // onStart can run many times for one view; the contains check keeps the listener in
            // the list only once.
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    @Override public final void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null)
            ((CopyOnWriteArrayList) PreferenceStore.getInstance(requireContext()).listeners).remove(preferenceListener);
        if (getView() != null)
            AdsManager.clearBannerContainer(getView().findViewById(2131361866));
        // shutdownNow interrupts running work and drops queued tasks. Submitting to this executor
        // afterwards throws RejectedExecutionException until onCreateView creates a new one.
        if (executor != null) executor.shutdownNow();
    }


    public final void showSearch() {
        if (searchPanel == null) return;
        searchPanel.setVisibility(View.VISIBLE);
        // Opening search collapses the app bar with animation and closes the categories panel if
        // it is open.
        if (appBar != null) appBar.setExpanded(false, true);
        if (categoriesPanel != null && categoriesPanel.getVisibility() == View.VISIBLE) {
            categoriesPanel.setVisibility(View.GONE);
        }
        if (searchInput != null) {
            searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the keyboard request as implicit rather than made by the user.
            if (imm != null) imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public final void clearSearch() {
        if (searchPanel != null) {
            searchPanel.setVisibility(View.GONE);
            if (searchInput != null) {
                // Clearing the text fires the SearchTextWatcher added in onCreateView; the full
                // movies list is then set on the adapter again.
                searchInput.setText("");
                InputMethodManager im = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null && getView() != null) im.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
            if (movieAdapter != null) movieAdapter.setItems(movies);
        }
    }

    public final void pickRandomMovie() {
        // With no movies yet, CatalogLoader(this, 7) is queued on the executor and this call picks
        // nothing.
        if (movies.isEmpty()) {executor.execute(new CatalogLoader(this, 7)); return;}
        Random random = new Random();
        // nextInt(size) returns an index from 0 to size - 1, so each movie is equally likely.
        randomMovie = (Movie) movies.get(random.nextInt(movies.size()));
        showRandomMovie();
    }

    public final void showRandomMovie() {
        if (randomMovie == null) return;
        titleView.setText(randomMovie.title);
        if (ratingView != null) {
            String rating = randomMovie.rating;
            // A null or empty rating shows as 0.0; a rating of 7.4 shows as a star followed by
            // 7.4.
            ratingView.setText("\u2b50 " + (rating != null && !rating.isEmpty() ? randomMovie.rating : "0.0"));
        }
        DeviceHelper.loadImageSafe(requireContext(), randomMovie.poster, posterView, 2131231204);
        // The listeners are bound again on each call, after randomMovie has been set.
        playButton.setOnClickListener(new ContentClickListener(this, 7));
        infoButton.setOnClickListener(new ContentClickListener(this, 8));
        View layout = getView() != null ? getView().findViewById(2131362505) : null;
        if (layout != null) layout.setVisibility(View.VISIBLE);
    }

    public final void playMovie(Movie movie) {
        // Playback goes through AdsManager.showInterstitialIfAllowed with the placement key
        // vod_play and a variant from pickAdVariant; a MovieTask built for this movie is passed as
        // the last argument.
        AdsManager.showInterstitialIfAllowed(getActivity(), "vod_play", AdsManager.pickAdVariant(), new MovieTask(this, 28, movie));
    }

    public final void loadNextPage() {
        // Returns while a page load is running, once the last page is reached, or before any
        // category is chosen.
        if (loadingMore || fullyLoaded || category == null) return;
        if (category.equals("favorites") || category.equals("history") || category.equals("top_rated") || category.startsWith("custom_")) {
            fullyLoaded = true;
            return;
        }
        // loadingMore is set before the task is submitted, so scroll callbacks arriving during the
        // load stop at the guard above instead of submitting another MovieLoader.
        loadingMore = true;
        executor.execute(new MovieLoader(this, category, 1));
    }

    public final void selectCategory(String category) {
        this.category = category;
        // The choice is saved under last_cat_movie in app_prefs; apply writes it asynchronously.
        SharedPreferences prefs1 = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        prefs1.edit().putString("last_cat_movie", category).apply();
        // The previous category's call is cancelled and dropped before the new load begins.
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
        loadingIndicator.setVisibility(View.VISIBLE);
        // The list and paging fields are reset before dispatch because loadNextPage returns early
        // while loadingMore or fullyLoaded is true; without the reset, a category change after the
        // last page would load nothing.
        movies.clear();
        movieAdapter.setItems(movies);
        moviePage = 0;
        fullyLoaded = false;
        loadingMore = false;
        // Local categories are marked fully loaded up front, so scrolling never asks for another
        // page. favorites, top_rated and custom_ keys load on new threads, and history loads on
        // the executor.
        if (category.equals("favorites")) {
            fullyLoaded = true;
            loadingMore = false;
            new Thread(new CatalogLoader(this, 1)).start();
        } else if (category.equals("history")) {
            fullyLoaded = true;
            loadingMore = false;
            executor.execute(new CatalogLoader(this, 4));
        } else if (category.equals("top_rated")) {
            fullyLoaded = true;
            loadingMore = false;
            new Thread(new CatalogLoader(this, 5)).start();
        } else if (category.startsWith("custom_")) {
            fullyLoaded = true;
            loadingMore = false;
            new Thread(new MovieLoader(this, category, 2)).start();
        } else {
            loadNextPage();
        }
    }

    public final void loadMovies() {
        loadingIndicator.setVisibility(View.VISIBLE);
        // Starts two tasks together: CatalogLoader(this, 3) on its own thread and
        // CatalogLoader(this, 6) on the executor, so the two may run in parallel.
        new Thread(new CatalogLoader(this, 3)).start();
        executor.execute(new CatalogLoader(this, 6));
    }

    /**
     * Handles two layouts. With a categories panel, the method changes the panel's visibility, the
     * arrow rotation (180 when open) and the button text; without one, it shows or hides the
     * category list itself. View.post defers each follow-up task to a later turn of the UI
     * thread's message queue.
     */
    public final void toggleCategories(boolean show) {
        if (categoriesPanel != null) {
            categoriesPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            if (categoriesArrow != null) categoriesArrow.setRotation(show ? 180f : 0f);
            if (categoriesButton != null) categoriesButton.setText(show ? "Close" : "Categories");
            if (show && categoryRecycler != null) {
                categoryRecycler.setVisibility(View.VISIBLE);
                categoryRecycler.post(new CatalogLoader(this, 8));
            } else if (!show && movieGrid != null) {
                movieGrid.post(new CatalogLoader(this, 11));
            }
        } else if (categoryRecycler != null && movieGrid != null) {
            if (show) {
                categoryRecycler.setVisibility(View.VISIBLE);
                if (categoriesButton != null) categoriesButton.setText("Close");
                categoryRecycler.post(new CatalogLoader(this, 12));
            } else {
                categoryRecycler.setVisibility(View.GONE);
                if (categoriesButton != null) categoriesButton.setText("Categories");
                movieGrid.post(new CatalogLoader(this, 13));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558504, container, false);
        // Initialize database, preferences and executor
        database = DataHelper.getInstance(requireContext());
        prefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // A new single-thread executor is made for each view, so tasks submitted from this
        // fragment run one at a time in submission order.
        executor = Executors.newSingleThreadExecutor();

        // Grab UI components from XML
        categoryRecycler = view.findViewById(2131362845);
        movieGrid = view.findViewById(2131362859);
        loadingIndicator = view.findViewById(2131362801);

        AppBarLayout appBarLayout = view.findViewById(2131361899);
        this.appBar = appBarLayout;

        LinearLayout box = view.findViewById(2131362506);

        TextView titleText = view.findViewById(2131363127);
        this.titleView = titleText;

        ImageView poster = view.findViewById(2131362458);
        this.posterView = poster;

        RecyclerView catRecycler = view.findViewById(2131362845);
        this.categoryRecycler = catRecycler;

        RecyclerView grid = view.findViewById(2131362859);
        this.movieGrid = grid;

        ProgressBar loader = view.findViewById(2131362801);
        this.loadingIndicator = loader;

        ImageView posterAlt = view.findViewById(2131362458);
        this.posterView = posterAlt;

        TextView titleAlt = view.findViewById(2131363127);
        this.titleView = titleAlt;

        TextView ratingText = view.findViewById(2131363126);
        this.ratingView = ratingText;

        Button play = view.findViewById(2131362056);
        this.playButton = play;

        View info = view.findViewById(2131361944);
        this.infoButton = info;

        View random = view.findViewById(2131362099);
        this.randomButton = random;

        View panel = view.findViewById(2131362511);
        this.searchPanel = panel;

        EditText input = view.findViewById(2131362325);
        this.searchInput = input;

        ImageButton searchBtn = view.findViewById(2131361982);
        this.searchButton = searchBtn;

        View clearBtn = view.findViewById(2131362152);
        // Each ContentClickListener here is told apart by its second argument, from 0 through 10
        // across this method.
        if (clearBtn != null) clearBtn.setOnClickListener(new ContentClickListener(this, 0));

        ImageButton clearSearch = view.findViewById(2131361988);
        this.clearSearchButton = clearSearch;

        ImageButton filter = view.findViewById(2131362101);
        if (filter != null) filter.setOnClickListener(new ContentClickListener(this, 1));
        if (searchButton != null) searchButton.setOnClickListener(new ContentClickListener(this, 2));
        if (clearSearchButton != null) clearSearchButton.setOnClickListener(new ContentClickListener(this, 3));
        if (searchInput != null) {
            searchInput.addTextChangedListener(new SearchTextWatcher(this, 3));
        }

        Button categories = view.findViewById(2131362043);
        this.categoriesButton = categories;

        TextView count = view.findViewById(2131363070);
        this.movieCountView = count;

        View toggle = view.findViewById(2131362492);
        this.categoriesToggle = toggle;

        View menuPanel = view.findViewById(2131362491);
        this.categoriesPanel = menuPanel;
        
        ImageButton colsButton = view.findViewById(2131361985);
        this.gridColumnsButton = colsButton;

        ImageView arrow = view.findViewById(2131362454);
        this.categoriesArrow = arrow;

        if (categoriesToggle != null) categoriesToggle.setOnClickListener(new ContentClickListener(this, 4));
        if (gridColumnsButton != null) gridColumnsButton.setOnClickListener(new ContentClickListener(this, 5));
        if (categoriesButton != null) categoriesButton.setOnClickListener(new ContentClickListener(this, 6));

        database = DataHelper.getInstance(requireContext());
        httpClient = DeviceHandshakeClient.getSslClient();

        HashMap<String, String> profile = database.getActiveProfile();
        // Without a url entry a toast is shown, and baseUrl, username and password stay null.
        if (!profile.containsKey("url")) {
            Toast.makeText(requireContext(), getString(2131886617), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String fullUrl = profile.get("url");
                android.net.Uri uri = android.net.Uri.parse(fullUrl);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // getPort returns -1 when the URL names no port, so only an explicit port such as
                // 8080 is appended as :8080; the path and query are left out of baseUrl.
                int port = uri.getPort();
                
                StringBuilder sb = new StringBuilder();
                sb.append(scheme).append("://").append(host);
                if (port != -1) sb.append(":").append(port);
                baseUrl = sb.toString();
                
                username = uri.getQueryParameter("username");
                password = uri.getQueryParameter("password");
                
                // When getQueryParameter finds nothing but the text contains username=, the value
                // is cut from after the first username= up to the next &, without URL decoding;
                // password follows the same rule.
                if (username == null && fullUrl.contains("username=")) {
                    username = fullUrl.split("username=")[1].split("&")[0];
                }
                if (password == null && fullUrl.contains("password=")) {
                    password = fullUrl.split("password=")[1].split("&")[0];
                }
            } catch (Exception e) {
                // Any parsing error shows a toast and leaves whichever fields were already set as
                // they are.
                Toast.makeText(requireContext(), getString(2131886410), Toast.LENGTH_SHORT).show();
            }
        }

        // Setup Sidebar Categories
        categoryRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        categoryAdapter = new CategoryAdapter(new MovieSearchProvider(this));
        categoryRecycler.setAdapter(categoryAdapter);

        // Landscape uses the saved grid_cols_movies value (default 4); portrait always uses 3
        // columns.
        int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? prefs.getInt("grid_cols_movies", 4) : 3;
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount);

        // The span lookup is installed before the layout manager is attached to the grid.
        layoutManager.setSpanSizeLookup(new GridSpanLookup(this,layoutManager, 0));

        movieGrid.setLayoutManager(layoutManager);

        // The grid adapter starts with an empty list; movies reach it later through setItems.
        movieAdapter = new ContentAdapter2(requireContext(), new ArrayList<>(), new MultiTypeHandler(this, 25), database);
        movieGrid.setAdapter(movieAdapter);

        movieGrid.addOnScrollListener(new app.ui.MovieGridScrollListener(this, layoutManager, 1));

        // When the fragment starts hidden, loading waits for onHiddenChanged.
        if (!isHidden()) loadMovies();

        FrameLayout bannerContainer = view.findViewById(2131361866);
        // The banner goes into the same container that onDestroyView clears.
        AdsManager.loadBanner(getActivity(), bannerContainer, null);

        randomButton.setOnClickListener(new ContentClickListener(this, 9));
        view.findViewById(com.zallavo.iptvnova.R.id.see_all_button).setOnClickListener(new ContentClickListener(this, 10));

        View colsDec = view.findViewById(2131362024);
        View colsInc = view.findViewById(2131362025);
        View tvCols = view.findViewById(2131363133);
        // The column buttons are wired only when both buttons exist and the count view is a
        // TextView; the label starts at the saved grid_cols_movies value, or 4.
        if (colsDec != null && colsInc != null && tvCols instanceof TextView) {
            TextView count1 = (TextView) tvCols;
            count1.setText(String.valueOf(prefs.getInt("grid_cols_movies", 4)));
            colsDec.setOnClickListener(new GridColumnClickListener(this, count1, 0));
            colsInc.setOnClickListener(new GridColumnClickListener(this, count1, 1));
        }

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate because the Fragment API requires
        // registerForActivityResult to be called before the fragment reaches the STARTED state.
        activityLauncher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new CategoryPickerCallbacks(this));
    }
    /**
     * Reads one flat JSON object from a JsonReader positioned at its opening brace and consumes
     * input through the closing brace. Strings and numbers are stored as strings and booleans as
     * Booleans. A null value leaves its key out, so callers should use has or opt, and nested
     * objects and arrays are skipped.
     */
    public static JSONObject readJsonObject(JsonReader reader) throws IOException {
        JSONObject obj = new JSONObject();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Each field is read inside its own try, so an exception on one field is ignored and
            // reading continues with the next name.
            try {
                if (reader.peek() == android.util.JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                switch (reader.peek()) {
                    case STRING: obj.put(name, reader.nextString()); break;
                    // Numbers keep their text, so an id of 5 stays "5" (not 5.0).
                    case NUMBER: obj.put(name, reader.nextString()); break;
                    case BOOLEAN: obj.put(name, reader.nextBoolean()); break;
                    default: reader.skipValue(); break;
                }
            } catch (Exception ignored) {}
        }
        reader.endObject();
        return obj;
    }
}
