package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.material.button.MaterialButton;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.Channel;

import app.ads.AdManager;
import app.task.MovieTask;
import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.PlaybackAnalyticsAdapter;
import app.support.ActionDispatcher;
import app.core.PendingJob;
import app.database.DataHelper;
import app.database.PreferenceStore;
import app.gesture.PlayerTouchListener;
import app.ui.dispatch.MultiTypeHandler;
import app.media.HttpSourceFactory;
import app.playback.AudioBoosterController;
import app.receiver.ChannelActionReceiver;
import app.profile.ActiveProfileHolder;
import app.sort.ChannelComparator;
import app.state.StateHolder;
import app.ui2.CategoryAdapter2;
import app.ui2.ChannelListAdapter;
import app.ui2.EpgFragment;
import app.ui2.LiveTvFragment;
import app.ui2.SectionAdapter;
import app.util.FavoriteUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Live TV fragment shown inside HomeActivity.
 * <p>
 * - Landscape / large screens: channel list panel beside the player (40/60 split)
 * - Portrait: player (220dp) stacked above the category and channel lists
 * - Fullscreen mode hides the list panel
 */
public class LiveFragment extends Fragment {

    private static final String TAG = "LiveFragment";

    /**
     * Bound to the main looper, so every runnable posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Server root without any path, built in onCreateView from the profile URL; it stays empty
     * when the profile has no url entry, and playChannel prefixes EPG requests with it.
     */
    public String baseUrl = "";
    public String username = "";
    public String password = "";
    /**
     * Id of the selected category; "favorites", "history" and any id starting with "custom_" go to
     * local loaders in loadCategory, every other id goes to the server loader, and onResume
     * reloads whatever is set here.
     */
    public String currentCategory = null;
    public Channel currentChannel = null;
    /**
     * Position of currentChannel in allChannels, set by playChannel; -1 means the channel is not
     * in the list, and then no number is shown before its name.
     */
    public int currentIndex = -1;
    public boolean pendingRefresh = false;

    /**
     * The same list object is handed to the category adapter in onCreateView, so filling it
     * changes what that adapter shows; refreshChannels does nothing while it is empty.
     */
    public final ArrayList categories = new ArrayList<>();
    /**
     * Channels of the current category; loadCategory clears it on every category change, and the
     * search reset and the quality filter copy from it rather than handing it to the adapter.
     */
    public final ArrayList<Channel> allChannels = new ArrayList<>();
    public DataHelper repository;
    /**
     * In-flight HTTP call; loadCategory cancels it before a new request and onDestroyView cancels
     * it on teardown.
     */
    public Call currentCall = null;
    public OkHttpClient httpClient;
    /**
     * One worker thread, so queued loader tasks run one at a time in submission order; it is
     * created anew in each onCreateView and stopped with shutdownNow in onDestroyView.
     */
    public ExecutorService backgroundExecutor;
    public PendingJob pendingJob;

    // Player
    public ExoPlayer player;
    public PlayerView playerView;
    /**
     * Second player instance that onDestroyView releases and clears when it is set.
     */
    public ExoPlayer backgroundPlayer;
    public ImageButton closeSearchButton, clearSearchButton, pipButton, aspectButton, prevChannelButton, orientationButton;
    public Button channelNumberButton;

    // ── Media Session ────────────────────────────────────────────────────────
    public MediaSessionCompat mediaSession;
    public MediaSessionConnector mediaSessionConnector;
    public PlayerNotificationManager notificationManager;

    /**
     * All of its pending callbacks are removed in onDestroyView.
     */
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
    public final LiveTvTask refreshRunnable = new LiveTvTask(this, 5);
    /**
     * Registered in onCreateView for the ACTION_NEXT_CHANNEL and ACTION_PREV_CHANNEL actions and
     * unregistered in onDestroyView.
     */
    public final ChannelActionReceiver networkReceiver = new ChannelActionReceiver(this, 7);
    /**
     * Added to the PreferenceStore listener list in onStart only when not already present, and
     * removed in onDestroyView.
     */
    public final PrefsChangeHandler favoritesListener = new PrefsChangeHandler(this, 0);
    public final StateHolder stateHolder = new StateHolder((byte) 0, 12);

    /**
     * Counts calls to switchChannel; it returns to 0 each time an interstitial is requested.
     */
    public int switchCount = 0;
    /**
     * Together with categoryLoaded, guards defaultCategoryLoad: while either is true no new server
     * load starts; loadCategory sets both back to false for each new category.
     */
    public boolean categoryLoading = false;
    public boolean categoryLoaded = false;
    /**
     * Reset to 0 by loadCategory at the start of every category load.
     */
    public int loadGeneration = 0;

    /**
     * Highest STREAM_MUSIC volume step, read once in onCreateView.
     */
    public int maxVolume;
    public boolean fullscreen = false;
    /**
     * Passed to PlayerView.setResizeMode; 0 is the library's RESIZE_MODE_FIT, which keeps the
     * whole frame visible.
     */
    public int resizeMode = 0;

    // UI — Category panel
    public LinearLayout listPanelLayout, contentLayout;
    public View searchContainer;
    public View contentFrame;
    public View epgPanel, controlsPanel;
    public FrameLayout playerContainer;
    public View sideRail;
    public View categoryToggle, categoryPanel, playerFrame, channelInfoPanel;
    public EditText searchInput;
    public Button categoryToggleButton;
    public ImageButton collapseButton, muteButton, audioButton, settingsButton, castButton, recordButton;
    public RecyclerView categoryRecycler;
    public RecyclerView channelRecycler;
    /**
     * Created only when the group recycler exists in the layout; playChannel requests a short EPG
     * only when it is non-null.
     */
    public SectionAdapter placeholderAdapter;

    // Views and state read by the player listeners; a view missing from the layout stays null.
    public View emptyView, epgView, controlsView, bottomBar, enterFullscreenIcon, exitFullscreenIcon;
    public View bufferingView, adPlaceholder, channelPanel, previewPanel, fullscreenButton;
    public TextView epgLabel, overlayText;
    public ImageView lockButton;
    public FrameLayout adContainer;
    public Button closeAdButton;
    /** Anchor of the alternative-quality menu: the quality badge. */
    public View menuAnchor;
    public boolean controllerLocked = false;
    /** Gesture start values; -1 means not read yet. */
    public float brightness = -1f;
    public float currentVolume = -1f;
    public Runnable pendingSearch;
    public boolean reloadPending = false;
    public boolean loadingMore = false;
    public final AudioBoosterController randomSource = new AudioBoosterController((byte) 0, 0);
    public RecyclerView groupRecycler;
    public CategoryAdapter2 channelAdapter;
    public ChannelListAdapter listAdapter;

    // UI — OSD / Player controls
    public View dimOverlay, placeholder, loadingView, divider;
    public View overlayView;
    public FrameLayout overlayContainer;
    public Button overlayButton;

    /**
     * Quality filter chips; filterByQuality restyles all five on each call so exactly the chip
     * matching the chosen value looks selected.
     */
    public TextView filterAllText, filter4kText, filterFhdText, filterHdText, filterSdText;
    public ImageButton playPauseButton, stopButton, guideButton, backButton;
    public ImageView arrowIcon;
    public TextView headerTitle;
    public TextView statusText;
    public TextView channelNameText;
    public TextView channelTimeText;
    public TextView channelCountText;
    public View favoriteIcon, closeView;

    /**
     * Display name of the selected category, put back into the header when the channel list is
     * shown again.
     */
    public String categoryName;

    public GestureDetector gestureDetector;
    public AudioManager audioManager;
    public float touchStartX = -1.0F;
    public float touchStartY = -1.0F;

    /**
     * Created in onCreateView and passed to the player builder, so track choices made through it
     * apply to that player.
     */
    public DefaultTrackSelector trackSelector;
    public ActivityResultLauncher launcher;

    // ─────────────────────────────────────────────────────────────────────
    // HELPERS
    // ─────────────────────────────────────────────────────────────────────

    public static void styleFilterChip(TextView view, boolean selected) {
        // Null views are ignored, so chips missing from a layout cause no error; the selected chip
        // gets one background and white text, any other chip the other background and a fixed
        // grey.
        if (view == null) return;
        view.setBackgroundResource(selected ? 2131230855 : 2131230866);
        view.setTextColor(selected ? Color.WHITE : Color.parseColor("#A0A5B5"));
    }

    public static void enterPictureInPicture(LiveFragment fragment) {
        // Without an attached activity there is nothing to put into picture-in-picture, so the
        // call is skipped.
        if (fragment.getActivity() == null) return;
        View view = fragment.playerView;
        // PictureInPictureParams exists only from API 26, so older devices skip the request
        // entirely.
        if (view != null && Build.VERSION.SDK_INT >= 26) {
            try {
                // A view not yet laid out reports 0, and a Rational with a zero side is not a
                // valid aspect ratio; clamping to 1 keeps both sides positive. For example, 1080
                // by 608 gives a ratio of 1080/608, while a ratio the system rejects throws and is
                // only logged.
                int width = Math.max(1, view.getWidth());
                int height = Math.max(1, fragment.playerView.getHeight());
                fragment.getActivity().enterPictureInPictureMode(new PictureInPictureParams.Builder()
                        .setAspectRatio(new Rational(width, height)).build());
            } catch (Exception e) {
                Log.e(TAG, "PiP Mode failed: " + e.getMessage());
            }
        }
    }

    /** Reads a flat JSON object, keeping only string, number and boolean values. */
    public static JSONObject readJsonObject(LiveFragment fragment, JsonReader reader) throws IOException {
        // Reads one object level from the stream: for example {"a":"x","b":2,"c":null,"d":[1]}
        // gives {"a":"x","b":2.0}, because nulls are dropped, numbers become doubles and arrays
        // and nested objects are skipped.
        JSONObject object = new JSONObject();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            try {
                // A null value is consumed but adds no key, so callers must treat a missing key
                // and a null value alike.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                switch (reader.peek()) {
                    case STRING:
                        object.put(key, reader.nextString());
                        break;
                    case NUMBER:
                        // Every number is read as a double, so an integer id such as 7 is stored
                        // as 7.0.
                        object.put(key, reader.nextDouble());
                        break;
                    case BOOLEAN:
                        object.put(key, reader.nextBoolean());
                        break;
                    default:
                        // Arrays and nested objects are consumed whole, which keeps the reader
                        // positioned at the next name.
                        reader.skipValue();
                        break;
                }
            } catch (Exception ignored) {
            }
        }
        reader.endObject();
        return object;
    }

    /** Leading number of a channel name, or Integer.MAX_VALUE when there is none. */
    public static int parseLeadingNumber(String name) {
        // Null and empty names fall straight through to Integer.MAX_VALUE, which places channels
        // without a number after all numbered ones in an ascending order.
        if (name != null && !name.isEmpty()) {
            try {
                // Only digits at the start count, after optional spaces: " 12 News" gives 12,
                // while "News 12" gives Integer.MAX_VALUE.
                Matcher matcher = Pattern.compile("^\\s*(\\d+)").matcher(name);
                if (matcher.find()) {
                    // A run of digits too long for an int makes parseInt throw; the catch turns
                    // that into Integer.MAX_VALUE.
                    return Integer.parseInt(matcher.group(1));
                }
            } catch (Exception ignored) {
            }
        }
        return Integer.MAX_VALUE;
    }

    public static String resolutionLabel(String name) {
        // Checks run from highest to lowest resolution on the upper-cased name, and the first
        // match wins; a null name counts as "SD".
        if (name == null) return "SD";
        String n = name.toUpperCase();
        // "UHD" is tested here before the plain "HD" test below, so "Movies UHD" is labelled 4K
        // and not HD.
        if (n.contains("4K") || n.contains("UHD") || n.contains("2160")) return "4K";
        if (n.contains("HEVC")) return "HEVC";
        // FHD must be tested before HD because "FHD" contains "HD": "Sport FHD" gives FHD, "Sport
        // HD 720" gives HD.
        if (n.contains("FHD") || n.contains("1080")) return "FHD";
        if (n.contains("HD") || n.contains("720")) return "HD";
        return "SD";
    }

    /** Stable key of a channel: stream id, else stream URL, else name. */
    public static String channelKey(Channel channel) {
        // Empty ids and URLs are skipped as if absent, and a null channel or one with no id, URL
        // or name yields the empty string; playChannel uses this key for the lock check.
        if (channel != null) {
            if (channel.streamId != null && !channel.streamId.isEmpty()) return channel.streamId;
            if (channel.streamUrl != null && !channel.streamUrl.isEmpty()) return channel.streamUrl;
            if (channel.name != null) return channel.name;
        }
        return "";
    }

    // ─────────────────────────────────────────────────────────────────────
    // LIFECYCLE
    // ─────────────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity result launchers must be registered before the fragment reaches the started
        // state, so this is done in onCreate rather than when a button is tapped.
        launcher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(this, 0));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(2131558503, container, false);

        // The repository and the HTTP client come from shared getters, while the executor is new
        // per view and is shut down in onDestroyView.
        repository = DataHelper.getInstance(requireContext());
        httpClient = MovieTask.getHttpClient();
        backgroundExecutor = Executors.newSingleThreadExecutor();

        // ── Bind Views ──
        playerContainer = view.findViewById(2131362780);
        LinearLayout rootLayout = view.findViewById(2131362555);
        sideRail = view.findViewById(2131362215);
        contentFrame = view.findViewById(2131362408);
        epgPanel = view.findViewById(2131362569);
        controlsPanel = view.findViewById(2131362564);
        contentLayout = view.findViewById(2131362576);
        listPanelLayout = view.findViewById(2131362244);

        playerView = view.findViewById(2131362786);
        playerFrame = view.findViewById(2131362419);
        dimOverlay = view.findViewById(2131362570);
        placeholder = view.findViewById(2131363022);
        muteButton = view.findViewById(2131362102);
        ImageButton retryButton = view.findViewById(2131362100);
        // Each button gets a PlayerClickListener holding this fragment and its own number; cast
        // and record below share one instance with number 8.
        if (retryButton != null) retryButton.setOnClickListener(new PlayerClickListener(this, 26));
        pipButton = view.findViewById(2131361952);
        channelNumberButton = view.findViewById(2131362075);
        // The quality badge doubles as the anchor for the alternative-quality menu, and
        // playChannel writes the resolution label into it.
        menuAnchor = channelNumberButton;
        lockButton = view.findViewById(2131362038);
        prevChannelButton = view.findViewById(2131362092);
        aspectButton = view.findViewById(2131362118);
        playPauseButton = view.findViewById(2131361949);
        stopButton = view.findViewById(2131362131);
        audioButton = view.findViewById(2131362055);
        settingsButton = view.findViewById(2131362011);
        castButton = view.findViewById(2131362088);
        recordButton = view.findViewById(2131362089);
        orientationButton = view.findViewById(2131362021);
        categoryToggleButton = view.findViewById(2131362043);
        backButton = view.findViewById(2131361953);
        if (backButton != null) backButton.setOnClickListener(new PlayerClickListener(this, 7));
        headerTitle = view.findViewById(2131363070);
        categoryToggle = view.findViewById(2131362492);
        categoryPanel = view.findViewById(2131362491);
        collapseButton = view.findViewById(2131361985);
        arrowIcon = view.findViewById(2131362454);
        searchContainer = view.findViewById(2131362493);
        searchInput = view.findViewById(2131362321);
        clearSearchButton = view.findViewById(2131361979);
        View vcClearButton = view.findViewById(2131362150);
        if (vcClearButton != null) vcClearButton.setOnClickListener(new PlayerClickListener(this, 13));
        closeSearchButton = view.findViewById(2131361987);
        ImageButton vcCloseButton = view.findViewById(2131362144);
        if (vcCloseButton != null) vcCloseButton.setOnClickListener(new PlayerClickListener(this, 14));
        if (clearSearchButton != null) clearSearchButton.setOnClickListener(new PlayerClickListener(this, 15));
        if (closeSearchButton != null) closeSearchButton.setOnClickListener(new PlayerClickListener(this, 16));
        if (searchInput != null) {
            searchInput.addTextChangedListener(new SearchTextWatcher(this, 2));
        }

        channelNameText = view.findViewById(2131363060);
        statusText = view.findViewById(2131363111);
        // epgView and statusText are the same view, and epgLabel below is the same view as
        // channelTimeText, so listeners that write to either name change one widget.
        epgView = statusText;
        channelTimeText = view.findViewById(2131363110);
        epgLabel = channelTimeText;
        guideButton = view.findViewById(2131362038);
        channelCountText = view.findViewById(2131363167);
        channelInfoPanel = view.findViewById(2131362566);
        favoriteIcon = view.findViewById(2131361976);
        closeView = view.findViewById(2131361975);
        divider = view.findViewById(2131362783);

        // ── Listeners ──
        if (categoryToggle != null) categoryToggle.setOnClickListener(new PlayerClickListener(this, 17));
        if (collapseButton != null) collapseButton.setOnClickListener(new PlayerClickListener(this, 18));
        if (muteButton != null) muteButton.setOnClickListener(new PlayerClickListener(this, 19));
        if (pipButton != null) pipButton.setOnClickListener(new PlayerClickListener(this, 20));
        if (aspectButton != null) aspectButton.setOnClickListener(new PlayerClickListener(this, 27));
        if (prevChannelButton != null) prevChannelButton.setOnClickListener(new PlayerClickListener(this, 28));
        // ── Orientation button ──
        if (orientationButton != null) {
            // The orientation button is always shown, and its icon follows the fullscreen flag;
            // setFullscreen swaps the same two icons.
            orientationButton.setVisibility(View.VISIBLE);
            orientationButton.setImageResource(fullscreen ? 2131231149 : 2131231148);
            orientationButton.setOnClickListener(new PlayerClickListener(this, 29));
        }
        // Mute, settings and cast get listeners above but are hidden here, so their handlers only
        // run if something makes them visible again.
        if (muteButton != null) muteButton.setVisibility(View.GONE);
        if (settingsButton != null) settingsButton.setVisibility(View.GONE);
        if (castButton != null) castButton.setVisibility(View.GONE);

        // ── Controls ──
        if (channelNumberButton != null) channelNumberButton.setOnClickListener(new PlayerClickListener(this, 0));
        if (playPauseButton != null) playPauseButton.setOnClickListener(new PlayerClickListener(this, 1));
        if (stopButton != null) stopButton.setOnClickListener(new PlayerClickListener(this, 2));
        if (audioButton != null) audioButton.setOnClickListener(new PlayerClickListener(this, 3));
        if (guideButton != null) guideButton.setOnClickListener(new PlayerClickListener(this, 4));
        if (categoryToggleButton != null) categoryToggleButton.setOnClickListener(new PlayerClickListener(this, 5));
        if (favoriteIcon != null) favoriteIcon.setOnClickListener(new PlayerClickListener(this, 6));
        PlayerClickListener castRecordListener = new PlayerClickListener(this, 8);
        if (castButton != null) castButton.setOnClickListener(castRecordListener);
        if (recordButton != null) recordButton.setOnClickListener(castRecordListener);
        if (closeView != null) closeView.setOnClickListener(new PlayerClickListener(this, 9));
        View bandwidthButton = view.findViewById(2131361977);
        if (bandwidthButton != null) bandwidthButton.setOnClickListener(new PlayerClickListener(this, 10));
        if (settingsButton != null) settingsButton.setOnClickListener(new PlayerClickListener(this, 11));

        // ── ExoPlayer ──
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        // Read once here so gesture code can scale volume changes against the device's range.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The on-screen controller hides itself 7 seconds after the last interaction.
        playerView.setControllerShowTimeoutMs(7000);
        playerView.setControllerVisibilityListener(new ControlVisibilityListener(this, 0));

        trackSelector = new DefaultTrackSelector(requireContext());

        // With decoder fallback on, the player tries the next available decoder when the first one
        // fails to initialise.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(requireContext())
                .setEnableDecoderFallback(true);

        // Arguments are min buffer 10 s, max buffer 30 s, 1 s buffered before playback starts and
        // 2 s before it resumes after a stall; the allocator hands out 64 KiB segments and trims
        // on reset.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 64 * 1024))
                .setBufferDurationsMs(10000, 30000, 1000, 2000)
                .build();

        // Data for every media item comes through this factory, which is created with a fixed
        // label argument.
        DefaultDataSource.Factory dataSourceFactory =
                HttpSourceFactory.createDataSourceFactory(requireContext(), "IPTVSmartersPlayer");
        player = new ExoPlayer.Builder(requireContext())
                .setRenderersFactory(renderersFactory)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .setLoadControl(loadControl)
                .setTrackSelector(trackSelector)
                .build();
        playerView.setPlayer(player);
        playerView.setResizeMode(resizeMode);
        // A single PlaybackStateListener receives all player events for this fragment.
        player.addListener(new PlaybackStateListener(this));

        // ── Media Session & Notification ─────────────────────────────────
        mediaSession = new MediaSessionCompat(requireContext(), "LiveFragmentSession", null, null);
        mediaSession.setActive(true);

        // Notification id 1001 on channel "LiveTV"; the description adapter supplies titles, and
        // playChannel calls invalidate so they are read again after a channel change.
        notificationManager = new PlayerNotificationManager.Builder(requireContext(), 1001, "LiveTV")
                .setMediaDescriptionAdapter(new PlayerDescriptionAdapter(this))
                .setNotificationListener(new PlayerNotificationCancelListener(this))
                .setCustomActionReceiver(new ChannelCustomActionReceiver())
                .build();
        notificationManager.setPlayer(player);
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

        // The connector relays session commands such as play and pause to the player and publishes
        // the player state to the session.
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(player);

        // ── Next / previous channel receiver ─────────────────────────────
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NEXT_CHANNEL");
        filter.addAction("ACTION_PREV_CHANNEL");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these two actions; onDestroyView
        // unregisters it inside a try, because unregistering twice throws.
        ContextCompat.registerReceiver(requireContext(), networkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        categoryRecycler = view.findViewById(2131362845);
        channelRecycler = view.findViewById(2131362847);
        groupRecycler = view.findViewById(2131362852);
        loadingView = view.findViewById(2131362499);

        // ── Retry ──
        Button retryBtn = view.findViewById(2131362052);
        if (retryBtn != null) retryBtn.setOnClickListener(new PlayerClickListener(this, 12));

        // Both recyclers are used without a null check, so the layout must contain them; the group
        // recycler below is optional.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        channelRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        if (groupRecycler != null) {
            groupRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
            placeholderAdapter = new SectionAdapter();
            groupRecycler.setAdapter(placeholderAdapter);
        }

        // ── Category Adapter ──
        channelAdapter = new CategoryAdapter2(categories, new ActionDispatcher(this, 27));
        categoryRecycler.setAdapter(channelAdapter);

        // ── Channel List Adapter ──
        ArrayList<Channel> list = new ArrayList<>();
        // Starts with an empty list; loadCategory and the search and filter methods replace its
        // contents later.
        listAdapter = new ChannelListAdapter(list, new MultiTypeHandler(this, 24));
        channelRecycler.setAdapter(listAdapter);
        // The next page of the category is read when the list is scrolled to its end.
        channelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that reaches the bottom (canScrollVertically(1) is false)
                // asks for more, and the guards in defaultCategoryLoad drop the request while a
                // load runs or after the list is complete.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) defaultCategoryLoad();
            }
        });

        // ── Load saved profile ──
        HashMap<String, String> profile = repository.getActiveProfile();
        boolean configured = false;
        if (profile.containsKey("url")) {
            String fullUrl = profile.get("url");
            if (fullUrl != null && !fullUrl.isEmpty()) {
                try {
                    Uri uri = Uri.parse(fullUrl);

                    final String scheme = uri.getScheme();
                    final String host = uri.getHost();
                    final int port = uri.getPort();
                    StringBuilder baseBuilder = new StringBuilder();
                    // A missing scheme falls back to http, and a port of -1, meaning none was
                    // given, is left out of the base.
                    baseBuilder.append(scheme != null ? scheme : "http").append("://");
                    baseBuilder.append(host);
                    if (port != -1) baseBuilder.append(":").append(port);
                    String base = baseBuilder.toString();

                    // Nettoyer l'URL de base des artefacts Xtream
                    if (base.contains("/get.php")) base = base.substring(0, base.indexOf("/get.php"));
                    baseUrl = base.contains("/player_api.php") ? base.substring(0, base.indexOf("/player_api.php")) : base;

                    // getQueryParameter decodes percent-escapes; the fallback below instead takes
                    // the raw text between "username=" or "password=" and the next "&", without
                    // decoding.
                    username = uri.getQueryParameter("username");
                    password = uri.getQueryParameter("password");

                    // Fallback if getQueryParameter fails or is null
                    if ((username == null || username.isEmpty()) && fullUrl.contains("username=")) { username = fullUrl.split("username=")[1].split("&")[0]; }
                    if ((password == null || password.isEmpty()) && fullUrl.contains("password=")) { password = fullUrl.split("password=")[1].split("&")[0]; }

                    // Prioritize explicitly stored username/password fields if the type is xtream
                    final String type = profile.get("type");
                    // For profiles of type "xtream", non-empty stored username and password fields
                    // win over the values taken from the URL.
                    if ("xtream".equalsIgnoreCase(type)) {
                        if (profile.containsKey("username") && !profile.get("username").isEmpty()) {
                            username = profile.get("username");
                        }
                        if (profile.containsKey("password") && !profile.get("password").isEmpty()) {
                            password = profile.get("password");
                        }
                    }
                    // The profile counts as usable only with a base URL and non-empty username and
                    // password; any exception thrown while parsing leaves it unusable.
                    configured = !(baseUrl == null || baseUrl.equals("null://null"))
                            && username != null && !username.isEmpty()
                            && password != null && !password.isEmpty();
                } catch (Exception ignored) {
                    // Malformed profile: falls through to the error toast
                }
            }
        }
        // Account data loads only for a usable profile; otherwise a toast is shown, but the layout
        // below is applied either way.
        if (configured) {
            loadAccountInfo();
        } else {
            Toast.makeText(requireContext(), getString(2131886617), Toast.LENGTH_LONG).show();
        }
        // Applied once here because onConfigurationChanged only runs on later changes.
        applyLayoutForConfig(getResources().getConfiguration());

        // ── Gesture Detector ──
        if (getContext() != null && playerView != null) {
            // Touches on the player go to PlayerTouchListener, which has access to this detector
            // through the fragment.
            gestureDetector = new GestureDetector(getContext(), new GestureListener(this, 0));
            playerView.setOnTouchListener(new PlayerTouchListener(this, 1));
        }

        // ── Ads: banners ──
        AdsManager.loadBanner(getActivity(), (FrameLayout) view.findViewById(2131361866), null);

        View adContainerView = view.findViewById(2131362558);
        FrameLayout vcAdContainer = view.findViewById(2131362559);
        View adPlaceholder = view.findViewById(2131362122);
        if (adContainerView != null && vcAdContainer != null && getActivity() != null) {
            AdManager.getInstance().loadBanner(getActivity(), adContainerView, vcAdContainer, adPlaceholder);
        }

        filterAllText = view.findViewById(2131362219);
        filter4kText = view.findViewById(2131362218);
        filterFhdText = view.findViewById(2131362220);
        filterHdText = view.findViewById(2131362221);
        filterSdText = view.findViewById(2131362222);

        // Each chip passes its own number to PlayerClickListener; filterByQuality then restyles
        // all chips together.
        if (filterAllText != null) filterAllText.setOnClickListener(new PlayerClickListener(this, 21));
        if (filter4kText != null) filter4kText.setOnClickListener(new PlayerClickListener(this, 22));
        if (filterFhdText != null) filterFhdText.setOnClickListener(new PlayerClickListener(this, 23));
        if (filterHdText != null) filterHdText.setOnClickListener(new PlayerClickListener(this, 24));
        if (filterSdText != null) filterSdText.setOnClickListener(new PlayerClickListener(this, 25));

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Insets are reapplied on each resume, and fullscreen relocks landscape because leaving
        // the screen may have restored another orientation.
        applyOrientation();
        if (fullscreen && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Playback resumes here only when background_play is on and the full-screen player
        // activity is not active, so the two never play at the same time.
        if (player != null && !player.isPlaying()
                && !VideoPlayerActivity.isActive
                && requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("background_play", false)) {
            player.play();
        }
        // Every resume reloads the current category, which clears allChannels and refetches or
        // rereads it.
        if (currentCategory != null) {
            loadCategory(currentCategory);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only a playing player is considered, so a player already paused stays paused.
        if (player != null && player.isPlaying()) {
            // Keep playing when background play is enabled, unless the full player is active
            boolean bgPlay = requireContext()
                    .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .getBoolean("background_play", false);
            // With background_play on, playback goes on after the fragment pauses, except while
            // VideoPlayerActivity is active.
            if (!bgPlay || VideoPlayerActivity.isActive) player.pause();
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment always pauses, whatever the preference; showing it resumes only when
        // background_play is on.
        if (hidden) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } else {
            if (player != null && !player.isPlaying()) {
                boolean bgPlay = requireContext()
                        .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        .getBoolean("background_play", false);
                if (bgPlay) {
                    player.play();
                }
            }
            applyOrientation();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (getContext() != null) {
            // onStart runs on each return to the screen, while removal happens only in
            // onDestroyView, so the contains check keeps the listener from being added twice.
            CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) PreferenceStore.getInstance(requireContext()).listeners;
            if (!listeners.contains(favoritesListener)) {
                listeners.add(favoritesListener);
            }
        }

        // ── Auto-start last watched channel ─────────────────
        if (getContext() != null && currentChannel == null) {
            SharedPreferences startPrefs = (SharedPreferences) PreferenceStore.getInstance(requireContext()).preferences;
            String startupMode = startPrefs.getString("pref_startup_channel_mode", "none");
            if ("last_watched".equals(startupMode) && repository != null) {
                // Only the first row returned is used; a row without a URL or stream id is
                // ignored.
                ArrayList<HashMap<String, Object>> lastSeen = repository.getLastSeen(1, "live");
                if (!lastSeen.isEmpty()) {
                    HashMap<String, Object> def = lastSeen.get(0);
                    String id = (String) def.get("stream_id");
                    String name = (String) def.get("name");
                    String url = (String) def.get("url");
                    if (url != null && !url.isEmpty() && id != null) {
                        if (allChannels != null) {
                            // Channels are matched by stream id; the first match goes through
                            // switchChannel and so counts toward the interstitial counter.
                            for (Channel c : allChannels) {
                                if (id.equals(c.streamId)) {
                                    switchChannel(c);
                                    break;
                                }
                            }
                        }
                        // On first open the async load has not filled allChannels yet: the history row is played.
                        if (currentChannel == null) switchChannel(new Channel(name, (String) def.get("logo"), url, id, baseUrl, username, password, ""));
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The same context-bound store is used as in onStart, so the listener added there is the
        // one removed here.
        if (getContext() != null) {
            ((CopyOnWriteArrayList) PreferenceStore.getInstance(requireContext()).listeners).remove(favoritesListener);
        }
        // Pending retries would otherwise run against views that no longer exist.
        retryHandler.removeCallbacksAndMessages(null);
        // Destroy banners
        if (getView() != null) {
            AdManager.getInstance().removeBanner(getView().findViewById(2131362558));
            AdManager adManager = AdManager.getInstance();
            View bannerHolder = getView().findViewById(2131362557);
            // Pending holders are keyed by the view's hashCode, so the same view object must be
            // used for the removal.
            if (bannerHolder != null) {
                ((ConcurrentHashMap) adManager.pendingHolders).remove(Integer.valueOf(bannerHolder.hashCode()));
            }
            AdsManager.clearBannerContainer(getView().findViewById(2131361866));
        }

        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored here.
        try {
            requireContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            // Already unregistered
        }
        // The notification manager and the session connector drop the player before the session
        // and the player are released, so neither touches a released object.
        if (notificationManager != null) notificationManager.setPlayer(null);
        if (mediaSessionConnector != null) mediaSessionConnector.setPlayer(null);
        if (mediaSession != null) mediaSession.release();
        if (currentCall != null) currentCall.cancel();
        // shutdownNow interrupts a running loader task and drops queued ones.
        if (backgroundExecutor != null) backgroundExecutor.shutdownNow();
        // The view is detached before release, and the player field is set to null so later null
        // checks skip it.
        if (playerView != null) playerView.setPlayer(null);
        if (player != null) { player.release(); player = null; }
        if (backgroundPlayer != null) { backgroundPlayer.release(); backgroundPlayer = null; }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While fullscreen, the layout set by setFullscreen stays in place; insets and ad handling
        // are updated in every case.
        if (!fullscreen) {
            applyLayoutForConfig(newConfig);
        }
        applyOrientation();
        AdsManager.handleConfigurationChange(getActivity());
    }

    // ─────────────────────────────────────────────────────────────────────
    // ACCOUNT INFO
    // ─────────────────────────────────────────────────────────────────────

    public final void loadAccountInfo() {
        // One task runs on a new thread and the other on the executor, so the two may run at the
        // same time and in either order.
        new Thread(new LiveTvTask(this, 8)).start();
        backgroundExecutor.execute(new LiveTvTask(this, 9));
    }

    public final void showSearchInput() {
        // Nothing happens when the layout has no search container.
        if (searchContainer != null) {
            searchContainer.setVisibility(View.VISIBLE);
            if (categoryPanel != null && categoryPanel.getVisibility() == View.VISIBLE) {
                categoryPanel.setVisibility(View.GONE);
            }
            // isLandscape is also true on tablets, where the category list is hidden so the
            // channel results take its place.
            boolean isLandscape = isLandscape();
            if (categoryRecycler != null && isLandscape) categoryRecycler.setVisibility(View.GONE);
            if (channelRecycler != null) channelRecycler.setVisibility(View.VISIBLE);
            if (backButton != null && isLandscape) backButton.setVisibility(View.VISIBLE);
            if (searchInput != null) {
                searchInput.requestFocus();
                InputMethodManager imm =
                    (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                    // decline to show it.
                    imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // EPG
    // ─────────────────────────────────────────────────────────────────────

    public final void showEpgFragment(Channel channel) {
        FragmentActivity activity = getActivity();
        // A finishing or destroyed activity cannot take a fragment transaction, so the call
        // returns early.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        View container = activity.findViewById(2131362306);
        if (container == null) return;
        EpgFragment epgFragment = EpgFragment.newInstance(channel);
        // The container is made visible before the commit, because the EPG fragment is added into
        // it.
        container.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Added to the back stack under "EPG", so Back removes the guide and returns to this
        // screen.
        transaction.replace(2131362306, epgFragment);
        transaction.addToBackStack("EPG");
        // commitAllowingStateLoss does not throw when the state is already saved, but the
        // transaction may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public final void openEpg(Channel channel) {
        // A null channel opens nothing, in either branch.
        if (channel == null) return;
        // Inside HomeActivity a new LiveTvFragment is shown and the channel is not passed on;
        // elsewhere the EPG fragment for the channel is used.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showFragment(new LiveTvFragment());
        } else {
            showEpgFragment(channel);
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // LAYOUT
    // ─────────────────────────────────────────────────────────────────────

    // Portrait phone: player 220dp above the list (list takes the remaining height).
    // Landscape, large screen or fullscreen: side by side, player 60 / list 40.
    public final void applyLayoutForConfig(Configuration config) {
        // Nothing changes until the views exist and the fragment is attached, so early
        // configuration calls are ignored.
        if (playerContainer == null || contentLayout == null || listPanelLayout == null) return;
        if (getContext() == null) return;

        boolean isTablet = ActiveProfileHolder.isTablet(getContext());
        boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        float density = getResources().getDisplayMetrics().density;

        // Child order: player first when stacked, list panel first otherwise
        if (!isLandscape && !isTablet && !fullscreen) {
            // Stacked mode keeps the locale direction and moves the player to index 0, so it sits
            // on top in portrait.
            contentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            if (contentLayout.indexOfChild(playerContainer) > contentLayout.indexOfChild(listPanelLayout)) {
                contentLayout.removeView(playerContainer);
                contentLayout.addView(playerContainer, 0);
            }
        } else {
            // Side-by-side mode forces left-to-right with the list at index 0, so the list stays
            // on the left even in right-to-left locales.
            contentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            if (contentLayout.indexOfChild(listPanelLayout) > contentLayout.indexOfChild(playerContainer)) {
                contentLayout.removeView(listPanelLayout);
                contentLayout.addView(listPanelLayout, 0);
            }
        }

        listPanelLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);

        // Vertical only on a portrait phone outside fullscreen; tablets and fullscreen always lay
        // out horizontally.
        contentLayout.setOrientation(!isLandscape && !isTablet && !fullscreen ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        ViewGroup.LayoutParams playerParams = playerContainer.getLayoutParams();
        // Fullscreen fills the whole area; the list is hidden further below.
        if (fullscreen) {
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (!isLandscape && !isTablet) {
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 220dp is turned into pixels: at density 3.0 the player is 660 px tall, and weight 0
            // keeps it at that height.
            playerParams.height = (int) (220 * density);
            if (playerParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) playerParams).weight = 0;
            }
        } else {
            // Width 0 with weight 60 against the list's 40 shares the width by weight: 1000 px
            // gives 600 to the player and 400 to the list.
            playerParams.width = 0;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (playerParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) playerParams).weight = 60;
            }
        }
        playerContainer.setLayoutParams(playerParams);

        ViewGroup.LayoutParams listParams = listPanelLayout.getLayoutParams();
        if (fullscreen) {
            // The list is hidden in fullscreen and its size parameters are left as they were.
            listPanelLayout.setVisibility(View.GONE);
        } else {
            listPanelLayout.setVisibility(View.VISIBLE);
            // In stacked mode height 0 with weight 1 makes the list take all the height the player
            // leaves.
            if (!isLandscape && !isTablet) {
                listParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                listParams.height = 0;
                if (listParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) listParams).weight = 1;
                }
            } else {
                // Side by side, the list gets the 40 share of the width.
                listParams.width = 0;
                listParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (listParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) listParams).weight = 40;
                }
            }
        }
        listPanelLayout.setLayoutParams(listParams);

        // Adapter config
        if (listAdapter != null) listAdapter.showNumbers = isLandscape || isTablet;
        // Channel numbers and the compact category style apply exactly when the panels sit side by
        // side.
        if (channelAdapter != null) channelAdapter.compactMode = isLandscape || isTablet;

        if (categoryRecycler != null) {
            // A new LinearLayoutManager replaces the previous one on each call.
            categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        // The player frame is pinned to the top with full width in every mode.
        if (playerFrame != null) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) playerFrame.getLayoutParams();
            frameParams.gravity = Gravity.TOP;
            frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerFrame.setLayoutParams(frameParams);
        }
    }

    public final void setFullscreen(boolean enabled) {
        // The icon is updated before the activity check, so it matches the flag even while
        // detached.
        if (orientationButton != null) {
            orientationButton.setImageResource(enabled ? 2131231149 : 2131231148);
        }
        // The flag is set before applyOrientation and applyLayoutForConfig run, because both read
        // it.
        fullscreen = enabled;
        Activity activity = getActivity();
        if (activity == null) return;
        // Entering locks landscape and hides the home bars; leaving hands orientation back to
        // ActiveProfileHolder and shows the bars again.
        if (fullscreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            applyOrientation();
            if (activity instanceof HomeActivity) ((HomeActivity) activity).setBarsVisible(false);
            if (listPanelLayout != null) listPanelLayout.setVisibility(View.GONE);
        } else {
            ActiveProfileHolder.restoreOrientation(activity);
            if (activity instanceof HomeActivity) ((HomeActivity) activity).setBarsVisible(true);
            if (listPanelLayout != null) listPanelLayout.setVisibility(View.VISIBLE);
        }
        if (playerFrame != null) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) playerFrame.getLayoutParams();
            frameParams.gravity = Gravity.TOP;
            playerFrame.setLayoutParams(frameParams);
        }
        // The layout is recomputed only while the fragment is attached, since it reads resources.
        if (isAdded() && getContext() != null) {
            applyLayoutForConfig(getResources().getConfiguration());
        }
    }

    public final void applyOrientation() {
        if (getActivity() != null) {
            // Delegates to ActiveProfileHolder with the hosting activity; a detached fragment does
            // nothing.
            ActiveProfileHolder.ApplyWindowInsets(getActivity());
        }
    }

    public final boolean isLandscape() {
        // A detached fragment reports false; a tablet reports true in any orientation, so callers
        // treat tablets as side by side.
        if (getContext() == null) return false;
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || ActiveProfileHolder.isTablet(getContext());
    }

    // ─────────────────────────────────────────────────────────────────────
    // FAVORITES
    // ─────────────────────────────────────────────────────────────────────

    public final void toggleFavorite() {
        // Without a current channel nothing changes.
        if (currentChannel != null) {
            // Favourites are keyed by channel name, so two channels with the same name share one
            // favourite state.
            if (repository.isFavoriteChannel(currentChannel.name)) {
                repository.removeFavoriteChannel(currentChannel.name);
            } else {
                repository.addFavoriteChannel(currentChannel.name, currentChannel.logo, currentChannel.streamUrl);
            }
            // The icon and the list refresh at once; further work is queued afterwards on the
            // executor.
            updateFavoriteIcon();
            if (listAdapter != null) listAdapter.notifyDataSetChanged();
            // Runs on the single worker thread, after any loader queued earlier.
            backgroundExecutor.execute(new LiveTvTask(this, 10));
        }
    }

    public final void updateFavoriteIcon() {
        // The icon is left alone until a channel is playing.
        if (favoriteIcon != null && currentChannel != null) {
            boolean isFav = repository.isFavoriteChannel(currentChannel.name);
            int iconRes = isFav ? 2131231146 : 2131231147;
            // The favourite view may be an ImageButton or a TextView; for a TextView the icon is
            // set as its left compound drawable.
            if (favoriteIcon instanceof ImageButton) {
                ((ImageButton) favoriteIcon).setImageResource(iconRes);
            } else if (favoriteIcon instanceof TextView) {
                ((TextView) favoriteIcon).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // CATEGORY PANEL
    // ─────────────────────────────────────────────────────────────────────

    public final void toggleCategoryPanel(boolean show) {
        // With a category panel the panel is shown or hidden over the list; without one, the two
        // recyclers swap places.
        if (categoryPanel != null) {
            categoryPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            // The arrow points up at 180 degrees while the panel is open and back down at 0.
            if (arrowIcon != null) arrowIcon.setRotation(show ? 180 : 0);
            if (categoryToggleButton != null) {
                categoryToggleButton.setText(show ? getString(2131886229) : getString(2131886196));
                if (categoryToggleButton instanceof MaterialButton) {
                    ((MaterialButton) categoryToggleButton).setIconResource(show ? 2131231128 : 2131231200);
                }
            }
            // Scrolling is posted so it runs after the now-visible list has been laid out.
            if (show && categoryRecycler != null) {
                categoryRecycler.setVisibility(View.VISIBLE);
                categoryRecycler.post(new LiveTvTask(this, 0));
            }
            if (!show && channelRecycler != null) {
                channelRecycler.post(new LiveTvTask(this, 1));
            }
        } else if (categoryRecycler != null && channelRecycler != null) {
            // Showing categories hides the channel list and sets the header to the categories
            // title.
            if (show) {
                categoryRecycler.setVisibility(View.VISIBLE);
                channelRecycler.setVisibility(View.GONE);
                if (backButton != null) backButton.setVisibility(View.GONE);

                if (categoryToggleButton != null) {
                    categoryToggleButton.setVisibility(View.VISIBLE);
                    categoryToggleButton.setText(2131886229);
                    if (categoryToggleButton instanceof MaterialButton) {
                        ((MaterialButton) categoryToggleButton).setIconResource(2131231128);
                    }
                }
                if (headerTitle != null) headerTitle.setText(2131886196);
                // Posted like the others so it runs after the visibility change has been laid out.
                categoryRecycler.post(new LiveTvTask(this, 2));
            } else {
                categoryRecycler.setVisibility(View.GONE);
                channelRecycler.setVisibility(View.VISIBLE);
                if (backButton != null) backButton.setVisibility(View.GONE);

                if (categoryToggleButton != null) {
                    categoryToggleButton.setVisibility(View.VISIBLE);
                    categoryToggleButton.setText(2131886196);
                    if (categoryToggleButton instanceof MaterialButton) {
                        ((MaterialButton) categoryToggleButton).setIconResource(2131231200);
                    }
                }
                if (categoryName != null && headerTitle != null) headerTitle.setText(categoryName);
                channelRecycler.post(new LiveTvTask(this, 3));
            }
        }
    }

    public final void showTrackDialog(int type) {
        // Needs a player and a context; otherwise nothing is shown.
        if (player == null || getContext() == null) return;
        Tracks tracks = player.getCurrentTracks();
        ArrayList<String> trackNames = new ArrayList<>();
        ArrayList<Tracks.Group> supportedGroups = new ArrayList<>();
        ArrayList<Integer> supportedIndices = new ArrayList<>();

        // Only tracks the device can decode are listed, and all three lists grow together, so
        // index k in supportedGroups and supportedIndices belongs to the k-th track name added
        // here.
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == type) {
                for (int i = 0; i < group.length; i++) {
                    if (group.isTrackSupported(i)) {
                        String lang = group.getMediaTrackGroup().getFormat(i).language;
                        // A language of null or the literal "null" gets a numbered fallback label:
                        // the third listed track without a language is labelled with 3.
                        if (lang == null || lang.equals("null")) {
                            lang = getString(2131886667, trackNames.size() + 1);
                        } else {
                            lang = lang.toUpperCase();
                        }
                        trackNames.add(lang);
                        supportedGroups.add(group);
                        supportedIndices.add(i);
                    }
                }
            }
        }

        // For subtitles an off entry goes in front and a search entry at the end, so a tap on name
        // index i maps to track i-1: with two tracks the names are [off, T1, T2, search]. For
        // audio two entries are appended after the tracks.
        if (type == C.TRACK_TYPE_TEXT) {
            trackNames.add(0, "D\u00e9sactiver les sous-titres");
            trackNames.add("\ud83d\udd0d Rechercher des sous-titres en ligne...");
        } else if (type == C.TRACK_TYPE_AUDIO) {
            trackNames.add(getString(2131886128));
            trackNames.add(getString(2131886820));
        }

        // Subtitle and audio lists always contain their extra entries, so this toast appears only
        // for other track types that have no supported track.
        if (trackNames.isEmpty()) {
            Toast.makeText(getContext(), getString(2131886628), Toast.LENGTH_SHORT).show();
            return;
        }

        // The listener gets all three lists plus the type, so it can tell the extra entries from
        // real tracks.
        new AlertDialog.Builder(getContext())
            .setTitle(type == C.TRACK_TYPE_AUDIO ? "Audio & Son" : "Sous-titres")
            .setItems(trackNames.toArray(new String[0]), new PlayerOptionListener(this, type, trackNames, supportedGroups, supportedIndices))
            .show();
    }

    public final void sortChannels(List list) {
        // Lists of zero or one item, or a detached fragment, are left as they are.
        if (list == null || list.size() <= 1 || getContext() == null) return;
        SharedPreferences prefs = (SharedPreferences) PreferenceStore.getInstance(requireContext()).preferences;
        String sortBy = prefs.getString("pref_sort_live_channels", "default");
        // The preference is compared without case; "az" and "number" sort the list in place, and
        // any other value keeps the loaded order.
        if ("az".equalsIgnoreCase(sortBy)) {
            Collections.sort(list, new ChannelComparator(4));
        } else if ("number".equalsIgnoreCase(sortBy)) {
            Collections.sort(list, new ChannelComparator(this, 5));
        }
    }

    public final void selectCategory(String categoryId, String name) {
        // Both fields are set before loading, so the header and later reloads use the new
        // category.
        currentCategory = categoryId;
        categoryName = name;
        if (headerTitle != null) headerTitle.setText(name);
        // In landscape the channel list replaces the category list. In portrait the category panel
        // closes over the channel list. Both close in either orientation, since a turned screen
        // keeps the list layout it was created with.
        if (categoryPanel != null) categoryPanel.setVisibility(View.GONE);
        if (categoryRecycler != null) categoryRecycler.setVisibility(View.GONE);
        if (channelRecycler != null) channelRecycler.setVisibility(View.VISIBLE);
        // In landscape the toggle button shows the categories label again; in portrait the panel
        // arrow returns to its closed position.
        if (isLandscape()) {
            if (backButton != null) backButton.setVisibility(View.GONE);
            if (categoryToggleButton != null) {
                categoryToggleButton.setVisibility(View.VISIBLE);
                categoryToggleButton.setText(2131886196);
                if (categoryToggleButton instanceof MaterialButton) {
                    ((MaterialButton) categoryToggleButton).setIconResource(2131231200);
                }
            }
        } else {
            if (arrowIcon != null) arrowIcon.setRotation(0);
        }
        // Loading starts only after the panels have switched, so the emptied list is already
        // visible.
        loadCategory(categoryId);
    }

    // ─────────────────────────────────────────────────────────────────────
    // DATA LOADING
    // ─────────────────────────────────────────────────────────────────────

    public final void loadCategory(String categoryId) {
        // Reset state & cancel the stale HTTP call before a new request
        this.currentCategory = categoryId;
        // The guards are reset before any loader is chosen, so defaultCategoryLoad at the end is
        // not blocked by the previous category's state.
        loadGeneration = 0;
        categoryLoaded = false;
        categoryLoading = false;
        allChannels.clear();

        // listAdapter and categoryId must be non-null here; the list is emptied at once, so stale
        // channels never show while the new ones load.
        listAdapter.setChannelsPaged(new ArrayList<>());
        if (channelRecycler != null) channelRecycler.setVisibility(View.VISIBLE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);

        SharedPreferences prefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // The chosen category is stored under "last_cat_live" in app_prefs each time.
        prefs.edit().putString("last_cat_live", categoryId).apply();

        // Cancelling the old call stops a slow response for the previous category from being
        // handled.
        if (currentCall != null) currentCall.cancel();

        // Local sources are complete in one pass, so they are marked loaded; scrolling to the end
        // then cannot start a server load.
        if (categoryId.equals("favorites")) {
            categoryLoaded = true;
            categoryLoading = false;
            backgroundExecutor.execute(new LiveTvTask(this, 6));
            return;
        }
        if (categoryId.equals("history")) {
            categoryLoaded = true;
            categoryLoading = false;
            backgroundExecutor.execute(new LiveTvTask(this, 4));
            return;
        }
        // Ids starting with "custom_" go to ChannelLoadTask with mode 1, carrying the full id.
        if (categoryId.startsWith("custom_")) {
            categoryLoaded = true;
            categoryLoading = false;
            backgroundExecutor.execute(new ChannelLoadTask(this, categoryId, 1));
            return;
        }
        // Every other id is a server category and is loaded through the paging guard.
        defaultCategoryLoad();
    }

    /** Starts loading the current server category unless a load is running or the list is complete. */
    public final void defaultCategoryLoad() {
        // Called from loadCategory and from the scroll listener, so the guards make extra calls
        // harmless: a scroll to the end while a page loads is ignored.
        if (categoryLoading || categoryLoaded) return;
        if (currentCategory == null) return;
        if (!"favorites".equals(currentCategory) && !"history".equals(currentCategory)
                && !currentCategory.startsWith("custom_")) {
            categoryLoading = true;
            backgroundExecutor.execute(new ChannelLoadTask(this, currentCategory, 0));
            return;
        }
        // When the current category is local, the list is marked complete instead of loading
        // anything.
        categoryLoaded = true;
    }

    public final void searchChannels(String query) {
        // A non-empty query is searched by a background task; null or empty restores the full
        // list.
        if (query != null && !query.isEmpty()) {
            backgroundExecutor.execute(new ChannelLoadTask(this, query, 2));
            return;
        }
        // The full list is sorted in place and a copy is handed to the adapter, so later adapter
        // changes do not touch allChannels.
        if (listAdapter != null) sortChannels(allChannels);
        listAdapter.setChannels(new ArrayList<>(allChannels));
        View v = getView();
        TextView tvCount = v != null ? v.findViewById(2131363255) : null;
        if (tvCount != null) tvCount.setText(String.valueOf(allChannels.size()));
    }

    public final void filterByQuality(String quality) {
        // The chips are restyled before the adapter check, so they change even when there is no
        // list.
        styleFilterChip(filterAllText, "ALL".equals(quality));
        styleFilterChip(filter4kText, "4K".equals(quality));
        styleFilterChip(filterFhdText, "FHD".equals(quality));
        styleFilterChip(filterHdText, "HD".equals(quality));
        styleFilterChip(filterSdText, "SD".equals(quality));
        // "ALL" shows an unfiltered copy; any value that none of the tests below match leaves the
        // list empty.
        if (listAdapter == null) return;
        if ("ALL".equals(quality)) { listAdapter.setChannels(new ArrayList<>(allChannels)); return; }
        ArrayList<Channel> filtered = new ArrayList<>();
        for (Channel c : allChannels) {
            if (c == null || c.name == null) continue;
            String name = c.name.toUpperCase(Locale.ROOT);
            // Matching is by substring of the name upper-cased with Locale.ROOT: "Cine FHD"
            // matches FHD only, because the HD test excludes names containing FHD or 1080, and
            // "Kids SD" matches SD.
            if ("4K".equals(quality) && (name.contains("4K") || name.contains("UHD"))) filtered.add(c);
            else if ("FHD".equals(quality) && (name.contains("FHD") || name.contains("1080"))) filtered.add(c);
            else if ("HD".equals(quality) && (name.contains("HD") || name.contains("720")) && !name.contains("FHD") && !name.contains("1080")) filtered.add(c);
            else if ("SD".equals(quality) && (name.contains("SD") || name.contains("576") || name.contains("480"))) filtered.add(c);
        }
        listAdapter.setChannels(filtered);
    }

    public final void clearSearch() {
        // Nothing is reset when the layout has no search container.
        if (searchContainer != null) {
            searchContainer.setVisibility(View.GONE);
            if (searchInput != null) {
                searchInput.setText("");
                InputMethodManager imm =
                    (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && getView() != null) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
            }
            if (listAdapter != null) {
                sortChannels(allChannels);
                listAdapter.setChannels(new ArrayList<>(allChannels));
            }
            // In landscape with no category selected, the category list is shown again instead of
            // an unfiltered channel list.
            if (isLandscape() && currentCategory == null) updateListVisibility();
            View v = getView();
            TextView tv = v != null ? v.findViewById(2131363255) : null;
            if (tv != null) tv.setText(String.valueOf(allChannels.size()));
        }
    }

    public final void updateListVisibility() {
        // Landscape and tablets show the category recycler in place of the channels; portrait
        // opens the category panel over them.
        if (isLandscape()) {
            if (channelRecycler != null) channelRecycler.setVisibility(View.GONE);
            if (categoryRecycler != null) categoryRecycler.setVisibility(View.VISIBLE);
            if (backButton != null) backButton.setVisibility(View.GONE);
            if (categoryToggleButton != null) {
                categoryToggleButton.setVisibility(View.VISIBLE);
                categoryToggleButton.setText(2131886229);
                if (categoryToggleButton instanceof MaterialButton) {
                    ((MaterialButton) categoryToggleButton).setIconResource(2131231128);
                }
            }
            if (headerTitle != null) headerTitle.setText(2131886196);
            if (categoryRecycler != null) categoryRecycler.post(new LiveTvTask(this, 7));
        } else {
            // Without a panel in portrait, nothing changes.
            if (categoryPanel != null) {
                categoryPanel.setVisibility(View.VISIBLE);
                if (arrowIcon != null) arrowIcon.setRotation(180);
            }
        }
    }

    public final void refreshChannels() {
        // Nothing is refreshed until at least one category exists.
        if (categories.isEmpty()) return;
        backgroundExecutor.execute(new LiveTvTask(this, 12));
    }

    // ─────────────────────────────────────────────────────────────────────
    // PLAYBACK
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Scrolls the channel list to the channel.
     */
    public final void focusChannel(Channel channel) {
        // A channel not in allChannels gives -1 and nothing scrolls.
        int index = allChannels.indexOf(channel);
        if (index >= 0 && channelRecycler != null) channelRecycler.scrollToPosition(index);
    }

    public final void switchChannel(Channel channel) {
        // A null channel is ignored before the counter changes.
        if (channel == null) return;

        // Interstitial gate: every 5th channel switch for non-premium users
        switchCount++;
        // Switches 1 to 4 play directly; the 5th, for a non-premium user with an attached
        // activity, resets the count and gives the channel to the interstitial callback instead of
        // playing it here.
        if (switchCount >= 5 && getActivity() != null && !BillingManager.isPremium(getActivity())) {
            switchCount = 0;
            AdManager.getInstance().showInterstitial(getActivity(), "channel_switch", new ChannelFavoriteTask(this, channel, 0));
        } else {
            playChannel(channel);
        }
    }

    public final void playChannel(Channel channel) {
        // Set before anything else, so even the external-player path records which list position
        // was chosen.
        currentIndex = allChannels.indexOf(channel);

        this.currentChannel = channel;

        if (getContext() != null) {
            // Playback start is logged with the channel's name, stream id and category id before
            // the engine is chosen.
            PlaybackAnalyticsAdapter.getAnalytics(getContext()).logPlaybackStarted("live",
                channel.name, channel.streamId, channel.categoryId);
        }

        // External player preference
        final String playerEngine = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("player_engine", "exoplayer");
        // The player_engine preference in app_prefs picks the engine; "vlc" and "mx" pin the
        // intent to one fixed package each, while "external" lets any app that handles video take
        // it.
        if ("vlc".equals(playerEngine) || "mx".equals(playerEngine) || "external".equals(playerEngine)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(channel.streamUrl), "video/*");
                intent.putExtra("title", channel.name);
                if ("vlc".equals(playerEngine)) intent.setPackage("org.videolan.vlc");
                else if ("mx".equals(playerEngine)) intent.setPackage("com.mxtech.videoplayer.ad");
                // When the intent starts, nothing below runs: the title, the badge and the
                // embedded player stay as they were.
                startActivity(intent);
                return; // Exit early, external player handles playback
            } catch (Exception e) {
                // If no app can take the intent, a toast is shown and playback falls through to
                // the embedded player.
                Toast.makeText(getContext(), "Lecteur externe non disponible. Lecture interne.", Toast.LENGTH_SHORT).show();
                // Fallback to internal player below
            }
        }

        // Runs after currentChannel is set, because the icon reads its name.
        updateFavoriteIcon();

        String mapKey = channelKey(channel);
        // The lock state is looked up by channelKey: stream id, then URL, then name.
        boolean isLocked = FavoriteUtils.isLocked(getContext(), mapKey);
        int number = currentIndex >= 0 ? currentIndex + 1 : 0;
        // The title is a symbol prefix when locked, the 1-based position when known, then the
        // name: a locked channel at index 4 named News becomes the prefix, then "5. News".
        String titleStr = (isLocked ? "\ud83d\udd12 " : "") + (number > 0 ? number + ". " : "") + channel.name;
        if (channelNameText != null) channelNameText.setText(titleStr);

        if (placeholderAdapter != null) {
            String streamId = channel.streamId;
            // A short EPG is requested only for channels with a stream id, and only when the group
            // adapter exists.
            if (currentChannel != null && streamId != null && !streamId.isEmpty()
                    && currentChannel.baseUrl != null) {
                // The request asks for 10 entries via get_short_epg, using this fragment's baseUrl
                // with the channel's own username and password.
                String epgUrl = baseUrl
                    + "/player_api.php?username=" + currentChannel.username
                    + "&password=" + currentChannel.password
                    + "&action=get_short_epg&stream_id=" + streamId + "&limit=10";
                // Fetched on a new thread rather than the executor, so it does not wait behind
                // queued channel loads.
                new Thread(new ChannelLoadTask(this, epgUrl, 4)).start();
            }
        }

        // Makes the notification read the new channel's title through the description adapter.
        if (notificationManager != null) notificationManager.invalidate();

        // Quality badge
        if (channelNumberButton != null) {
            channelNumberButton.setVisibility(View.VISIBLE);
            // The badge shows the label that resolutionLabel derives from the channel name, such
            // as "FHD".
            channelNumberButton.setText(resolutionLabel(channel.name));
        }

        if (player != null && isAdded()) {
            // setMediaItem replaces whatever was playing, and prepare must run before play can
            // start loading the new stream.
            MediaItem item = HttpSourceFactory.createMediaItem(channel.streamUrl);
            player.setMediaItem(item);
            player.prepare();
            player.play();
        }
        // The controller is shown after every switch so the new title and badge are visible.
        playerView.showController();
        // Queued on the single worker thread after the player has been started.
        backgroundExecutor.execute(new ChannelFavoriteTask(this, channel, 1));
    }
}
