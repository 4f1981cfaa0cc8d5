/*
 * Callback object with one untyped target and a kind that decides how target is cast. run()
 * redraws the adapter that matches the kind after a reorder. onResult passes loaded prices to the
 * main activity on its UI thread.
 */
package callbacks;

import app.support.ActionDispatcher;
import app.ui.MovieSearchProvider;
import app.ui.MoviesFragment;
import app.ui.SeriesFragment;
import app.ui.SeriesSearchProvider;
import app.ui.dispatch.MultiTypeHandler;
import app.work.TaskRunner;

import com.zallavo.iptvnova.portal.MainActivity;

/**
 * Merged callback. Kinds 19 / 20 / 21 only hold their activity (the See-all screens and the series
 * detail screen read {@link #target}); kinds 17 / 18 / 22 / 23 run after a reorder dialog moved an
 * item and redraw the list; kind 29 receives the subscription prices.
 */
public final class OptionCallback implements Runnable, app.ads.PriceCallback {
    public final Object target;
    public final int kind;

    public OptionCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Called once the reorder dialog has moved and saved an item. */
    @Override
    public void run() {
        // Any kind other than 17, 18, 22 or 23, including 19 to 21 and 29, makes run() a no-op.
        switch (kind) {
            case 17:
                ((MovieSearchProvider) target).fragment.categoryAdapter.notifyDataSetChanged();
                return;
            case 18:
                ((MoviesFragment) ((MultiTypeHandler) target).target).movieAdapter.notifyDataSetChanged();
                return;
            case 22:
                ((SeriesSearchProvider) target).f.categoryAdapter.notifyDataSetChanged();
                return;
            case 23:
                ((SeriesFragment) ((ActionDispatcher) target).payload).seriesAdapter.notifyDataSetChanged();
                return;
            default:
        }
    }

    /** Kind 29: shows the loaded prices on the main screen. */
    @Override
    public void onResult(String yearlyPrice, String sixMonthPrice) {
        MainActivity activity = (MainActivity) target;
        // The prices are handed on through runOnUiThread so the views are updated on the main
        // thread. TaskRunner receives the six-month price before the yearly one, the reverse of
        // this method's parameter order.
        activity.runOnUiThread(new TaskRunner((Object) activity, (Object) sixMonthPrice, (Object) yearlyPrice, 18));
    }
}
