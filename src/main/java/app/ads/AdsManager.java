/*
 * Static ad front end shared by all screens. Consent from runConsentFlow gates every request
 * through canRequestAds, and every Play services call first passes isGmsAvailable, which a binder
 * failure turns off for ten minutes. Banners are tracked per container in bannerSlots:
 * requestBanner starts a load, its listener reports to showBanner or scheduleBannerRetry, and
 * delayed AdTask posts on mainHandler drive retries and refreshes. Interstitial and rewarded ads
 * wait in volatile static slots beside loading flags, so each slot has at most one load in flight
 * and each loaded ad is shown once.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.zallavo.iptvnova.R;

import app.base.BaseScreen;
import app.callbacks.MasterKeyBuilder;
import app.category.RewardCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static ad entry points for screens and adapters: consent, SDK start, banners per container,
 * interstitials (GAM and AdMob slots), the rewarded ad and native ads. The premium check, the 600 s
 * banner and interstitial cooldowns, the per-process interstitial cap and the nova_ads_prefs
 * timestamps are AdManager's and are shared through it.
 */
public final class AdsManager {
    /**
     * All delayed banner work is posted to the main looper, so view changes happen on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set by HomeActivity.onResume, removed by cancelPendingCallback. */
    public static Runnable pendingCallback;
    /**
     * 600 000 ms; it also serves as the Play services back-off, the banner refresh delay and the
     * cap on banner retry delays.
     */
    public static final long defaultCooldownMs = 600 * 1000L;
    /**
     * compareAndSet lets one consent flow run at a time; a call made while it is true skips
     * straight to onDone.
     */
    public static final AtomicBoolean consentInProgress = new AtomicBoolean(false);
    /**
     * Once true, initializeAds returns at once, so the SDK is started at most once.
     */
    public static volatile boolean gmsInitialized;
    /** False while a player or list screen is paused, so banner refreshes hold off. */
    public static volatile boolean adsReady = true;
    public static volatile InterstitialAd admobInterstitial;
    public static volatile InterstitialAd gamInterstitial;
    public static volatile InterstitialAd nativeAd;
    public static volatile InterstitialAd adState;

    public static volatile RewardedAd rewardedAd;
    /**
     * Each flag is set before its load starts and cleared when the load ends or throws, so a
     * second load for the same slot is not started meanwhile.
     */
    public static volatile boolean rewardedLoading;
    public static volatile boolean admobLoading;
    public static volatile boolean gamLoading;
    /** Until this time (elapsed ms) GMS is not called after a binder failure. */
    public static volatile long gmsBackoffUntil;

    /** Banner slots keyed by their container. */
    public static final ConcurrentHashMap<View, BannerSlot> bannerSlots = new ConcurrentHashMap<>();

    private static final Random random = new Random();

    private AdsManager() {
    }

    /**
     * Starts the Mobile Ads SDK once; SdkInitCallback records completion. AdManager's ad events
     * go to Firebase Analytics from then on.
     */
    public static void initializeAds(Context context) {
        // Skipped when the SDK is already started or Play services are missing or backed off.
        if (context == null || gmsInitialized || !isGmsAvailable(context)) return;
        try {
            AdManager.getInstance().analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
            MobileAds.initialize(context.getApplicationContext(), new SdkInitCallback());
        } catch (Throwable e) {
            // Any failure at SDK start backs off Play services, not only binder failures as the
            // load methods require.
            backOffGms("initializeAds", e);
        }
    }

    /**
     * Updates the consent information and shows the consent form when one is required. onDone
     * always runs, once, whatever the outcome.
     */
    public static void runConsentFlow(Activity activity, Runnable onDone) {
        // With no usable activity or a flow already running, onDone runs at once so callers never
        // wait.
        if (activity == null || activity.isFinishing() || !consentInProgress.compareAndSet(false, true)) {
            onDone.run();
            return;
        }
        try {
            ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
            ConsentFlow flow = new ConsentFlow(activity, onDone, info);
            // flow is passed as both the success and the failure listener, so it alone finishes
            // the flow and calls onDone.
            info.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                    flow, flow);
        } catch (Throwable e) {
            Log.w("AdsManager", "UMP consent flow failed: " + e.getMessage());
            // Reset so a later call can try the flow again.
            consentInProgress.set(false);
            onDone.run();
        }
    }

    public static boolean canRequestAds(Context context) {
        if (context == null) return false;
        try {
            // Any failure reading the consent state counts as not allowed.
            return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Google Play services must be installed, and not backed off after a binder failure.
     */
    public static boolean isGmsAvailable(Context context) {
        if (context == null || android.os.SystemClock.elapsedRealtime() < gmsBackoffUntil) return false;
        try {
            // Only checks that the package is installed; NameNotFoundException means it is not.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Whether e, or one of its causes, comes from a broken binder call into Play services.
     */
    public static boolean isBinderFailure(Throwable e) {
        // Walks the cause chain, so a RuntimeException wrapping a DeadObjectException still
        // counts.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof DeadObjectException || t instanceof TransactionTooLargeException
                    || t instanceof RemoteException) {
                return true;
            }
            String message = t.getMessage();
            // Also matches wrapper exceptions that only mention the binder in their message.
            if (message != null && (message.contains("Binder") || message.contains("binder"))) return true;
            // Stops an exception that reports itself as its cause from looping forever.
            if (t.getCause() == t) break;
        }
        return false;
    }

    /**
     * Stops calling Play services for 10 minutes.
     */
    public static void backOffGms(String where, Throwable e) {
        gmsBackoffUntil = android.os.SystemClock.elapsedRealtime() + defaultCooldownMs;
        Log.w("AdsManager", "GMS backed off after failure in " + where + ": " + (e != null ? e.getMessage() : null));
    }

    /**
     * True (GAM) for about 97 % of requests, false (AdMob) for the rest.
     */
    public static boolean pickAdVariant() {
        // nextInt(100) yields 0 to 99; 0 to 96 pass, which is 97 of 100 values.
        return random.nextInt(100) < 97;
    }

    /**
     * The network used when a screen asks for its default banner: the same 97/3 choice.
     */
    public static boolean defaultBannerSize() {
        return pickAdVariant();
    }

    /**
     * Loads both interstitial slots and the rewarded ad ahead of use.
     */
    public static void prewarmAds(Activity activity) {
        if (activity == null) return;
        // 0 is the GAM slot, 1 the AdMob slot; each load returns early when its slot is filled or
        // loading, so calling this again is cheap.
        loadInterstitial(activity, 0);
        loadInterstitial(activity, 1);
        loadRewardedAd(activity);
    }

    public static void cancelPendingCallback() {
        Runnable callback = pendingCallback;
        if (callback != null) {
            // removeCallbacks drops the callback only if it has not run yet; clearing the field
            // makes a second call a no-op.
            mainHandler.removeCallbacks(callback);
            pendingCallback = null;
        }
    }

    // ── Banners ──

    public static void loadBanner(Activity activity, View container, View adRow) {
        // A view that cannot hold children cannot host a banner, so it is hidden instead; null is
        // ignored.
        if (!(container instanceof ViewGroup)) {
            if (container != null) container.setVisibility(View.GONE);
            return;
        }
        attachBanner(activity, (ViewGroup) container, adRow, pickAdVariant());
    }

    /**
     * Starts a banner in container. The slot (adRow, or the container) stays hidden until an ad
     * is shown; premium users, no Play services or an unfinished banner cooldown keep it hidden.
     */
    public static void attachBanner(Context context, ViewGroup container, View adRow, boolean useGam) {
        if (container == null) return;
        // Destroys any earlier slot of this container first, which marks it destroyed so its
        // pending tasks do nothing.
        clearBannerContainer(container);
        View row = adRow != null ? adRow : container;
        // Hidden before the checks, so a premium user or missing Play services leaves the row
        // hidden.
        row.setVisibility(View.GONE);
        if (!(context instanceof Activity) || BillingManager.isPremium(context) || !isGmsAvailable(context)) return;
        BannerSlot slot = new BannerSlot((Activity) context, container, adRow);
        // Registered before the cooldown wait so clearBannerContainer can still cancel it through
        // the destroyed flag.
        bannerSlots.put(container, slot);
        if (!AdManager.canShowBanner(context)) {
            // Waits out the rest of the shared banner cooldown.
            mainHandler.postDelayed(new AdTask(slot, 0), AdManager.bannerWaitMs(context));
            return;
        }
        requestBanner(slot, useGam);
    }

    /**
     * Destroys the banner of this container and stops its pending tasks.
     */
    public static void clearBannerContainer(View container) {
        if (container == null) return;
        BannerSlot slot = bannerSlots.remove(container);
        if (slot != null) {
            // requestBanner, scheduleBannerRetry and showBanner check these flags and return early
            // for a cleared slot.
            slot.destroyed = true;
            slot.released = true;
            destroyQuietly(slot.currentBanner);
            destroyQuietly(slot.loadingBanner);
            slot.currentBanner = null;
            slot.loadingBanner = null;
        }
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            // Also destroys ad views that sit in the container without being tracked by a slot.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof BaseAdView) destroyQuietly((BaseAdView) child);
            }
            group.removeAllViews();
        }
    }

    public static void requestBanner(BannerSlot slot, boolean useGam) {
        Activity activity = slot.activity;
        // A destroyed slot or a finished activity ends the retry and refresh chain here.
        if (slot.destroyed || activity.isFinishing() || activity.isDestroyed()) return;
        if (BillingManager.isPremium(activity)) {
            slot.adRow.setVisibility(View.GONE);
            return;
        }
        // Retries every 2.5 s until consent allows a request.
        if (!canRequestAds(activity)) {
            mainHandler.postDelayed(new AdTask(slot, 0), 2500L);
            return;
        }
        // Each request gets a new id and stale results are dropped by comparing with it: if
        // request 3 is still loading when request 4 starts, a late result of 3 no longer matches 4
        // and is ignored.
        int loadId = ++slot.requestCount;
        // Only one load per slot is in flight; the previous unfinished one is destroyed.
        destroyQuietly(slot.loadingBanner);
        AdRequest.Builder builder = new AdRequest.Builder();
        BaseAdView view;
        if (useGam) {
            AdManagerAdView gamView = new AdManagerAdView(activity);
            gamView.setAdUnitId("YOUR_GAM_BANNER_AD_UNIT_ID");
            // The GAM view offers several sizes, including an adaptive width from adaptiveSize,
            // and the served ad decides which is used.
            gamView.setAdSizes(AdSize.BANNER, adaptiveSize(slot), AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE);
            view = gamView;
        } else {
            AdView admobView = new AdView(activity);
            admobView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
            admobView.setAdSize(AdSize.BANNER);
            view = admobView;
        }
        slot.loadingBanner = view;
        // The listener gets 0 for GAM or 1 for AdMob, which comes back to scheduleBannerRetry as
        // failedNet.
        view.setAdListener(new BannerListener(slot, loadId, view, useGam ? 0 : 1));
        logEvent("ad_banner_request", useGam ? "gam" : "admob");
        view.loadAd(useGam ? new BaseScreen(builder) : builder.build());
    }

    /**
     * After a failure the other network is tried once at once; when both failed the slot is
     * hidden and retried later, 60 s per failure up to the 600 s cooldown.
     */
    public static void scheduleBannerRetry(BannerSlot slot, int failedNet) {
        if (slot.destroyed) return;
        destroyQuietly(slot.loadingBanner);
        slot.loadingBanner = null;
        // Worked delays: failure 1 retries at once on the other network (failedNet 0 asks AdMob, 1
        // asks GAM); failure 2 waits 60 s, failure 3 120 s, and from failure 10 on the wait stays
        // at 600 s. showBanner resets the count.
        int failures = ++slot.failureCount;
        if (failures == 1) {
            requestBanner(slot, failedNet != 0);
            return;
        }
        // A banner already on screen stays visible while the retry waits.
        if (slot.currentBanner == null) slot.adRow.setVisibility(View.GONE);
        long delay = Math.min(60 * 1000L * (failures - 1), defaultCooldownMs);
        mainHandler.postDelayed(new AdTask(slot, 0), delay);
    }

    /**
     * A banner loaded for the newest request: it is kept as the slot's pending banner and put on
     * screen from the main thread.
     */
    public static void showBanner(BannerSlot slot, BaseAdView banner, String network) {
        slot.loadingBanner = banner;
        logEvent("ad_banner_loaded", network);
        mainHandler.post(new app.task.UiTaskRunner(slot.requestCount, 8, slot));
    }

    /**
     * Puts the pending banner of request loadId into the container, fades the slot in, starts the
     * shared banner cooldown and plans the refresh.
     */
    public static void showBanner(BannerSlot slot, int loadId) {
        BaseAdView banner = slot.loadingBanner;
        // Returns for a cleared slot, a banner already shown or a load superseded by a newer
        // request.
        if (slot.destroyed || banner == null || loadId != slot.requestCount) return;
        ViewGroup container = slot.container;
        destroyQuietly(slot.currentBanner);
        container.removeAllViews();
        // A view may have only one parent, and addView would throw if the banner were still
        // attached elsewhere.
        if (banner.getParent() instanceof ViewGroup) ((ViewGroup) banner.getParent()).removeView(banner);
        // -2 is WRAP_CONTENT and 17 is Gravity.CENTER.
        container.addView(banner, new FrameLayout.LayoutParams(-2, -2, 17));
        slot.currentBanner = banner;
        slot.loadingBanner = null;
        // A success resets failures, so the next failure again tries the other network first.
        slot.failureCount = 0;
        View row = slot.adRow;
        row.setAlpha(0.0F);
        row.setVisibility(View.VISIBLE);
        // A row collapsed to a height of 0 in its layout would stay invisible, so it is switched
        // to WRAP_CONTENT.
        if (row.getLayoutParams() != null && row.getLayoutParams().height == 0) {
            ViewGroup.LayoutParams lp = row.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            row.setLayoutParams(lp);
        }
        row.animate().alpha(1.0F).setDuration(300L).start();
        slot.activity.getSharedPreferences("nova_ads_prefs", 0).edit()
                .putLong("last_banner_timestamp", System.currentTimeMillis()).apply();
        logEvent("ad_banner_impression", null);
        mainHandler.postDelayed(new AdTask(slot, 1), defaultCooldownMs);
    }

    // ── Interstitials and rewarded ──

    /**
     * Loads the GAM (0) or AdMob (1) interstitial slot when it is empty.
     */
    public static void loadInterstitial(Activity activity, int network) {
        // Any failed check makes this a silent no-op.
        if (activity == null || BillingManager.isPremium(activity) || !isGmsAvailable(activity) || !canRequestAds(activity)) return;
        Context appContext = activity.getApplicationContext();
        try {
            if (network == 0) {
                // Nothing to do while the slot holds an ad or a load is running.
                if (gamInterstitial != null || gamLoading) return;
                gamLoading = true;
                AdManagerInterstitialAd.load(appContext, "YOUR_GAM_INTERSTITIAL_AD_UNIT_ID",
                        new BaseScreen(new AdRequest.Builder()), new GamInterstitialListener());
            } else {
                if (admobInterstitial != null || admobLoading) return;
                admobLoading = true;
                InterstitialAd.load(appContext, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID",
                        new AdRequest.Builder().build(), new AdMobInterstitialListener());
            }
        } catch (Throwable e) {
            // Both flags are reset because the catch cannot tell which load threw; only binder
            // failures start the back-off.
            gamLoading = false;
            admobLoading = false;
            if (isBinderFailure(e)) backOffGms("loadInterstitial", e);
        }
    }

    public static void preload(Activity activity, int network) {
        loadInterstitial(activity, network);
    }

    public static void loadRewardedAd(Activity activity) {
        if (activity == null || BillingManager.isPremium(activity) || !isGmsAvailable(activity) || !canRequestAds(activity)) return;
        // Same rule as the interstitial slots: at most one rewarded ad loaded or loading.
        if (rewardedAd != null || rewardedLoading) return;
        rewardedLoading = true;
        try {
            RewardedAd.load(activity.getApplicationContext(), "YOUR_ADMOB_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            Log.w("AdsManager", "Rewarded ad failed to load: " + error.getMessage() + " (Code: " + error.getCode() + ")");
                            rewardedAd = null;
                            rewardedLoading = false;
                        }
                    });
        } catch (Throwable e) {
            rewardedLoading = false;
            if (isBinderFailure(e)) backOffGms("loadRewardedAd", e);
        }
    }

    public static void prepare(Activity activity) {
        loadRewardedAd(activity);
    }

    /**
     * Shows an interstitial when AdManager's rules allow one (not premium, at most 6 per process,
     * 600 s since the last one), the GAM slot first when useGam, else the AdMob slot, the other
     * one as fallback. onDone always runs, after the ad or at once.
     */
    public static void showInterstitialIfAllowed(Activity activity, String placement, boolean useGam, Runnable onDone) {
        AdManager shared = AdManager.getInstance();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isGmsAvailable(activity)
                || BillingManager.isPremium(activity) || !shared.canShowInterstitial(activity)) {
            if (onDone != null) onDone.run();
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("nova_ads_prefs", 0);
        InterstitialAd ad;
        int mode;
        // Worked cases: both loaded and useGam is true gives GAM, both loaded and false gives
        // AdMob; with only GAM loaded either value gives GAM, with only AdMob loaded either value
        // gives AdMob.
        if ((useGam || admobInterstitial == null) && gamInterstitial != null) {
            ad = gamInterstitial;
            // The slot is emptied before showing, so the same ad is never shown twice.
            gamInterstitial = null;
            mode = 0;
        } else if (admobInterstitial != null) {
            ad = admobInterstitial;
            admobInterstitial = null;
            mode = 1;
        } else {
            // Nothing loaded: start the loads for next time and go on without an ad.
            loadInterstitial(activity, useGam ? 0 : 1);
            if (onDone != null) onDone.run();
            return;
        }
        // Recorded before show, so the cooldown and the per-process count advance as soon as an ad
        // is handed over.
        prefs.edit().putLong("last_interstitial_timestamp", System.currentTimeMillis()).apply();
        shared.impressions++;
        logEvent("ad_interstitial_impression", (mode == 0 ? "gam_" : "admob_") + placement);
        ad.setFullScreenContentCallback(new SessionAdCallback(prefs, activity, onDone, mode));
        ad.show(activity);
    }

    /**
     * Shows the rewarded ad; listener runs once the reward is earned. Without a loaded ad nothing
     * is granted: a toast says so and a load starts.
     */
    public static void showRewardedAd(Activity activity, RewardListener listener) {
        if (activity == null || activity.isFinishing()) return;
        RewardedAd ad = rewardedAd;
        if (ad == null) {
            Log.w("AdsManager", "Rewarded ad not ready");
            Toast.makeText(activity, R.string.ad_reward_not_ready, Toast.LENGTH_SHORT).show();
            loadRewardedAd(activity);
            return;
        }
        // Cleared before show so a second tap cannot reuse the same ad; no new load starts here.
        rewardedAd = null;
        ad.show(activity, new RewardCallback(listener));
    }

    /**
     * Loads one native ad; the delegate receives it. A failure leaves the slot collapsed.
     */
    public static void loadNativeAd(Context context, MasterKeyBuilder delegate) {
        if (context == null || BillingManager.isPremium(context) || !isGmsAvailable(context) || !canRequestAds(context)) return;
        try {
            AdLoader loader = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID")
                    .forNativeAd(new ChannelAdapter(delegate, 0))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            Log.w("AdsManager", "Native ad failed to load: " + error.getMessage());
                        }
                    })
                    .build();
            loader.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            if (isBinderFailure(e)) backOffGms("loadNativeAd", e);
        }
    }

    public static void onConfigurationChanged(Activity activity) {
        handleConfigurationChange(activity);
    }

    /**
     * Re-requests the shown banners of this activity so their width fits the new configuration.
     */
    public static void handleConfigurationChange(Activity activity) {
        if (activity == null) return;
        // Iterating a ConcurrentHashMap does not throw if slots are added or removed meanwhile.
        for (Iterator<Map.Entry<View, BannerSlot>> it = bannerSlots.entrySet().iterator(); it.hasNext(); ) {
            BannerSlot slot = it.next().getValue();
            // Only this activity's live slots with a banner on screen are re-requested, each by a
            // task posted to the main thread.
            if (slot.activity == activity && !slot.destroyed && slot.currentBanner != null) {
                mainHandler.post(new AdTask(slot, 1));
            }
        }
    }

    // ── Rewards ──

    /**
     * Adds (or with a negative n spends) reward points; never below 0.
     */
    public static void addUserPoints(Context context, int n) {
        SharedPreferences prefs = EncryptedPrefs.getPrefs(context, "ad_prefs");
        // Worked example: 5 points plus -8 gives -3, which is clamped to 0.
        int points = Math.max(0, prefs.getInt("user_points", 0) + n);
        prefs.edit().putInt("user_points", points).apply();
    }

    /**
     * Extends the temporary premium (ad_prefs temp_premium_expiry, epoch ms) by hours, from now or
     * from a later running expiry.
     */
    public static void addTempPremiumHours(Context context, int hours) {
        SharedPreferences prefs = EncryptedPrefs.getPrefs(context, "ad_prefs");
        // With 2 h still left, adding 3 ends 5 h from now; an expired or missing expiry counts
        // from now. The long literal keeps hours * 3600000 from overflowing int.
        long base = Math.max(System.currentTimeMillis(), prefs.getLong("temp_premium_expiry", 0L));
        prefs.edit().putLong("temp_premium_expiry", base + hours * 3600000L).apply();
    }

    public static void logEvent(String eventName, String adType) {
        AdManager.getInstance().logEvent(eventName, adType);
    }

    private static AdSize adaptiveSize(BannerSlot slot) {
        DisplayMetrics metrics = slot.activity.getResources().getDisplayMetrics();
        // Before layout the container width is 0, so the screen width is used; pixels over density
        // gives dp, e.g. 1080 px at 2.75 is 392 dp, and the clamp below turns 300 into 320 and 800
        // into 468.
        int width = slot.container.getWidth() > 0
                ? (int) (slot.container.getWidth() / metrics.density)
                : (int) (metrics.widthPixels / metrics.density);
        // Clamped to 320..468 dp, as AdManager does.
        width = Math.max(320, Math.min(width, 468));
        try {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(slot.activity, width);
        } catch (Exception e) {
            // If the adaptive size cannot be computed, the fixed standard banner is used.
            return AdSize.BANNER;
        }
    }

    private static void destroyQuietly(BaseAdView view) {
        if (view == null) return;
        try {
            // Errors from destroy are swallowed so the teardown of the rest of the slot goes on.
            view.destroy();
        } catch (Exception ignored) {
        }
    }
}
