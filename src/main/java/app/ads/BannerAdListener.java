/*
 * Receives banner ad events and routes them by type. For AdManager banners, a successful load goes
 * to AdManager.showBanner. A failure either falls back from GAM to an AdMob request, or hides an
 * empty banner and retries after 35 s. For a BannerClient, each load event first attaches the
 * remote's video link to the client's video handle, then is forwarded to the listener in ad under
 * a lock on holder; other events are only forwarded.
 */
package app.ads;

import android.os.RemoteException;
import android.view.View;

import adclient.BannerClient;
import adclient.RemoteBanner;
import adclient.VideoLink;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import adkit.VideoHandle;
import adlogging.AdLog;

/** Types 0 and 1 handle GAM and AdMob banner events; type 2 forwards events to a wrapped listener. */
public final class BannerAdListener extends AdListener {
    public final int type;
    /**
     * AdManager for types 0 and 1, BannerClient for type 2.
     */
    public final Object owner;
    /**
     * BannerHolder for types 0 and 1; for type 2, a private lock object guarding reads of ad.
     */
    public final Object holder;
    /**
     * Types 0 and 1: the ad view this listener belongs to, handed to showBanner on load. Type 2:
     * the listener that events are forwarded to; while it is null, forwarding is skipped.
     */
    public Object ad;

    public BannerAdListener(AdManager manager, BannerHolder holder, BaseAdView adView, int type) {
        this.type = type;
        this.owner = manager;
        this.holder = holder;
        this.ad = adView;
    }

    public BannerAdListener(BannerClient client) {
        this.type = 2;
        this.owner = client;
        this.holder = new Object();
    }

    /**
     * A GAM failure (type 0) retries at once with AdMob. An AdMob failure (type 1) hides the
     * banner only if none is showing and retries in 35 s through the refresh task, where
     * pickAdVariant chooses the network again.
     */
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        switch (this.type) {
            case 0:
                AdManager manager = (AdManager) this.owner;
                manager.logEvent("ad_banner_failed", "gam_" + adError.getMessage());
                manager.requestBanner((BannerHolder) this.holder, false);
                return;
            case 1:
                AdManager manager2 = (AdManager) this.owner;
                manager2.logEvent("ad_banner_failed", "admob_" + adError.getMessage());
                BannerHolder bannerHolder = (BannerHolder) this.holder;
                if (bannerHolder.adView == null) {
                    bannerHolder.bannerView.setVisibility(View.GONE);
                }
                manager2.scheduleBannerRefresh(bannerHolder, 35 * 1000L);
                return;
            default:
                BannerClient client = (BannerClient) this.owner;
                VideoHandle videoHandle = client.videoHandle;
                RemoteBanner remote = client.remote;
                VideoLink videoLink = null;
                if (remote != null) {
                    try {
                        // A failed remote call is logged and a null link is attached; the event is
                        // still forwarded.
                        videoLink = remote.getVideoLink();
                    } catch (RemoteException e) {
                        AdLog.warn("#007 Could not call remote method.", e);
                    }
                }
                videoHandle.attach(videoLink);
                synchronized (this.holder) {
                    AdListener listener = (AdListener) this.ad;
                    if (listener != null) {
                        listener.onAdFailedToLoad(adError);
                    }
                }
                return;
        }
    }

    /**
     * Types 0 and 1 hand their stored ad view to showBanner, with the network name as the logged
     * source.
     */
    @Override
    public final void onAdLoaded() {
        switch (this.type) {
            case 0:
                AdManager.showBanner((AdManager) this.owner, (BannerHolder) this.holder, (AdManagerAdView) this.ad, "gam");
                return;
            case 1:
                AdManager.showBanner((AdManager) this.owner, (BannerHolder) this.holder, (AdView) this.ad, "admob");
                return;
            default:
                BannerClient client = (BannerClient) this.owner;
                VideoHandle videoHandle = client.videoHandle;
                RemoteBanner remote = client.remote;
                VideoLink videoLink = null;
                if (remote != null) {
                    try {
                        videoLink = remote.getVideoLink();
                    } catch (RemoteException e) {
                        AdLog.warn("#007 Could not call remote method.", e);
                    }
                }
                videoHandle.attach(videoLink);
                synchronized (this.holder) {
                    AdListener listener = (AdListener) this.ad;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
                return;
        }
    }

    /**
     * Close, click, impression and open events are forwarded only for type 2; types 0 and 1 ignore
     * them.
     */
    @Override
    public void onAdClosed() {
        if (this.type == 2) {
            synchronized (this.holder) {
                AdListener listener = (AdListener) this.ad;
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }
    }

    @Override
    public void onAdClicked() {
        if (this.type == 2) {
            synchronized (this.holder) {
                AdListener listener = (AdListener) this.ad;
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }
    }

    @Override
    public void onAdImpression() {
        if (this.type == 2) {
            synchronized (this.holder) {
                AdListener listener = (AdListener) this.ad;
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        }
    }

    @Override
    public void onAdOpened() {
        if (this.type == 2) {
            synchronized (this.holder) {
                AdListener listener = (AdListener) this.ad;
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        }
    }
}
