/*
 * Click handler for the controls of SeriesFragment, where each instance is bound to one fragment
 * and one kind. Search, category panel and favorite state all live on the fragment, so the
 * listener reads the fragment's current views and selectedItem at click time and mostly calls the
 * fragment's own methods. Kind 9, like any value not handled by a case, takes the favorite toggle.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.iptvnova.SeeAllSeriesActivity;
import com.zallavo.iptvnova.model.SeriesItem;

import app.ads.PlaybackAnalyticsAdapter;
import app.database.DataHelper;

/**
 * The kind value maps to the search, category, play, "see all" and favorite buttons. Cases 5 and 7
 * behave the same.
 */
public final class SeriesFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final SeriesFragment activity;

    public SeriesFragmentClickListener(SeriesFragment seriesFragment, int i) {
        this.kind = i;
        this.activity = seriesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        SeriesFragment seriesFragment = this.activity;
        switch (i) {
            case 0:
                seriesFragment.showSearch();
                return;
            case 1:
                // Opens a dialog through DialogHelper, using the fragment's result launcher and a
                // title taken from string resources.
                dialog.DialogHelper.launch(seriesFragment, seriesFragment.activityLauncher, seriesFragment.getString(2131886742));
                return;
            case 2:
                View view2 = seriesFragment.searchBar;
                // 0 is View.VISIBLE: a missing or hidden search bar opens search, and a visible
                // one closes it.
                if (view2 != null && view2.getVisibility() == 0) {
                    seriesFragment.hideSearch();
                    return;
                } else {
                    seriesFragment.showSearch();
                    return;
                }
            case 3:
                TextView textView = seriesFragment.searchInput;
                if (textView != null) {
                    // Clears the query but leaves the search bar open.
                    textView.setText("");
                    return;
                }
                return;
            case 4:
                seriesFragment.hideSearch();
                return;
            case 5:
                View view3 = seriesFragment.categoriesPanel;
                // The panel is checked first, and the list's visibility decides only when there is
                // no panel. The new state is the opposite of the current one; with neither view,
                // the click does nothing.
                if (view3 != null) {
                    seriesFragment.toggleCategories(view3.getVisibility() != 0);
                    return;
                }
                View view4 = seriesFragment.categoryList;
                if (view4 != null) {
                    seriesFragment.toggleCategories(view4.getVisibility() != 0);
                    return;
                }
                return;
            case 6:
                // Always closes the categories, unlike the toggles.
                seriesFragment.toggleCategories(false);
                return;
            case 7:
                View view5 = seriesFragment.categoriesPanel;
                if (view5 != null) {
                    seriesFragment.toggleCategories(view5.getVisibility() != 0);
                    return;
                }
                View view6 = seriesFragment.categoryList;
                if (view6 != null) {
                    seriesFragment.toggleCategories(view6.getVisibility() != 0);
                    return;
                }
                return;
            case 8:
                // Plays whichever item is selected at the moment of the click.
                seriesFragment.playSeries(seriesFragment.selectedItem);
                return;
            case 10:
                // "See all" of the category the tab shows, with its id and name.
                seriesFragment.startActivity(new Intent(seriesFragment.requireContext(), SeeAllSeriesActivity.class).putExtra("cat_id", seriesFragment.category)
                        .putExtra("cat_name", seriesFragment.categoryAdapter.nameOf(seriesFragment.category)));
                return;
            default:
                DataHelper dataHelper = seriesFragment.profileStore;
                // The state before the change is kept in b, so analytics can log the new state as
                // !b.
                boolean b = dataHelper.isFavoriteSeries(seriesFragment.selectedItem.title);
                DataHelper dataHelper2 = seriesFragment.profileStore;
                if (b) {
                    dataHelper2.removeFavoriteSeries(seriesFragment.selectedItem.title);
                    Toast.makeText(seriesFragment.requireContext(), "❌ Retirée", 0).show();
                } else {
                    SeriesItem seriesItem = seriesFragment.selectedItem;
                    // Adding stores the poster and id as well, while removal needs only the title,
                    // which is the key used by every favorite call here.
                    dataHelper2.addFavoriteSeries(seriesItem.title, seriesItem.poster, seriesItem.id);
                    Toast.makeText(seriesFragment.requireContext(), "✅ Ajoutée", 0).show();
                }
                // Analytics is skipped when the fragment has no context.
                if (seriesFragment.getContext() != null) {
                    PlaybackAnalyticsAdapter.getAnalytics(seriesFragment.getContext()).logFavoriteToggled("series", seriesFragment.selectedItem.title, !b);
                    return;
                }
                return;
        }
    }
}
