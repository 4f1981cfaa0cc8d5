/*
 * Shows a series catalogue. It reads the active profile's URL into a server base and credentials,
 * fills a category list and a series grid, and lets the user search, sort, pick a random title and
 * play one. Loading runs as numbered SeriesTask and SeriesLoadTask jobs; most go to one
 * single-thread worker, so they run in the order they were submitted, and a few start their own
 * threads. Choosing a category resets seriesList, page and the two fetch flags, then either loads
 * a local list (favorites, top_rated, history or a custom_ id) or starts a server fetch.
 * onCreateView must run first, because loading and selection use the views and adapters it
 * creates.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.JsonReader;
import android.util.JsonToken;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.material.appbar.AppBarLayout;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.SeriesItem;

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

import app.database.DataHelper;
import app.database.PreferenceStore;
import app.support.ActionDispatcher;
import app.ui2.CategoryAdapter;
import app.ui2.ContentAdapter2;
import androidx.activity.result.ActivityResultLauncher;

public class SeriesFragment extends Fragment {
    public AppBarLayout appBar;
    public RecyclerView categoryList;
    public RecyclerView seriesGrid;
    public ProgressBar loadingBar;
    public ImageView posterView;
    public TextView titleView;
    public TextView ratingView;
    public Button playButton;
    public View detailsButton;
    public View refreshButton;
    public View searchBar;
    public EditText searchInput;
    public ImageButton sortButton;
    public ImageButton filterButton;
    public Button categoriesToggle;
    public ImageView categoryArrow;
    public View categoriesPanel;
    public TextView emptyText;

    public ImageButton searchButton;
    public View searchToggle;

    /**
     * The item shown in the header by showSelected; pickRandom sets it.
     */
    public SeriesItem selectedItem;
    public UiTaskRunner uiTask;

    /**
     * Filled in onCreateView from the profile URL. They stay null when there is no profile or
     * parsing fails early.
     */
    public String baseUrl, username, password;
    /**
     * The full loaded list; hideSearch gives this list back to the adapter after a search.
     */
    public final ArrayList<SeriesItem> seriesList = new ArrayList<>();
    /**
     * Null until selectCategory runs. onHiddenChanged reloads only while it is still null.
     */
    public String category = null;

    public OkHttpClient httpClient;
    /**
     * A single thread, so queued jobs run one at a time in order. onDestroy shuts it down.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The search posted after the last keystroke, replaced on every change. */
    public Runnable pendingCallback;

    public SharedPreferences prefs;
    public DataHelper profileStore;
    public CategoryAdapter categoryAdapter;
    public ContentAdapter2 seriesAdapter;

    public ActivityResultLauncher activityLauncher;
    /**
     * Reset to 0 on every category change.
     */
    public int page = 0;
    /**
     * Set before a server fetch is queued, so repeated calls to fetchCategory do not queue a
     * second one while the first is pending.
     */
    public boolean fetchInProgress = false;
    /**
     * True for categories read from local data; while it is true, fetchCategory does nothing.
     */
    public boolean usesLocalList = false;

    /**
     * Added to PreferenceStore's listener list in onStart and removed in onDestroyView.
     */
    public final PrefsChangeHandler profileChangeListener = new PrefsChangeHandler(this, 2);

    /**
     * Reads one object into a flat JSONObject, and the reader must sit at the start of an object.
     * Null values are dropped, so the key is absent rather than JSON null. Numbers keep their
     * text, so 12 stays "12" (an id, not 12.0). Nested objects and arrays are skipped.
     */
    public static JSONObject readJsonObject(JsonReader reader) throws IOException {
        JSONObject obj = new JSONObject();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            try {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                } else if (reader.peek() == JsonToken.STRING) {
                    obj.put(name, reader.nextString());
                } else if (reader.peek() == JsonToken.NUMBER) {
                    obj.put(name, reader.nextString());
                } else if (reader.peek() == JsonToken.BOOLEAN) {
                    obj.put(name, reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            } catch (Exception ignored) {
                // ignore instead of crash
            }
        }
        // Consumes the closing brace, so the caller's reader sits on the next token, such as the
        // next element of an array.
        reader.endObject();
        return obj;
    }

    public final void sortSeries(ArrayList<SeriesItem> list) {
        // Zero or one item needs no sorting. Without a context, requireContext below would throw.
        if (list == null || list.size() <= 1 || getContext() == null) return;
        try {
            String p = ((SharedPreferences) PreferenceStore.getInstance(requireContext()).preferences).getString("pref_sort_series", "default");
            // Matching ignores case. The default value, or any other value, leaves the existing
            // order unchanged.
            if ("az".equalsIgnoreCase(p)) {
                Collections.sort(list, new app.sort.MovieComparator(9));
            } else if ("rating".equalsIgnoreCase(p)) {
                Collections.sort(list, new app.sort.MovieComparator(this, 10));
            }
        } catch (Throwable e) {
            f2_2.s(e, new StringBuilder("Safe sorting fallback: "), "SeriesFragment");
        }
    }

    public final void hideSearch() {
        if (searchBar != null) {
            searchBar.setVisibility(View.GONE);
            if (searchInput != null) {
                // Clearing the text also fires the SearchTextWatcher attached in onCreateView.
                searchInput.setText("");
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && getView() != null) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
            }
            if (seriesAdapter != null) {
                // Puts the full list back into the grid.
                seriesAdapter.setItems(seriesList);
            }
        }
    }

    public final void loadSeries() {
        // Both jobs go to the single worker, so job 9 starts only after job 6 has finished.
        loadingBar.setVisibility(View.VISIBLE);
        worker.execute(new SeriesTask(this, 6));
        worker.execute(new SeriesTask(this, 9));
    }

    public final void fetchCategory() {
        // Does nothing while a fetch is pending, for a local category, or before any category has
        // been chosen.
        if (fetchInProgress || usesLocalList || category == null) return;
        // These ids have no server page to fetch, so they are marked local and left to
        // selectCategory.
        if ("favorites".equals(category) || "history".equals(category) || "top_rated".equals(category) || category.startsWith("custom_")) {
            usesLocalList = true;
            return;
        }
        fetchInProgress = true;
        // Captured so the job keeps the category it was started for, even if the user switches
        // before it runs.
        String targetCat = category;
        worker.execute(new SeriesLoadTask(this, targetCat, 1));
    }

    public final void selectCategory(String id) {
        category = id;
        // Saved in app_prefs under last_cat_series.
        requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("last_cat_series", id).apply();
        loadingBar.setVisibility(View.VISIBLE);
        
        // Emptied before loading, so the grid does not keep showing the previous category's items.
        seriesList.clear();
        seriesAdapter.setItems(seriesList);
        
        // The flags are reset before the branches, so fetchCategory's guard lets the new category
        // through.
        page = 0;
        usesLocalList = false;
        fetchInProgress = false;
        
        org.json.JSONArray localList = new org.json.JSONArray();

        if (id.equals("favorites")) {
            usesLocalList = true;
            fetchInProgress = false;
            // Runs on its own thread, so it does not wait behind jobs queued on the worker.
            new Thread(new SeriesTask(this, 4)).start();
            return;
        }

        if (id.equals("top_rated")) {
            usesLocalList = true;
            fetchInProgress = false;
            worker.execute(new SeriesTask(this, 2));
            return;
        }
        if (id.equals("history")) {
            usesLocalList = true;
            fetchInProgress = false;
            worker.execute(new SeriesTask(this, 3));
            return;
        }

        // A custom_ id starts its own thread and returns before fetchCategory, so usesLocalList
        // stays false on this path.
        if (id.startsWith("custom_")) {
            new Thread(new SeriesLoadTask(this, id, 2)).start();
            return;
        }

        fetchCategory();
    }

    public final void playSeries(SeriesItem series) {
        FragmentActivity activity = getActivity();
        UiTaskRunner fallback = new UiTaskRunner(this, 6, series);
        // The series reaches the ad call only through the UiTaskRunner, which is passed as the
        // last argument.
        app.ads.AdsManager.showInterstitialIfAllowed(activity, "vod_play", app.ads.AdsManager.pickAdVariant(), fallback);
    }

    public final void showSearch() {
        if (searchBar != null) {
            searchBar.setVisibility(View.VISIBLE);
            if (appBar != null) {
                appBar.setExpanded(false, true);
            }
            if (categoriesPanel != null && categoriesPanel.getVisibility() == View.VISIBLE) {
                categoriesPanel.setVisibility(View.GONE);
            }
            if (searchInput != null) {
                searchInput.requestFocus();
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(searchInput, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    public final void pickRandom() {
        // With nothing loaded, a job is queued instead and no item is chosen on this call.
        if (seriesList.isEmpty()) {
            worker.execute(new SeriesTask(this, 7));
            return;
        }
        // nextInt(size) returns 0 to size - 1, so with 10 items each index from 0 to 9 has an
        // equal chance.
        selectedItem = seriesList.get(new Random().nextInt(seriesList.size()));
        showSelected();
    }

    public final void toggleCategories(boolean show) {
        if (categoriesPanel != null) {
            categoriesPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            if (categoryArrow != null) {
                // 180 degrees turns the arrow over while the panel is open.
                categoryArrow.setRotation(show ? 180f : 0f);
            }
            if (categoriesToggle != null) {
                categoriesToggle.setText(show ? "Close" : "Categories");
            }
            
            if (show && categoryList != null) {
                categoryList.setVisibility(View.VISIBLE);
                // Posted to the list's queue, so the job runs after this visibility change has
                // been handled.
                categoryList.post(new SeriesTask(this, 11));
            }
            
            if (!show && seriesGrid != null) {
                seriesGrid.post(new SeriesTask(this, 12));
            }
        } else {
            // layout without a categories panel
            if (categoryList != null && seriesGrid != null) {
                if (show) {
                    categoryList.setVisibility(View.VISIBLE);
                    if (categoriesToggle != null) {
                        categoriesToggle.setText("Close");
                    }
                    categoryList.post(new SeriesTask(this, 13));
                } else {
                    categoryList.setVisibility(View.GONE);
                    if (categoriesToggle != null) {
                        categoriesToggle.setText("Categories");
                    }
                    seriesGrid.post(new SeriesTask(this, 14));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before the fragment starts, as AndroidX requires for result
        // launchers.
        activityLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new SeriesCallbacks(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series, container, false);

        // The same app_prefs file that selectCategory writes the last category to.
        prefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        appBar = view.findViewById(R.id.app_bar);
        categoryList = view.findViewById(R.id.series_category_list);
        seriesGrid = view.findViewById(R.id.series_grid);
        loadingBar = view.findViewById(R.id.loading_bar);
        posterView = view.findViewById(R.id.poster_view);
        titleView = view.findViewById(R.id.title_view);
        ratingView = view.findViewById(R.id.rating_view);
        playButton = view.findViewById(R.id.play_button);
        detailsButton = view.findViewById(R.id.details_button);
        refreshButton = view.findViewById(R.id.refresh_button);
        searchBar = view.findViewById(R.id.search_bar);
        searchInput = view.findViewById(R.id.search_input);
        sortButton = view.findViewById(R.id.sort_button);
        View closeSearchButton = view.findViewById(R.id.close_search);
        if (closeSearchButton != null) closeSearchButton.setOnClickListener(new SeriesFragmentClickListener(this, 1));
        filterButton = view.findViewById(R.id.filter_button);

        ImageButton closeS = view.findViewById(R.id.clear_search);
        if (closeS != null) closeS.setOnClickListener(new SeriesFragmentClickListener(this, 2));
       
        if (sortButton != null) sortButton.setOnClickListener(new SeriesFragmentClickListener(this, 3));
       
        if (filterButton != null) filterButton.setOnClickListener(new SeriesFragmentClickListener(this, 4));
       
        if (searchInput != null) {
            searchInput.addTextChangedListener(new SearchTextWatcher(this, 4));
        }

        categoriesToggle = view.findViewById(R.id.categories_toggle);
        emptyText = view.findViewById(R.id.empty_text);
        searchToggle = view.findViewById(R.id.search_toggle);
        categoriesPanel = view.findViewById(R.id.categories_panel);
        searchButton = view.findViewById(R.id.search_button);
        categoryArrow = view.findViewById(R.id.category_arrow);
        
        if (searchToggle != null) {
            searchToggle.setOnClickListener(new SeriesFragmentClickListener(this, 5));
        }
        
        if (searchButton != null) {
            searchButton.setOnClickListener(new SeriesFragmentClickListener(this, 6));
        }

        if (categoriesToggle != null) {
            categoriesToggle.setOnClickListener(new SeriesFragmentClickListener(this, 7));
        }
        view.findViewById(R.id.see_all_button).setOnClickListener(new SeriesFragmentClickListener(this, 10));

        profileStore = DataHelper.getInstance(requireContext());

        if (refreshButton != null) {
            refreshButton.setOnClickListener(new SeriesFragmentClickListener(this, 0));
        }

        Object clientLock = DeviceHandshakeClient.lock;
        httpClient = DeviceHandshakeClient.getSslClient();

        HashMap<String, String> profile = profileStore.getActiveProfile();
        // Without a url key a toast is shown, and baseUrl, username and password stay null.
        if (!profile.containsKey("url")) {
            Toast.makeText(requireContext(), "No active profile found", Toast.LENGTH_SHORT).show();
        } else {
            try {
                String rawUrl = profile.get("url");
                android.net.Uri uri = android.net.Uri.parse(rawUrl);
                String protocol = uri.getScheme();
                String host = uri.getHost();
                int port = uri.getPort();
                
                StringBuilder builder = new StringBuilder();
                builder.append(protocol).append("://").append(host);
                if (port != -1) {
                    builder.append(":").append(port);
                }
                baseUrl = builder.toString();
                // baseUrl keeps only the server root; the credentials come from the query string.
                username = uri.getQueryParameter("username");
                password = uri.getQueryParameter("password");
                
                // Fallback when Uri finds no value: take the text after the first username= up to
                // the next &. So ...&username=u1&x=2 yields u1.
                if (username == null && rawUrl.contains("username=")) {
                    username = rawUrl.split("username=")[1].split("&")[0];
                }
                if (password == null && rawUrl.contains("password=")) {
                    password = rawUrl.split("password=")[1].split("&")[0];
                }
            } catch (Exception e) {
                // A null URL, or a key with nothing after it (where index 1 of the split is
                // missing), lands here. Fields set before the failure keep their values.
                Toast.makeText(requireContext(), "Invalid profile", Toast.LENGTH_SHORT).show();
            }
        }

        categoryList.setLayoutManager(new LinearLayoutManager(requireContext()));
        categoryAdapter = new CategoryAdapter(new SeriesSearchProvider(this));
        categoryList.setAdapter(categoryAdapter);

        // Portrait always uses 3 columns. Landscape reads grid_cols_series, which defaults to 4.
        int cols = 3;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cols = prefs.getInt("grid_cols_series", 4);
        }
        androidx.recyclerview.widget.GridLayoutManager layoutManager = new androidx.recyclerview.widget.GridLayoutManager(requireContext(), cols);
        layoutManager.setSpanSizeLookup(new GridSpanLookup(this, layoutManager, 1));
        seriesGrid.setLayoutManager(layoutManager);
        seriesAdapter = new ContentAdapter2(requireContext(), new ArrayList<>(), new ActionDispatcher(this, 28), profileStore);
        seriesGrid.setAdapter(seriesAdapter);

        // A fragment added while hidden leaves loading to onHiddenChanged.
        if (!isHidden()) {
            loadSeries();
        }

        FrameLayout adContainer = view.findViewById(R.id.banner_ad_container);
        app.ads.AdsManager.loadBanner(getActivity(), adContainer, null);

        


        // Grid toggle
        android.view.View btnMinus = view.findViewById(R.id.btn_cols_minus);
        android.view.View btnPlus = view.findViewById(R.id.btn_cols_plus);
        android.view.View txtColsVal = view.findViewById(R.id.txt_cols_val);

        if (btnMinus != null && btnPlus != null && txtColsVal instanceof android.widget.TextView) {
            android.widget.TextView tv = (android.widget.TextView) txtColsVal;
            // Shows the stored landscape value even in portrait, where the grid stays at 3
            // columns.
            tv.setText(String.valueOf(prefs.getInt("grid_cols_series", 4)));
            btnMinus.setOnClickListener(new GridColumnListener(this, tv, 0));
            btnPlus.setOnClickListener(new GridColumnListener(this, tv, 1));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            ((CopyOnWriteArrayList) PreferenceStore.getInstance(requireContext()).listeners).remove(profileChangeListener);
        }
        if (getView() != null) {
            app.ads.AdsManager.clearBannerContainer(getView().findViewById(R.id.banner_ad_container));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts the running job and drops the queued ones. After this the worker
        // rejects new jobs.
        worker.shutdownNow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible, is attached, has no chosen category, and
        // its category list is still empty.
        if (!hidden && isAdded() && category == null) {
            if (categoryAdapter != null && categoryAdapter.getItemCount() == 0) {
                loadSeries();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() != null) {
            CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) PreferenceStore.getInstance(requireContext()).listeners;
            // The check stops a second copy from being added when onStart runs again before
            // onDestroyView.
            if (!listeners.contains(profileChangeListener)) {
                listeners.add(profileChangeListener);
            }
        }
    }

    public final void showSelected() {
        if (selectedItem != null) {
            titleView.setText(selectedItem.title);
            if (ratingView != null) {
                // A null or empty rating shows as 0.0.
                ratingView.setText("⭐ " + (selectedItem.rating != null && !selectedItem.rating.isEmpty() ? selectedItem.rating : "0.0"));
            }
            app.ads.DeviceHelper.loadImageSafe(requireContext(), selectedItem.poster, posterView, R.drawable.ic_series);
            playButton.setOnClickListener(new SeriesFragmentClickListener(this, 8));
            detailsButton.setOnClickListener(new SeriesFragmentClickListener(this, 9));
            
            View root = getView();
            View frame = root != null ? root.findViewById(R.id.poster_frame) : null;
            // The poster frame becomes visible once an item is selected.
            if (frame != null) frame.setVisibility(View.VISIBLE);
        }
    }
}
