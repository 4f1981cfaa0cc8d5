/*
 * Feeds a RecyclerView with the category list of a movie or series search screen, picked by which
 * provider constructor was used. For users who are not premium on a device that
 * DeviceHelper.isPaidGated reports as gated, it adds an ad row after every seven categories.
 * getItemCount and getItemViewType pick the row layout from the same premium-and-gate check that
 * adjustCategoryPosition and adjustSeriesPosition use to map an adapter position back to an index
 * in categories, so all four must stay in step. The context field is filled on attach and on every
 * holder creation, and the counting methods read it. Ad rows load a banner on bind and clear it on
 * recycle, while category rows show a number, name, count, lock mark and selection highlight.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.model.CategorySectionMovies;

import app.ads.AdsManager;
import app.ads.DeviceHelper;
import app.ads.BillingManager;
import app.profile.ActiveProfileHolder;
import app.ui.MovieSearchProvider;
import app.ui.SeriesSearchProvider;
import app.ui.actions.ClickDispatcher;
import app.util.FavoriteUtils;
import util.LayoutInflaterUtils;

public final class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Fixed by the constructor and never changed; every override branches on it, and the two
     * branches differ only in holder classes, the count field and the listener numbers.
     */
    public final int mode; // 0 = movies, 1 = series
    /**
     * Stays null until the adapter is attached or creates a holder; while it is null the count and
     * view-type methods fall through to the with-ads layout.
     */
    public android.content.Context context;
    /**
     * The provider given to the constructor, kept as Object so either provider type fits.
     */
    public final Object owner;
    /**
     * Raw list; every read casts its elements to CategorySectionMovies, in both modes.
     */
    public final java.util.ArrayList categories = new java.util.ArrayList();
    /**
     * A data index into categories, not an adapter position, so ad rows never shift which category
     * is highlighted.
     */
    public int selectedIndex = 0;

    public CategoryAdapter(MovieSearchProvider provider) {
        mode = 0;
        this.owner = provider;
    }

    public CategoryAdapter(SeriesSearchProvider provider) {
        mode = 1;
        this.owner = provider;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.context = recyclerView.getContext();
    }

    @Override
    public final int getItemCount() {
        if (mode == 0) {
            if (categories.isEmpty()) return 0;
            final int baseCount = this.categories.size();
            // context is set when the adapter is attached to its RecyclerView, so the count
            // reflects the user's status before any holder is created.
            if (this.context != null && (BillingManager.isPremium(this.context) || !DeviceHelper.isPaidGated(this.context))) {
                return baseCount;
            }
            // One extra row for each full seven categories: 14 categories give 16 rows, with ads
            // at positions 7 and 15, and 6 categories give 6 rows with no ad.
            return baseCount + (baseCount / 7);
        } else {
            if (this.categories.isEmpty()) return 0;
            final int baseCount = this.categories.size();
            if (this.context != null && (BillingManager.isPremium(this.context) || !DeviceHelper.isPaidGated(this.context))) {
                return baseCount;
            }
            return baseCount + (baseCount / 7);
        }
    }

    @Override
    public final int getItemViewType(final int position) {
        if (mode == 0) {
            if (this.categories.isEmpty()) return 0;
            if (this.context != null && (BillingManager.isPremium(this.context) || !DeviceHelper.isPaidGated(this.context))) return 0;
            // Marks positions 7, 15, 23 and so on as ads, the same slots that getItemCount added.
            return ((position + 1) % 8 == 0) ? 1 : 0;
        } else {
            if (this.categories.isEmpty()) return 0;
            if (this.context != null && (BillingManager.isPremium(this.context) || !DeviceHelper.isPaidGated(this.context))) return 0;
            return ((position + 1) % 8 == 0) ? 1 : 0;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (mode == 0) {
            // Refreshed from the parent so later counts use the context of the list that is
            // actually showing rows.
            this.context = parent.getContext();
            if (viewType == 1) {
                // View type 1 gets the layout holding the banner FrameLayout, and any other type
                // gets the category row.
                final View view = LayoutInflaterUtils.inflate(parent, 2131558513, parent, false);
                final ContainerHolder holder = new ContainerHolder(view);
                holder.container = view.findViewById(2131361868);
                return holder;
            }
            final View view = LayoutInflaterUtils.inflate(parent, 2131558519, parent, false);
            final SectionHolder holder = new SectionHolder(view);
            holder.titleView = view.findViewById(2131363052);
            holder.subtitleView = view.findViewById(2131363048);
            holder.iconView = view.findViewById(2131362453);
            return holder;
        } else {
            this.context = parent.getContext();
            if (viewType == 1) {
                final View view = LayoutInflaterUtils.inflate(parent, 2131558513, parent, false);
                final FrameViewHolder holder = new FrameViewHolder(view);
                holder.container = view.findViewById(2131361868);
                return holder;
            }
            final View view = LayoutInflaterUtils.inflate(parent, 2131558519, parent, false);
            final TextImageHolder holder = new TextImageHolder(view);
            holder.titleView = view.findViewById(2131363052);
            holder.subtitleView = view.findViewById(2131363048);
            holder.iconView = view.findViewById(2131362453);
            return holder;
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (mode == 0) {
            final android.content.Context ctx = holder.itemView.getContext();
            if (holder instanceof ContainerHolder) {
                final ContainerHolder adHolder = (ContainerHolder) holder;
                final FrameLayout container = adHolder.container;
                // The ad row is first hidden (GONE) and given zero height, so a slot for a premium
                // or ungated user takes no space.
                adHolder.itemView.setVisibility(8);
                if (adHolder.itemView.getLayoutParams() != null) {
                    adHolder.itemView.getLayoutParams().height = 0;
                }
                if (!BillingManager.isPremium(ctx) && DeviceHelper.isPaidGated(ctx)) {
                    // The ad row and its container are taken out of focus so D-pad navigation
                    // moves past them.
                    adHolder.itemView.setFocusable(false);
                    adHolder.itemView.setFocusableInTouchMode(false);
                    if (container != null) {
                        container.setFocusable(false);
                        container.setFocusableInTouchMode(false);
                    }
                    if (ctx instanceof Activity && container != null) {
                        // loadBanner needs an Activity, so a row inflated from any other kind of
                        // context stays collapsed.
                        AdsManager.loadBanner((Activity) ctx, container, adHolder.itemView);
                    }
                }
            } else if (holder instanceof SectionHolder) {
                final SectionHolder catHolder = (SectionHolder) holder;
                final TextView titleView = catHolder.titleView;
                final TextView subtitleView = catHolder.subtitleView;
                // Strips the ad rows before the lookup, so adapter position 8 reads category 7
                // when ads are on.
                final int adjustedPos = adjustCategoryPosition(ctx, position);
                // Rows that map outside the list are left showing whatever they were last bound
                // to.
                if (adjustedPos >= 0 && adjustedPos < this.categories.size()) {
                    final CategorySectionMovies cat = (CategorySectionMovies) this.categories.get(adjustedPos);
                    final boolean isLocked = FavoriteUtils.isCategoryLocked(ctx, cat.id);
                    // Numbers come from the zero-based data index, so category 2 named News reads
                    // "2. News", or "🔒 2. News" when FavoriteUtils reports it locked; the
                    // add_category entry gets no number.
                    final String prefix = ("add_category".equals(cat.id)) ? "" : adjustedPos + ". ";
                    titleView.setText((isLocked ? "🔒 " : "") + prefix + cat.name);
                    if (subtitleView != null) {
                        // The add_category entry hides its count, and any other entry always shows
                        // one, with zero or negative counts shown as "(0)".
                        if ("add_category".equals(cat.id)) {
                            subtitleView.setVisibility(8);
                        } else {
                            if (cat.movieCount > 0) {
                                subtitleView.setText("(" + cat.movieCount + ")");
                                subtitleView.setVisibility(0);
                            } else {
                                subtitleView.setText("(0)");
                                subtitleView.setVisibility(0);
                            }
                        }
                    }
                    if (catHolder.iconView != null) {
                        catHolder.iconView.setImageResource(2131231204);
                    }
                    ActiveProfileHolder.applyFontSize(titleView, "font_size_cats", 14.0f);
                    // Highlights the row whose data index equals selectedIndex with a translucent
                    // white, and clears any highlight a reused row carried.
                    catHolder.itemView.setBackgroundColor(adjustedPos == this.selectedIndex ? Color.parseColor("#33FFFFFF") : Color.TRANSPARENT);
                    // New listeners are built on each bind from this adapter and the holder; movie
                    // mode passes 15 and 3, and series mode passes 20 and 4.
                    catHolder.itemView.setOnClickListener(new ClickDispatcher(this, 15, catHolder));
                    catHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, catHolder, 3));
                }
            }
        } else {
            final android.content.Context ctx = holder.itemView.getContext();
            if (holder instanceof FrameViewHolder) {
                final FrameViewHolder adHolder = (FrameViewHolder) holder;
                final FrameLayout container = adHolder.container;
                adHolder.itemView.setVisibility(8);
                if (adHolder.itemView.getLayoutParams() != null) {
                    adHolder.itemView.getLayoutParams().height = 0;
                }
                if (!BillingManager.isPremium(ctx) && DeviceHelper.isPaidGated(ctx)) {
                    adHolder.itemView.setFocusable(false);
                    adHolder.itemView.setFocusableInTouchMode(false);
                    if (container != null) {
                        container.setFocusable(false);
                        container.setFocusableInTouchMode(false);
                    }
                    if (ctx instanceof Activity && container != null) {
                        AdsManager.loadBanner((Activity) ctx, container, adHolder.itemView);
                    }
                }
            } else if (holder instanceof TextImageHolder) {
                final TextImageHolder catHolder = (TextImageHolder) holder;
                final TextView titleView = catHolder.titleView;
                final TextView subtitleView = catHolder.subtitleView;
                // Series mode mirrors movie mode, but it uses its own holder classes, reads
                // seriesCount, and passes different listener numbers.
                final int adjustedPos = adjustSeriesPosition(ctx, position);
                if (adjustedPos >= 0 && adjustedPos < this.categories.size()) {
                    final CategorySectionMovies cat = (CategorySectionMovies) this.categories.get(adjustedPos);
                    final boolean isLocked = FavoriteUtils.isCategoryLocked(ctx, cat.id);
                    final String prefix = ("add_category".equals(cat.id)) ? "" : adjustedPos + ". ";
                    titleView.setText((isLocked ? "🔒 " : "") + prefix + cat.name);
                    if (subtitleView != null) {
                        if ("add_category".equals(cat.id)) {
                            subtitleView.setVisibility(8);
                        } else {
                            if (cat.seriesCount > 0) {
                                subtitleView.setText("(" + cat.seriesCount + ")");
                                subtitleView.setVisibility(0);
                            } else {
                                subtitleView.setText("(0)");
                                subtitleView.setVisibility(0);
                            }
                        }
                    }
                    if (catHolder.iconView != null) {
                        catHolder.iconView.setImageResource(2131231204);
                    }
                    ActiveProfileHolder.applyFontSize(titleView, "font_size_cats", 14.0f);
                    catHolder.itemView.setBackgroundColor(adjustedPos == this.selectedIndex ? Color.parseColor("#33FFFFFF") : Color.TRANSPARENT);
                    catHolder.itemView.setOnClickListener(new ClickDispatcher(this, 20, catHolder));
                    catHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, catHolder, 4));
                }
            }
        }
    }

    // When ads are shown every eighth row is an ad slot, so skip those rows when mapping to data.
    public static int adjustCategoryPosition(final android.content.Context ctx, final int pos) {
        // Position 8 gives 8 - 1 = 7 and position 14 gives 14 - 1 = 13; without ads the position
        // is already the index.
        if (!BillingManager.isPremium(ctx) && DeviceHelper.isPaidGated(ctx)) return pos - ((pos + 1) / 8);
        return pos;
    }

    public static int adjustSeriesPosition(final android.content.Context ctx, final int pos) {
        // Must keep the same formula as adjustCategoryPosition and getItemViewType, or series rows
        // would be read from the wrong index.
        if (!BillingManager.isPremium(ctx) && DeviceHelper.isPaidGated(ctx)) return pos - ((pos + 1) / 8);
        return pos;
    }

    /** The name of the listed category with this id, or null (the tabs' "see all" sends it). */
    public final String nameOf(final String id) {
        for (Object c : categories) {
            // A linear scan where the first match wins when ids repeat; a null id never matches.
            if (id != null && id.equals(((CategorySectionMovies) c).id)) return ((CategorySectionMovies) c).name;
        }
        return null;
    }

    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled ad holder has its banner container cleared, so the next bind starts from an
        // empty slot.
        if (mode == 0) {
            if (holder instanceof ContainerHolder) {
                final ContainerHolder adHolder = (ContainerHolder) holder;
                AdsManager.clearBannerContainer(adHolder.container);
            }
        } else {
            if (holder instanceof FrameViewHolder) {
                final FrameViewHolder adHolder = (FrameViewHolder) holder;
                AdsManager.clearBannerContainer(adHolder.container);
            }
        }
    }
}
