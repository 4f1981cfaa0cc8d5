/*
 * Runs one deferred UI or storage action when run is called, chosen by an integer code. Each code
 * casts the stored target to a different type and uses the stored int as that action's argument: a
 * side-sheet state, a favorites count, a grid span count, a profile id, a scroll position or an
 * HTTP status. A code with no case of its own falls to the banner branch, so code and target must
 * match or the cast throws ClassCastException.
 */
package app.task;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.zallavo.iptvnova.model.CategorySection;

import app.ads.AdsManager;
import app.ads.BannerSlot;
import app.database.DataHelper;
import app.ui.LiveFragment;
import app.ui.MoviesFragment;
import app.ui.MultiCallbackHandler;
import app.ui.SeriesFragment;
import app.ui2.EpgFragment;

/**
 * Runs one of several small deferred tasks on a target object, chosen by {@code kind}.
 */
public final class UiTaskRunner implements Runnable {
    /**
     * Selects the branch in run; codes 0 to 7 have their own cases and any other value reaches the
     * banner branch.
     */
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Arguments come in the order value, kind, target, unlike the field order, so swapped ints
     * still compile but run the wrong branch with the wrong argument.
     */
    public UiTaskRunner(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((TrustAllManager) target).process(value);
                return;
            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                // The sheet's view is held by reference and may be gone, in which case nothing
                // happens.
                View view = (View) sideSheetBehavior.viewRef.get();
                if (view != null) {
                    sideSheetBehavior.startSettling(view, value, false);
                    return;
                }
                return;
            case 2:
                LiveFragment liveFragment = (LiveFragment) target;
                int v = value;
                
                // Only the first section whose id is "favorites" gets the new count; if none
                // matches, counts stay unchanged but the adapter is still refreshed.
                for (CategorySection section : (java.util.List<CategorySection>) liveFragment.categories) {
                    if ("favorites".equals(section.id)) {
                        section.channelCount = v;
                        break;
                    }
                }
                
                if (liveFragment.channelAdapter != null) {
                    liveFragment.channelAdapter.notifyDataSetChanged();
                }
                return;
            case 3:
                MoviesFragment moviesFragment = (MoviesFragment) target;
                int movieSpanCount = value;
                // The fragment cast sits outside the try, so a wrong target still throws; errors
                // while changing the grid are swallowed, and a non-grid layout manager is left
                // untouched and not refreshed.
                try {
                    if (moviesFragment.movieGrid.getLayoutManager() instanceof GridLayoutManager) {
                        ((GridLayoutManager) moviesFragment.movieGrid.getLayoutManager()).setSpanCount(movieSpanCount);
                        RecyclerView.Adapter movieAdapter = moviesFragment.movieAdapter;
                        if (movieAdapter != null) {
                            movieAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Throwable e) {
                }
                return;
            case 4:
                SeriesFragment seriesFragment = (SeriesFragment) target;
                int seriesSpanCount = value;
                try {
                    if (seriesFragment.seriesGrid.getLayoutManager() instanceof GridLayoutManager) {
                        ((GridLayoutManager) seriesFragment.seriesGrid.getLayoutManager()).setSpanCount(seriesSpanCount);
                        RecyclerView.Adapter seriesAdapter = seriesFragment.seriesAdapter;
                        if (seriesAdapter != null) {
                            seriesAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Throwable e) {
                }
                return;
            case 5:
                Context context = (Context) target;
                try {
                    DataHelper dbHelper = DataHelper.getInstance(context);
                    // -1 means no profile to close; every profiles row is marked inactive either
                    // way, and any database error ends the task silently.
                    int profileId = value;
                    if (profileId != -1) {
                        dbHelper.closeProfile(profileId);
                    }
                    dbHelper.getWritableDatabase().execSQL("UPDATE profiles SET is_active = 0");
                    return;
                } catch (Exception e) {
                    return;
                }
            case 6:
                ((EpgFragment) target).channelList.scrollToPosition(value);
                return;
            case 7:
                MultiCallbackHandler callbackHandler = (MultiCallbackHandler) target;
                // The fragment is the target's own target field, not the handler itself.
                EpgFragment epgFragment = (EpgFragment) callbackHandler.target;
                int statusCode = (int) value;

                // Status 511 gets a fixed message; any other value is shown with its number, so
                // 500 gives "Erreur serveur : 500".
                if (statusCode == 511) {
                    epgFragment.showMessage("Erreur 511 : Accès refusé. Vérifiez votre connexion.");
                } else {
                    epgFragment.showMessage("Erreur serveur : " + statusCode);
                }
                return;
            default:
                BannerSlot bannerSlot = (BannerSlot) target;
                // The banner is shown only while the slot is not released and its activity is
                // neither finishing nor destroyed.
                if (!bannerSlot.released && !bannerSlot.activity.isFinishing()) {
                     if(!bannerSlot.activity.isDestroyed()) {
                        AdsManager.showBanner(bannerSlot, value);
                     }
                }
                return;
        }
    }
}
