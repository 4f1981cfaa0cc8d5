/*
 * Decides which category a movies or series screen opens, or installs a channel category list,
 * depending on the type code. Type 0 treats the fragment as a MoviesFragment, type 1 as a
 * SeriesFragment and any other type as a ChannelFragment, and the value is cast to a String or an
 * ArrayList to match. Each case returns at once if the fragment is not added. The two category
 * cases run the same fallback chain and differ only in the fragment type.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.channels.ChannelFragment;

import com.zallavo.iptvnova.model.CategorySectionMovies;

import java.io.Serializable;
import java.util.ArrayList;

public final class CategorySelectTask implements Runnable {
    public final int type;
    public final Fragment fragment;
    public final Serializable value;

    /**
     * For types 0 and 1, this decides whether a requested favorites category may be kept; for the
     * channel case, it forces the category list into view.
     */
    public final boolean flag;

    /**
     * Arguments come in the order fragment, value, flag, type. The type decides how run casts
     * fragment and value, so a mismatched pair fails with ClassCastException.
     */
    public CategorySelectTask(Fragment fragment, Serializable serializable, boolean z, int i) {
        this.type = i;
        this.fragment = fragment;
        this.value = serializable;
        this.flag = z;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MoviesFragment moviesFragment = (MoviesFragment) this.fragment;
                String str = (String) this.value;
                if (moviesFragment.isAdded()) {
                    // The requested id survives only if it is a regular id, or favorites with the
                    // flag set. Top_rated, add_category and null all fall through to the searches
                    // below.
                    if (str != null) {
                        if ("favorites".equals(str)) {
                            if (this.flag) {
                                str = "favorites";
                            } else {
                                str = null;
                            }
                        } else if ("top_rated".equals(str) || "add_category".equals(str)) {
                            str = null;
                        }
                    } else {
                        str = null;
                    }
                    // First try the first regular category listed after "top_rated"
                    if (str == null && moviesFragment.categoryAdapter != null && moviesFragment.categoryAdapter.categories != null) {
                        ArrayList arrayList = moviesFragment.categoryAdapter.categories;
                        // z turns true once top_rated has been passed, so only entries after it
                        // are candidates, and add_category, custom_ and null ids are skipped. With
                        // ids [favorites, top_rated, custom_1, action], action is chosen.
                        boolean z = false;
                        int i = 0;
                        int size = arrayList.size();
                        while (i < size) {
                            Object obj = arrayList.get(i);
                            i++;
                            CategorySectionMovies section = (CategorySectionMovies) obj;
                            if ("top_rated".equals(section.id)) {
                                z = true;
                            } else if (z && section.id != null && !"add_category".equals(section.id) && !section.id.startsWith("custom_")) {
                                str = section.id;
                                break;
                            }
                        }
                    }
                    // This second fallback takes the first entry anywhere in the list that is not
                    // null, add_category, favorites, history, top_rated or custom_. It covers
                    // lists where top_rated is missing or last: with [history, drama, top_rated],
                    // drama is chosen.
                    if (str == null && moviesFragment.categoryAdapter != null && moviesFragment.categoryAdapter.categories != null) {
                        ArrayList arrayList2 = moviesFragment.categoryAdapter.categories;
                        int i2 = 0;
                        int size2 = arrayList2.size();
                        while (i2 < size2) {
                            Object obj2 = arrayList2.get(i2);
                            i2++;
                            CategorySectionMovies section2 = (CategorySectionMovies) obj2;
                            if (!(section2.id == null || "add_category".equals(section2.id) || "favorites".equals(section2.id) || "history".equals(section2.id) || "top_rated".equals(section2.id) || section2.id.startsWith("custom_"))) {
                                str = section2.id;
                                break;
                            }
                        }
                    }
                    // When both searches find nothing, top_rated is the final default, even though
                    // a requested top_rated was cleared above.
                    if (str != null) {
                        moviesFragment.selectCategory(str);
                        return;
                    } else {
                        moviesFragment.selectCategory("top_rated");
                        return;
                    }
                } else {
                    return;
                }
            // Same selection as case 0, applied to the series fragment's category adapter.
            case 1:
                SeriesFragment seriesFragment = (SeriesFragment) this.fragment;
                String str2 = (String) this.value;
                if (seriesFragment.isAdded()) {
                    if (str2 != null) {
                        if ("favorites".equals(str2)) {
                            if (this.flag) {
                                str2 = "favorites";
                            } else {
                                str2 = null;
                            }
                        } else if ("top_rated".equals(str2) || "add_category".equals(str2)) {
                            str2 = null;
                        }
                    } else {
                        str2 = null;
                    }
                    if (str2 == null && seriesFragment.categoryAdapter != null && seriesFragment.categoryAdapter.categories != null) {
                        ArrayList arrayList3 = seriesFragment.categoryAdapter.categories;
                        boolean z2 = false;
                        int i3 = 0;
                        int size3 = arrayList3.size();
                        while (i3 < size3) {
                            Object obj3 = arrayList3.get(i3);
                            i3++;
                            CategorySectionMovies section3 = (CategorySectionMovies) obj3;
                            if ("top_rated".equals(section3.id)) {
                                z2 = true;
                            } else if (z2 && section3.id != null && !"add_category".equals(section3.id) && !section3.id.startsWith("custom_")) {
                                str2 = section3.id;
                                break;
                            }
                        }
                    }
                    if (str2 == null && seriesFragment.categoryAdapter != null && seriesFragment.categoryAdapter.categories != null) {
                        ArrayList arrayList4 = seriesFragment.categoryAdapter.categories;
                        int i4 = 0;
                        int size4 = arrayList4.size();
                        while (i4 < size4) {
                            Object obj4 = arrayList4.get(i4);
                            i4++;
                            CategorySectionMovies section4 = (CategorySectionMovies) obj4;
                            if (!(section4.id == null || "add_category".equals(section4.id) || "favorites".equals(section4.id) || "history".equals(section4.id) || "top_rated".equals(section4.id) || section4.id.startsWith("custom_"))) {
                                str2 = section4.id;
                                break;
                            }
                        }
                    }
                    if (str2 != null) {
                        seriesFragment.selectCategory(str2);
                        return;
                    } else {
                        seriesFragment.selectCategory("top_rated");
                        return;
                    }
                } else {
                    return;
                }
            // Stores the list on the fragment and gives it to the category adapter before deciding
            // whether the list is shown.
            default:
                ChannelFragment channelFragment = (ChannelFragment) this.fragment;
                ArrayList arrayList5 = (ArrayList) this.value;
                if (channelFragment.isAdded()) {
                    channelFragment.categories = arrayList5;
                    channelFragment.categoryAdapter.setItems(arrayList5);
                    // The adapter is attached when the flag is set or categories are already
                    // showing. The status view is then GONE (8) for a non-empty list and VISIBLE
                    // (0) for an empty one.
                    if (this.flag || channelFragment.showingCategories) {
                        channelFragment.recyclerView.setAdapter(channelFragment.categoryAdapter);
                        View view = channelFragment.statusText;
                        if (view != null) {
                            view.setVisibility(!arrayList5.isEmpty() ? 8 : 0);
                            return;
                        }
                        return;
                    }
                    // Otherwise the recycler's adapter is left as it is, and only
                    // updateCategoryLabel is called, with null.
                    channelFragment.updateCategoryLabel(null);
                    return;
                }
                return;
        }
    }
}
