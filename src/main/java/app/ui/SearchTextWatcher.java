/*
 * Reacts to edits in a search field, with kind selecting the screen whose list is filtered. Some
 * kinds filter at once on the main thread. Others debounce: each edit cancels the previously
 * posted search and schedules a new one after a short delay, so only text that stays unchanged for
 * that long is searched. The pending runnable is stored on the target screen so that the next edit
 * can remove it. Kind and target must match, or the cast fails.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zallavo.iptvnova.CategoryFilterActivity;
import app.category.ChannelItem;
import app.channels.Category;
import app.channels.ChannelFragment;
import app.task.MovieTask;
import app.ui2.CatalogFragment;
import app.ui2.GuideFragment;
import app.ui2.LiveTvFragment;

import java.util.List;

public final class SearchTextWatcher implements TextWatcher {

    public final int kind;
    public final Object target;

    public SearchTextWatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0:
                CategoryFilterActivity activity = (CategoryFilterActivity) target;
                String query = s.toString();
                List<ChannelItem> all = activity.allItems;
                List<ChannelItem> filtered = activity.filteredItems;
                // The filtered list is emptied and refilled in place rather than replaced, so the
                // object holding that list reference sees the new contents.
                filtered.clear();
                // The untrimmed text is tested here. A query of only spaces passes this check,
                // trims to an empty string, splits to a single empty word that is skipped, and so
                // matches every item.
                if (query.isEmpty()) {
                    filtered.addAll(all);
                } else {
                    String lower = query.toLowerCase().trim();
                    // For example, "hd  sport" splits to "hd" and "sport". A channel named "Sport
                    // HD" lowercases to "sport hd", contains both words, and is kept whatever
                    // their order.
                    String[] words = lower.split("\\s+");
                    // every word of the query has to occur in the name
                    for (ChannelItem ch : all) {
                        String name = ch.name != null ? ch.name.toLowerCase() : "";
                        boolean match = true;
                        for (String word : words) {
                            if (!word.isEmpty() && !name.contains(word)) { match = false; break; }
                        }
                        if (match) filtered.add(ch);
                    }
                }
                // The button state is updated after the list changes, so it reflects the new
                // filtered contents.
                activity.adapter.notifyDataSetChanged();
                activity.updateButtonState();
                return;
            case 1:
                HomeFragment dash = (HomeFragment) target;
                String text = s.toString().trim();
                // This kind has no delay: every edit searches at once with the trimmed text.
                dash.runSearch(text);
                return;
            case 2:
                LiveFragment live = (LiveFragment) target;
                android.os.Handler handler = live.mainHandler;
                String liveQuery = s == null ? "" : s.toString().trim();
                if (live.clearSearchButton != null) {
                    live.clearSearchButton.setVisibility(liveQuery.isEmpty() ? View.GONE : View.VISIBLE);
                }
                // When typing "news" quickly, each key removes the earlier post, so only the
                // search for "news" runs, 200 ms after the last key.
                if (live.pendingSearch != null) handler.removeCallbacks(live.pendingSearch);
                live.pendingSearch = new MovieTask(this, 23, liveQuery);
                // Removing and posting use the same handler, which is what lets removeCallbacks
                // find the earlier post.
                handler.postDelayed(live.pendingSearch, 200);
                return;
            case 3:
                MoviesFragment movies = (MoviesFragment) target;
                android.os.Handler h = movies.mainHandler;
                String q = s == null ? "" : s.toString().trim();
                if (movies.searchButton != null) {
                    movies.searchButton.setVisibility(q.isEmpty() ? View.GONE : View.VISIBLE);
                }
                if (movies.pendingCallback != null) h.removeCallbacks(movies.pendingCallback);
                movies.pendingCallback = new MovieTask(this, 29, q);
                // This works the same way as the live screen, with a 250 ms delay.
                h.postDelayed(movies.pendingCallback, 250);
                return;
            case 4:
                SeriesFragment series = (SeriesFragment) target;
                android.os.Handler sh = series.mainHandler;
                String sq = s == null ? "" : s.toString().trim();
                if (series.sortButton != null) {
                    series.sortButton.setVisibility(sq.isEmpty() ? View.GONE : View.VISIBLE);
                }
                if (series.pendingCallback != null) sh.removeCallbacks(series.pendingCallback);
                series.pendingCallback = new UiTaskRunner(this, 7, sq);
                // This is the same 250 ms debounce, but the pending task is built with a different
                // runnable class.
                sh.postDelayed(series.pendingCallback, 250);
                return;
            case 5:
                GuideFragment guide = (GuideFragment) target;
                String guideQuery = s == null ? "" : s.toString().trim();
                guide.searchButton.setVisibility(guideQuery.isEmpty() ? View.GONE : View.VISIBLE);
                // The guide filters immediately through its adapter, with no delay.
                guide.guideAdapter.filter(guideQuery);
                return;
            case 6:
                LiveTvFragment lt = (LiveTvFragment) target;
                // The untrimmed text is passed here, so any trimming is left to filterChannels.
                lt.filterChannels(s != null ? s.toString() : "");
                return;
            case 7:
                CatalogFragment catalog = (CatalogFragment) target;
                catalog.recyclerView.removeCallbacks(catalog.searchRunnable);
                // The same runnable object is reposted every time, which lets removeCallbacks
                // cancel the earlier post on the view's queue. The text itself is not passed.
                catalog.recyclerView.postDelayed(catalog.searchRunnable, 350);
                return;
            default:
                ChannelFragment cf = (ChannelFragment) target;
                android.os.Handler cfh = cf.mainHandler;
                if (cf.backButton != null) {
                    // The button shows only while the field holds at least one character. Spaces
                    // count, unlike in the kinds that trim first.
                    cf.backButton.setVisibility((s != null && s.length() > 0) ? View.VISIBLE : View.GONE);
                }
                if (cf.showingCategories) {
                    // categories are filtered locally, without a delayed search
                    if (cf.categoryAdapter != null) {
                        String cq = s != null ? s.toString() : "";
                        List<Category> allCats = cf.categoryAdapter.items;
                        List<Category> filteredCats = (List<Category>) cf.categoryAdapter.source;
                        filteredCats.clear();
                        if (cq == null || cq.trim().isEmpty()) {
                            filteredCats.addAll(allCats);
                        } else {
                            // Unlike kind 0, the whole trimmed query must appear as one substring.
                            // For example, "mov" keeps "Movies", but "mov ies" keeps nothing.
                            String cql = cq.toLowerCase().trim();
                            for (Category c : allCats) {
                                if (c.name.toLowerCase().contains(cql)) filteredCats.add(c);
                            }
                        }
                        cf.categoryAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                if (cf.repository != null) cfh.removeCallbacks(cf.repository);
                // The raw CharSequence is passed on rather than a trimmed string, and the pending
                // runnable is stored in the field named repository.
                cf.repository = new UiTaskRunner(this, 24, s);
                cfh.postDelayed(cf.repository, 250);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void stubChange1(int start, int before, int count, CharSequence s) {}

    private void stubChange2(int start, int before, int count, CharSequence s) {}

    private void stubChange3(int start, int before, int count, CharSequence s) {}

    private void stubChange4(int start, int before, int count, CharSequence s) {}

    private void stubChange5(int start, int before, int count, CharSequence s) {}

    private void stubChange6(int start, int before, int count, CharSequence s) {}

    private void stubChange7(int start, int before, int count, CharSequence s) {}

    private void stubChange8(int start, int before, int count, CharSequence s) {}

    private void stubChange9(int start, int before, int count, CharSequence s) {}

    private void stubEdit1(Editable s) {}

    private void stubEdit2(Editable s) {}

    private void stubEdit3(Editable s) {}

    private void stubEdit4(Editable s) {}

    private void stubEdit5(Editable s) {}

    private void stubEdit6(Editable s) {}

    private void stubEdit7(Editable s) {}

    private void stubEdit8(Editable s) {}

    private void stubEdit9(Editable s) {}
}
