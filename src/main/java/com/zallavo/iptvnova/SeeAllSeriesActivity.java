/*
 * Shows every series of one category as a grid that grows 20 items at a time. Like the movie
 * screen, it reads the category from the intent, takes credentials and base URL from the active
 * profile's url, and starts SeeAllSeriesTask on a new thread with the progress bar showing.
 * allItems holds the full list, visibleItems the shown prefix, and loadedCount where that prefix
 * ends. Parsing has no key check and no text fallback, and a new batch triggers a full adapter
 * refresh rather than a range insert.
 */
package com.zallavo.iptvnova;

import callbacks.OptionCallback;

import app.ads.AdsManager;
import app.database.DataHelper;
import app.ui.DeviceHandshakeClient;
import app.ui.SeeAllSeriesTask;
import app.ui2.ContentAdapter2;
import app.util.AppUtils;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.ui2.NextPageScrollListener;

import androidx.appcompat.app.AppCompatActivity;

import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class SeeAllSeriesActivity extends AppCompatActivity {

    /** Read by callers before they touch the activity; carries no state. */
    public static int DEFAULT_VALUE;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public String username, password, baseUrl, categoryId, categoryName;
    public DataHelper dataHelper;

    /**
     * Full result list; only the part copied into visibleItems is ever shown.
     */
    public final ArrayList<SeriesItem> allItems   = new ArrayList<>();
    public final ArrayList<SeriesItem> visibleItems = new ArrayList<>();
    public ContentAdapter2   adapter;
    public OkHttpClient      httpClient;
    public GridLayoutManager gridLayoutManager;

    /**
     * Count of allItems entries already copied to visibleItems.
     */
    public int     loadedCount     = 0;
    public boolean loading         = false;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(AppUtils.applySavedLocale(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActiveProfileHolder.ApplyTheme(this);
        EdgeToEdge.enable(this);
        ActiveProfileHolder.SetStatusBar(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all_series);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_series);
        progressBar  = (ProgressBar)  findViewById(R.id.progress_bar);
        dataHelper   = DataHelper.getInstance(this);
        httpClient   = DeviceHandshakeClient.getSslClient();

        categoryId   = getIntent().getStringExtra("cat_id");
        categoryName = getIntent().getStringExtra("cat_name");

        HashMap<String, String> prof = dataHelper.getActiveProfile();
        String fullUrl = prof.get("url");
        // Any parsing exception is swallowed, so username, password and baseUrl keep whatever was
        // assigned before it was thrown, possibly null.
        try {
            Uri uri = Uri.parse(fullUrl);
            username = uri.getQueryParameter("username");
            password = uri.getQueryParameter("password");
            // The port is appended only when the url names one; for 8080 the base ends in ":8080",
            // and otherwise getPort returns -1 and nothing is added.
            baseUrl  = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
        } catch (Exception ignored) {}

        if (categoryName != null) setTitle(categoryName);

        adapter           = new ContentAdapter2(this, visibleItems, new OptionCallback(this, 20));
        gridLayoutManager = new GridLayoutManager(this,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        // The task runs on a plain thread, so any view update it makes must be posted back to the
        // main thread.
        new Thread(new SeeAllSeriesTask(this, 0)).start();

        recyclerView.addOnScrollListener(new NextPageScrollListener(this, 2));

        // Attach banner ad
        FrameLayout _serAdContainer = findViewById(R.id.ad_container_banner);
        AdsManager.attachBanner(
                this, _serAdContainer, null,
                AdsManager.pickAdVariant());
        ActiveProfileHolder.ApplyWindowInsets(this);
    }

    public final void loadNextPage() {
        // Example with 25 items: the first call shows 20, the second adds 5 more, and a third
        // returns here without doing anything.
        if (loading || loadedCount >= allItems.size()) return;
        loading = true;
        // Load 20 items per batch
        int end = Math.min(loadedCount + 20, allItems.size());
        visibleItems.addAll(new ArrayList<>(allItems.subList(loadedCount, end)));
        // This rebinds every item, not just the new batch, so it stays correct even if loadedCount
        // and the list size drift apart.
        adapter.notifyDataSetChanged();
        loadedCount = end;
        loading     = false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the span from the current orientation and rebinds the visible cells so they
        // resize; this runs only when the activity handles the change itself.
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3);
            adapter.notifyItemRangeChanged(0, visibleItems.size());
        }
        ActiveProfileHolder.ApplyWindowInsets(this);
        AdsManager.prewarmAds(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ActiveProfileHolder.ApplyWindowInsets(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.ApplyTheme(this);
    }
}
