/*
 * One class serves many unrelated roles, each chosen when an instance is built: kind records the
 * role and target holds the object that role works on, and most methods begin by casting target to
 * the type their role expects. The roles cover the live, movie and series screens (lock-checked
 * playback, long-press option dialogs, favourites, loading series categories over OkHttp), bottom
 * navigation, reward payouts, Cast sender analytics setup, a security provider fallback,
 * WorkManager constraint checks, and MediaQueueItem and MediaMetadataCompat building. Several
 * callbacks pass this same instance, with a numeric code, to helper objects such as AsyncResult,
 * DelayedRetry, UiTaskRunner and ItemActionListener, so later work comes back through them. A
 * method called on an instance of another role fails with ClassCastException when target holds a
 * different non-null type.
 */
package app.ui.dispatch;

import actions.AnalyticsTask;

import adrequest.AdRequestFactory;

import adsize.BannerSize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.fragment.app.Fragment;
import androidx.work.Logger;
import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;

import activation.DialogViewFactory;

import apibase.Checks;

import apicall.ApiCallBuilder;

import app.ads.AdsManager;
import app.ads.PlaybackAnalyticsAdapter;
import app.ads.PremiumCallback;
import app.ads.RewardListener;
import app.async.AsyncResult;
import app.cache.CacheStore;
import app.profile.ActiveProfileHolder;
import app.support.ActionDispatcher;
import app.ui.AppUpdateListener;
import app.ui.HomeFragment;
import app.ui.ItemActionListener;
import app.ui.ItemKeyExtractor;
import app.ui.LiveFragment;
import app.ui.LiveTvTask;
import app.ui.MoviesFragment;
import app.ui.SeriesFragment;
import app.ui.SettingsFragment;
import app.ui.UiTaskRunner;
import app.ui2.ChannelActions;
import app.ui2.ItemClickCallback;
import app.util.FavoriteUtils;

import castclient.ApiClient;
import castclient.CastChannel;
import castclient.CastClient;
import castclient.DeviceClient;
import castclient.DeviceService;
import castclient.LogTag;
import castclient.TaskCallbackStub;

import castmedia.FeatureSet;

import castsession.DeviceInfo;
import castsession.ServiceHolder;

import clients.ServiceClient;

import clocks.SystemClockSource;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.internal.ads.L5;
import com.google.android.gms.internal.cast.J_2;
import com.google.android.gms.internal.cast.Z_2;
import com.google.android.gms.internal.cast.t_2;
import com.google.android.gms.internal.cast.w_2;
import com.google.android.gms.internal.cast.z0_2;
import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.shape.AdjustedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.crypto.tink.subtle.EngineWrapper;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;

import contexts.ContextHolder;
import contexts.ContextProvider;

import destinations.TransportDestinations;

import dialog.AlertBuilder;

import encoding.PayloadEncoding;

import eventstore.EventDatabaseHelper;

import features.ApiFeature;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retry.DelayedRetry;

import shared.ContextFactory;

import suppliers.ValueSupplier;

import tasks.RemoteCall;

import timing.UptimeSource;

import transport.CoreService;

public class MultiTypeHandler implements RemoteCall, PremiumCallback, ChannelActions, ItemClickCallback, Callback, RewardListener {
    public static volatile MultiTypeHandler instance;
    // Selects which behaviour this instance provides.
    public final int kind;
    // Wrapped object; its type depends on kind.
    public Object target;

    /**
     * Kind 14: the string array becomes target, and accept() later writes it into the remote call
     * parcel; onValue builds one of these with the two Cast dictionary names.
     */
    public MultiTypeHandler(ApiClient apiClient, String[] names) {
        kind = 14;
        target = names;
    }

    /**
     * Kind 19 only: target must be the MediaMetadataCompat.Builder made by the int constructor
     * with kind 19 or by the metadata constructor.
     */
    public void putLong2(String key, long value) {
        // MediaMetadataCompat.Builder checks the key against its metadata type table (package
        // private there): a key listed with another type than long throws
        // IllegalArgumentException("The <key> key cannot be used to put a long"); unlisted keys pass.
        ((MediaMetadataCompat.Builder) this.target).putLong(key, value);
    }

    public void putString2(String key, String value) {
        // A listed key must have the text type; the value is stored as a CharSequence.
        ((MediaMetadataCompat.Builder) this.target).putString(key, value);
    }

    /**
     * Reloads the live category shown now, but not the favorites, history or custom_ lists, which
     * are filled another way; a null currentCategory passes both checks and reaches loadCategory
     * as null.
     */
    public void onRefreshRequested() {
        LiveFragment fragment = (LiveFragment) target;
        if (!"favorites".equals(fragment.currentCategory) && !"history".equals(fragment.currentCategory)) {
            String categoryId = fragment.currentCategory;
            if (categoryId == null || !categoryId.startsWith("custom_")) {
                fragment.loadCategory(fragment.currentCategory);
            }
        }
    }

    /**
     * Kind 14: the TaskCompletionSource is wrapped in a TaskCallbackStub, so the remote reply
     * through that stub can complete the Task that doCall returned in onValue.
     */
    @Override
    public void accept(Object client, Object completionSource) {
        ServiceClient serviceClient = (DeviceClient) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) completionSource;
        TaskCallbackStub callback = new TaskCallbackStub(2, taskSource);
        L5 service = (DeviceService) serviceClient.getService();
        String[] names = (String[]) target;
        Parcel parcel = service.j1();
        // Parcel data is read back in the order it was written, so the callback has to go in
        // before the names array.
        t_2.d(parcel, callback);
        parcel.writeStringArray(names);
        service.a5(parcel, 7);
    }

    @Override
    public boolean isFavorite(Channel channel) {
        // Favourites are keyed by channel name alone, so two channels with the same name share one
        // favourite state.
        return ((LiveFragment) target).repository.isFavoriteChannel(channel.name);
    }

    /**
     * Builds the movie long-press menu: entries 0 to 2 are fixed, entry 3 is lock or unlock
     * depending on the current lock state, and entry 4 appears only in custom_ categories.
     */
    @Override
    public void onItemLongClick(Movie movie) {
        MoviesFragment fragment = (MoviesFragment) target;
        // getString and requireContext need an attached fragment, so a detached fragment shows no
        // menu.
        if (fragment.getContext() == null) {
            return;
        }
        ArrayList list = new ArrayList<>();
        list.add(fragment.getString(2131886874));
        list.add(fragment.getString(2131886370));
        list.add(fragment.getString(2131886498));
        String id = movie.id;
        // An item without an id falls back to its title as the lock key. onItemClick uses the
        // same rule, so the lock shown in the menu matches the one checked on click.
        String key = id != null && !id.isEmpty() ? movie.id : movie.title;
        boolean locked = FavoriteUtils.isItemLocked(fragment.getContext(), key);
        // The label depends on the lock state read just above, so the entry offers the opposite of
        // the current state.
        list.add(fragment.getString(locked ? 2131886868 : 2131886429));
        String categoryId = fragment.category;
        boolean custom;
        if (categoryId != null && categoryId.startsWith("custom_")) {
            custom = true;
        } else {
            custom = false;
        }
        // The extra entry appears only in custom categories. ItemActionListener receives both the
        // list and the custom flag so it can match positions.
        if (custom) {
            list.add(fragment.getString(2131886716));
        }
        AlertBuilder builder = new AlertBuilder(fragment.requireContext(), 0);
        View view = DialogViewFactory.createTitleView(fragment.requireContext(), movie.title);
        builder.params.customTitleView = view;
        // This handler, not the fragment, is passed with listener kind 1; showOptionsMenu passes
        // the fragment with kind 0, so the listener can tell movie menus from channel menus.
        builder.setItems((CharSequence[]) list.toArray(new String[0]), new ItemActionListener(this, list, movie, key, locked, custom, 1));
        builder.show();
    }

    /**
     * A channel plays only when neither its item key nor its category is locked; otherwise a PIN
     * is asked and the AsyncResult carries this handler, code 16 and the channel.
     */
    @Override
    public void playChannel(Channel channel) {
        LiveFragment fragment = (LiveFragment) target;
        String key = LiveFragment.channelKey(channel);
        if (!FavoriteUtils.isItemLocked(fragment.getContext(), key) && !FavoriteUtils.isCategoryLocked(fragment.getContext(), channel.categoryId)) {
            // On TV devices, choosing the channel already playing does not restart it; it only
            // switches to fullscreen, or does nothing if already fullscreen.
            if (ActiveProfileHolder.isTvDevice(fragment.requireContext())) {
                Channel current = fragment.currentChannel;
                if (current != null) {
                    String streamId = current.streamId;
                    // A current channel with a null streamId never matches, so playback restarts.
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
        FavoriteUtils.askPin(fragment.getContext(), new AsyncResult(this, 16, channel));
    }

    /**
     * Movie clicks use the same lock rules as channels: the key falls back to the title when the
     * id is null or empty, and the category falls back to the fragment's category when the movie
     * has none.
     */
    @Override
    public void onItemClick(Movie movie) {
        MoviesFragment fragment = (MoviesFragment) target;
        String id = movie.id;
        String key = id != null && !id.isEmpty() ? movie.id : movie.title;
        String categoryId = movie.category_id;
        // Example: a movie with category_id "" in a fragment showing "12" checks the lock of
        // category "12".
        String category = categoryId != null && !categoryId.isEmpty() ? movie.category_id : fragment.category;
        if (!FavoriteUtils.isItemLocked(fragment.getContext(), key) && !FavoriteUtils.isCategoryLocked(fragment.getContext(), category)) {
            fragment.playMovie(movie);
            return;
        }
        // Code 18 tells AsyncResult that the pending item is a movie, where playChannel uses 16
        // for a channel.
        FavoriteUtils.askPin(fragment.getContext(), new AsyncResult(this, 18, movie));
    }

    /**
     * The premium flag is not passed on; true and false both schedule the same DelayedRetry with
     * code 18 on the UI thread.
     */
    @Override
    public void setPremium(boolean premium) {
        ((HomeActivity) this.target).runOnUiThread(new DelayedRetry(this, 18));
    }

    /** Billing errors change nothing on the home screen. */
    @Override
    public void onError(String message) {}

    /**
     * Kind for ServiceHolder: reads a Cast options bundle and sets up session analytics and
     * feature usage tracking; nothing happens unless the static flag J_2.j is set.
     */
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
            // Mode rule: an explicit ANALYTICS_MODE wins as given, e.g. 3 stays 3; otherwise
            // ANALYTICS_ENABLED true gives 1; with neither the mode is 0.
            if (hasMode) {
                analyticsMode = bundle.getInt("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE", 0);
            } else if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED")
                    && bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED", false)) {
                analyticsMode = 1;
            } else {
                analyticsMode = 0;
            }
            boolean featureUsage = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED", false);
            // With mode 0 and feature usage off there is nothing to set up, so the method returns
            // before any transport or preferences work.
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
            // getLong returns 0 for a missing key, so an absent FIRELOG_UPLOAD_MODE keeps the
            // default 1 and any non-zero value gives 2.
            analytics.h = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE") != 0L ? 2 : defaultUploadMode;
            CoreService.initialize(context);
            // CoreService.initialize has to run before getInstance, which the transport is taken
            // from.
            analytics.g = CoreService.getInstance().newFactory(TransportDestinations.DEFAULT).getTransport("CAST_SENDER_SDK", new PayloadEncoding("proto"), w_2.z);
            // The bucket size is overwritten only when the bundle carries it; otherwise the value
            // set by J_2's constructor stays.
            if (bundle.containsKey("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE")) {
                analytics.e = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE");
            }
            // Mode 0 is Context.MODE_PRIVATE; the same preferences serve the session analytics
            // task and the feature usage tracker below.
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(prefsName, 0);
            if (analyticsMode != 0) {
                String[] dictionaries = {"com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR",
                        "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"};
                // The remote call is a kind 14 handler carrying the two dictionary names; it
                // requires the ANALYTICS feature and does not try to resolve it if missing.
                ApiCallBuilder callBuilder = ApiCallBuilder.create();
                callBuilder.call = new MultiTypeHandler(apiClient, dictionaries);
                callBuilder.features = new ApiFeature[]{FeatureSet.ANALYTICS};
                callBuilder.autoResolveMissingFeatures = false;
                callBuilder.methodKey = 8426;
                Task task = apiClient.doCall(0, callBuilder.build());
                AnalyticsTask analyticsTask = new AnalyticsTask(analytics, packageName, analyticsMode, sharedPreferences);
                // Only success is handled: AnalyticsTask gets the analytics object, package name,
                // mode and preferences on the main thread, and a failed task leaves session
                // analytics without its dictionaries.
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, analyticsTask);
            }
            if (featureUsage) {
                Checks.checkNotNull(sharedPreferences);
                LogTag logger = z0_2.i;
                z0_2 usageTracker;
                // The tracker is created once under the class lock; later calls reuse the first
                // instance, with the preferences, analytics object and package it was built with.
                synchronized (z0_2.class) {
                    if (z0_2.k == null) {
                        z0_2.k = new z0_2(sharedPreferences, analytics, packageName);
                    }
                    usageTracker = z0_2.k;
                }
                String trackedPackage = usageTracker.c;
                SharedPreferences usagePrefs = usageTracker.b;
                HashSet detectedFeatures = usageTracker.f;
                // Stored timestamps are trusted only when both the stored SDK version and the
                // stored package name match the current ones.
                String storedSdkVersion = usagePrefs.getString("feature_usage_sdk_version", null);
                String storedPackage = usagePrefs.getString("feature_usage_package_name", null);
                // Both feature sets and the last report time are reset before reloading, so
                // repeated calls do not pile up old entries.
                detectedFeatures.clear();
                HashSet reportedFeatures = usageTracker.g;
                reportedFeatures.clear();
                usageTracker.h = 0L;
                String sdkVersion = z0_2.j;
                if (sdkVersion.equals(storedSdkVersion) && trackedPackage.equals(storedPackage)) {
                    usageTracker.h = usagePrefs.getLong("feature_usage_last_report_time", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    HashSet expiredKeys = new HashSet<>();
                    // A stored timestamp of 0 is never treated as expired, because the age check
                    // skips it.
                    for (String prefKey : usagePrefs.getAll().keySet()) {
                        if (prefKey.startsWith("feature_usage_timestamp_")) {
                            long timestamp = usagePrefs.getLong(prefKey, 0L);
                            // Entries older than 14 days are dropped.
                            if (timestamp != 0L && currentTimeMillis - timestamp > 1209600000L) {
                                expiredKeys.add(prefKey);
                                continue;
                            }
                            if (prefKey.startsWith("feature_usage_timestamp_reported_feature_")) {
                                // Both prefixes, "feature_usage_timestamp_reported_feature_" and
                                // "feature_usage_timestamp_detected_feature_", are 41 characters
                                // long, so substring(41) leaves just the feature name in either
                                // branch; names for which z0_2.b returns null are skipped.
                                Z_2 feature = z0_2.b(prefKey.substring(41));
                                if (feature != null) {
                                    reportedFeatures.add(feature);
                                    detectedFeatures.add(feature);
                                }
                                continue;
                            }
                            // A reported feature is also added to the detected set above, but a
                            // detected one is not counted as reported.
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
                    // On a version or package change, every timestamp key and the last report time
                    // are collected as stale, and the current version and package are then stored
                    // so the next start matches.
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

    public Object get() {
        switch (kind) {
            // Kind 21: the dispatcher payload is the context, and both clocks and the factory are
            // built with 16.
            case 21:
                {
                    Context context = (Context) ((ActionDispatcher) target).payload;
                    SystemClockSource wallClock = new SystemClockSource(16);
                    UptimeSource uptimeClock = new UptimeSource(16);
                    return new ContextFactory(context, wallClock, uptimeClock, 16);
                }
            // Every kind other than 21 lands here, so target must then be a ValueSupplier that
            // yields a Context.
            default:
                {
                    // The event database gets a fixed name and EventDatabaseHelper's own schema
                    // version.
                    Context context = (Context) ((ValueSupplier) target).get();
                    int schemaVersion = Integer.valueOf(EventDatabaseHelper.SCHEMA_VERSION);
                    return new EventDatabaseHelper(context, "com.google.android.datatransport.events", schemaVersion);
                }
        }
    }

    public void onQueryChanged(String query) {}

    /**
     * Builds the live channel long-press menu; unlike the movie menu it always has six entries,
     * and the last one depends on whether the current category is a custom_ one.
     */
    @Override
    public void showOptionsMenu(Channel channel) {
        LiveFragment fragment = (LiveFragment) target;
        if (fragment.getContext() != null) {
            ArrayList list = new ArrayList<>();
            list.add(fragment.getString(2131886880));
            list.add(fragment.getString(2131886603));
            list.add(fragment.getString(2131886370));
            list.add(fragment.getString(2131886498));
            // The same channelKey as playChannel, so the lock state shown matches the one checked
            // on click.
            String key = LiveFragment.channelKey(channel);
            boolean locked = FavoriteUtils.isItemLocked(fragment.getContext(), key);
            list.add(fragment.getString(locked ? 2131886868 : 2131886429));
            String categoryId = fragment.currentCategory;
            boolean custom;
            if (categoryId != null && categoryId.startsWith("custom_")) {
                custom = true;
            } else {
                custom = false;
            }
            if (custom) {
                list.add(fragment.getString(2131886716));
            } else {
                list.add(fragment.getString(2131886399));
            }
            AlertBuilder builder = new AlertBuilder(fragment.requireContext(), 0);
            View view = DialogViewFactory.createTitleView(fragment.requireContext(), channel.name);
            builder.params.customTitleView = view;
            // The fragment itself is passed with listener kind 0, together with the key, the lock
            // state and the custom flag, so positions map back to the six entries.
            builder.setItems((CharSequence[]) list.toArray(new String[0]), new ItemActionListener(fragment, list, channel, key, locked, custom, 0));
            builder.show();
        }
    }

    public boolean onNavigationItemSelected(MenuBuilder menu, MenuItem menuItem) {
        // The target is the bottom bar's item listener (AppUpdateListener kind 2), which hands its
        // clicks here.
        AppUpdateListener listener = (AppUpdateListener) this.target;
        // With no listener nothing happens; an unknown item id also shows nothing.
        if (listener != null) {
            HomeActivity homeActivity = listener.activity;
            int itemId = menuItem.getItemId();
            // Each selection builds a new fragment instance, so switching tabs does not reuse
            // earlier fragment state.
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
        // False is returned whichever item was chosen.
        return false;
    }

    @Override
    public void onRewardEarned() {
        // Reward payout: 2 hours of temporary premium and 10 points are added only when the
        // fragment still has a context.
        SettingsFragment fragment = (SettingsFragment) target;
        Context context = fragment.getContext();
        if (context != null) {
            AdsManager.addTempPremiumHours(context, 2);
            AdsManager.addUserPoints(context, 10);
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, fragment.getString(2131886692), 1).show();
        }
        // The account views are refreshed only while the fragment is attached, so a reward earned
        // after leaving the screen still credits the user without touching its views.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            fragment.refreshAccountViews();
        }
    }

    /**
     * The finished task is forwarded with a "joinApplication" request on the client's channel.
     */
    public void onComplete(Task task) {
        CastChannel.sendRequest((CastChannel) ((CastClient) this.target).channel, "joinApplication", task);
    }

    /**
     * Tries security providers in a fixed order, skips any not installed, and returns the first
     * engine instance that target's getInstance creates.
     */
    public Object create(String algorithm) throws GeneralSecurityException {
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
        // Example: with only AndroidOpenSSL and Conscrypt installed, if AndroidOpenSSL throws and
        // Conscrypt succeeds, the Conscrypt instance is returned and the first exception is
        // dropped.
        while (index < size) {
            Object item = providers.get(index);
            index++;
            Provider provider = (Provider) item;
            try {
                return ((EngineWrapper) this.target).getInstance(algorithm, provider);
            } catch (Exception e) {
                // Only the first failure is kept as the cause; later ones are discarded.
                if (failure == null) {
                    failure = e;
                }
            }
        }
        // With no provider installed the loop never runs and the cause is null.
        throw new GeneralSecurityException("No good Provider found.", failure);
    }

    public void onMenuModeChanged(MenuBuilder menu) {}

    public void onChannelSelected(Channel channel) {
        ((LiveFragment) target).switchChannel(channel);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Runs on OkHttp's callback thread; work for the UI is posted to the activity's UI thread,
        // and only while the fragment is attached.
        Fragment fragment = (SeriesFragment) this.target;
        if (fragment.isAdded()) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // Code 23 selects the failure handling inside DelayedRetry.
                activity.runOnUiThread(new DelayedRetry(this, 23));
            }
        }
    }

    /**
     * Builds the series category list: an add_category entry, favorites, one section per custom
     * group, history if any series was seen, top_rated, then the server categories in response
     * order.
     */
    @Override
    public void onResponse(Call call, Response response) {
        SeriesFragment seriesFragment = (SeriesFragment) this.target;
        // An unsuccessful response is dropped with no UI update.
        if (response.isSuccessful()) {
            try {
                String body = response.body().string();
                JSONArray categories = new JSONArray(body);
                ArrayList sections = new ArrayList<>();
                sections.add(new CategorySectionMovies("add_category", seriesFragment.getString(2131886112), new ArrayList<>()));
                ArrayList categorySections = new ArrayList<>();
                categorySections.add(new CategorySectionMovies("favorites", seriesFragment.getString(2131886192), new ArrayList<>()));
                // Custom groups get ids "custom_" plus the stored id, the same prefix that
                // LiveFragment and MoviesFragment test for custom categories.
                ArrayList customCategories = seriesFragment.profileStore.getCustomGroups("series");
                int size = customCategories.size();
                int index = 0;
                int customIndex = 0;
                while (customIndex < size) {
                    Object item = customCategories.get(customIndex);
                    customIndex++;
                    HashMap map = (HashMap) item;
                    CategorySectionMovies customSection = new CategorySectionMovies("custom_" + (String) map.get("id"),
                            (String) map.get("name"), new ArrayList<>());
                    // The stored id must parse as an int for the series count.
                    customSection.seriesCount = seriesFragment.profileStore.countGroupSeries(Integer.parseInt((String) map.get("id")));
                    categorySections.add(customSection);
                }
                // History appears only when a series has been watched before.
                if (seriesFragment.profileStore.hasLastSeenType("series")) {
                    categorySections.add(new CategorySectionMovies("history", seriesFragment.getString(2131886194), new ArrayList<>()));
                }
                categorySections.add(new CategorySectionMovies("top_rated", seriesFragment.getString(2131886193), new ArrayList<>()));
                boolean hideLocked = FavoriteUtils.hideLockedCategories(seriesFragment.getContext());
                for (; index < categories.length(); index++) {
                    JSONObject category = categories.getJSONObject(index);
                    // A missing category_id becomes "" and a missing category_name becomes "Sans
                    // nom".
                    String categoryId = category.optString("category_id", "");
                    String categoryName = category.optString("category_name", "Sans nom");
                    // Every server category is stored, even one then hidden because it is locked.
                    seriesFragment.profileStore.upsertVodSeriesCategory(categoryId, categoryName);
                    // Example: with hiding on, 2 server categories of which one is locked, one
                    // custom group and no history, the screen gets add_category, favorites, the
                    // custom group, top_rated and the unlocked category: 5 sections.
                    if (!hideLocked || !FavoriteUtils.isCategoryLocked(seriesFragment.getContext(), categoryId)) {
                        CategorySectionMovies section = new CategorySectionMovies(categoryId, categoryName, new ArrayList<>());
                        section.seriesCount = seriesFragment.profileStore.countSeriesInCategory(section.id);
                        categorySections.add(section);
                    }
                }
                if (seriesFragment.getContext() != null) {
                    // Only categorySections are cached, so the add_category entry is never part of
                    // the cached list.
                    CacheStore.save(seriesFragment.getContext(), CacheStore.key("cats_series", null), categorySections, new ItemKeyExtractor(4));
                }
                // The add_category entry stays first because the cached sections are appended
                // after it.
                sections.addAll(categorySections);
                if (seriesFragment.isAdded()) {
                    Activity activity = seriesFragment.getActivity();
                    if (activity != null) {
                        // UiTaskRunner code 8 applies the built sections on the UI thread.
                        activity.runOnUiThread(new UiTaskRunner(this, 8, sections));
                    }
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public void toggleFavorite(Channel channel) {
        LiveFragment fragment = (LiveFragment) target;
        // Toggles on the current repository state: a favourite is removed, otherwise it is added
        // with its logo and stream URL.
        boolean favorite = fragment.repository.isFavoriteChannel(channel.name);
        if (favorite) {
            fragment.repository.removeFavoriteChannel(channel.name);
        } else {
            fragment.repository.addFavoriteChannel(channel.name, channel.logo, channel.streamUrl);
        }
        if (fragment.getContext() != null) {
            // The logged value is the new state, i.e. the opposite of what was read before the
            // toggle.
            PlaybackAnalyticsAdapter.getAnalytics(fragment.getContext()).logFavoriteToggled("live", channel.name, !favorite);
        }
        // Only the favorites view shows the change at once, so it alone is reloaded.
        if ("favorites".equals(fragment.currentCategory)) {
            fragment.reloadPending = true;
            fragment.loadingMore = false;
            // The reload flags are set before LiveTvTask code 6 runs on the background executor.
            fragment.backgroundExecutor.execute(new LiveTvTask(fragment, 6));
        }
    }

    @Override
    public void showEpg(Channel channel) {
        ((LiveFragment) target).openEpg(channel);
    }

    @Override
    public void onDismiss() {}

    public void onChannelFocused(Channel channel) {
        ((LiveFragment) target).focusChannel(channel);
    }

    public CornerSize adjustCorner(CornerSize cornerSize) {
        if (cornerSize instanceof RelativeCornerSize) {
            return cornerSize;
        }
        // Absolute corners are passed the negated inset; for example, an inset of 4 passes -4.
        // Relative corners are returned unchanged. The inset is MaterialShapeDrawable's stroke
        // inset (private there): half the stroke width while a stroke is drawn, else 0.
        MaterialShapeDrawable drawable = (MaterialShapeDrawable) target;
        Paint.Style style = drawable.getPaintStyle();
        boolean stroked = (style == Paint.Style.FILL_AND_STROKE || style == Paint.Style.STROKE) && drawable.getStrokeWidth() > 0.0f;
        return new AdjustedCornerSize(-(stroked ? drawable.getStrokeWidth() / 2.0f : 0.0f), cornerSize);
    }

    /**
     * Kind 10: work may run only when no controller both applies to the spec and reports it
     * constrained; an empty controller list yields true.
     */
    public boolean areAllConstraintsMet(WorkSpec workRecord) {
        Iterable checks = (List) target;
        ArrayList unmet = new ArrayList<>();
        for (Object item : checks) {
            ConstraintController check = (ConstraintController) item;
            // work-runtime 2.8.1 keeps each controller's tracker private: a controller answers from
            // the last state its tracker reported, for the work specs handed to replace().
            if (check.hasConstraint(workRecord) && check.isWorkSpecConstrained(workRecord.id)) {
                unmet.add(item);
            }
        }
        if (!unmet.isEmpty()) {
            // A limit of -1 means no truncation, so every unmet controller is named, in list
            // order, e.g. "constrained by BatteryNotLowController, NetworkConnectedController".
            Logger.get().debug(Logger.tagWithPrefix("WorkConstraintsTracker"), "Work " + workRecord.id + " constrained by "
                    + CollectionsKt.joinToString(unmet, ", ", "", "", -1, "...", controller -> controller.getClass().getSimpleName()));
        }
        return unmet.isEmpty();
    }

    /**
     * Kind 6: checks the queue item and returns the same object, not a copy.
     */
    public MediaQueueItem build() {
        MediaQueueItem request = (MediaQueueItem) target;
        if (request.media == null) {
            throw new IllegalArgumentException("media cannot be null.");
        }
        // NaN start time is allowed, but a negative one is not.
        if (!Double.isNaN(request.startTime) && request.startTime < 0.0) {
            throw new IllegalArgumentException("startTime cannot be negative or NaN.");
        }
        // Only NaN fails here, so an infinite or negative playback duration passes.
        if (Double.isNaN(request.playbackDuration)) {
            throw new IllegalArgumentException("playbackDuration cannot be NaN.");
        }
        // Preload time must be a number of at least 0; e.g. 0.0 passes and -1.0 fails.
        if (Double.isNaN(request.preloadTime) || request.preloadTime < 0.0) {
            throw new IllegalArgumentException("preloadTime cannot be negative or Nan.");
        }
        return request;
    }

    public AccessibilityNodeInfoCompat createNodeInfo(int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocusedNode(int focusType) {
        return null;
    }

    /**
     * Target may be null, in which case nothing happens; with it, the keyboard is hidden for the
     * view's window token with flags 0.
     */
    public void hideKeyboard() {
        View view = (View) this.target;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideView(View view) {
        // The view is set to GONE only while it has a parent, but the bar is dismissed either way.
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        // The bar's swipe dismissal (dispatchDismiss(DISMISS_EVENT_SWIPE)) is protected in material
        // 1.4.0; dismiss() is its public way out.
        ((BaseTransientBottomBar) this.target).dismiss();
    }

    public boolean handleTransaction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // A listed key must have the bitmap type; unlisted keys pass through.
        ((MediaMetadataCompat.Builder) this.target).putBitmap(key, bitmap);
    }

    public Object zza_3() {
        // The dispatcher payload must be a ContextHolder; its context is wrapped in a new
        // ContextProvider on each call.
        Context context = ((ContextHolder) ((ActionDispatcher) this.target).payload).context;
        return new ContextProvider(context);
    }

    /**
     * General constructor used by the helper roles; the caller must pass a target matching the
     * methods that instance will call.
     */
    public MultiTypeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public MultiTypeHandler(MediaInfo info) {
        kind = 6;
        // The request is built before the null check, so a null info reaches the MediaQueueItem
        // constructor before the exception is thrown.
        MediaQueueItem request = new MediaQueueItem(info, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0, null, null);
        if (info == null) {
            throw new IllegalArgumentException("media cannot be null.");
        }
        target = request;
    }

    public BannerSize zza_5() {
        AdRequestFactory requestFactory = (AdRequestFactory) target;
        // Asks the factory for a "BANNER" request from its source with an empty Bundle and returns
        // the value in its result cast to BannerSize.
        return (BannerSize) requestFactory.createRequest(requestFactory.source, null, "BANNER", null, null, 0, null, new Bundle(), null).result.get();
    }

    /**
     * Kind 6 from JSON: a JSONException from MediaQueueItem parsing reaches the caller, and
     * build() is still needed to check the fields.
     */
    public MultiTypeHandler(JSONObject object) throws JSONException {
        kind = 6;
        target = new MediaQueueItem(object);
    }

    public MultiTypeHandler(int kind) {
        this.kind = kind;
        // Kind 4 leaves target null; 13 and 19 build their targets; every other kind, e.g. 7, gets
        // an empty HashSet.
        switch (kind) {
            case 4:
                return;
            case 13:
                // AccessibilityNodeProviderCompat makes the framework provider: the API 26 variant
                // from API 26 on, else the base one. Its defaults (no node, no focus, no action) are
                // the ones createNodeInfo, findFocusedNode and handleTransaction give.
                this.target = new AccessibilityNodeProviderCompat().getProvider();
                return;
            case 19:
                this.target = new MediaMetadataCompat.Builder();
                return;
            default:
                this.target = new HashSet<>();
                return;
        }
    }

    /**
     * Kind 10: seven controllers, where the four network controllers share one network state
     * tracker; list order is also the order unmet controllers appear in areAllConstraintsMet's
     * log.
     */
    public MultiTypeHandler(Trackers trackers) {
        kind = 10;
        ConstraintTracker networkTracker;
        List checks = CollectionsKt.listOf(new ConstraintController[]{new BatteryChargingController(trackers.getBatteryChargingTracker()), new BatteryNotLowController(trackers.getBatteryNotLowTracker()),
                new StorageNotLowController(trackers.getStorageNotLowTracker()), new NetworkConnectedController(networkTracker = trackers.getNetworkStateTracker()), new NetworkUnmeteredController(networkTracker), new NetworkNotRoamingController(networkTracker),
                new NetworkMeteredController(networkTracker)});
        target = checks;
    }

    public MultiTypeHandler(EditText editText) {
        this.kind = 18;
        // emoji2's EditText helper: it adds its emoji text watcher to the field and sets the
        // spannable Editable factory, which it creates once under a lock.
        target = new EmojiEditTextHelper(editText);
    }

    public MultiTypeHandler(MediaMetadataCompat metadata) {
        kind = 19;
        // The builder copies the metadata's bundle (with the media class loader set), so later puts
        // land in the copy and not in the source metadata's bundle.
        target = new MediaMetadataCompat.Builder(metadata);
    }
}
