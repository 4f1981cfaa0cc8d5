/*
 * Shows a channel browser with an embedded ExoPlayer. onCreateView binds the views and gives every
 * button a ChannelActionListener. It also observes the per-group channel counts of the selected
 * playlist, and each change calls loadChannels. Category, page and sync work run on plain threads
 * and report back through callback objects such as CategoryLoader, MoveCallback and
 * MultiTypeAdapter. applyLayout places the player and side panel for the orientation and
 * fullscreen mode. handleBack unwinds fullscreen, playback and the category list in turn before it
 * returns to the login screen.
 */
package app.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.portal.LoginActivity;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.data.playlist.Channel2;
import app.data.playlist.PlaylistDao;
import app.data.playlist.PlaylistQueryCallable;
import app.data.playlist.PlaylistSync;
import app.media.HttpSourceFactory;
import app.profile.ActiveProfileHolder;
import app.cache.CacheStore;
import app.tasks.PlaylistSyncTask;
import app.ui.ControlVisibilityListener;
import app.ui.ItemKeyExtractor;
import app.ui.SearchTextWatcher;
import app.ui.UiTaskRunner;
import app.ui2.ContentAdapter;
import util.functional.DelegatingAdapter;
import app.immutable.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChannelFragment extends Fragment {

    /**
     * Rows per page; loadNextPage multiplies it by pageIndex to get the query offset.
     */
    private static final int PAGE_SIZE = 100;

    public ChannelViewModel viewModel;

    public View mainPanel, searchPanel, categoryPanel;
    public LinearLayout rootLayout, sidePanel;
    public FrameLayout playerContainer;
    public PlayerView playerView;
    public ProgressBar loadingBar;
    public ImageButton playerBackBtn, fullscreenBtn, settingsBtn, menuBtn;
    public TextView channelNameText;
    public View overlayView;
    public ImageView logoImage;

    public View placeholderView;
    public ImageButton playPauseBtn;
    public TextView statusText, headerText;

    public RecyclerView recyclerView;
    public ContentAdapter categoryAdapter;
    public SettingsAdapter channelAdapter;
    public UiTaskRunner repository;
    public Channel2 currentChannel;

    /**
     * Set to true by showCategories once the category list is requested; handleBack reads it to
     * choose between opening categories and leaving the screen.
     */
    public boolean showingCategories = false;
    public EditText searchEditText, startEditText, endEditText;
    public Button searchButton;
    public ImageButton sortButton, backButton;

    public View allBtn;
    public TextView categoryText;
    public ImageButton favBtn, refreshBtn;
    public View subCategoryLayout;

    public ExoPlayer player;
    public BillingManager playerHelper;

    /**
     * Channels currently listed; moveChannel hands this list to CacheStore.move together with the
     * target position.
     */
    public final ArrayList<Channel2> visibleList = new ArrayList<>();
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Paging state: pageIndex selects the offset, isLoading blocks a second request while one is
     * running, and endReached stops paging; loadNextPage returns early on either flag.
     */
    public int pageIndex = 0;
    public boolean isLoading = false;
    public boolean endReached = false;
    /**
     * Read by applyLayout to choose between the fullscreen layout and the split layout.
     */
    public boolean isFullscreen = false;

    public int retryCount = 0;

    /**
     * Categories with their counts; updateCategoryLabel looks up the selected name here without
     * regard to case and shows 0 when nothing matches.
     */
    public List<Category> categories = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);

        // Scoped to this fragment, so the view model survives view re-creation but not the
        // fragment itself.
        viewModel = new ViewModelProvider(this).get(ChannelViewModel.class);

        // === MAPPING UI ===
        mainPanel = view.findViewById(R.id.layout_main);
        searchPanel = view.findViewById(R.id.layout_search);
        categoryPanel = view.findViewById(R.id.layout_categories);
        headerText = view.findViewById(R.id.text_header_title);

        // The main panel must be a LinearLayout for this cast; applyLayout reorders its children
        // and switches its orientation.
        rootLayout = (LinearLayout) mainPanel;
        sidePanel = view.findViewById(R.id.side_panel);
        playerContainer = view.findViewById(R.id.player_container);
        playerView = view.findViewById(R.id.player_view);
        loadingBar = view.findViewById(R.id.player_loading);
        fullscreenBtn = view.findViewById(R.id.btn_fullscreen);
        settingsBtn = view.findViewById(R.id.btn_settings_global);
        menuBtn = view.findViewById(R.id.btn_menu_options);
        channelNameText = view.findViewById(R.id.player_channel_name);
        overlayView = view.findViewById(R.id.player_overlay);
        logoImage = view.findViewById(R.id.player_logo);
        playerBackBtn = view.findViewById(R.id.btn_back_to_categories_overlay);
        placeholderView = view.findViewById(R.id.player_placeholder);
        playPauseBtn = view.findViewById(R.id.btn_play_pause_overlay);
        statusText = view.findViewById(R.id.text_playlist_status);
        searchEditText = view.findViewById(R.id.edit_search_list);
        sortButton = view.findViewById(R.id.btn_sort_list);
        backButton = view.findViewById(R.id.btn_back_to_main);
        recyclerView = view.findViewById(R.id.cat_recycler);
        startEditText = view.findViewById(R.id.start);
        endEditText = view.findViewById(R.id.end);
        searchButton = view.findViewById(R.id.search_button);

        // The channel adapter is attached first; categoryAdapter is built here but not attached to
        // the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        channelAdapter = new SettingsAdapter(new ChannelMenuCallback(this));
        categoryAdapter = new ContentAdapter(new ArrayList<>(), new DelegatingAdapter(this, 11));
        recyclerView.setAdapter(channelAdapter);

        // Every media item this player loads goes through the HTTP data source built by
        // HttpSourceFactory.
        DefaultMediaSourceFactory msf = new DefaultMediaSourceFactory(HttpSourceFactory.createDataSourceFactory(requireContext(), "IPTVSmartersPlayer"));
        player = new ExoPlayer.Builder(requireContext()).setMediaSourceFactory(msf).build();
        playerView.setPlayer(player);

        playerView.setControllerVisibilityListener(new ControlVisibilityListener(this, 1));
        player.addListener(new PlayerStateListener(this));

        allBtn = view.findViewById(R.id.btn_all_channels_list);
        categoryText = view.findViewById(R.id.category_title);
        favBtn = view.findViewById(R.id.btn_star_list);
        subCategoryLayout = view.findViewById(R.id.sub_category_layout);
        refreshBtn = view.findViewById(R.id.btn_refresh_list);

        // Each ChannelActionListener gets the fragment and an integer that tells the buttons
        // apart. Views a layout may lack are null-checked, while searchEditText, searchButton,
        // fullscreenBtn and settingsBtn are assumed present.
        if (allBtn != null)    allBtn.setOnClickListener(new ChannelActionListener(this, 10));
        if (favBtn != null)    favBtn.setOnClickListener(new ChannelActionListener(this, 1));
        if (refreshBtn != null)refreshBtn.setOnClickListener(new ChannelActionListener(this, 2));
        if (sortButton != null) sortButton.setOnClickListener(new ChannelActionListener(this, 3));
        if (backButton != null) backButton.setOnClickListener(new ChannelActionListener(this, 4));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, 8));
        searchButton.setOnClickListener(new ChannelActionListener(this, 5));

        View btnSearch = view.findViewById(R.id.btn_search);
        if (btnSearch != null) btnSearch.setOnClickListener(new ChannelActionListener(this, 6));

        View btnExit = view.findViewById(R.id.btn_exit);
        if (btnExit != null) btnExit.setOnClickListener(new ChannelActionListener(this, 7));

        View btnGuide  = view.findViewById(R.id.button_guide);
        if (btnGuide != null)    btnGuide.setOnClickListener(new ChannelActionListener(this, 8));
        View btnSettings = view.findViewById(R.id.button_settings);
        if (btnSettings != null) btnSettings.setOnClickListener(new ChannelActionListener(this, 9));
        View btnRecord = view.findViewById(R.id.btn_record);
        if (btnRecord != null)   btnRecord.setOnClickListener(new ChannelActionListener(this, 11));
        View btnVol    = view.findViewById(R.id.btnvol);
        if (btnVol != null)      btnVol.setOnClickListener(new ChannelActionListener(this, 12));
        View btnRefresh = view.findViewById(R.id.btn_refresh);
        if (btnRefresh != null)  btnRefresh.setOnClickListener(new ChannelActionListener(this, 13));

        if (playPauseBtn != null) playPauseBtn.setOnClickListener(new ChannelActionListener(this, 14));
        fullscreenBtn.setOnClickListener(new ChannelActionListener(this, 15));
        settingsBtn.setOnClickListener(new ChannelActionListener(this, 16));
        if (playerBackBtn != null) playerBackBtn.setOnClickListener(new ChannelActionListener(this, 17));
        if (menuBtn != null) menuBtn.setOnClickListener(new ChannelActionListener(this, 0));

        // Reload whenever the data derived from the selected playlist changes
        ChannelViewModel model = viewModel;
        LiveData playlistId = model.selectedPlaylistId;
        PlaylistDao dao = model.dao;
        Objects.requireNonNull(dao);
        // switchMap drops the previous query LiveData and builds a new one each time the selected
        // playlist id changes.
        LiveData playlistData = Transformations.switchMap(playlistId, (Function1<Object, LiveData<Object>>) id -> {
            // The playlist's group counts (GroupCountRow rows), re-read whenever github_channels changes.
            RoomSQLiteQuery groups = RoomSQLiteQuery.acquire("SELECT groupTitle, COUNT(*) FROM github_channels WHERE playlistId = ? GROUP BY groupTitle", 1);
            groups.bindLong(1, (Long) id);
            // The invalidation tracker re-runs PlaylistQueryCallable whenever github_channels is
            // written, so the counts stay current; false means the query does not run inside a
            // transaction.
            return ((RoomDatabase) dao.database).getInvalidationTracker().createLiveData(new String[]{"github_channels"}, false, new PlaylistQueryCallable(dao, groups, 0));
        });
        // Identity map. ForwardingObserver kind 3 falls to its default case, ignores the value and
        // calls loadChannels(false) on each change.
        LiveData channelList = Transformations.map(playlistData, (Function1<Object, Object>) value -> value);
        channelList.observe(getViewLifecycleOwner(), new ForwardingObserver(this, 3));

        // Starts on the main panel, reloads once on a background thread, then lays out for the
        // current orientation.
        showPanel(mainPanel);
        if (getContext() != null) {
            new Thread(new ChannelReloader(this, 0)).start();
        }
        applyLayout(getResources().getConfiguration());
        if (getActivity() instanceof HomeActivity) ((HomeActivity) getActivity()).setBarsVisible(false);

        // With an activity, the banner is loaded and the method returns; attachBanner with the
        // default size runs only when getActivity() is null.
        if (getActivity() != null) {
            AdsManager.loadBanner(getActivity(), (FrameLayout) view.findViewById(R.id.adContainer), null);
            return view;
        }
        AdsManager.attachBanner(requireContext(), (FrameLayout) view.findViewById(R.id.adContainer), null,
                AdsManager.defaultBannerSize());
        return view;
    }

    // ══════════════════════════════════════════════
    public final void loadChannels(boolean categoriesMode) {
        Context context = getContext();
        FragmentActivity activity = getActivity();
        if (context == null || activity == null) return;

        // A null playlist id becomes -1, so only a positive id starts a CategoryLoader thread;
        // categoriesMode is passed through unchanged.
        Long id = (Long) viewModel.selectedPlaylistId.getValue();
        long profileId = id != null ? id : -1L;

        if (profileId > 0L) {
            new Thread(new CategoryLoader(this, profileId, categoriesMode)).start();
        }
    }

    public final void loadNextPage() {
        // The flag is raised before the query thread starts, so a call made in the meantime
        // returns here.
        if (isLoading || endReached) return;
        isLoading = true;

        ChannelViewModel vm = viewModel;
        // For example, pageIndex 3 gives offset 300, the fourth page of 100 rows.
        int offset = pageIndex * PAGE_SIZE;
        MoveCallback callback = new MoveCallback(this, 2);
        Long playlistId = (Long) vm.selectedPlaylistId.getValue();
        if (playlistId != null && playlistId.longValue() != -1L) {
            String search = (String) vm.searchQuery.getValue();
            String category = (String) vm.selectedCategory.getValue();
            int favoritesOnly;
            // The pseudo-categories map to query arguments: "Favorites" gives category null and
            // favoritesOnly 1, "All" gives null and 0, and any other value, null included, is kept
            // with favoritesOnly 0.
            if ("Favorites".equals(category)) {
                category = null;
                favoritesOnly = 1;
            } else if (!"All".equals(category)) {
                favoritesOnly = 0;
            } else {
                favoritesOnly = 0;
                category = null;
            }
            // The page comes back through MoveCallback kind 2.
            new Thread(new ChannelQueryTask(vm, search, playlistId, category, favoritesOnly, offset, callback)).start();
        }
    }

    public final void playChannel(Channel2 c) {
        currentChannel = c;
        if (playerContainer != null) playerContainer.setVisibility(View.VISIBLE);
        if (placeholderView != null) placeholderView.setVisibility(View.GONE);

        // The overlay button is the favourite star (ChannelActionListener 14): star_1 marks a favourite.
        if (playPauseBtn != null) playPauseBtn.setImageResource(c.isFavorite ? R.drawable.star_1 : R.drawable.star_0);
        if (channelNameText != null) channelNameText.setText(c.name);
        if (logoImage != null) {
            // A null or empty logo URL hides the logo view; only a real URL is loaded, with a
            // local placeholder drawable.
            if (c.logoUrl != null && !c.logoUrl.isEmpty()) {
                logoImage.setVisibility(View.VISIBLE);
                DeviceHelper.loadImageSafe(requireContext(), c.logoUrl, logoImage, R.drawable.ic_movie_placeholder_local);
            } else logoImage.setVisibility(View.GONE);
        }

        if (player != null) {
            // Replacing the media item, then calling prepare and play, switches to the new stream
            // at once; adsReady is raised only when a player exists.
            player.setMediaItem(HttpSourceFactory.createMediaItem(c.streamUrl));
            player.prepare(); player.play();
            AdsManager.adsReady = true;
        }
    }

    public final void moveChannel(Channel2 channel, int position) {
        if (getActivity() == null || channel == null) return;

        String category = (String) viewModel.selectedCategory.getValue();
        // Order is stored per category. For example, "Sports" gives the key "order_github_Sports"
        // and null gives "order_github_all".
        String key = "order_github_".concat(category == null ? "all" : category);
        FragmentActivity activity = requireActivity();
        String name = channel.name;
        ItemKeyExtractor keyExtractor = new ItemKeyExtractor(7);
        // Kind 1 callback, distinct from the kind 2 that paging uses.
        MoveCallback callback = new MoveCallback(this, 1);
        CacheStore.move(activity, key, visibleList, position, 0, name, keyExtractor, callback);
    }

    public final void setFullscreen(boolean enable) {
        // Stored before the activity check, so a later applyLayout call uses the new mode even
        // when nothing can change now.
        isFullscreen = enable;
        Activity act = getActivity(); if (act == null) return;

        // Entering fullscreen forces landscape and hides the side panel; leaving it applies the
        // theme but does not reset the requested orientation. The bars stay hidden in both
        // branches, and onDestroyView is the only place that shows them again.
        if (enable) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ActiveProfileHolder.ApplyWindowInsets(act);
            if (act instanceof HomeActivity) ((HomeActivity) act).setBarsVisible(false);
            if (sidePanel != null) sidePanel.setVisibility(View.GONE);
            fullscreenBtn.setImageResource(R.drawable.ic_fullscreen_exit);
        } else {
            ActiveProfileHolder.ApplyTheme(act);
            if (act instanceof HomeActivity) ((HomeActivity) act).setBarsVisible(false);
            if (sidePanel != null) sidePanel.setVisibility(View.VISIBLE);
            fullscreenBtn.setImageResource(R.drawable.ic_fullscreen);
        }
        // Re-lays out with the current configuration, so the player fills the screen or goes back
        // to its split.
        applyLayout(getResources().getConfiguration());
    }

    public final void applyLayout(Configuration config) {
        // If any of the three views is missing, the method does nothing.
        if (playerContainer == null || rootLayout == null || sidePanel == null) return;
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Fullscreen forces a horizontal row even in portrait.
        rootLayout.setOrientation(landscape || isFullscreen ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        if (isFullscreen) {
            ViewGroup.LayoutParams lp = playerContainer.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The weight is cleared so that MATCH_PARENT, not an old weight share, sets the size.
            if (lp instanceof LinearLayout.LayoutParams) ((LinearLayout.LayoutParams) lp).weight = 0;
            playerContainer.setLayoutParams(lp);
            sidePanel.setVisibility(View.GONE);
        } else {
            sidePanel.setVisibility(View.VISIBLE);
            if (landscape) {
                // Children are removed and re-added to fix their order: side panel left and player
                // right in landscape, player on top in portrait.
                rootLayout.removeView(sidePanel); rootLayout.removeView(playerContainer);
                rootLayout.addView(sidePanel); rootLayout.addView(playerContainer);
                // Zero width lets the weights split the row: 45% list, 55% player.
                LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.45f);
                sidePanel.setLayoutParams(sp);
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.55f);
                // An 8 dp margin converted to pixels; at density 2.0 it is 16 px on each side.
                int m = (int) (8 * getResources().getDisplayMetrics().density); vp.setMargins(m, m, m, m);
                playerContainer.setLayoutParams(vp);
            } else {
                rootLayout.removeView(playerContainer); rootLayout.removeView(sidePanel);
                rootLayout.addView(playerContainer); rootLayout.addView(sidePanel);
                // Zero height with weights: the player takes 35% of the column, the side panel
                // 65%.
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.35f);
                int m = (int) (8 * getResources().getDisplayMetrics().density); vp.setMargins(m, m, m, m);
                playerContainer.setLayoutParams(vp);
                LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.65f);
                sidePanel.setLayoutParams(sp);
            }
            playerContainer.setVisibility(View.VISIBLE);
        }
    }

    public final boolean handleBack() {
        // Back presses are handled in order: leave fullscreen, stop a playing stream and show the
        // placeholder, open the category list, and only then go to the login screen. Each of these
        // steps consumes the press.
        if (isFullscreen) { setFullscreen(false); return true; }
        if (player != null && player.isPlaying()) {
            player.stop();
            if (placeholderView != null) placeholderView.setVisibility(View.VISIBLE);
            return true;
        }
        if (!showingCategories) { showCategories(); return true; }

        if (getActivity() != null) {
            // The player is released before leaving, and any exception is ignored so navigation
            // still goes ahead.
            if (player != null)
                try { player.stop(); player.release(); player = null; }
            catch (Exception ignored) { }
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.putExtra("skip_autologin", true);
            // NEW_TASK with CLEAR_TASK discards the current task, so LoginActivity starts a fresh
            // one with skip_autologin set.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i); getActivity().finish();
            return true;
        }
        // False only when no activity is attached at this last step.
        return false;
    }

    public final void showPanel(View panel) {
        // Only the main panel or the category panel can be shown; the search panel is hidden in
        // every case, and any other view hides both.
        if (mainPanel != null) mainPanel.setVisibility(panel == mainPanel ? View.VISIBLE : View.GONE);
        if (searchPanel != null) searchPanel.setVisibility(View.GONE);
        if (categoryPanel != null) categoryPanel.setVisibility(panel == categoryPanel ? View.VISIBLE : View.GONE);
    }

    public final void showCategories() {
        Activity act = getActivity(); if (act == null || getContext() == null) return;
        Long id = (Long) viewModel.selectedPlaylistId.getValue();
        // Without a positive playlist id, a toast is shown and showingCategories stays false, so
        // the next back press tries again.
        if ((id != null ? id : -1L) <= 0L) { Toast.makeText(getContext(), "Chargement des catégories...", Toast.LENGTH_SHORT).show(); return; }
        showingCategories = true;
        if (categoryText != null) categoryText.setText("📁 Liste des Catégories (Choisir) ▲");
        loadChannels(true);
    }

    public final void syncPlaylist(String urlM3u, String uiHint) {
        // The category panel is shown even when there is no context and nothing gets synced.
        showPanel(categoryPanel);
        if (getContext() == null) return;

        PlaylistSync mgr = new PlaylistSync(getContext());
        MultiTypeAdapter cb = new MultiTypeAdapter(this, 9);

        // The shared running flag is switched atomically, so only one sync thread starts. A call
        // made while the flag is set posts a message instead, and only while the fragment is added
        // and its activity is not finishing.
        if (PlaylistSync.running.compareAndSet(false, true)) {
            new Thread(new PlaylistSyncTask(mgr, cb, uiHint, urlM3u, 2)).start();
        } else if (isAdded() && getActivity() != null && !getActivity().isFinishing())
            getActivity().runOnUiThread(new MessageRunnable(cb, "Synchronisation déjà en cours...", 0));
    }

    public final void updateCategoryLabel(Category c) {
        if (categoryText == null) return;

        // A given category supplies its own title and count; otherwise the label is built from the
        // selected name in the view model.
        if (c != null) {
            categoryText.setText("📁 " + c.title + " (" + c.count + ") ▼");
            return;
        }

        String currentCatName = (String) viewModel.selectedCategory.getValue();

        // For example, a selected "sports" that matches a category named "Sports" with count 12
        // shows "📁 sports (12) ▼". A name with no match shows 0, and null or "All" shows the
        // all-categories label.
        if ("Favorites".equalsIgnoreCase(currentCatName)) {
            int favCount = 0;
            for (Category cat : categories) {
                if ("Favorites".equalsIgnoreCase(cat.name)) { favCount = cat.count; break; }
            }
            categoryText.setText("⭐ Favoris (" + favCount + ") ▼");
        } else if (currentCatName != null && !"All".equalsIgnoreCase(currentCatName)) {
            int count = 0;
            for (Category cat : categories) {
                if (currentCatName.equalsIgnoreCase(cat.name)) { count = cat.count; break; }
            }
            categoryText.setText("📁 " + currentCatName + " (" + count + ") ▼");
        } else {
            categoryText.setText("📁 Catégories : Toutes ▼");
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        // Called only when the activity handles the change itself, so the split is redone here
        // without a new view.
        super.onConfigurationChanged(config); applyLayout(config);
        AdsManager.prewarmAds(getActivity());
    }

    /**
     * Pausing keeps the player and its media item; only onDestroyView releases it. adsReady is
     * cleared here and raised again in playChannel.
     */
    @Override public final void onPause() { super.onPause(); AdsManager.adsReady = false; if (player != null) player.pause(); }

    @Override public final void onDestroyView() {
        super.onDestroyView(); AdsManager.adsReady = false;
        // The player is nulled after release, so the null checks elsewhere skip it; a new view
        // gets a new player in onCreateView.
        if (player != null) { player.release(); player = null; }
        if (getView() != null) AdsManager.clearBannerContainer(getView().findViewById(R.id.adContainer));
        // Shows the bars again that onCreateView and setFullscreen hid.
        if (getActivity() instanceof HomeActivity) ((HomeActivity) getActivity()).setBarsVisible(true);
    }

    @Override public final void onDestroy() { if (playerHelper != null) playerHelper = null; super.onDestroy(); }
}
