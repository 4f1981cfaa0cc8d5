/*
 * Shows interstitial and banner ads via the Google Mobile Ads SDK. A singleton preloads two
 * full-screen ads: one into interstitial through the GAM loader, and one into rewardedAd through
 * the AdMob loader. showInterstitial hands out one of them, subject to an in-memory count and a
 * stored cooldown. Each banner has a BannerHolder keyed by its container view: requestBanner
 * builds the ad view, BannerAdListener passes a loaded one to showBanner, and BannerTask runnables
 * on the main-thread handler hide, clear and refresh it. The second constructor fills the same
 * fields with a task session, which attachSession hands to a new group or release ends.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import androidx.core.util.Pair;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.base.BaseScreen;
import app.ui.actions.ClickDispatcher;
import tasks.LoadRunnable;
import app.work.TaskController;
import app.work.TaskGroup;
import app.work.TaskListener;
import app.work.TaskRunner;
import app.work.TaskStats;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AdManager {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built manager.
     */
    public static volatile AdManager instance;

    /**
     * In a session manager, this is the listener that release finishes and that attachSession
     * installs as the new result; an ads manager stores an AtomicBoolean here.
     */
    public final Object sessionTracker;
    /**
     * Main-looper Handler on which every banner task is posted, so view work stays on the UI
     * thread; a session manager stores the session's current group here instead.
     */
    public final Object handler;
    /**
     * Maps each container view to its live BannerHolder, so loadBanner and removeBanner can find
     * and tear down the previous banner; a session manager stores the new group here.
     */
    public final Object bannerHolders;
    /**
     * Second preloaded full-screen ad, loaded through the AdMob interstitial loader and shown with
     * callback type 1; in a session manager, the copied completed tasks to register.
     */
    public Object rewardedAd;
    /**
     * True while that load runs, so preloadAds starts no duplicate; in a session manager, it marks
     * the handover as done.
     */
    public boolean rewardedLoading;
    /**
     * First preloaded ad, loaded through the GAM loader and shown with callback type 0; in a
     * session manager, a weak reference to the controller.
     */
    public Object interstitial;
    /**
     * True while that load runs; in a session manager, it marks release as done.
     */
    public boolean interstitialLoading;
    /**
     * Interstitials shown since this manager was built, checked against the cap of 6; in a session
     * manager, the task id.
     */
    public int impressions;
    /**
     * In a session manager, the existing group; when it is non-null, attachSession sends message
     * 264 instead of 262.
     */
    public final Object pendingHolders;
    /**
     * FirebaseAnalytics used by logEvent, which logs nothing while this is null; attachSession
     * reads the same field as a ListenableFuture.
     */
    public Object analytics;

    /**
     * Ads constructor used by getInstance; analytics starts null, so nothing is logged unless it
     * is assigned.
     */
    public AdManager() {
        this.sessionTracker = new AtomicBoolean(false);
        this.handler = new Handler(Looper.getMainLooper());
        this.bannerHolders = new ConcurrentHashMap<>();
        this.rewardedLoading = false;
        this.interstitialLoading = false;
        this.impressions = 0;
        this.pendingHolders = new ConcurrentHashMap<>();
    }

    /**
     * Builds the shared manager on first use; the second null check inside the lock keeps two
     * racing threads from each building one.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Moves the session held by a session-built manager from its old group (stored in handler) to
     * the new group (in bannerHolders), with impressions as the task id and interstitial as a weak
     * reference to the controller. rewardedLoading marks the handover done and interstitialLoading
     * marks release done, so once either has run, later calls return without acting. If the
     * controller is gone or owned elsewhere, or the future in analytics is cancelled, release runs
     * instead.
     */
    public void attachSession() {
        TaskGroup group = (TaskGroup) this.handler;
        int taskId = this.impressions;
        Reference ref = (WeakReference) this.interstitial;
        TaskStats.track();
        if (!rewardedLoading && !interstitialLoading) {
            TaskController controller = (TaskController) ref.get();
            if (controller != null && controller.owner == this) {
                ListenableFuture future = (ListenableFuture) analytics;
                if (future == null || !future.isCancelled()) {
                    // Set before any message goes out, so a repeat call or release sees the
                    // handover as done; clearing owner stops a second pass through the owner
                    // check.
                    rewardedLoading = true;
                    controller.owner = null;
                    // The weak reference is re-read and null-checked at each step, since the
                    // controller can be collected in between.
                    TaskController currentSession = (TaskController) ref.get();
                    if (currentSession != null) {
                        HashMap completedListeners = currentSession.listeners;
                        // Old listeners are finished only while the session still sits on the old
                        // group; if it has already moved, the new group is installed anyway.
                        if (currentSession.group == group) {
                            Message completedMsg = currentSession.handler.obtainMessage(263, group);
                            completedMsg.arg1 = taskId;
                            completedMsg.sendToTarget();
                            // The result, then every listener, is finished with the task id and
                            // closed; both are cleared afterwards so none is finished twice.
                            TaskListener result = currentSession.result;
                            if (result != null) {
                                result.finish(taskId);
                                currentSession.result.close();
                            }
                            if (!completedListeners.isEmpty()) {
                                for (TaskListener listener : (Collection<TaskListener>) completedListeners.values()) {
                                    listener.finish(taskId);
                                    listener.close();
                                }
                                completedListeners.clear();
                            }
                            currentSession.result = null;
                        }
                    }
                    TaskController newSession = (TaskController) ref.get();
                    if (newSession == null) return;
                    Handler handler = newSession.handler;
                    // The session is then pointed at the new group, with the tracker listener as
                    // its result.
                    TaskGroup newGroup = (TaskGroup) this.bannerHolders;
                    newSession.group = newGroup;
                    newSession.result = (TaskListener) this.sessionTracker;
                    TaskGroup pendingSource = (TaskGroup) this.pendingHolders;
                    // Without an existing group, message 262 carries the old and new groups; with
                    // one, message 264 carries the existing and new groups. Both pass the task id
                    // in arg1.
                    if (pendingSource == null) {
                        Message newMsg = handler.obtainMessage(262, new Pair(group, newGroup));
                        newMsg.arg1 = taskId;
                        newMsg.sendToTarget();
                    } else {
                        Message newMsg = handler.obtainMessage(264, new Pair(pendingSource, newGroup));
                        newMsg.arg1 = taskId;
                        newMsg.sendToTarget();
                    }
                    // After reset and flush, the copied completed tasks, if any, are registered
                    // with the new group.
                    newSession.listeners.clear();
                    newSession.reset();
                    newSession.flush();
                    ArrayList tasks = (ArrayList) this.rewardedAd;
                    if (tasks != null) {
                        TaskGroup finalSource = newSession.group;
                        finalSource.register(tasks);
                    }
                    return;
                }
            }
            // Reached when the controller was collected, has another owner, or the future was
            // cancelled.
            release();
        }
    }

    /**
     * Starts a load for each slot that is empty and idle, and does nothing when ads cannot be
     * requested, Play services are missing, or the user is premium. Each load callback clears the
     * slot's loading flag on success and on failure, so a failed slot is retried by the next call.
     */
    public void preloadAds(Context context) {
        if (!AdsManager.canRequestAds(context) || !AdsManager.isGmsAvailable(context) || (context != null && BillingManager.isPremium(context))) return;
        // The loaders get the application context rather than the given one, which may be an
        // Activity.
        Context appContext = context.getApplicationContext();
        if (interstitial == null && !interstitialLoading) {
            // Each flag is set before its load starts, so calls made while the load is in flight
            // start no second request.
            interstitialLoading = true;
            AdRequest.Builder builder = new AdRequest.Builder();
            AdManagerInterstitialAd.load(appContext, "YOUR_GAM_INTERSTITIAL_AD_UNIT_ID", new BaseScreen(builder), new InterstitialLoadCallback(this));
        }
        if (rewardedAd == null && !rewardedLoading) {
            rewardedLoading = true;
            AdRequest.Builder builder = new AdRequest.Builder();
            InterstitialAd.load(appContext, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", builder.build(), new RewardedLoadCallback(this));
        }
    }

    /**
     * Sets up a banner for container. It first tears down any earlier banner for the same
     * container, then leaves the container hidden for premium users or when Play services are
     * missing. Otherwise it registers a new holder keyed by container and schedules the first
     * request.
     */
    public void loadBanner(FragmentActivity activity, View container, FrameLayout adContainer, View bannerView) {
        removeBanner(container);
        if (activity != null && BillingManager.isPremium(activity)) { container.setVisibility(View.GONE); return; }
        if (!AdsManager.isGmsAvailable(activity)) { container.setVisibility(View.GONE); return; }
        BannerHolder holder = new BannerHolder(activity, container, adContainer, bannerView);
        ((ConcurrentHashMap) bannerHolders).put(container, holder);
        container.setVisibility(View.GONE);
        if (bannerView != null) {
            bannerView.setOnClickListener(new ClickDispatcher(this, 27, holder));
        }
        // While the cooldown runs, the refresh waits out the remainder (bannerWaitMs). Otherwise
        // TaskRunner 19 runs after 8 s.
        if (!canShowBanner(activity)) {
            scheduleBannerRefresh(holder, bannerWaitMs(activity));
        } else {
            ((Handler) handler).postDelayed(new TaskRunner(this, holder, activity, 19), 8000L);
        }
    }

    /**
     * Runs callback at once whenever no ad is shown: activity finishing or destroyed, no Play
     * services, premium, cap or cooldown reached, or no ad ready. When an ad is shown,
     * InterstitialCallback runs callback on dismissal or show failure. pickAdVariant sets the
     * preferred slot: true prefers interstitial (type 0), false prefers rewardedAd (type 1).
     */
    public void showInterstitial(FragmentActivity activity, String placement, Runnable callback) {
        if (activity.isFinishing() || activity.isDestroyed() || !AdsManager.isGmsAvailable(activity) || BillingManager.isPremium(activity)) { if (callback != null) callback.run(); return; }
        if (!canShowInterstitial(activity)) { if (callback != null) callback.run(); return; }
        boolean isGmsAdsAvailable = AdsManager.pickAdVariant();
        InterstitialAd ad;
        if (isGmsAdsAvailable && interstitial != null) {
            ad = (InterstitialAd) interstitial;
            // The slot is emptied before show, so this method cannot hand out the same ad object
            // again; InterstitialCallback's preloadAds later refills it.
            interstitial = null;
            ad.setFullScreenContentCallback(new InterstitialCallback(this, activity, placement, callback, 0));
            ad.show(activity);
            return;
        }
        if (!isGmsAdsAvailable && rewardedAd != null) {
            ad = (InterstitialAd) rewardedAd;
            rewardedAd = null;
            ad.setFullScreenContentCallback(new InterstitialCallback(this, activity, placement, callback, 1));
            ad.show(activity);
            return;
        }
        // The preferred slot is empty, so this falls back to whichever slot holds an ad, checking
        // interstitial first.
        if (interstitial != null) {
            ad = (InterstitialAd) interstitial;
            interstitial = null;
            ad.setFullScreenContentCallback(new InterstitialCallback(this, activity, placement, callback, 0));
            ad.show(activity);
            return;
        }
        if (rewardedAd != null) {
            ad = (InterstitialAd) rewardedAd;
            rewardedAd = null;
            ad.setFullScreenContentCallback(new InterstitialCallback(this, activity, placement, callback, 1));
            ad.show(activity);
            return;
        }
        // No ad is ready: loads are started for next time and the caller continues now.
        preloadAds(activity);
        if (callback != null) callback.run();
    }

    /**
     * Drops the holder for this container and marks it destroyed, so showBanner, requestBanner,
     * scheduleBannerRefresh and the refresh and hide tasks do nothing for it afterwards. Cancels
     * its pending tasks, destroys the ad view and empties the container. A null container or an
     * unknown one does nothing.
     */
    public void removeBanner(View container) {
        Handler handler = (Handler) this.handler;
        if (container == null) return;
        BannerHolder holder = (BannerHolder) ((ConcurrentHashMap) bannerHolders).remove(container);
        if (holder != null) {
            holder.destroyed = true;
            holder.released = true;
            if (holder.hideTask != null) { handler.removeCallbacks(holder.hideTask); holder.hideTask = null; }
            if (holder.refreshTask != null) { handler.removeCallbacks(holder.refreshTask); holder.refreshTask = null; }
            // Destroy errors are ignored so that the rest of the teardown still runs.
            if (holder.adView != null) { try { holder.adView.destroy(); } catch (Exception e) {} holder.adView = null; }
            holder.container.removeAllViews();
            if (holder.bannerView != null) holder.bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the pending auto-hide, fades the banner out over 250 ms, and ends with BannerTask
     * type 0, which hides the banner and destroys the ad view; userClosed only adds an analytics
     * event.
     */
    public void hideBanner(BannerHolder h, boolean userClosed) {
        if (h.destroyed) return;
        if (h.hideTask != null) { ((Handler) handler).removeCallbacks(h.hideTask); h.hideTask = null; }
        if (userClosed) logEvent("ad_banner_user_closed", null);
        h.bannerView.animate().alpha(0.0F).setDuration(250L).withEndAction(new BannerTask(this, h, 0)).start();
        // The next refresh comes 600 s after the hide. Because the auto-hide runs 35 s after
        // showBanner stamped the time, the refresh fires about 635 s after the last impression and
        // passes canShowBanner.
        scheduleBannerRefresh(h, 600 * 1000L);
    }

    /**
     * Builds and loads a new banner view for holder: a GAM view when useGam is true, an AdMob view
     * otherwise. On failure, BannerAdListener retries a GAM failure with AdMob right away and an
     * AdMob failure after 35 s.
     */
    public void requestBanner(BannerHolder h, boolean useGam) {
        if (h.destroyed || h.activity.isFinishing() || h.activity.isDestroyed()) return;
        if (BillingManager.isPremium(h.activity)) { h.bannerView.setVisibility(View.GONE); return; }
        // While canRequestAds is false, the request is retried through the refresh task every 2.5
        // s.
        if (!AdsManager.canRequestAds(h.activity)) { scheduleBannerRefresh(h, 2500L); return; }
        DisplayMetrics metrics = h.activity.getResources().getDisplayMetrics();
        int adWidth = 0;
        // Width in dp is taken from the banner view, else from its parent, else from the whole
        // window.
        if (h.bannerView != null && h.bannerView.getWidth() > 0) {
            adWidth = (int)((float)h.bannerView.getWidth() / metrics.density);
        } else if (h.bannerView != null && h.bannerView.getParent() instanceof View) {
            View parent = (View)h.bannerView.getParent();
            if (parent.getWidth() > 0) adWidth = (int)((float)parent.getWidth() / metrics.density);
        }
        if (adWidth <= 0) { h.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics); adWidth = (int)((float)metrics.widthPixels / metrics.density); }
        // Clamped to 320 to 468 dp. For example, a 720 px window at density 2.625 gives 274, which
        // is raised to 320; 1080 px at density 2.75 gives 392, which is kept.
        adWidth = Math.min(adWidth, 468);
        if (adWidth < 320) adWidth = 320;
        AdSize adSize;
        // If the adaptive size cannot be computed, the standard banner size is used.
        try { adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(h.activity, adWidth); } catch (Exception e) { adSize = AdSize.BANNER; }
        logEvent("ad_banner_request", useGam ? "gam" : "admob");
        if (useGam) {
            AdManagerAdView adManagerView = new AdManagerAdView(h.activity);
            adManagerView.setAdUnitId("YOUR_GAM_BANNER_AD_UNIT_ID");
            // The GAM view may serve any of these sizes, the adaptive one included; the AdMob view
            // below always asks for the standard banner, so the computed width matters only on the
            // GAM path.
            adManagerView.setAdSizes(new AdSize[]{AdSize.BANNER, adSize, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE});
            adManagerView.setAdListener(new BannerAdListener(this, h, adManagerView, 0));
            AdRequest.Builder builder = new AdRequest.Builder();
            adManagerView.loadAd(new BaseScreen(builder));
        } else {
            AdView admobView = new AdView(h.activity);
            admobView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
            admobView.setAdSize(AdSize.BANNER);
            admobView.setAdListener(new BannerAdListener(this, h, admobView, 1));
            AdRequest.Builder builder = new AdRequest.Builder();
            admobView.loadAd(builder.build());
        }
    }

    /**
     * Banner cooldown check used by loadBanner and BannerTask. It returns false for a null context
     * or a premium user, and true when no banner was stamped yet or at least 600 s have passed;
     * for example, 599 s gives false and 600 s gives true.
     */
    public static boolean canShowBanner(Context context) {
        if (context != null && !BillingManager.isPremium(context)) {
            SharedPreferences prefs = context.getSharedPreferences("nova_ads_prefs", 0);
            long lastTs = prefs.getLong("last_banner_timestamp", 0L);
            long cooldownMs = 600 * 1000L;
            if (lastTs <= 0 || System.currentTimeMillis() - lastTs >= cooldownMs) return true;
        }
        return false;
    }

    /**
     * The rest of the banner cooldown, at least 5 s. Example: last shown 540 s ago gives 60 000 ms.
     */
    public static long bannerWaitMs(Context context) {
        long lastShown = context.getSharedPreferences("nova_ads_prefs", 0).getLong("last_banner_timestamp", 0L);
        // A missing timestamp gives 0, and one older than 600 s gives a negative remainder; both
        // are raised to 5 s.
        long remaining = lastShown > 0 ? 600 * 1000L - (System.currentTimeMillis() - lastShown) : 0L;
        return Math.max(remaining, 5000L);
    }

    /**
     * At most 6 interstitials per AdManager instance (the count lives only in memory), and 600 s
     * between impressions (the timestamp is written when an ad is shown).
     */
    public boolean canShowInterstitial(Context context) {
        if (impressions >= 6) return false;
        // A missing timestamp reads as 0, so the first interstitial always passes the time check.
        return System.currentTimeMillis() - context.getSharedPreferences("nova_ads_prefs", 0).getLong("last_interstitial_timestamp", 0L) >= 600 * 1000L;
    }

    /**
     * Attaches a banner view that has just loaded. If the holder was removed or its activity is
     * going away, the view is destroyed instead. Otherwise the view replaces whatever ad views the
     * container held, the banner fades in over 300 ms, and the time is stamped to start the 600 s
     * banner cooldown. The impression is then logged and the hide task is posted for 35 s later.
     */
    public static void showBanner(AdManager mgr, BannerHolder holder, BaseAdView adView, String adType) {
        if (holder.destroyed || holder.activity.isFinishing() || holder.activity.isDestroyed()) {
            try { adView.destroy(); } catch (Exception e) {}
            return;
        }
        if (holder.adView != null) { try { holder.adView.destroy(); } catch (Exception e) {} holder.adView = null; }
        // Stray ad views left in the container are destroyed, not just detached.
        for (int i = 0; i < holder.container.getChildCount(); i++) {
            View child = holder.container.getChildAt(i);
            if (child instanceof BaseAdView && child != adView) { try { ((BaseAdView)child).destroy(); } catch (Exception e) {} }
        }
        holder.container.removeAllViews();
        // A view can have only one parent, so it is detached from any earlier parent before
        // addView.
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup)adView.getParent()).removeView(adView);
        holder.adView = adView;
        // Wrap-content size, centered (17 is Gravity.CENTER).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 17);
        holder.container.addView(adView, params);
        holder.bannerView.setAlpha(0.0F);
        holder.bannerView.setVisibility(View.VISIBLE);
        holder.bannerView.animate().alpha(1.0F).setDuration(300L).start();
        SharedPreferences prefs = holder.activity.getSharedPreferences("nova_ads_prefs", 0);
        prefs.edit().putLong("last_banner_timestamp", System.currentTimeMillis()).apply();
        if ("admob".equalsIgnoreCase(adType) || "admob_standard".equalsIgnoreCase(adType)) {
            synchronized (mgr) { }
        }
        mgr.logEvent("ad_banner_impression", adType);
        // Any earlier hide task is cancelled, so only the newest one fires.
        if (holder.hideTask != null) ((Handler) mgr.handler).removeCallbacks(holder.hideTask);
        holder.hideTask = new BannerTask(mgr, holder, 2);
        ((Handler) mgr.handler).postDelayed(holder.hideTask, 35000L);
    }

    /**
     * Replaces the holder's pending refresh with one due after delay, so at most one refresh
     * posted here is queued per holder; a destroyed holder gets none.
     */
    public void scheduleBannerRefresh(BannerHolder h, long delay) {
        Handler handler = (Handler) this.handler;
        if (h.destroyed) return;
        if (h.refreshTask != null) handler.removeCallbacks(h.refreshTask);
        h.refreshTask = new BannerTask(this, h, 1);
        handler.postDelayed(h.refreshTask, delay);
    }

    /**
     * Finishes the session's tracker listener with 0 and closes it. It returns without acting if
     * the handover or an earlier release already ran, and sets interstitialLoading to mark release
     * as done.
     */
    public void release() {
        TaskListener adFuture = (TaskListener) sessionTracker;
        if (rewardedLoading || interstitialLoading) return;
        interstitialLoading = true;
        if (adFuture != null) { adFuture.finish(0); adFuture.close(); }
    }

    /**
     * Does nothing while analytics is null. adType goes in as ad_format_source when given, and any
     * exception from logging is swallowed so the ad flow continues.
     */
    public void logEvent(String eventName, String adType) {
        if (analytics == null) return;
        try {
            Bundle bundle = new Bundle();
            if (adType != null) bundle.putString("ad_format_source", adType);
            ((FirebaseAnalytics) analytics).logEvent(eventName, bundle);
        } catch (Exception e) {}
    }

    /**
     * Builds a manager that carries a task session instead of ads. The weak reference keeps the
     * manager from holding the controller alive, and the completed tasks are copied so later
     * changes to the caller's collection do not reach attachSession. Both flags start false,
     * meaning neither the handover nor release has happened; LoadRunnable is posted to the session
     * handler 15 s later.
     */
    public AdManager(TaskController session, TaskGroup newGroup, TaskListener taskFuture, int taskId, TaskGroup existingGroup, Collection completedTasks) {
        analytics = null;
        rewardedLoading = false;
        interstitialLoading = false;
        interstitial = new WeakReference<>(session);
        bannerHolders = newGroup;
        sessionTracker = taskFuture;
        impressions = taskId;
        handler = session.group;
        pendingHolders = existingGroup;
        rewardedAd = completedTasks != null ? new ArrayList<>(completedTasks) : null;
        session.handler.postDelayed(new LoadRunnable(this, 0), 15000L);
    }
}
