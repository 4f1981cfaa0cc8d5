/*
 * Drives a RecyclerView of movies or series in one of four modes fixed by the constructor,
 * inserting an ad row after every seven content rows unless premium is set. The mode decides what
 * the shared Object fields hold, and every override switches on it to cast them back: the content
 * list, the click callback, and either a per-position native-ad cache or a DataHelper.
 * getItemCount and getItemViewType lay out the ad rows, and onBindViewHolder maps each adapter
 * position back to a list index by subtracting the ad rows before it. Modes 0 and 2 show native
 * ads from the cache; modes 1 and 3 show banner rows, which onViewRecycled empties when a holder
 * is reused.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.callbacks.MasterKeyBuilder;
import app.database.DataHelper;
import callbacks.OptionCallback;
import tasks.LoadRunnable;
import app.portal.ui.ActionClickListener;
import app.profile.ActiveProfileHolder;
import tasks.PostTask;
import app.ui.FocusScaleListener;
import app.ui.actions.ClickDispatcher;
import app.util.FavoriteUtils;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zallavo.iptvnova.SeeAllMoviesActivity;
import com.zallavo.iptvnova.SeeAllSeriesActivity;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ContentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chosen only by the constructor: 0 for SeeAllMoviesActivity and 2 for SeeAllSeriesActivity,
     * both with native ads; 1 for movies and 3 (reached through the switch defaults) for series,
     * both with banners and favorites.
     */
    public final int mode;
    /**
     * Cast to SeeAllMoviesActivity or SeeAllSeriesActivity in modes 0 and 2, so those constructors
     * must receive exactly those activities.
     */
    public final Context context;
    /**
     * Holds the content list in modes 0, 1 and 3, but the OptionCallback in mode 2.
     */
    public Object items;
    /**
     * Holds the click callback in modes 0, 1 and 3, and the series list in mode 2.
     * MovieClickListener casts it to ItemClickCallback, so that listener only fits mode 1.
     */
    public final Object listener;
    /**
     * A HashMap<Integer, NativeAd> keyed by adapter position in modes 0 and 2, or the DataHelper
     * used for favorite icons in modes 1 and 3.
     */
    public final Object extra;
    /**
     * When true, no ad rows exist and positions equal list indexes. Row counts and positions both
     * depend on it, so any change must be followed by notifyDataSetChanged.
     */
    public boolean premium;

    // Constructor 0 — SeeAllMoviesActivity
    public ContentAdapter2(SeeAllMoviesActivity cx, ArrayList mx, OptionCallback cb) {
        this.mode        = 0;
        // Starts with no cached ads, so every ad row begins collapsed until an ad is stored for
        // its position.
        this.extra       = new HashMap<Integer, NativeAd>();
        this.context     = cx;
        this.items       = mx;
        this.listener    = cb;
        // Premium is read here with hasPremiumAccess, while setItems later rereads it with
        // isPremium.
        this.premium = BillingManager.hasPremiumAccess(cx);
    }

    // Constructor 1
    public ContentAdapter2(Context cx, ArrayList mx,
                                   ItemClickCallback cb, DataHelper dh) {
        this.mode        = 1;
        this.context     = cx;
        this.items       = mx;
        this.listener    = cb;
        // The DataHelper is kept in extra and queried on every bind for the favorite icon.
        this.extra       = dh;
        this.premium = BillingManager.isPremium(cx);
    }

    // Constructor 2 — SeeAllSeriesActivity
    public ContentAdapter2(SeeAllSeriesActivity cx, ArrayList sx, OptionCallback cb) {
        this.mode        = 2;
        // In mode 2 the series list goes into `listener` and the callback into `items`. The casts
        // in the other methods depend on this swap. The caller's list is kept, not copied, so the
        // rows it adds later are shown; a null list becomes an empty one.
        this.listener    = sx != null ? sx : new ArrayList<SeriesItem>();
        this.extra       = new HashMap<Integer, NativeAd>();
        this.context     = cx;
        this.items       = cb;
        this.premium = BillingManager.hasPremiumAccess(cx);
    }

    // Constructor 3 — SeriesFragment and CatalogFragment
    public ContentAdapter2(Context cx, ArrayList mx,
                                   SeriesActionListener cb, DataHelper dh) {
        this.mode        = 3;
        this.context     = cx;
        this.items       = mx;
        this.listener    = cb;
        this.extra       = dh;
        this.premium = BillingManager.isPremium(cx);
    }

    /**
     * Registers the asset views of the NativeAdView by id, writes each asset the ad supplies into
     * its view, and attaches the ad last, after registration. The headline is set whenever its
     * view exists; body, call-to-action and icon become visible only when the ad carries that
     * asset, and nothing here hides them again.
     */
    public static void populateNativeAdMovie(NativeAd na, NativeAdView v) {
        v.setHeadlineView(v.findViewById(0x7f0a0057));
        v.setBodyView(v.findViewById(0x7f0a0054));
        v.setCallToActionView(v.findViewById(0x7f0a0055));
        v.setIconView(v.findViewById(0x7f0a0051));
        v.setMediaView((MediaView) v.findViewById(0x7f0a005b));
        if (v.getHeadlineView() != null) ((TextView) v.getHeadlineView()).setText(na.getHeadline());
        if (v.getBodyView() != null && na.getBody() != null) {
            v.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) v.getBodyView()).setText(na.getBody());
        }
        if (v.getCallToActionView() != null && na.getCallToAction() != null) {
            v.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) v.getCallToActionView()).setText(na.getCallToAction());
        }
        if (v.getIconView() != null && na.getIcon() != null) {
            v.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) v.getIconView()).setImageDrawable(na.getIcon().getDrawable());
        }
        v.setNativeAd(na);
    }

    /**
     * Same steps as populateNativeAdMovie, used for mode 2, so both layouts must use the same view
     * ids.
     */
    public static void populateNativeAdSeries(NativeAd na, NativeAdView v) {
        v.setHeadlineView(v.findViewById(0x7f0a0057));
        v.setBodyView(v.findViewById(0x7f0a0054));
        v.setCallToActionView(v.findViewById(0x7f0a0055));
        v.setIconView(v.findViewById(0x7f0a0051));
        v.setMediaView((MediaView) v.findViewById(0x7f0a005b));
        if (v.getHeadlineView() != null) ((TextView) v.getHeadlineView()).setText(na.getHeadline());
        if (v.getBodyView() != null && na.getBody() != null) {
            v.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) v.getBodyView()).setText(na.getBody());
        }
        if (v.getCallToActionView() != null && na.getCallToAction() != null) {
            v.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) v.getCallToActionView()).setText(na.getCallToAction());
        }
        if (v.getIconView() != null && na.getIcon() != null) {
            v.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) v.getIconView()).setImageDrawable(na.getIcon().getDrawable());
        }
        v.setNativeAd(na);
    }

    /**
     * Stores the new list in items (null becomes an empty list), rereads premium and redraws
     * everything, because both the row count and every ad position depend on the list size and the
     * premium flag.
     */
    public void setItems(List nx) {
        switch (this.mode) {
            case 0: this.items = nx == null ? new ArrayList<>() : nx; this.premium = BillingManager.isPremium(this.context); notifyDataSetChanged(); break;
            case 1: this.items = nx == null ? new ArrayList<SeriesItem>() : nx; this.premium = BillingManager.isPremium((Context) this.context); notifyDataSetChanged(); break;
            case 2: this.items = nx == null ? new ArrayList<Movie>() : nx; this.premium = BillingManager.isPremium(this.context); notifyDataSetChanged(); break;
            default: this.items = nx == null ? new ArrayList<Movie>() : nx; this.premium = BillingManager.isPremium((Context) this.context); notifyDataSetChanged(); break;
        }
    }

    // Without premium, one ad slot is added for every seven items.
    @Override
    public final int getItemCount() {
        // Worked numbers without premium: 14 items give 14 + 14 / 7 = 16 rows, 6 items give 6
        // because 6 / 7 is 0, and an empty list gives 0 with no ad row.
        switch (this.mode) {
            case 0:  return this.premium || ((List<Movie>) this.items).isEmpty() ? ((List<Movie>) this.items).size() : ((List<Movie>) this.items).size() + (((List<Movie>) this.items).size() / 7);
            case 1:  return this.premium || ((List<SeriesItem>) this.items).isEmpty() ? ((List<SeriesItem>) this.items).size() : ((List<SeriesItem>) this.items).size() + (((List<SeriesItem>) this.items).size() / 7);
            // Mode 2 counts the list held in listener, following the constructor's swap.
            case 2:  return this.premium || ((List<Movie>) this.listener).isEmpty() ? ((List<Movie>) this.listener).size() : ((List<Movie>) this.listener).size() + (((List<Movie>) this.listener).size() / 7);
            default: return this.premium || ((List<Movie>) this.items).isEmpty() ? ((List<Movie>) this.items).size() : ((List<Movie>) this.items).size() + (((List<Movie>) this.items).size() / 7);
        }
    }

    /**
     * Returns 1 for an ad row on every eighth position, where (idx + 1) % 8 == 0, that is
     * positions 7, 15, 23 and so on, and 0 for content. This agrees with getItemCount: 14 items
     * give 16 rows, with ads at 7 and 15.
     */
    @Override
    public final int getItemViewType(int idx) {
        switch (this.mode) {
            case 0:  return (!this.premium && !((List<Movie>) this.items).isEmpty() && (idx + 1) % 8 == 0) ? 1 : 0;
            // Modes 1 and 3 skip the empty check; getItemCount returns 0 for an empty list, so no
            // position is asked about.
            case 1:  return (!this.premium && (idx + 1) % 8 == 0) ? 1 : 0;
            case 2:  return (!this.premium && !((ArrayList<SeriesItem>) this.listener).isEmpty() && (idx + 1) % 8 == 0) ? 1 : 0;
            default: return (!this.premium && (idx + 1) % 8 == 0) ? 1 : 0;
        }
    }

    /**
     * Inflates the ad or content layout for the mode and stores the child views in the holder, so
     * binding does not search for them again. In modes 0 and 2 the ad layout's root must be a
     * NativeAdView, because onBindViewHolder casts itemView to it; in modes 1 and 3 it must
     * contain the FrameLayout that receives the banner.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        switch (this.mode) {
            case 0: {
                SeeAllMoviesActivity cx = (SeeAllMoviesActivity) this.context;
                if (viewType == 1) {
                    View v = LayoutInflater.from(cx).inflate(0x7f0d0085, vg, false);
                    EmptyHolder eh = new EmptyHolder(v);
                    return eh;
                }
                View v = LayoutInflater.from(cx).inflate(0x7f0d0083, vg, false);
                IconTextViewHolder ih = new IconTextViewHolder(v);
                ih.icon           = (ImageView) v.findViewById(0x7f0a02a0);
                ih.countLabel     = (TextView) v.findViewById(0x7f0a05d0);
                return ih;
            }
            case 1: {
                Context cc = (Context) this.context;
                if (viewType == 1) {
                    View adView = LayoutInflater.from(cc).inflate(0x7f0d006f, vg, false);
                    AdViewHolder ah = new AdViewHolder(adView);
                    ah.adContainer  = (FrameLayout) adView.findViewById(0x7f0a004c);
                    return ah;
                }
                View v = LayoutInflater.from(cc).inflate(0x7f0d0080, vg, false);
                MovieViewHolder mh = new MovieViewHolder(v);
                mh.poster         = (ImageView) v.findViewById(0x7f0a02a0);
                mh.title          = (TextView) v.findViewById(0x7f0a05b4);
                mh.favoriteButton = (ImageButton) v.findViewById(0x7f0a00dd);
                return mh;
            }
            case 2: {
                SeeAllSeriesActivity cx2 = (SeeAllSeriesActivity) this.context;
                if (viewType == 1) {
                    View v2 = LayoutInflater.from(cx2).inflate(0x7f0d0085, vg, false);
                    SeriesNativeAdHolder eh2 = new SeriesNativeAdHolder(v2);
                    return eh2;
                }
                View v2 = LayoutInflater.from(cx2).inflate(0x7f0d0090, vg, false);
                ImageTextHolder th = new ImageTextHolder(v2);
                th.poster         = (ImageView) v2.findViewById(0x7f0a02a0);
                th.title          = (TextView) v2.findViewById(0x7f0a05b4);
                return th;
            }
            default: {
                Context cc3 = (Context) this.context;
                if (viewType == 1) {
                    View v3 = LayoutInflater.from(cc3).inflate(0x7f0d006f, vg, false);
                    AdContainerHolder ach = new AdContainerHolder(v3);
                    ach.adContainer  = (FrameLayout) v3.findViewById(0x7f0a004c);
                    return ach;
                }
                View v3 = LayoutInflater.from(cc3).inflate(0x7f0d008d, vg, false);
                ImageTextButtonHolder itbh = new ImageTextButtonHolder(v3);
                itbh.poster         = (ImageView) v3.findViewById(0x7f0a02a0);
                itbh.title          = (TextView) v3.findViewById(0x7f0a05b4);
                itbh.favoriteButton = (ImageButton) v3.findViewById(0x7f0a00dd);
                return itbh;
            }
        }
    }

    /**
     * Content rows turn the adapter position into a list index as position - position / 8 without
     * premium: position 9 gives 9 - 1 = 8, position 14 gives 14 - 1 = 13. Ad rows are either
     * filled from the cache or collapsed while a load is requested. Every branch ends in break, so
     * no case runs into the next.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        switch (this.mode) {
            case 0: {
                List<Movie> movies = (List<Movie>) this.items;
                SeeAllMoviesActivity cx = (SeeAllMoviesActivity) this.context;
                if (this.getItemViewType(position) != 1) {
                    int moviePosition = this.premium ? position : position - position / 8;
                    // Leaves the row unbound instead of calling get with an index past the end of
                    // the list.
                    if (moviePosition >= movies.size()) break;
                    Movie movie = movies.get(moviePosition);
                    IconTextViewHolder th = (IconTextViewHolder) h;
                    DeviceHelper.loadImageSafe(cx, movie.poster, th.icon, 0x7f0801e4);
                    th.countLabel.setText(movie.title);
                    // A new listener is made on each bind, so a reused holder always dispatches
                    // the movie it now shows.
                    th.itemView.setOnClickListener(new ClickDispatcher(this, 16, movie));
                    break;
                } else {
                    NativeAdView nav = (NativeAdView) ((EmptyHolder) h).itemView;
                    HashMap<Integer, NativeAd> adCache = (HashMap<Integer, NativeAd>) this.extra;
                    // Only an ad cached under this exact position is shown; the row gets
                    // wrap-content height (-2) and match-parent width (-1) to undo an earlier
                    // collapse.
                    if (adCache.containsKey(position)) {
                        nav.setVisibility(View.VISIBLE);
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) nav.getLayoutParams();
                        lp.height = -2;
                        lp.width = -1;
                        nav.setLayoutParams(lp);
                        populateNativeAdMovie(adCache.get(position), nav);
                        break;
                    } else {
                        // With no ad for this position, the row is gone, has zero height and
                        // cannot take focus, nor can its children, so key navigation passes over
                        // it. The load is handed to AdsManager with this adapter, the position and
                        // the view, and the row stays collapsed until a later bind finds a cached
                        // ad.
                        nav.setVisibility(View.GONE);
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) nav.getLayoutParams();
                        lp.height = 0;
                        nav.setLayoutParams(lp);
                        nav.setFocusable(false);
                        nav.setFocusableInTouchMode(false);
                        nav.setDescendantFocusability(393216);
                        AdsManager.loadNativeAd(cx, new MasterKeyBuilder(this, position, nav, 6));
                        break;
                    }
                }
            }
            case 1: {
                Context cc = (Context) this.context;
                if (this.getItemViewType(position) != 1) {
                    int moviePosition = this.premium ? position : position - position / 8;
                    if (moviePosition >= ((List<Movie>) this.items).size()) break;
                    Movie movie = ((List<Movie>) this.items).get(moviePosition);
                    MovieViewHolder mv = (MovieViewHolder) h;
                    String movieId = movie.id;
                    // Lock state is keyed by the id when it is non-empty, otherwise by the title;
                    // the favorite icon below is keyed by the title alone.
                    String favoriteKey = (movieId != null && !movieId.isEmpty()) ? movie.id : movie.title;
                    boolean movieFavorite = FavoriteUtils.isLocked(cc, favoriteKey);
                    TextView movieTitle = mv.title;
                    ImageButton movieFavoriteButton = mv.favoriteButton;
                    ImageView moviePoster = mv.poster;
                    String lockPrefix = movieFavorite ? "\uD83D\uDD12 " : "";
                    // The prefix comes first, then the 1-based list number, then the name: index 0
                    // shows "1. " before the title, so numbering skips ad rows.
                    movieTitle.setText(lockPrefix + (moviePosition + 1) + ". " + movie.title);
                    // Applies the active profile's title font size, with 14 as the fallback.
                    ActiveProfileHolder.applyFontSize(movieTitle, "font_size_titles", 14.0f);
                    DeviceHelper.loadPosterSafe(cc, movie.poster, moviePoster);
                    // DataHelper decides between the two icon resources on every bind, so a reused
                    // holder never keeps the previous movie's favorite icon.
                    movieFavoriteButton.setImageResource(((DataHelper) this.extra).isFavoriteMovie(movie.title) ? 0x7f080283 : 0x7f080282);
                    movieFavoriteButton.setOnClickListener(new ActionClickListener(this, movie, mv, 2));
                    mv.itemView.setFocusable(true);
                    mv.itemView.setOnFocusChangeListener(new FocusScaleListener(13));
                    // Row and poster get separate click and long-click listeners; the 0 or 1 only
                    // marks which view was used.
                    mv.itemView.setOnClickListener(new app.ui2.MovieClickListener(this, movie, 0));
                    moviePoster.setOnClickListener(new app.ui2.MovieClickListener(this, movie, 1));
                    mv.itemView.setOnLongClickListener(new app.ui2.MovieLongClickListener(this, movie, 0));
                    moviePoster.setOnLongClickListener(new app.ui2.MovieLongClickListener(this, movie, 1));
                    // When the last list item is bound, a PostTask is queued on the row's view so
                    // it runs after this bind returns; it is queued again each time that row is
                    // rebound.
                    if (moviePosition == ((List<Movie>) this.items).size() - 1) {
                        mv.itemView.post(new PostTask(this));
                        break;
                    }
                    break;
                } else {
                    AdViewHolder ach = (AdViewHolder) h;
                    View adItemView = ach.itemView;
                    FrameLayout adSlot = ach.adContainer;
                    // Banner rows are made gone with zero height on every bind, so a reused holder
                    // starts hidden. A banner is requested only without premium, when
                    // DeviceHelper.isPaidGated is true, the context is an Activity and the slot
                    // exists.
                    adItemView.setVisibility(View.GONE);
                    // Null layout params are skipped, and the height is then left as it is.
                    if (ach.itemView.getLayoutParams() != null)
                        ach.itemView.getLayoutParams().height = 0;
                    if (!this.premium && DeviceHelper.isPaidGated(cc)) {
                        ach.itemView.setFocusable(false);
                        ach.itemView.setFocusableInTouchMode(false);
                        if (adSlot != null) {
                            adSlot.setFocusable(false);
                            adSlot.setFocusableInTouchMode(false);
                        }
                        if (cc instanceof Activity && adSlot != null)
                            AdsManager.loadBanner((Activity) cc, adSlot, ach.itemView);
                    }
                    break;
                }
            }
            case 2: {
                // Mode 2 reads its series list from listener, matching the constructor's swap.
                ArrayList<SeriesItem> series2 = (ArrayList<SeriesItem>) this.listener;
                SeeAllSeriesActivity cx2 = (SeeAllSeriesActivity) this.context;
                if (this.getItemViewType(position) != 1) {
                    int seriesPosition = this.premium ? position : position - position / 8;
                    if (seriesPosition >= series2.size()) break;
                    SeriesItem series = series2.get(seriesPosition);
                    ImageTextHolder th2 = (ImageTextHolder) h;
                    th2.title.setText(series.title);
                    // The poster is passed only when it is non-empty and not the text "null";
                    // otherwise null goes to loadImageSafe with the fallback resource id.
                    DeviceHelper.loadImageSafe(cx2,
                            (series.poster != null && !series.poster.isEmpty() && !"null".equals(series.poster)) ? series.poster : null,
                            th2.poster, 0x7f08027e);
                    th2.itemView.setOnClickListener(new ClickDispatcher(this, 21, series));
                    break;
                } else {
                    // Same cached-or-collapsed logic as the mode 0 ad row, using the mode 2 ad
                    // holder and populateNativeAdSeries.
                    NativeAdView nav2 = (NativeAdView) ((SeriesNativeAdHolder) h).itemView;
                    HashMap<Integer, NativeAd> adCache2 = (HashMap<Integer, NativeAd>) this.extra;
                    if (adCache2.containsKey(position)) {
                        nav2.setVisibility(View.VISIBLE);
                        RecyclerView.LayoutParams lp2 = (RecyclerView.LayoutParams) nav2.getLayoutParams();
                        lp2.height = -2;
                        lp2.width = -1;
                        nav2.setLayoutParams(lp2);
                        populateNativeAdSeries(adCache2.get(position), nav2);
                        break;
                    } else {
                        // Collapsed and kept out of focus like the mode 0 ad row until a later
                        // bind finds an ad cached for this position.
                        nav2.setVisibility(View.GONE);
                        RecyclerView.LayoutParams lp2 = (RecyclerView.LayoutParams) nav2.getLayoutParams();
                        lp2.height = 0;
                        nav2.setLayoutParams(lp2);
                        nav2.setFocusable(false);
                        nav2.setFocusableInTouchMode(false);
                        nav2.setDescendantFocusability(393216);
                        AdsManager.loadNativeAd(cx2, new MasterKeyBuilder(this, position, nav2, 7));
                        break;
                    }
                }
            }
            default: {
                Context cc3 = (Context) this.context;
                if (this.getItemViewType(position) != 1) {
                    // Same mapping as the other modes: without premium, position 15 is an ad row
                    // and position 16 gives 16 - 2 = 14.
                    int seriesPosition = this.premium ? position : position - position / 8;
                    if (seriesPosition >= ((List<SeriesItem>) this.items).size()) break;
                    SeriesItem series = ((List<SeriesItem>) this.items).get(seriesPosition);
                    ImageTextButtonHolder itb = (ImageTextButtonHolder) h;
                    String seriesId = series.id;
                    // Lock key falls back from the id to the title, as in mode 1; the favorite
                    // icon again uses the title alone.
                    String favoriteKey2 = (seriesId != null && !seriesId.isEmpty()) ? series.id : series.title;
                    boolean seriesFavorite = FavoriteUtils.isLocked(cc3, favoriteKey2);
                    TextView seriesTitle = itb.title;
                    ImageButton seriesFavoriteButton = itb.favoriteButton;
                    ImageView seriesPoster = itb.poster;
                    String lockPrefix2 = seriesFavorite ? "\uD83D\uDD12 " : "";
                    // Shows the lock prefix, the 1-based list number and the title, so a first
                    // series reads "1. " followed by its name.
                    seriesTitle.setText(lockPrefix2 + (seriesPosition + 1) + ". " + series.title);
                    ActiveProfileHolder.applyFontSize(itb.title, "font_size_titles", 14.0f);
                    DeviceHelper.loadImageSafe(cc3, series.poster, seriesPoster, 0x7f08027e);
                    seriesFavoriteButton.setImageResource(((DataHelper) this.extra).isFavoriteSeries(series.title) ? 0x7f080283 : 0x7f080282);
                    seriesFavoriteButton.setOnClickListener(new ActionClickListener(this, series, itb, 5));
                    itb.itemView.setFocusable(true);
                    itb.itemView.setOnFocusChangeListener(new FocusScaleListener(14));
                    itb.itemView.setOnClickListener(new app.ui2.SeriesClickListener(this, series, 0));
                    seriesPoster.setOnClickListener(new app.ui2.SeriesClickListener(this, series, 1));
                    itb.itemView.setOnLongClickListener(new app.ui2.SeriesLongClickListener(this, series, 0));
                    seriesPoster.setOnLongClickListener(new app.ui2.SeriesLongClickListener(this, series, 1));
                    // On binding the last series, a LoadRunnable is queued on the row's view, so
                    // it runs after this bind and again on every rebind of that row.
                    if (seriesPosition == ((List<SeriesItem>) this.items).size() - 1) {
                        itb.itemView.post(new LoadRunnable(this, 6));
                        break;
                    }
                    break;
                } else {
                    AdContainerHolder ach2 = (AdContainerHolder) h;
                    View adItemView2 = ach2.itemView;
                    FrameLayout adSlot2 = ach2.adContainer;
                    // Same banner handling as mode 1: hidden and zero height first, then loaded
                    // only for non-premium, paid-gated users when the context is an Activity and
                    // the slot exists.
                    adItemView2.setVisibility(View.GONE);
                    if (ach2.itemView.getLayoutParams() != null)
                        ach2.itemView.getLayoutParams().height = 0;
                    if (!this.premium && DeviceHelper.isPaidGated(cc3)) {
                        ach2.itemView.setFocusable(false);
                        ach2.itemView.setFocusableInTouchMode(false);
                        if (adSlot2 != null) {
                            adSlot2.setFocusable(false);
                            adSlot2.setFocusableInTouchMode(false);
                        }
                        if (cc3 instanceof Activity && adSlot2 != null)
                            AdsManager.loadBanner((Activity) cc3, adSlot2, ach2.itemView);
                    }
                    break;
                }
            }
        }
    }

    /**
     * In modes 1 and 3, a recycled banner holder has its container emptied by AdsManager after the
     * base call. Native-ad rows in modes 0 and 2 keep their cache entries, which are looked up
     * again by position.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder h) {
        switch (this.mode) {
            case 1: super.onViewRecycled(h);
                if (h instanceof AdViewHolder) AdsManager.clearBannerContainer(((AdViewHolder) h).adContainer);
                break;
            case 3: super.onViewRecycled(h);
                if (h instanceof AdContainerHolder) AdsManager.clearBannerContainer(((AdContainerHolder) h).adContainer);
                break;
            default: super.onViewRecycled(h); break;
        }
    }
}
