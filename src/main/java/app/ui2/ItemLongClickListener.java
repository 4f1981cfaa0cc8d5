/*
 * Opens the long-press menu for a row of one of several adapters, chosen by kind: 0 live
 * categories, 1 channels, 2 series episodes, 3 movie categories, any other value series
 * categories. The owner adapter and holder object are cast to the types the kind expects, so each
 * listener must be built with the matching pair. Category kinds map the holder position through
 * the adapter's adjustment before indexing the list, then build a label list and hand it, with the
 * section, to a dialog listener. The return value tells the view whether the long press was
 * consumed.
 */
package app.ui2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import activation.DialogViewFactory;

import app.support.ActionDispatcher;
import app.ui.CategoryDialogListener;
import app.ui.DialogActionListener;
import app.ui.LiveFragment;
import app.ui.MovieSearchProvider;
import app.ui.SeriesSearchProvider;
import app.util.FavoriteUtils;

import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Channel;

import dialog.AlertBuilder;

import java.util.ArrayList;

public final class ItemLongClickListener implements View.OnLongClickListener {
    /**
     * Row data: a view holder for the category kinds, the Channel itself for kind 1 and an
     * EpisodeInfo for kind 2.
     */
    public final Object holder;
    public final int kind;
    /**
     * The adapter whose row was pressed; its concrete type depends on kind.
     */
    public final RecyclerView.Adapter owner;

    public ItemLongClickListener(RecyclerView.Adapter owner, Object holder, int i) {
        this.kind = i;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean handled;
        int i = this.kind;
        Object obj = this.holder;
        RecyclerView.Adapter adapter = this.owner;
        // Starts as consumed; only the category kinds clear it, for a missing position or an index
        // out of range, so a press on the add_category row or with no context still counts as
        // handled.
        handled = true;
        switch (i) {
            case 0:
                CategoryAdapter2 categoryAdapter2 = (CategoryAdapter2) adapter;
                CategoryHolder categoryHolder = (CategoryHolder) obj;
                ArrayList categories = categoryAdapter2.categories;
                int adapterPosition = categoryHolder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, returned when the holder has no current adapter
                // position.
                if (adapterPosition == -1) {
                    handled = false;
                } else {
                    // The adapter position is mapped by adjustIndex before indexing categories,
                    // and the result is bounds-checked against the list before use.
                    int adjustIndex = categoryAdapter2.adjustIndex(view.getContext(), adapterPosition);
                    if (adjustIndex < 0 || adjustIndex >= categories.size()) {
                        handled = false;
                    } else {
                        CategorySection categorySection = (CategorySection) categories.get(adjustIndex);
                        ActionDispatcher dispatcher = categoryAdapter2.listener;
                        String id = categorySection.id;
                        String name = categorySection.name;
                        // The menu is shown from the fragment held as the dispatcher's payload,
                        // cast to LiveFragment.
                        Fragment fragment = (LiveFragment) dispatcher.payload;
                        // Label counts depend on the id: favorites or history get only the two
                        // common entries, a custom_ id gets one more, and any other id gets two
                        // more, the second picked between two labels by FavoriteUtils.isFavorite.
                        if (fragment.getContext() != null && id != null && !"add_category".equals(id)) {
                            ArrayList options = new ArrayList();
                            options.add(fragment.getString(2131886648));
                            options.add(fragment.getString(2131886498));
                            boolean isCustom = id.startsWith("custom_");
                            boolean builtIn = "favorites".equals(id) || "history".equals(id);
                            if (isCustom) {
                                options.add(fragment.getString(2131886290));
                            } else if (!builtIn) {
                                options.add(fragment.getString(2131886399));
                                options.add(FavoriteUtils.isFavorite(fragment.getContext(), id) ? fragment.getString(2131886867) : fragment.getString(2131886428));
                            }
                            AlertBuilder alertBuilder = new AlertBuilder(fragment.requireContext(), 0);
                            // The category name goes into a custom header view rather than a
                            // title, and the list listener receives the same options list together
                            // with the id and name.
                            View headerView = DialogViewFactory.createHeaderView(fragment.requireContext(), name);
                            alertBuilder.params.customView = headerView;
                            alertBuilder.setItems((CharSequence[]) options.toArray(new String[0]), new DialogActionListener(fragment, options, id, name, 0));
                            alertBuilder.show();
                        }
                    }
                }
                return handled;
            case 1:
                // Kind 1 delegates to the adapter's ChannelActions when one is set and always
                // reports the press as consumed.
                ChannelListAdapter channelListAdapter = (ChannelListAdapter) adapter;
                Channel channel = (Channel) obj;
                ChannelActions channelActions = channelListAdapter.actions;
                if (channelActions != null) {
                    channelActions.showOptionsMenu(channel);
                }
                return true;
            case 2:
                AdMixedAdapter adMixedAdapter = (AdMixedAdapter) adapter;
                EpisodeInfo episodeInfo = (EpisodeInfo) obj;
                SeriesDetailActivity seriesDetailActivity = (SeriesDetailActivity) adMixedAdapter.listener.target;
                // Nothing is shown once the activity is finishing or destroyed; the press is still
                // consumed.
                if (!seriesDetailActivity.isFinishing() && !seriesDetailActivity.isDestroyed()) {
                    ArrayList episodeOptions = new ArrayList();
                    episodeOptions.add(seriesDetailActivity.getString(2131886880));
                    // The extra restart entry appears only when the data store holds a positive
                    // watch position for the key taken from airTime, so the menu has two or three
                    // entries.
                    if (seriesDetailActivity.dataStore.getWatchPosition(episodeInfo.airTime) > 0L) {
                        episodeOptions.add("Recommencer depuis le début");
                    }
                    episodeOptions.add(seriesDetailActivity.getString(2131886874));
                    // Header label, e.g. season 2, episode 5 and title Pilot give "S2E5 - Pilot";
                    // a null or empty title gives just "S2E5".
                    StringBuilder builder = new StringBuilder("S");
                    builder.append(episodeInfo.season);
                    builder.append("E");
                    builder.append(episodeInfo.episodeNumber);
                    String episodeTitle = episodeInfo.title;
                    builder.append((episodeTitle == null || episodeTitle.isEmpty()) ? "" : " - " + episodeInfo.title);
                    String label = builder.toString();
                    AlertBuilder episodeBuilder = new AlertBuilder(seriesDetailActivity, 0);
                    View episodeHeader = DialogViewFactory.createHeaderView(seriesDetailActivity, label);
                    episodeBuilder.params.customView = episodeHeader;
                    episodeBuilder.setItems((CharSequence[]) episodeOptions.toArray(new String[0]), new DialogActionListener(seriesDetailActivity, episodeOptions, episodeInfo, label));
                    episodeBuilder.show();
                }
                return true;
            case 3:
                CategoryAdapter categoryAdapter = (CategoryAdapter) adapter;
                SectionHolder sectionHolder = (SectionHolder) obj;
                ArrayList movieCategories = categoryAdapter.categories;
                int moviePosition = sectionHolder.getAdapterPosition();
                if (moviePosition == -1) {
                    handled = false;
                } else {
                    // Movie and series rows use static position mappings on CategoryAdapter, again
                    // followed by a bounds check.
                    int adjustCategoryPosition = CategoryAdapter.adjustCategoryPosition(view.getContext(), moviePosition);
                    if (adjustCategoryPosition < 0 || adjustCategoryPosition >= movieCategories.size()) {
                        handled = false;
                    } else {
                        MovieSearchProvider movieSearchProvider = (MovieSearchProvider) categoryAdapter.owner;
                        CategorySectionMovies movieSection = (CategorySectionMovies) movieCategories.get(adjustCategoryPosition);
                        Fragment movieFragment = movieSearchProvider.fragment;
                        // Besides the checks used for live categories, a null section is skipped
                        // as well.
                        if (movieSection != null && movieSection.id != null && movieFragment.getContext() != null && !"add_category".equals(movieSection.id)) {
                            ArrayList movieOptions = new ArrayList();
                            movieOptions.add(movieFragment.getString(2131886648));
                            movieOptions.add(movieFragment.getString(2131886498));
                            boolean movieIsCustom = movieSection.id.startsWith("custom_");
                            boolean movieFavorites = "favorites".equals(movieSection.id);
                            // Unlike live categories, top_rated also counts as built-in, and a
                            // regular category gets only the isFavorite-chosen label after the two
                            // common entries, so movie menus have two or three entries against up
                            // to four for live.
                            boolean movieBuiltIn = movieFavorites || "history".equals(movieSection.id) || "top_rated".equals(movieSection.id);
                            if (movieIsCustom) {
                                movieOptions.add(movieFragment.getString(2131886290));
                            } else if (!movieBuiltIn) {
                                movieOptions.add(FavoriteUtils.isFavorite(movieFragment.getContext(), movieSection.id) ? movieFragment.getString(2131886867) : movieFragment.getString(2131886428));
                            }
                            AlertBuilder movieBuilder = new AlertBuilder(movieFragment.requireContext(), 0);
                            View movieHeader = DialogViewFactory.createHeaderView(movieFragment.requireContext(), movieSection.name);
                            movieBuilder.params.customView = movieHeader;
                            // CategoryDialogListener gets kind 1 here and 2 for series, so one
                            // listener class serves both sections.
                            movieBuilder.setItems((CharSequence[]) movieOptions.toArray(new String[0]), new CategoryDialogListener(movieSearchProvider, movieOptions, movieSection, 1));
                            movieBuilder.show();
                        }
                    }
                }
                return handled;
            default:
                // The series branch mirrors the movie branch step for step, differing only in
                // holder type, position mapping, the provider's fragment field and the listener
                // kind.
                CategoryAdapter seriesAdapter = (CategoryAdapter) adapter;
                TextImageHolder textImageHolder = (TextImageHolder) obj;
                ArrayList seriesCategories = seriesAdapter.categories;
                int seriesPosition = textImageHolder.getAdapterPosition();
                if (seriesPosition == -1) {
                    handled = false;
                } else {
                    int adjustSeriesPosition = CategoryAdapter.adjustSeriesPosition(view.getContext(), seriesPosition);
                    if (adjustSeriesPosition < 0 || adjustSeriesPosition >= seriesCategories.size()) {
                        handled = false;
                    } else {
                        SeriesSearchProvider seriesSearchProvider = (SeriesSearchProvider) seriesAdapter.owner;
                        CategorySectionMovies seriesSection = (CategorySectionMovies) seriesCategories.get(adjustSeriesPosition);
                        Fragment seriesFragment = seriesSearchProvider.f;
                        if (seriesSection != null && seriesSection.id != null && seriesFragment.getContext() != null && !"add_category".equals(seriesSection.id)) {
                            ArrayList seriesOptions = new ArrayList();
                            seriesOptions.add(seriesFragment.getString(2131886648));
                            seriesOptions.add(seriesFragment.getString(2131886498));
                            boolean seriesIsCustom = seriesSection.id.startsWith("custom_");
                            boolean seriesFavorites = "favorites".equals(seriesSection.id);
                            boolean seriesBuiltIn = seriesFavorites || "history".equals(seriesSection.id) || "top_rated".equals(seriesSection.id);
                            if (seriesIsCustom) {
                                seriesOptions.add(seriesFragment.getString(2131886290));
                            } else if (!seriesBuiltIn) {
                                seriesOptions.add(FavoriteUtils.isFavorite(seriesFragment.getContext(), seriesSection.id) ? seriesFragment.getString(2131886867) : seriesFragment.getString(2131886428));
                            }
                            AlertBuilder seriesBuilder = new AlertBuilder(seriesFragment.requireContext(), 0);
                            View seriesHeader = DialogViewFactory.createHeaderView(seriesFragment.requireContext(), seriesSection.name);
                            seriesBuilder.params.customView = seriesHeader;
                            seriesBuilder.setItems((CharSequence[]) seriesOptions.toArray(new String[0]), new CategoryDialogListener(seriesSearchProvider, seriesOptions, seriesSection, 2));
                            seriesBuilder.show();
                        }
                    }
                }
                return handled;
        }
    }
}
