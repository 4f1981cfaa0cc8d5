package app.ui.dispatch;

import actions.ActionCallback;
import actions.AnalyticsTask;
import actions.ProviderFactory;

import a11y.NodeInfo;
import a11y.NodeProviderApi26;
import a11y.NodeProviderBase;

import adrequest.AdRequestFactory;

import adsize.BannerSize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.A_2;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.collection.f_2;
import androidx.fragment.app.Fragment;

import apibase.BaseServiceClient;
import apibase.Checks;

import apicall.ApiCallBuilder;

import app.ads.AdRewardStore;
import app.ads.FavoriteSync;
import app.ads.PremiumCallback;
import app.ads.RewardListener;

import app.support.ActionDispatcher;

import app.ui.AppUpdateListener;
import app.ui.HomeFragment;
import app.ui.ItemKeyExtractor;
import app.ui.ItemMenuHandler;
import app.ui.LiveFragment;
import app.ui.LiveTvTask;
import app.ui.MoviesFragment;
import app.ui.SeriesFragment;
import app.ui.SettingsFragment;
import app.ui.UiTaskRunner;

import app.ui2.ChannelActions;
import app.ui2.ItemClickCallback;

import app.cache.CacheStore;

import callbacks.CategoryLongClickListener;
import retry.DelayedRetry;

import castclient.ApiClient;
import castclient.CastLogger;
import castclient.CastServiceClient;
import castclient.ServiceStub;
import castclient.StatusCallback;

import castmedia.FeatureSet;
import castmedia.MediaRequest;

import castsession.DeviceInfo;
import castsession.EventDispatcher;
import castsession.ServiceHolder;
import castsession.SessionConfig;

import checks.BasicConstraintCheck;
import checks.ConstraintCheck;
import checks.MeteredNetworkCheck;
import checks.RoamingNetworkCheck;

import clocks.SystemClockSource;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.internal.ads.L5;
import com.google.android.gms.internal.ads.Xw;
import com.google.android.gms.internal.cast.J_2;
import com.google.android.gms.internal.cast.Z_2;
import com.google.android.gms.internal.cast.t_2;
import com.google.android.gms.internal.cast.w_2;
import com.google.android.gms.internal.cast.z0_2;
import com.google.android.gms.internal.measurement.P1_2;
import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;

import constraints.ConstraintTags;
import constraints.ControllerNameFormatter;

import contextual.ContextBoundService;
import contextual.ContextHolder;

import crypto.TaskListener;

import deferred.PendingAction;

import destinations.TransportDestinations;

import device.DeviceUtils;

import dialog.AlertBuilder;

import emojitext.SpannableEditableFactory;
import emojitext.TextChangeWatcher;

import encoding.PayloadEncoding;

import eventstore.EventDatabaseHelper;

import factory.InstanceFactory;

import features.ApiFeature;

import inject.InstanceProvider;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import lazy.LazyValue;

import logging.WorkLogger;

import menu.MenuCallback;
import menu.MenuModel;

import monitoring.TrackerSet;

import navigation.ItemSelectedListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import panels.PanelController;

import shape.CornerSizing;
import shape.OffsetCorner;
import shape.RelativeCorner;
import shape.ShapeInset;

import shared.ContextFactory;
import app.util.FavoriteUtils;
import shared.WorkRecord;

import strings.StringHelper;

import tasks.MainExecutor;
import tasks.RemoteCall;
import tasks.TaskCompletionHolder;
import tasks.TaskSink;
import tasks.ValueProvider;

import timing.UptimeSource;

import trackers.BatteryLevelTracker;
import trackers.StateTracker;

import transport.CoreService;

import v4.ArrayLists;
import v4.CollectionText;

import activation.DialogViewFactory;

/**
 * Each instance serves one role chosen by kind, and each method casts target to the type its role
 * expects. Calling a method meant for another kind fails with ClassCastException.
 */
public class MultiTypeHandler implements ActionCallback, CategoryLongClickListener, Xw, ValueProvider, RemoteCall, MenuCallback, TaskListener, InstanceFactory, LazyValue, PremiumCallback, ChannelActions, ItemClickCallback, Callback, RewardListener {
    public static volatile MultiTypeHandler instance;
    // Selects which behaviour this instance provides.
    public final int kind;
    // Wrapped object; its type depends on kind.
    public Object target;

    public MultiTypeHandler(ApiClient apiClient, String[] names) {
        kind = 14;
        target = names;
    }

    public void putLong2(String key, long value) {
        f_2 keyTypes = MediaMetadataCompat.C;
        // A key listed in the metadata type table must be registered with type 0 to take a long.
        // Keys not in the table are accepted without a check.
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.get(key)).intValue() != 0) {
            throw new IllegalArgumentException(StringHelper.concat("The ", key, " key cannot be used to put a long"));
        }
        ((Bundle) this.target).putLong(key, value);
    }

    public void putString2(String key, String value) {
        f_2 keyTypes = MediaMetadataCompat.C;
        // A listed key must have type 1 here, and the value is stored as a CharSequence.
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.get(key)).intValue() != 1) {
            throw new IllegalArgumentException(StringHelper.concat("The ", key, " key cannot be used to put a String"));
        }
        ((Bundle) this.target).putCharSequence(key, value);
    }

    @Override
    public void onRefreshRequested() {
        LiveFragment fragment = (LiveFragment) target;
        // Favorites, history and custom_ categories are not reloaded here, but a null category id
        // still reloads.
        if (!"favorites".equals(fragment.currentCategoryId) && !"history".equals(fragment.currentCategoryId)) {
            String categoryId = fragment.currentCategoryId;
            if (categoryId == null || !categoryId.startsWith("custom_")) {
                fragment.reloadCategory();
            }
        }
    }

    @Override
    public void accept(Object client, Object completionSource) {
        BaseServiceClient serviceClient = (CastServiceClient) client;
        TaskCompletionHolder taskSource = (TaskCompletionHolder) completionSource;
        StatusCallback callback = new StatusCallback(2, taskSource);
        L5 service = (ServiceStub) serviceClient.getService();
        String[] names = (String[]) target;
        // Parcels are read back in the order they were written, so the callback must stay ahead of
        // the name array.
        Parcel parcel = service.j1();
        t_2.d(parcel, callback);
        parcel.writeStringArray(names);
        service.a5(parcel, 7);
    }

    @Override
    public boolean isFavorite(Channel channel) {
        return ((LiveFragment) target).repository.isFavoriteChannel(channel.name);
    }

    @Override
    public void onMovieLongClick(Movie movie) {
        MoviesFragment fragment = (MoviesFragment) target;
        if (fragment.getContext() == null) {
            return;
        }
        ArrayList list = new ArrayList<>();
        list.add(fragment.getString(2131886874));
        list.add(fragment.getString(2131886370));
        list.add(fragment.getString(2131886498));
        String id = movie.id;
        // An item without an id falls back to its title as the lock key. onMovieClick uses the
        // same rule, so the lock shown in the menu matches the one checked on click.
        String key = id != null && !id.isEmpty() ? movie.id : movie.title;
        boolean locked = FavoriteUtils.isItemLocked(fragment.getContext(), key);
        list.add(fragment.getString(locked ? 2131886868 : 2131886429));
        String categoryId = fragment.currentCategoryId;
        boolean custom;
        if (categoryId != null && categoryId.startsWith("custom_")) {
            custom = true;
        } else {
            custom = false;
        }
        // The extra entry appears only in custom categories. ItemMenuHandler receives both the
        // list and the custom flag so it can match positions.
        if (custom) {
            list.add(fragment.getString(2131886716));
        }
        AlertBuilder builder = new AlertBuilder(fragment.requireContext(), 0);
        View view = DialogViewFactory.createTitleView(fragment.requireContext(), movie.title);
        builder.params.customTitleView = view;
        builder.setItems((CharSequence[]) list.toArray(new String[0]), new ItemMenuHandler(this, list, movie, key, locked, custom, 1));
        builder.show();
    }

    @Override
    public void onChannelClick(Channel channel) {
        LiveFragment fragment = (LiveFragment) target;
        String key = LiveFragment.channelKey(channel);
        if (!FavoriteUtils.isItemLocked(fragment.getContext(), key) && !FavoriteUtils.isCategoryLocked(fragment.getContext(), channel.categoryId)) {
            // On TV, clicking the channel already playing only switches to fullscreen instead of
            // restarting it. Streams are matched by streamId, and a null id never matches.
            if (DeviceUtils.isTvDevice(fragment.requireContext())) {
                Channel current = fragment.currentChannel;
                if (current != null) {
                    String streamId = current.streamId;
                    if (streamId != null && streamId.equals(channel.streamId)) {
                        if (!fragment.fullscreen) {
                            fragment.setFullscreen(true);
                        }
                        return;
                    }
                }
            }
            fragment.playChannel(channel);
            return;
        }
        // A lock on either the item or its category routes to the PIN prompt instead of playing.
        FavoriteUtils.askPin(fragment.getContext(), new PendingAction(this, 16, channel));
    }

    @Override
    public void onMovieClick(Movie movie) {
        MoviesFragment fragment = (MoviesFragment) target;
        String id = movie.id;
        String key = id != null && !id.isEmpty() ? movie.id : movie.title;
        String categoryId = movie.category_id;
        // A movie without its own category is checked against the category currently shown.
        String category = categoryId != null && !categoryId.isEmpty() ? movie.category_id : fragment.currentCategoryId;
        if (!FavoriteUtils.isItemLocked(fragment.getContext(), key) && !FavoriteUtils.isCategoryLocked(fragment.getContext(), category)) {
            fragment.openMovie(movie);
            return;
        }
        FavoriteUtils.askPin(fragment.getContext(), new PendingAction(this, 18, movie));
    }

    @Override
    public void setPremium(boolean premium) {
        ((HomeActivity) this.target).runOnUiThread(new DelayedRetry(this, 18));
    }

    @Override
    public void onValue(Object value) {
        ServiceHolder serviceHolder = (ServiceHolder) this.target;
        BaseBundle bundle = (Bundle) value;
        if (J_2.j) {
            Context context = serviceHolder.context;
            ApiClient apiClient = serviceHolder.apiClient;
            DeviceInfo deviceInfo = serviceHolder.deviceInfo;
            com.google.android.gms.internal.cast.s_2 analyticsSink = serviceHolder.analyticsSink;
            com.google.android.gms.internal.cast.c_2 analyticsHelper = serviceHolder.analyticsHelper;
            J_2 analytics = new J_2(context, apiClient, deviceInfo, analyticsSink, analyticsHelper);
            boolean hasMode = bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE");
            int defaultUploadMode = 1;
            int analyticsMode;
            // An explicit mode wins even when the enabled flag is also present. The enabled flag
            // maps to mode 1 only when no mode is given, and with neither key the mode is 0.
            if (hasMode) {
                analyticsMode = bundle.getInt("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE", 0);
            } else if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED")
                    && bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED", false)) {
                analyticsMode = 1;
            } else {
                analyticsMode = 0;
            }
            boolean featureUsage = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED", false);
            // With analytics off and feature usage off, nothing is set up: no transport, no
            // preferences and no tracker.
            if (analyticsMode == 0) {
                if (!featureUsage) {
                    return;
                }
                featureUsage = true;
                analyticsMode = 0;
            }
            String packageName = context.getPackageName();
            Locale locale = Locale.ROOT;
            String prefsName = f2_2.k(packageName, ".client_cast_analytics_data");
            // Any nonzero upload mode value selects 2. A missing key reads as 0 and keeps the
            // default of 1.
            analytics.h = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE") != 0L ? 2 : defaultUploadMode;
            CoreService.initialize(context);
            analytics.g = CoreService.getInstance().newFactory(TransportDestinations.DEFAULT).getTransport("CAST_SENDER_SDK", new PayloadEncoding("proto"), w_2.z);
            // Without this key, the bucket size already held by analytics is kept.
            if (bundle.containsKey("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE")) {
                analytics.e = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE");
            }
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(prefsName, 0);
            // The dictionary call and its listener run only for a nonzero mode. Feature usage on
            // its own skips them.
            if (analyticsMode != 0) {
                String[] dictionaries = {"com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR",
                        "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"};
                ApiCallBuilder callBuilder = ApiCallBuilder.create();
                callBuilder.call = new FavoriteSync(apiClient, dictionaries);
                callBuilder.features = new ApiFeature[]{FeatureSet.ANALYTICS};
                callBuilder.autoResolveMissingFeatures = false;
                callBuilder.methodKey = 8426;
                TaskSink task = apiClient.doCall(0, callBuilder.build());
                AnalyticsTask analyticsTask = new AnalyticsTask(analytics, packageName, analyticsMode, sharedPreferences);
                task.addListener(MainExecutor.MAIN_THREAD, analyticsTask);
            }
            if (featureUsage) {
                Checks.checkNotNull(sharedPreferences);
                CastLogger logger = z0_2.i;
                z0_2 usageTracker;
                // The tracker is created once under the class lock. Later calls reuse it and
                // ignore the preferences, analytics and package passed here.
                synchronized (z0_2.class) {
                    if (z0_2.k == null) {
                        z0_2.k = new z0_2(sharedPreferences, analytics, packageName);
                    }
                    usageTracker = z0_2.k;
                }
                String trackedPackage = usageTracker.c;
                SharedPreferences usagePrefs = usageTracker.b;
                HashSet detectedFeatures = usageTracker.f;
                String storedSdkVersion = usagePrefs.getString("feature_usage_sdk_version", null);
                String storedPackage = usagePrefs.getString("feature_usage_package_name", null);
                detectedFeatures.clear();
                HashSet reportedFeatures = usageTracker.g;
                reportedFeatures.clear();
                usageTracker.h = 0L;
                String sdkVersion = z0_2.j;
                // Stored timestamps are reused only when both the recorded SDK version and the
                // package name match. Any mismatch takes the else branch, which discards every
                // timestamp key and the last report time.
                if (sdkVersion.equals(storedSdkVersion) && trackedPackage.equals(storedPackage)) {
                    usageTracker.h = usagePrefs.getLong("feature_usage_last_report_time", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    HashSet expiredKeys = new HashSet<>();
                    for (String prefKey : usagePrefs.getAll().keySet()) {
                        if (prefKey.startsWith("feature_usage_timestamp_")) {
                            // A stored 0, which is also what a missing key reads as, is never
                            // treated as expired. Such a key is kept and classified below.
                            long timestamp = usagePrefs.getLong(prefKey, 0L);
                            // Entries older than 14 days are dropped.
                            if (timestamp != 0L && currentTimeMillis - timestamp > 1209600000L) {
                                expiredKeys.add(prefKey);
                                continue;
                            }
                            // A reported feature also counts as detected, so it goes into both
                            // sets. The continue stops it from being matched again by the detected
                            // prefix.
                            if (prefKey.startsWith("feature_usage_timestamp_reported_feature_")) {
                                // Both timestamp prefixes are 41 characters long:
                                // "feature_usage_timestamp_" is 24 characters, and
                                // "reported_feature_" or "detected_feature_" adds 17. So
                                // substring(41) leaves just the feature name for either prefix.
                                Z_2 feature = z0_2.b(prefKey.substring(41));
                                if (feature != null) {
                                    reportedFeatures.add(feature);
                                    detectedFeatures.add(feature);
                                }
                                continue;
                            }
                            if (prefKey.startsWith("feature_usage_timestamp_detected_feature_")) {
                                Z_2 feature = z0_2.b(prefKey.substring(41));
                                if (feature != null) {
                                    detectedFeatures.add(feature);
                                }
                            }
                        }
                    }
                    usageTracker.c(expiredKeys);
                    Checks.checkNotNull(usageTracker.e);
                    Checks.checkNotNull(usageTracker.d);
                    usageTracker.e.post(usageTracker.d);
                } else {
                    HashSet staleKeys = new HashSet<>();
                    for (String prefKey : usagePrefs.getAll().keySet()) {
                        if (prefKey.startsWith("feature_usage_timestamp_")) {
                            staleKeys.add(prefKey);
                        }
                    }
                    staleKeys.add("feature_usage_last_report_time");
                    usageTracker.c(staleKeys);
                    usagePrefs.edit().putString("feature_usage_sdk_version", sdkVersion).putString("feature_usage_package_name", trackedPackage)
                            .apply();
                }
                z0_2.a(Z_2.CAST_CONTEXT);
                return;
            }
        }
    }

    @Override
    public Object get() {
        // Kind 21 builds a ContextFactory from the dispatcher's context; every other kind opens
        // the event database.
        switch (kind) {
            case 21:
                {
                    Context context = (Context) ((ActionDispatcher) target).target;
                    SystemClockSource wallClock = new SystemClockSource(16);
                    UptimeSource uptimeClock = new UptimeSource(16);
                    return new ContextFactory(context, wallClock, uptimeClock, 16);
                }
            default:
                {
                    Context context = (Context) ((InstanceProvider) target).get();
                    int schemaVersion = Integer.valueOf(EventDatabaseHelper.SCHEMA_VERSION);
                    return new EventDatabaseHelper(context, "com.google.android.datatransport.events", schemaVersion);
                }
        }
    }

    @Override
    public void onQueryChanged(String query) {}

    @Override
    public void onChannelLongClick(Channel channel) {
        LiveFragment fragment = (LiveFragment) target;
        if (fragment.getContext() != null) {
            ArrayList list = new ArrayList<>();
            list.add(fragment.getString(2131886880));
            list.add(fragment.getString(2131886603));
            list.add(fragment.getString(2131886370));
            list.add(fragment.getString(2131886498));
            String key = LiveFragment.channelKey(channel);
            boolean locked = FavoriteUtils.isItemLocked(fragment.getContext(), key);
            list.add(fragment.getString(locked ? 2131886868 : 2131886429));
            String categoryId = fragment.currentCategoryId;
            boolean custom;
            if (categoryId != null && categoryId.startsWith("custom_")) {
                custom = true;
            } else {
                custom = false;
            }
            // Unlike the movie menu, the channel menu always has six entries. Only the label of
            // the last one depends on whether the category is custom.
            if (custom) {
                list.add(fragment.getString(2131886716));
            } else {
                list.add(fragment.getString(2131886399));
            }
            AlertBuilder builder = new AlertBuilder(fragment.requireContext(), 0);
            View view = DialogViewFactory.createTitleView(fragment.requireContext(), channel.name);
            builder.params.customTitleView = view;
            builder.setItems((CharSequence[]) list.toArray(new String[0]), new ItemMenuHandler(fragment, list, channel, key, locked, custom, 0));
            builder.show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuModel menu, MenuItem menuItem) {
        ItemSelectedListener listener = ((BottomNavigationView) this.target).D;
        if (listener != null) {
            HomeActivity homeActivity = ((AppUpdateListener) listener).activity;
            int currentTab = HomeActivity.currentTab;
            int itemId = menuItem.getItemId();
            // Item ids not listed here change nothing.
            if (itemId == 2131362701) {
                homeActivity.showFragment(new HomeFragment());
            } else if (itemId == 2131362702) {
                homeActivity.showFragment(new LiveFragment());
            } else if (itemId == 2131362703) {
                homeActivity.showFragment(new MoviesFragment());
            } else if (itemId == 2131362704) {
                homeActivity.showFragment(new SeriesFragment());
            } else if (itemId == 2131362705) {
                homeActivity.showFragment(new SettingsFragment());
            }
        }
        // Returns false for every item, including the ones that switched fragment.
        return false;
    }

    @Override
    public void onRewardEarned() {
        SettingsFragment fragment = (SettingsFragment) target;
        Context context = fragment.getContext();
        // The reward is stored only when a context exists, and the views are refreshed only while
        // the fragment is attached. Either step can happen without the other.
        if (context != null) {
            AdRewardStore.applyReward(context, 2);
            AdRewardStore.addBonus(context, 10);
            Toast.makeText(context, fragment.getString(2131886692), 1).show();
        }
        if (fragment.getActivity() != null && fragment.isAdded()) {
            fragment.refreshPremiumViews();
        }
    }

    @Override
    public void onComplete(TaskSink task) {
        EventDispatcher.completeRequest((EventDispatcher) ((SessionConfig) this.target).dispatcher, "joinApplication", task);
    }

    @Override
    public Object create(String algorithm) throws GeneralSecurityException {
        // Providers are tried in this order of preference, and any that are not installed are
        // skipped.
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
        ArrayList providers = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < 3; i++) {
            Provider provider = Security.getProvider(providerNames[i]);
            if (provider != null) {
                providers.add(provider);
            }
        }
        int size = providers.size();
        Exception failure = null;
        // The first provider that yields an instance wins, and the first failure is kept as the
        // cause. If none of the three is installed, the exception has no cause.
        while (index < size) {
            Object item = providers.get(index);
            index++;
            Provider provider = (Provider) item;
            try {
                return ((ProviderFactory) this.target).getInstance(algorithm, provider);
            } catch (Exception e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        throw new GeneralSecurityException("No good Provider found.", failure);
    }

    @Override
    public void onMenuModeChanged(MenuModel menu) {}

    @Override
    public void onChannelSelected(Channel channel) {
        ((LiveFragment) target).selectChannel(channel);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Fragment fragment = (SeriesFragment) this.target;
        // The retry is posted only while the fragment is attached and has an activity, so nothing
        // runs against a detached fragment.
        if (fragment.isAdded()) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new DelayedRetry(this, 23));
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        SeriesFragment seriesFragment = (SeriesFragment) this.target;
        if (response.isSuccessful()) {
            // Any failure, from reading the body to parsing the JSON, silently discards the
            // update. Unsuccessful responses also produce no update.
            try {
                String body = response.body().string();
                JSONArray categories = new JSONArray(body);
                ArrayList sections = new ArrayList<>();
                // The add_category entry leads the displayed list but stays out of
                // categorySections, so it is never cached.
                sections.add(new CategorySectionMovies("add_category", seriesFragment.getString(2131886112), new ArrayList<>()));
                ArrayList categorySections = new ArrayList<>();
                categorySections.add(new CategorySectionMovies("favorites", seriesFragment.getString(2131886192), new ArrayList<>()));
                ArrayList customCategories = seriesFragment.profileStore.getCustomGroups("series");
                int size = customCategories.size();
                int index = 0;
                int customIndex = 0;
                // A custom category id that is not an integer makes parseInt throw. The catch
                // below then drops the whole update.
                while (customIndex < size) {
                    Object item = customCategories.get(customIndex);
                    customIndex++;
                    HashMap map = (HashMap) item;
                    CategorySectionMovies customSection = new CategorySectionMovies("custom_" + (String) map.get("id"),
                            (String) map.get("name"), new ArrayList<>());
                    customSection.seriesCount = seriesFragment.profileStore.countGroupSeries(Integer.parseInt((String) map.get("id")));
                    categorySections.add(customSection);
                }
                // Section order is favorites, then custom categories, then history only when there
                // is some, then top rated, then server categories in response order.
                if (seriesFragment.profileStore.hasLastSeenType("series")) {
                    categorySections.add(new CategorySectionMovies("history", seriesFragment.getString(2131886194), new ArrayList<>()));
                }
                categorySections.add(new CategorySectionMovies("top_rated", seriesFragment.getString(2131886193), new ArrayList<>()));
                boolean hideLocked = FavoriteUtils.hideLockedCategories(seriesFragment.getContext());
                for (; index < categories.length(); index++) {
                    JSONObject category = categories.getJSONObject(index);
                    String categoryId = category.optString("category_id", "");
                    // A missing id becomes "" and a missing name becomes "Sans nom".
                    String categoryName = category.optString("category_name", "Sans nom");
                    // Every category is saved, including locked ones that are hidden from the
                    // list.
                    seriesFragment.profileStore.upsertVodSeriesCategory(categoryId, categoryName);
                    if (!hideLocked || !FavoriteUtils.isCategoryLocked(seriesFragment.getContext(), categoryId)) {
                        CategorySectionMovies section = new CategorySectionMovies(categoryId, categoryName, new ArrayList<>());
                        section.seriesCount = seriesFragment.profileStore.countSeries(section.id);
                        categorySections.add(section);
                    }
                }
                if (seriesFragment.getContext() != null) {
                    CacheStore.save(seriesFragment.getContext(), CacheStore.key("cats_series", null), categorySections, new ItemKeyExtractor(4));
                }
                sections.addAll(categorySections);
                if (seriesFragment.isAdded()) {
                    Activity activity = seriesFragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new UiTaskRunner(this, 8, sections));
                    }
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public void onToggleFavorite(Channel channel) {
        LiveFragment fragment = (LiveFragment) target;
        // Favorites are keyed by channel name, so channels that share a name share one favorite
        // entry.
        boolean favorite = fragment.repository.isFavoriteChannel(channel.name);
        if (favorite) {
            fragment.repository.removeFavoriteChannel(channel.name);
        } else {
            fragment.repository.addFavoriteChannel(channel.name, channel.logo, channel.streamUrl);
        }
        if (fragment.getContext() != null) {
            // Records the new state, which is the inverse of the one read above.
            FavoriteSync.getInstance(fragment.getContext()).recordChange("live", channel.name, !favorite);
        }
        // Only the favorites view is reloaded, because it is the one whose contents the toggle
        // changes.
        if ("favorites".equals(fragment.currentCategoryId)) {
            fragment.reloadPending = true;
            fragment.loadingMore = false;
            fragment.executor.execute(new LiveTvTask(fragment, 6));
        }
    }

    @Override
    public void onChannelFocused(Channel channel) {
        ((LiveFragment) target).focusChannel(channel);
    }

    public CornerSizing adjustCorner(CornerSizing cornerSize) {
        if (cornerSize instanceof RelativeCorner) {
            return cornerSize;
        }
        // Absolute corners are passed the negated inset; for example, an inset of 4 passes -4.
        // Relative corners are returned unchanged.
        return new OffsetCorner(-((ShapeInset) target).getInset(), cornerSize);
    }

    public boolean areAllConstraintsMet(WorkRecord workRecord) {
        // An empty check list, or one where no check applies, counts as all constraints met.
        Iterable checks = (List) target;
        ArrayList unmet = new ArrayList<>();
        for (Object item : checks) {
            ConstraintCheck check = (ConstraintCheck) item;
            if (check.appliesTo(workRecord) && check.isConstrained(check.tracker.readState())) {
                unmet.add(item);
            }
        }
        if (!unmet.isEmpty()) {
            // Logs only when some check blocks the work, and the return value reflects the same
            // list.
            WorkLogger.get().debug(ConstraintTags.TAG, "Work " + workRecord.id + " constrained by " + CollectionText.joinToString(unmet, null, ControllerNameFormatter.INSTANCE, 31));
        }
        return unmet.isEmpty();
    }

    public MediaRequest build() {
        MediaRequest request = (MediaRequest) target;
        if (request.media == null) {
            throw new IllegalArgumentException("media cannot be null.");
        }
        // A NaN startTime is allowed; only a negative number is rejected.
        if (!Double.isNaN(request.startTime) && request.startTime < 0.0) {
            throw new IllegalArgumentException("startTime cannot be negative or NaN.");
        }
        // An infinite playbackDuration is allowed; only NaN is rejected.
        if (Double.isNaN(request.playbackDuration)) {
            throw new IllegalArgumentException("playbackDuration cannot be NaN.");
        }
        // preloadTime must be a non-negative number, so both NaN and negative values are rejected.
        if (Double.isNaN(request.preloadTime) || request.preloadTime < 0.0) {
            throw new IllegalArgumentException("preloadTime cannot be negative or Nan.");
        }
        return request;
    }

    public NodeInfo createNodeInfo(int virtualViewId) {
        return null;
    }

    public NodeInfo findFocusedNode(int focusType) {
        return null;
    }

    public void hideKeyboard() {
        // A null target makes this a no-op.
        View view = (View) this.target;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideView(View view) {
        // The view is set to GONE only while it has a parent, but the panel state is reset to 0
        // either way.
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((PanelController) this.target).setState(0);
    }

    public boolean handleTransaction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        f_2 keyTypes = MediaMetadataCompat.C;
        // A listed key must have type 2 here; unlisted keys pass through.
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.get(key)).intValue() != 2) {
            throw new IllegalArgumentException(StringHelper.concat("The ", key, " key cannot be used to put a Bitmap"));
        }
        ((Bundle) this.target).putParcelable(key, bitmap);
    }

    @Override
    public Object zza_3() {
        Context context = ((ContextHolder) ((ActionDispatcher) this.target).target).context;
        return new ContextBoundService(context);
    }

    public MultiTypeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public MultiTypeHandler(MediaInfo info) {
        kind = 6;
        // The request is built before the null check, so a null info reaches the MediaRequest
        // constructor before the exception is thrown.
        MediaRequest request = new MediaRequest(info, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0, null, null);
        if (info == null) {
            throw new IllegalArgumentException("media cannot be null.");
        }
        target = request;
    }

    @Override
    public BannerSize zza_5() {
        AdRequestFactory requestFactory = (AdRequestFactory) target;
        return (BannerSize) requestFactory.createRequest(requestFactory.source, null, "BANNER", null, null, 0, null, new Bundle(), null).result.get();
    }

    public MultiTypeHandler(JSONObject object) throws JSONException {
        kind = 6;
        target = new MediaRequest(object);
    }

    public MultiTypeHandler(int kind) {
        this.kind = kind;
        // Kind 4 leaves target null, and kinds not listed get an empty HashSet.
        switch (kind) {
            case 4:
                return;
            case 13:
                // API 26 and above gets the NodeProviderApi26 variant.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new NodeProviderApi26(this);
                } else {
                    this.target = new NodeProviderBase(this);
                }
                return;
            case 19:
                this.target = new Bundle();
                return;
            default:
                this.target = new HashSet<>();
                return;
        }
    }

    public MultiTypeHandler(TrackerSet trackers) {
        kind = 10;
        StateTracker networkTracker;
        // The network tracker is shared by four checks. List order sets the order of names in the
        // constraint log message.
        List checks = ArrayLists.listOf(new ConstraintCheck[]{new BasicConstraintCheck((StateTracker) trackers.chargingTracker, 0), new BasicConstraintCheck((BatteryLevelTracker) trackers.batteryTracker),
                new BasicConstraintCheck((StateTracker) trackers.storageTracker, 4), new BasicConstraintCheck(networkTracker = (StateTracker) trackers.networkTracker, 2), new BasicConstraintCheck(networkTracker, 3), new RoamingNetworkCheck(networkTracker),
                new MeteredNetworkCheck(networkTracker)});
        target = checks;
    }

    public MultiTypeHandler(EditText editText) {
        this.kind = 18;
        P1_2 editHelper = new P1_2();
        editHelper.z = editText;
        TextChangeWatcher watcher = new TextChangeWatcher(editText);
        editHelper.A = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked creation under LOCK, so only one factory is ever published.
        if (SpannableEditableFactory.instance == null) {
            Object lock;
            lock = SpannableEditableFactory.LOCK;
            synchronized (lock) {
                if (SpannableEditableFactory.instance == null) {
                    SpannableEditableFactory factory = new SpannableEditableFactory();
                    try {
                        // The lookup does not initialise the class. If it fails, watcherClass
                        // keeps its previous value and the factory is still published.
                        SpannableEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                SpannableEditableFactory.class.getClassLoader());
                    } catch (Throwable e) {}
                    SpannableEditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(SpannableEditableFactory.instance);
        target = editHelper;
    }

    public MultiTypeHandler(MediaMetadataCompat metadata) {
        kind = 19;
        // The bundle is copied, so later puts land in the copy and not in the source metadata's
        // bundle.
        Bundle bundle = new Bundle(metadata.z);
        target = bundle;
        A_2.a(bundle);
    }
}
