/*
 * Handles taps on the home screen, with the kind given at construction deciding the action. The
 * actions are redeeming points for temporary premium, showing a rewarded ad, opening a dialog,
 * starting the speed test, or switching the HomeActivity to a live, movie, series or catalog
 * fragment. Catalog taps work out a query or category name from the clicked view's id, so one
 * listener instance can serve several tiles. Navigation happens only when the hosting activity is
 * a HomeActivity; under any other host, those taps do nothing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.ui.SpeedTestActivity;

import dialog.DialogHelper;
import app.support.ActionDispatcher;
import app.ui2.CatalogFragment;
import app.ui2.LiveTvFragment;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class HomeClickListener2 implements View.OnClickListener {
    /**
     * Fixed per instance. Cases 0 to 9 are explicit, and every other value runs the category-tile
     * branch in default.
     */
    public final int kind;
    public final HomeFragment fragment;

    public HomeClickListener2(HomeFragment dashboardFragment, int kind) {
        this.kind = kind;
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                HomeFragment dashboardFragment = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue = HomeFragment.pendingAds;
                Context requireContext = dashboardFragment.requireContext();
                InterstitialAd interstitialAd = app.ads.AdsManager.admobInterstitial;
                // Redeeming needs at least 100 points; with fewer, the tap does nothing and shows
                // no message. Example: 250 points become 150, and 24 temporary premium hours are
                // added.
                if (app.ads.EncryptedPrefs.getPrefs(requireContext, "ad_prefs").getInt("user_points", 0) >= 100) {
                    app.ads.AdsManager.addUserPoints(requireContext, -100);
                    app.ads.AdsManager.addTempPremiumHours(requireContext, 24);
                    // Toast length 1 is LENGTH_LONG. The points display is refreshed after the
                    // balance changes so that it shows the new value.
                    Toast.makeText(dashboardFragment.requireContext(), dashboardFragment.getString(2131886691), 1).show();
                    dashboardFragment.updatePointsUi();
                    // The content root is shown only under a HomeActivity host; the points have
                    // already been spent either way.
                    if (dashboardFragment.getActivity() instanceof HomeActivity) {
                        ((HomeActivity) dashboardFragment.getActivity()).showContentRoot();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                HomeFragment dashboardFragment2 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue2 = HomeFragment.pendingAds;
                // Shows a rewarded ad from the host activity, passing an ActionDispatcher of kind
                // 26 as the handler.
                app.ads.AdsManager.showRewardedAd(dashboardFragment2.getActivity(), new ActionDispatcher(dashboardFragment2, 26));
                return;
            case 2:
                HomeFragment dashboardFragment3 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue3 = HomeFragment.pendingAds;
                dashboardFragment3.getClass();
                // Each of four view ids maps to a search text. A click from any other view leaves
                // the text empty, and the empty text is still passed as the initial query.
                String name = "";
                if (v.getId() == 2131361972) {
                    name = "Sport";
                } else if (v.getId() == 2131361962) {
                    name = "Cinema";
                } else if (v.getId() == 2131361965) {
                    name = "Kid";
                } else if (v.getId() == 2131361969) {
                    name = "News";
                }
                if (dashboardFragment3.getActivity() instanceof HomeActivity) {
                    // The catalog opens in its global mode with the chosen text stored as
                    // initial_query. If newInstance gives no arguments bundle, the query is simply
                    // not set.
                    Fragment catalog = CatalogFragment.newInstance("global");
                    BaseBundle arguments = catalog.getArguments();
                    if (arguments != null) {
                        arguments.putString("initial_query", name);
                    }
                    ((HomeActivity) dashboardFragment3.getActivity()).showFragment(catalog);
                    return;
                }
                return;
            case 3:
                HomeFragment dashboardFragment4 = this.fragment;
                // Shows the dialog using the fragment's adLauncher and a string resource as its
                // text.
                DialogHelper.show(dashboardFragment4, dashboardFragment4.adLauncher, dashboardFragment4.getString(2131886737));
                return;
            case 4:
                HomeFragment dashboardFragment5 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue4 = HomeFragment.pendingAds;
                if (dashboardFragment5.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) dashboardFragment5.getActivity()).showFragment(new LiveFragment());
                    return;
                }
                return;
            case 5:
                HomeFragment dashboardFragment6 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue5 = HomeFragment.pendingAds;
                if (dashboardFragment6.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) dashboardFragment6.getActivity()).showFragment(new MoviesFragment());
                    return;
                }
                return;
            case 6:
                HomeFragment dashboardFragment7 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue6 = HomeFragment.pendingAds;
                if (dashboardFragment7.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) dashboardFragment7.getActivity()).showFragment(new SeriesFragment());
                    return;
                }
                return;
            case 7:
                HomeFragment dashboardFragment8 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue7 = HomeFragment.pendingAds;
                if (dashboardFragment8.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) dashboardFragment8.getActivity()).showFragment(new LiveTvFragment());
                    return;
                }
                return;
            case 8:
                HomeFragment dashboardFragment9 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue8 = HomeFragment.pendingAds;
                if (dashboardFragment9.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) dashboardFragment9.getActivity()).showFragment(new LiveTvFragment());
                    return;
                }
                return;
            case 9:
                HomeFragment dashboardFragment10 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue9 = HomeFragment.pendingAds;
                dashboardFragment10.getClass();
                // Unlike the navigation kinds, this one is not limited to a HomeActivity host, and
                // it starts the speed test as its own activity.
                dashboardFragment10.startActivity(new Intent(dashboardFragment10.getActivity(), SpeedTestActivity.class));
                return;
            default:
                HomeFragment dashboardFragment11 = this.fragment;
                ConcurrentLinkedQueue concurrentLinkedQueue10 = HomeFragment.pendingAds;
                dashboardFragment11.getClass();
                // Five view ids map to lowercase category names that are passed straight to
                // CatalogFragment.newInstance. An unrecognised id passes an empty string.
                String name2 = "";
                if (v.getId() == 2131361971) {
                    name2 = "sport";
                } else if (v.getId() == 2131361963) {
                    name2 = "cinema";
                } else if (v.getId() == 2131361964) {
                    name2 = "documentaire";
                } else if (v.getId() == 2131361966) {
                    name2 = "kids";
                } else if (v.getId() == 2131361968) {
                    name2 = "music";
                }
                if (dashboardFragment11.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) dashboardFragment11.getActivity()).showFragment(CatalogFragment.newInstance(name2));
                    return;
                }
                return;
        }
    }
}
