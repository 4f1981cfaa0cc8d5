/*
 * Hosts the main screen: one fragment container whose content is switched by showFragment, with
 * navigation chrome that is either a bottom bar or a side rail depending on device and
 * orientation. showFragment records the current tag in currentFragmentTag and in preferences,
 * marks the matching tab, and hides or shows the chrome through setBarsVisible. setBarsVisible in
 * turn uses applyOrientationLayout to choose between rail and bottom bar. onBackPressed reads
 * currentFragmentTag and the fragment manager to close inner panels first, then return to Home,
 * and only from Home exit the app. onCreate must look up the views before the layout, navigation
 * and ad code that read those fields runs; the lifecycle methods also start and stop ad callbacks,
 * banners, the paywall check and in-app update checks.
 */
package com.zallavo.iptvnova;

import app.util.AppUtils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.source.chunk.b_2;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.zallavo.iptvnova.portal.LoginActivity;

import app.ui.HomeActivityTask;
import app.ui.HomeClickListener;
import app.ui.AppUpdateListener;
import app.ui.HomeActivityHolder;
import app.ui.HomeDialogClickListener;
import app.ui.SeriesFragment;
import app.ui.FocusScaleListener;
import app.ui.SettingsFragment;
import app.ui.LiveFragment;
import app.ui.MoviesFragment;
import app.ui.HomeFragment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.ui2.LiveTvFragment;
import app.ui2.CatalogFragment;
import app.ui2.GuideFragment;
import app.ui2.HiddenItemsFragment;

import app.channels.ChannelFragment;

import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.ads.AdsManager;

import app.profile.ActiveProfileHolder;

import app.work.TaskRunner;

import app.playback.ProgressUpdater;

import app.ui.dispatch.MultiTypeHandler;

public class HomeActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    public View sideRail;
    public View placeholderView;
    public BottomNavigationView bottomNav;
    public FloatingActionButton fab;
    public View mainOverlay;
    public View fragmentContainer;
    public View bannerView;

    /**
     * Created near the end of onCreate, so it stays null until then; onResume checks for null
     * before calling checkSubscription.
     */
    public BillingManager adController;
    /**
     * Tracks whether mainOverlay is shown. Only toggleOverlay flips it, and showFragment and
     * onBackPressed close the overlay through it.
     */
    public boolean overlayVisible = false;
    /**
     * Time of the last Back press on Home that showed the exit toast. The starting value 0 means
     * the first press never exits.
     */
    public long lastBackPressTime = 0;
    /**
     * Holds the same tag values that showFragment writes and that onCreate maps back to fragments,
     * so the start value matches the Home fragment.
     */
    public String currentFragmentTag = "home";

    public View homeTab;
    public View liveTab;
    public View moviesTab;
    public View seriesTab;
    public View settingsTab;
    /**
     * Filled in onCreate in the order home, live, movies, series, settings. Entries may be null
     * when the layout lacks a tab.
     */
    public View[] navItems;

    @Override
    public final void attachBaseContext(Context context) {
        // Wraps the base context before the activity reads any resources, so strings and layouts
        // load in the saved locale rather than the system one.
        super.attachBaseContext(AppUtils.applySavedLocale(context));
    }

    /**
     * Marks one tab as selected and clears all the others. Passing null, as showFragment does for
     * screens without a tab, leaves every tab unselected.
     */
    public final void updateNavSelection(View selected) {
        if (navItems == null) return;
        for (View v : navItems) {
            if (v == null) continue;
            // Exactly one view matches by identity. Every other tab, including one that was
            // selected before, is reset here.
            v.setSelected(v == selected);
            // Only direct children of the tab are tinted: icons through a color filter, labels
            // through the text color. Nested views are left unchanged.
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup vg = (android.view.ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    if (child instanceof android.widget.ImageView) {
                        // 0xFFFFFFFF is opaque white for the selected tab; every other tab gets
                        // 0xFF94A3B8.
                        int color = (v == selected) ? 0xFFFFFFFF : 0xFF94A3B8;
                        android.widget.ImageView img = (android.widget.ImageView) child;
                        img.setColorFilter(color);
                    } else if (child instanceof android.widget.TextView) {
                        int color = (v == selected) ? 0xFFFFFFFF : 0xFF94A3B8;
                        android.widget.TextView tv = (android.widget.TextView) child;
                        tv.setTextColor(color);
                    }
                }
            }
        }
    }

    /**
     * Picks a tag, bottom-nav item and tab from the fragment's runtime class, then swaps the
     * container to that tag. For example, a MoviesFragment gives tag "movies", item nav_movies and
     * moviesTab. A GuideFragment gives tag "guide" but selects the Settings item and tab. Screens
     * with no tab of their own select nav_home in the bottom bar but no tab in the rail.
     */
    public final void showFragment(Fragment f) {
        int itemId;
        String tag;

        // Defaults to homeTab, which HomeFragment and the final else branch keep. The other
        // branches without a tab of their own set it to null.
        View selectedTab = homeTab;
        if (f instanceof LiveFragment) {
            selectedTab = liveTab;
            tag = "live";
            itemId = R.id.nav_live;
        } else if (f instanceof MoviesFragment) {
            selectedTab = moviesTab;
            tag = "movies";
            itemId = R.id.nav_movies;
        } else if (f instanceof SeriesFragment) {
            selectedTab = seriesTab;
            tag = "series";
            itemId = R.id.nav_series;
        } else if (f instanceof SettingsFragment) {
            selectedTab = settingsTab;
            tag = "settings";
            itemId = R.id.nav_settings;
        } else if (f instanceof HomeFragment) {
            tag = "home";
            itemId = R.id.nav_home;
        } else if (f instanceof ChannelFragment) {
            tag = "github";
            itemId = R.id.nav_home;
            selectedTab = null;
        } else if (f instanceof GuideFragment) {
            tag = "guide";
            itemId = R.id.nav_settings;
            selectedTab = settingsTab;
        } else if (f instanceof CatalogFragment) {
            tag = "search";
            itemId = R.id.nav_home;
            selectedTab = null;
        } else if (f instanceof LiveTvFragment) {
            tag = "replay";
            itemId = R.id.nav_home;
            selectedTab = null;
        } else if (f instanceof HiddenItemsFragment) {
            tag = "hidden";
            itemId = R.id.nav_home;
            selectedTab = null;
        } else {
            tag = "home";
            itemId = R.id.nav_home;
        }

        // Stored before the transaction, so onBackPressed and the next cold start see the new tag
        // even though the commit runs later.
        currentFragmentTag = tag;
        // Persist the last shown fragment
        getSharedPreferences("app_prefs", MODE_PRIVATE).edit()
                .putString("last_fragment", tag).apply();

        if (bottomNav != null) {
            // findItem returns null when the menu has no such id. In that case the bottom bar's
            // checked item is left as it was.
            MenuItem item = bottomNav.getMenu().findItem(itemId);
            if (item != null) item.setChecked(true);
        }
        updateNavSelection(selectedTab);

        // The channel fragment is shown without the navigation chrome.
        if (f instanceof ChannelFragment) {
            // setBarsVisible(false) already hides the side rail and bottom bar. The two lines
            // after it repeat that directly.
            setBarsVisible(false);
            if (bottomNav != null) bottomNav.setVisibility(View.GONE);
            if (sideRail != null) sideRail.setVisibility(View.GONE);
        } else {
            setBarsVisible(true);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // On s'assure qu'il ne reste qu'un seul Fragment visuel actif.
        for (Fragment existing : fm.getFragments()) {
            if (existing != null && existing.isAdded() && !existing.isHidden()) {
                ft.hide(existing);
            }
        }

        // If a fragment with this tag already exists, it is shown again with its state and the new
        // instance passed in is discarded. A fresh instance is added only on the first visit. A
        // catalog carries its own type and query, so it replaces the one already there.
        Fragment target = fm.findFragmentByTag(tag);
        // For a catalog, the old instance is removed and the new one is added under the same tag
        // in the same transaction. Its earlier state is therefore not reused.
        if (target != null && f instanceof CatalogFragment) {
            ft.remove(target);
            target = null;
        }
        if (target != null) {
            ft.show(target);
        } else {
            ft.add(R.id.fragment_container, f, tag);
        }

        // The commit runs asynchronously and is allowed after state has been saved. If the
        // activity is then recreated, this switch can be lost.
        ft.commitAllowingStateLoss();

        // Switching screens always closes the overlay, so it never stays open over a different
        // fragment.
        if (overlayVisible) toggleOverlay();
    }

    /**
     * Returns without changing overlayVisible when the overlay view is absent, so the flag cannot
     * drift from a view that does not exist.
     */
    public final void toggleOverlay() {
        if (mainOverlay == null) return;
        overlayVisible = !overlayVisible;
        if (overlayVisible) {
            // The view is made visible and its alpha set to 0 before the fade-in. Otherwise the
            // animation would start from whatever alpha the last fade-out left.
            mainOverlay.setVisibility(View.VISIBLE);
            mainOverlay.setAlpha(0f);
            mainOverlay.animate()
                    .alpha(1f)
                    .translationY(0)
                    .setDuration(180)
                    .start();
        } else {
            // The fade-out slides 120 px down over 180 ms, and the end action runs only after the
            // animation finishes. The fade-in above resets translationY to 0.
            mainOverlay.animate()
                    .alpha(0f)
                    .translationY(120)
                    .setDuration(180)
                    .withEndAction(new HomeActivityTask(this, 3))
                    .start();
        }
    }

    /**
     * Read by applyOrientationLayout. While false, any layout pass hides the chrome again instead
     * of restoring it.
     */
    public boolean chromeVisible = true;
    /**
     * Registered as a field initializer, so the launcher exists before the activity is started, as
     * the Activity Result API requires.
     */
    public final ActivityResultLauncher<IntentSenderRequest> permissionLauncher =
        registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new b_2(9));

    /**
     * Shows or hides the navigation chrome (side rail, bottom nav, banner,
     * FAB, overlay and ad container).
     */
    public final void setBarsVisible(boolean visible) {
        // Set first, because the applyOrientationLayout call further down returns early into
        // setBarsVisible(false) when this flag is false. Setting it to true before that call
        // prevents a loop.
        this.chromeVisible = visible;

        View adView = findViewById(R.id.ad_container);

        View container = fragmentContainer;
        if (container != null && container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            boolean isTablet = ActiveProfileHolder.isTablet(this);
            // Masking screenLayout keeps only the size class. Both large and xlarge screens
            // compare at or above SCREENLAYOUT_SIZE_LARGE.
            int screenLayIdx = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            boolean isLargeOrX = screenLayIdx >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Rail mode applies to tablets, large screens and any landscape phone.
            // applyOrientationLayout uses the same test, with the orientation taken from the new
            // configuration.
            boolean isRailMode = isTablet || isLargeOrX || isLand;

            // Only in bottom-bar mode, with the chrome shown and the bar visible, is the container
            // kept above the bar. Otherwise the rule is removed so content extends to the bottom
            // edge.
            if (visible && !isRailMode && bottomNav != null && bottomNav.getVisibility() == View.VISIBLE) {
                rp.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation);
            } else {
                rp.removeRule(RelativeLayout.ABOVE);
            }

            if (isRailMode && sideRail != null && sideRail.getVisibility() == View.VISIBLE) {
                rp.addRule(RelativeLayout.END_OF, R.id.side_rail);
            }

            // The changed rules take effect only once the params are set back on the view, which
            // also requests a new layout.
            container.setLayoutParams(rp);
        }

        // Hiding is unconditional here. Showing instead goes through applyOrientationLayout, so
        // that only one of the side rail or bottom bar comes back.
        if (!visible) {
            if (sideRail != null) sideRail.setVisibility(View.GONE);
            if (bottomNav != null) bottomNav.setVisibility(View.GONE);
            if (bannerView != null) bannerView.setVisibility(View.GONE);
            if (fab != null) fab.setVisibility(View.GONE);
            if (mainOverlay != null) mainOverlay.setVisibility(View.GONE);
            if (adView != null) adView.setVisibility(View.GONE);
        } else {
            if (bannerView != null) bannerView.setVisibility(View.GONE);
            // This call also hides the FAB and the overlay, so showing the chrome does not reopen
            // them.
            applyOrientationLayout(getResources().getConfiguration());
            // The ad container is only shown once an ad has been loaded into it.
            if (adView instanceof FrameLayout && !BillingManager.isPremium(this) && DeviceHelper.isPaidGated(this)) {
                if (((FrameLayout) adView).getChildCount() > 0) {
                    adView.setVisibility(View.VISIBLE);
                }
            } else if (adView != null) {
                adView.setVisibility(View.GONE);
                // Setting the height to 0 as well as hiding the view keeps a later visibility
                // change from reserving space. No setLayoutParams follows, so the new height
                // applies at the next layout pass.
                if (adView.getLayoutParams() != null) adView.getLayoutParams().height = 0;
            }
        }
    }

    /**
     * Builds and shows an indefinite snackbar offering to restart the app
     * once an update is ready.
     */
    public final void showUpdateSnackbar() {
        // The content frame is used as the snackbar's anchor. If it is missing, no snackbar is
        // shown.
        View view = findViewById(android.R.id.content);
        if (view == null) {
            return;
        }
        // Snackbar.make walks up to a CoordinatorLayout or the content frame to host it. The
        // snackbar stays up until dismissed; its action installs the downloaded update.
        Snackbar snackbar = Snackbar.make(view, "✅ Mise à jour prête — Redémarrez l'application", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Redémarrer", new HomeClickListener(this, 7));
        // 0xFF25D366 is the color used for the action label.
        snackbar.setActionTextColor(0xFF25D366);
        snackbar.show();
    }

    // Layout : bottom nav sur mobile, side rail sur TV/tablette/paysage
    public final void applyOrientationLayout(android.content.res.Configuration newConfig) {
        // While the chrome is hidden, a rotation or another call does not bring the bars back.
        // They return only through setBarsVisible(true).
        if (!chromeVisible) { setBarsVisible(false); return; }
        // The views are looked up again on each call rather than taken from the fields, and the
        // fields are updated with the results.
        bottomNav = findViewById(R.id.bottom_navigation);
        sideRail = findViewById(R.id.side_rail);
        fab = findViewById(R.id.fab_toggle);
        mainOverlay = findViewById(R.id.main_overlay);

        boolean isTablet = ActiveProfileHolder.isTablet(this);
        int screenLayIdx = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isLargeOrX = screenLayIdx >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // The orientation comes from newConfig, while the size class still comes from the current
        // resources. During onConfigurationChanged both describe the new state.
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean showSideRail = isTablet || isLargeOrX || isLand;
        if (showSideRail) {
            if (sideRail != null) sideRail.setVisibility(View.VISIBLE);
            if (bottomNav != null) bottomNav.setVisibility(View.GONE);
        } else {
            if (sideRail != null) sideRail.setVisibility(View.GONE);
            if (bottomNav != null) bottomNav.setVisibility(View.VISIBLE);
        }
        // Both layouts end with the FAB and the overlay hidden. overlayVisible is not reset, so it
        // can stay true while the overlay is GONE.
        if (fab != null) fab.setVisibility(View.GONE);
        if (mainOverlay != null) mainOverlay.setVisibility(View.GONE);
    }

    /**
     * Handles Back in order: first the panel, then the overlay, then the inner state of the active
     * screen, then navigation to Home or Settings, and from Home the exit.
     */
    @Override
    public final void onBackPressed() {
        // Un Back ferme d'abord le panneau affiché par-dessus le contenu.
        View mgmtPanel = findViewById(R.id.panel_container);
        if (mgmtPanel != null && mgmtPanel.getVisibility() == View.VISIBLE) {
            // The panel's fragment is popped only when the back stack has entries. The panel
            // itself is hidden either way, so a single Back always closes it.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
            mgmtPanel.setVisibility(View.GONE);
            return;
        }

        if (overlayVisible) {
            toggleOverlay();
            return;
        }

        // 1. On récupère le Fragment actuellement actif
        FragmentManager fm = getSupportFragmentManager();
        Fragment activeFragment = null;

        // D'abord le fragment du tag courant, sinon le premier fragment ajouté, non caché et visible
        String currentTagMatch = currentFragmentTag;
        // The tag is checked first because after showFragment the old screens stay added but
        // hidden. A plain search of the fragment list could return the wrong one.
        if (currentTagMatch != null) {
            Fragment exactCurr = fm.findFragmentByTag(currentTagMatch);
            if (exactCurr != null && exactCurr.isAdded() && !exactCurr.isHidden()) {
                activeFragment = exactCurr;
            }
        }
        
        if (activeFragment == null) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.isAdded() && !f.isHidden() && f.isVisible()) {
                    activeFragment = f;
                    break;
                }
            }
        }
        if (activeFragment == null) {
            // Last fallback. It can return a hidden fragment or null, and null matches none of the
            // instanceof branches below.
            activeFragment = fm.findFragmentById(R.id.fragment_container);
        }

        // Un bouton retour ferme d'abord les sous-niveaux (panneaux, catégories, recherche)
        // avant de revenir au Dashboard.
        if (activeFragment instanceof LiveFragment) {
            LiveFragment lf = (LiveFragment) activeFragment;

            // A) Le panneau latéral, lu depuis la vue de l'Activity
            View panel = null;
            if (lf.getActivity() != null) {
                panel = lf.getActivity().findViewById(R.id.panel_container);
            }
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                if (lf.getActivity() != null) {
                    FragmentManager hostFm = lf.getActivity().getSupportFragmentManager();
                    if (hostFm.getBackStackEntryCount() > 0) {
                        hostFm.popBackStack();
                    }
                }
                panel.setVisibility(View.GONE);
                return;
            }

            // B) Liste des chaînes / catégories
            if (lf.isLandscape()) {
                if (lf.channelRecycler != null && lf.channelRecycler.getVisibility() == View.VISIBLE) {
                    if (lf.categoryRecycler != null && lf.categoryRecycler.getVisibility() == View.GONE) {
                        lf.updateListVisibility();
                        return;
                    }
                }
            } else {
                if (lf.categoryPanel != null && lf.categoryPanel.getVisibility() == View.VISIBLE) {
                    lf.toggleCategoryPanel(false); // Masque juste le menu Gauche, reste sur le Live TV
                    return;
                }
            }

            // C) Le mode Recherche
            if (lf.searchContainer != null && lf.searchContainer.getVisibility() == View.VISIBLE) {
                lf.clearSearch();
                return;
            }

            // D) Sortie du mode plein écran sur le Live
            if (lf.fullscreen) {
                // The theme is reapplied before leaving fullscreen, and setFullscreen receives the
                // negation of the current flag, which is false at this point.
                if (lf.getActivity() != null) ActiveProfileHolder.applyTheme(lf.getActivity());
                lf.setFullscreen(!lf.fullscreen); 
                return;
            }

        } else if (activeFragment instanceof MoviesFragment) {
            MoviesFragment mf = (MoviesFragment) activeFragment;
            if (mf.searchPanel != null && mf.searchPanel.getVisibility() == View.VISIBLE) {
                 mf.clearSearch();
                 return;
            }
            if (mf.categoriesPanel != null && mf.categoriesPanel.getVisibility() == View.VISIBLE) {
                mf.toggleCategories(false);
                return;
            }
        } else if (activeFragment instanceof SeriesFragment) {
            SeriesFragment sf = (SeriesFragment) activeFragment;
            if (sf.searchBar != null && sf.searchBar.getVisibility() == View.VISIBLE) {
                sf.hideSearch();
                return;
            }
            if (sf.categoriesPanel != null && sf.categoriesPanel.getVisibility() == View.VISIBLE) {
                sf.toggleCategories(false);
                return;
            }
        } else if (activeFragment instanceof ChannelFragment) {
            // When ChannelFragment reports Back as handled, nothing else happens. Otherwise this
            // screen is left for LoginActivity.
            if (((ChannelFragment) activeFragment).handleBack()) return;
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("skip_autologin", true);
            // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task, so this
            // activity and every other activity in the task are removed.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return;
        }

        // 2. Sur la page principale ("home") => On peut quitter
        if (activeFragment instanceof HomeFragment || "home".equalsIgnoreCase(currentFragmentTag)) {
            InterstitialAd interAd = AdsManager.admobInterstitial;
            boolean isLeanback = false;
            try {
                UiModeManager umm = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                // The TV check is wrapped in try so a failing system service lookup falls back to
                // the double-press path.
                isLeanback = umm != null && umm.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            } catch (Exception ignored) {}
            if (isLeanback) {
                // TV : confirmation de sortie au lieu du double appui
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.exit_app_title))
                        .setMessage(getString(R.string.exit_app_msg))
                        .setPositiveButton(getString(R.string.exit_app_confirm), new HomeDialogClickListener(this, 1))
                        .setNegativeButton(getString(R.string.exit_app_cancel), null)
                        .show();
                return;
            }
            // A second press within 2000 ms exits. For example, with a first press at t=10000 the
            // window lasts until 12000. A press at 11500 exits, while one at 12500 shows the toast
            // again and restarts the window.
            if (this.lastBackPressTime + 2000 > System.currentTimeMillis()) {
                try {
                    // The pending ad callback is cancelled before the process ends, so it cannot
                    // fire during shutdown. If anything here throws, only this activity is
                    // finished.
                    AdsManager.cancelPendingCallback();
                    finishAffinity();
                    System.exit(0);
                } catch(Exception e) {
                    finish();
                }
            } else {
                android.widget.Toast.makeText(this, getString(R.string.press_back_again), android.widget.Toast.LENGTH_SHORT).show();
                this.lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            // The guide returns to Settings because its tag maps to the Settings tab. Every other
            // screen returns to Home.
            if (activeFragment instanceof GuideFragment) {
                showFragment(new SettingsFragment());
            } else {
                showFragment(new HomeFragment());
            }
        }
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reruns the rail-or-bottom-bar choice for the new orientation. This works only if the
        // activity handles the configuration change itself instead of being recreated.
        applyOrientationLayout(newConfig);
        AdsManager.prewarmAds(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Thème appliqué avant super.onCreate()
        ActiveProfileHolder.applyTheme(this);
        // The theme must be applied before super.onCreate and setContentView, so the inflated
        // views pick it up.
        super.onCreate(savedInstanceState);
        // Any failure while enabling edge-to-edge or styling the status bar is ignored, so
        // creation carries on with the default window.
        try {
            androidx.activity.EdgeToEdge.enable(this);
            ActiveProfileHolder.setStatusBar(getWindow(), false);
        } catch (Throwable ignored) {}
        setContentView(R.layout.activity_home);

        fab = findViewById(R.id.fab_toggle);
        mainOverlay = findViewById(R.id.main_overlay);
        bottomNav = findViewById(R.id.bottom_navigation);
        fragmentContainer = findViewById(R.id.fragment_container);
        if (bottomNav != null) {
            // The bottom bar's selection listener is set here. The rail and tab click listeners
            // are attached further down.
            bottomNav.setOnItemSelectedListener(new AppUpdateListener(this, 2));
        }

        // Boutons du side rail
        ImageButton railHome = findViewById(R.id.nav_item_home);
        ImageButton railLive = findViewById(R.id.nav_item_live);
        ImageButton railMovies = findViewById(R.id.nav_item_movies);
        ImageButton railSeries = findViewById(R.id.nav_item_series);
        ImageButton railSettings = findViewById(R.id.nav_item_settings);
        sideRail = findViewById(R.id.side_rail);
        bannerView = findViewById(R.id.main_banner);
        homeTab = findViewById(R.id.tab_home);
        liveTab = findViewById(R.id.tab_live);
        moviesTab = findViewById(R.id.tab_movies);
        seriesTab = findViewById(R.id.tab_series);
        settingsTab = findViewById(R.id.tab_settings);
        // Must be built before showFragment runs below, or updateNavSelection would return without
        // marking any tab.
        navItems = new View[]{homeTab, liveTab, moviesTab, seriesTab, settingsTab};
        applyOrientationLayout(getResources().getConfiguration());
        
        // Tablets always get "app_orientation" set to "landscape" in the shared preferences.
        if (ActiveProfileHolder.isTablet(this)) {
            getSharedPreferences("app_prefs", MODE_PRIVATE)
                    .edit().putString("app_orientation", "landscape").apply();
        }
        
        // Demander la permission de notification (Android 13+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Requested only on API 33 and later with request code 101, and only when the
                // permission is not already granted. No result handler for that code appears in
                // this activity.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
        
        AdsManager.runConsentFlow(this, new HomeActivityTask(this, 1));

        // Bannière uniquement si l'utilisateur n'est pas premium et que l'appareil est soumis aux pubs
        android.widget.FrameLayout mobileAdContainer = findViewById(R.id.mobileAdContainerHome);
        if (mobileAdContainer != null && !BillingManager.isPremium(this) && DeviceHelper.isPaidGated(this)) {
            AdsManager.loadBanner(this, mobileAdContainer, null);
        }

        // NAVIGATION INITIALE
        if (savedInstanceState == null) {
            String target = getIntent().getStringExtra("target_fragment");
            // Si aucun target explicite, restaurer le dernier onglet utilisé
            if (target == null || target.trim().isEmpty()) {
                // A missing or blank extra falls back to the tag that showFragment last saved, so
                // the app reopens on the last screen. With no saved value the default is "home".
                target = getSharedPreferences("app_prefs", MODE_PRIVATE).getString("last_fragment", "home");
            }

            // Each tag string here matches one that showFragment writes, so every saved tag maps
            // back to the same fragment class. An unknown value falls through to Home.
            if ("github".equals(target)) {
                if (bottomNav != null) bottomNav.setVisibility(View.GONE);
                if (sideRail != null) sideRail.setVisibility(View.GONE);
                showFragment(new ChannelFragment());
            } else if ("live".equals(target)) {
                showFragment(new LiveFragment());
            } else if ("movies".equals(target)) {
                showFragment(new MoviesFragment());
            } else if ("series".equals(target)) {
                showFragment(new SeriesFragment());
            } else if ("settings".equals(target)) {
                showFragment(new SettingsFragment());
            } else if ("search".equals(target)) {
                showFragment(new CatalogFragment());
            } else if ("guide".equals(target)) {
                showFragment(new GuideFragment());
            } else if ("replay".equals(target)) {
                showFragment(new LiveTvFragment());
            } else if ("hidden".equals(target)) {
                showFragment(new HiddenItemsFragment());
            } else {
                showFragment(new HomeFragment());
            }
        }

        ActiveProfileHolder.applyWindowInsets(this);

        // Read again, outside the savedInstanceState check, so the task below also receives the
        // target and fallback after a recreation.
        String target = getIntent().getStringExtra("target_fragment");
        String fallbackTarget = getSharedPreferences("app_prefs", MODE_PRIVATE).getString("last_fragment", "home");
        // Runs on a new single-thread executor, off the main thread.
        java.util.concurrent.Executors.newSingleThreadExecutor().execute(new TaskRunner(this, target, fallbackTarget, 10));
        
        if (fab != null) fab.setOnClickListener(new HomeClickListener(this, 1));
        
        if (railHome != null) railHome.setOnClickListener(new HomeClickListener(this, 2));
        if (railLive != null) railLive.setOnClickListener(new HomeClickListener(this, 3));
        if (railMovies != null) railMovies.setOnClickListener(new HomeClickListener(this, 4));
        if (railSeries != null) railSeries.setOnClickListener(new HomeClickListener(this, 5));
        if (railSettings != null) railSettings.setOnClickListener(new HomeClickListener(this, 6));

        // Focus-based visual feedback for TV D-pad navigation
        View[] focusViews = {homeTab, liveTab, moviesTab, seriesTab, settingsTab, findViewById(R.id.content_root)};
        for (View v : focusViews) {
            if (v != null) {
                v.setFocusable(true);
                v.setOnFocusChangeListener(new FocusScaleListener(4));
            }
        }

        if (homeTab != null) homeTab.setOnClickListener(new HomeClickListener(this, 8));
        if (liveTab != null) liveTab.setOnClickListener(new HomeClickListener(this, 9));
        if (moviesTab != null) moviesTab.setOnClickListener(new HomeClickListener(this, 10));
        if (seriesTab != null) seriesTab.setOnClickListener(new HomeClickListener(this, 11));
        if (settingsTab != null) settingsTab.setOnClickListener(new HomeClickListener(this, 12));

        // Runs the layout pass again after all listeners are attached. It has no effect if a
        // ChannelFragment start has already turned the chrome off.
        applyOrientationLayout(getResources().getConfiguration());

        // ad_container visible seulement si une pub y a été chargée, sinon masqué à 0px
        View adContainerSync = findViewById(R.id.ad_container);
        if (adContainerSync instanceof FrameLayout && !BillingManager.isPremium(this) && DeviceHelper.isPaidGated(this)) {
            if (((FrameLayout) adContainerSync).getChildCount() > 0) {
                adContainerSync.setVisibility(View.VISIBLE);
            }
        } else if (adContainerSync != null) {
            adContainerSync.setVisibility(View.GONE);
            if (adContainerSync.getLayoutParams() != null) adContainerSync.getLayoutParams().height = 0;
        }

        // --- GESTIONNAIRE DE MISES À JOUR ---
        appUpdateManager = AppUpdateManagerFactory.create(this);
        installStateListener = new HomeActivityHolder(this);
        // Enregistre l'écouteur d'état d'installation. It must be removed in onDestroy, or the
        // update manager keeps a reference to a destroyed activity.
        appUpdateManager.registerListener(installStateListener);

        Task<AppUpdateInfo> updateCheck = appUpdateManager.getAppUpdateInfo();
        // The success callback is delivered on the main thread, so its listener can touch views. A
        // failed lookup calls nothing.
        updateCheck.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AppUpdateListener(this, 1));

        adController = new BillingManager(this, new MultiTypeHandler(this, 23));
        
        // Posted on the decor view with a 4000 ms delay, so it runs on the main thread after the
        // screen has had time to appear.
        getWindow().getDecorView().postDelayed(new HomeActivityTask(this, 0), 4000);

        View contentRoot = findViewById(R.id.content_root);
        if (contentRoot != null) {
            contentRoot.setOnClickListener(new HomeClickListener(this, 0));
        }

        BillingManager.hasPremiumAccess(this);

        showContentRoot();

        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
        placeholderView = findViewById(R.id.view_placeholder);
        if (placeholderView != null) placeholderView.setVisibility(View.GONE);

        // Initialiser la date d'aujourd'hui
        TextView txtHomeDate = findViewById(R.id.txtHomeDate);
        if (txtHomeDate != null) {
            // The format pattern shows an abbreviated weekday and month with a two-digit day, in
            // the default locale's language.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE. dd MMM", Locale.getDefault());
            String dateStr = sdf.format(new Date());
            txtHomeDate.setText(dateStr);
        }
    }

    /**
     * Releases what onCreate registered: the pending ad callback, the banner in its container and
     * the install-state listener. The lookup runs after super.onDestroy, while the view hierarchy
     * is still attached.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AdsManager.cancelPendingCallback();
        android.widget.FrameLayout mobileAdContainerHome = findViewById(R.id.mobileAdContainerHome);
        if (mobileAdContainerHome != null) {
            AdsManager.clearBannerContainer(mobileAdContainerHome);
        }
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * 72 h × 3,600,000 ms/h = 259,200,000 ms.
     */
    private final int PAYWALL_COOLDOWN_MS = 259200000; // 72 heures

    @Override
    public final void onPause() {
        super.onPause();
        // Together with onResume, this means the ad callback is only scheduled while the activity
        // is in the foreground.
        AdsManager.cancelPendingCallback();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Records this activity as the last one in the foreground, written every time it resumes.
        getSharedPreferences("app_prefs", MODE_PRIVATE).edit().putString("last_activity", "HomeActivity").apply();
        
        // Any earlier callback is cancelled before the new one is stored and posted, so only one
        // is scheduled at a time. It fires after AdsManager.defaultCooldownMs.
        AdsManager.cancelPendingCallback();
        AdsManager.pendingCallback = new ProgressUpdater(this, 22);
        AdsManager.mainHandler.postDelayed(AdsManager.pendingCallback, AdsManager.defaultCooldownMs);
        
        // Rafraîchir le statut d'abonnement
        if (adController != null) adController.checkSubscription();

        BillingManager.isPremium(this);

        // Runs on each resume, so the content root is visible again even if it was hidden while
        // the activity was away.
        showContentRoot();
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }

        // Paywall (cadencé par SharedPreferences)
        if (!BillingManager.isPremium(this) && !BillingManager.isPremium(this)) {
            SharedPreferences monetPrefs = getSharedPreferences("monetization_prefs", MODE_PRIVATE);
            // With no stored time the default 0 makes the gap huge, so a non-premium user sees the
            // paywall on the first resume.
            long lastPaywallTs = monetPrefs.getLong("last_paywall_shown", 0);
            long currentTime = System.currentTimeMillis();
            // For example, after a showing at time T, a resume at T+48 h gives 172,800,000 ms,
            // below the limit, so nothing is shown. A resume at T+73 h shows it again. If the
            // clock moves backwards the difference is negative and nothing is shown.
            if (currentTime - lastPaywallTs > PAYWALL_COOLDOWN_MS) {
                // The timestamp is saved before the dialog appears, so the cooldown starts whether
                // the user accepts, declines or dismisses it.
                monetPrefs.edit().putLong("last_paywall_shown", currentTime).apply();
                new AlertDialog.Builder(this)
                    .setTitle("IPTVNOVA Premium \uD83D\uDC8E")
                    .setMessage("Débloquez toutes les fonctionnalités premium et supprimez les publicités avec Nova VIP !\n\n\uD83D\uDC8E Playlists illimitées\n\uD83D\uDC8E Mode Image dans l'image (PiP)\n\uD83D\uDC8E Choix des pistes audio et sous-titres\n\uD83D\uDC8E Aucune publicité (Pas d'interruptions)")
                    .setPositiveButton("Passer au Premium", new HomeDialogClickListener(this, 0))
                    .setNegativeButton("Plus tard", null)
                    .show();
            }
        }

        // Vérification de l'état des mises à jour
        AppUpdateManager updateManager = appUpdateManager;
        // Returns early if no update manager was created in onCreate.
        if (updateManager == null) return;

        Task<AppUpdateInfo> updateCheck = updateManager.getAppUpdateInfo();
        // The check repeats on every resume so an update's state is picked up again on return. Its
        // listener is built with a different code than the one used in onCreate.
        updateCheck.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AppUpdateListener(this, 0));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Insets are reapplied only when focus is gained, and not when it is lost.
        if (hasFocus) {
            ActiveProfileHolder.applyWindowInsets(this);
        }
    }

    public AppUpdateManager appUpdateManager;
    /**
     * Registered with appUpdateManager in onCreate and unregistered in onDestroy, only when both
     * fields are non-null.
     */
    public HomeActivityHolder installStateListener;

    /**
     * Does nothing when the layout has no content_root. onCreate and onResume both call it.
     */
    public final void showContentRoot() {
        View contentRootInner = findViewById(R.id.content_root);
        if (contentRootInner != null) {
            contentRootInner.setVisibility(View.VISIBLE);
        }
    }
}
