/*
 * Feeds a RecyclerView of movie entries, each a HashMap read through keys such as name, logo,
 * type, position and duration. Unless compact is true, it inserts one native-ad slot after every
 * seven entries. getItemCount, getItemViewType, getItemId and onBindViewHolder share the same
 * position arithmetic, so the seven-plus-one pattern must change in all of them together. An ad
 * slot is bound from adsByPosition when that map holds the position; otherwise the slot is marked
 * QUEUED in adStates, a QueuedTask is offered to HomeFragment.pendingAds and
 * HomeFragment.loadNextAd is called. Entry rows get a title, a poster, an upper-cased type,
 * optional progress and click listeners.
 */
package app.ui;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.profile.ActiveProfileHolder;
import app.ui.actions.ClickDispatcher;

import java.util.HashMap;
import java.util.List;

public final class MovieListAdapter extends RecyclerView.Adapter {

    /**
     * Ad rows use VIEW_TYPE_AD and are inflated as CardViewHolder; every other row is a
     * MediaViewHolder, and onBindViewHolder casts the holder by this type.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_AD     = 1;

    /**
     * True when context is non-null and DeviceHelper.isPaidGated returns false, or when
     * BillingManager.hasPremiumAccess returns true; when true, no ad slots are inserted and
     * positions map one-to-one onto items.
     */
    public final boolean compact;
    public final boolean landscape;
    public final List items;
    /**
     * Maps an adapter position (an Integer) to the NativeAd shown there; a key whose value is null
     * makes that slot collapse to zero size.
     */
    public final HashMap adsByPosition = new HashMap<>();
    /**
     * Maps an adapter position to its LoadState; QUEUED or LOADING stops onBindViewHolder from
     * queuing the same slot again when it is rebound while scrolling.
     */
    public final HashMap adStates = new HashMap<>();
    public final android.content.Context context;
    public final HomeFragment host;
    public final boolean showActions;
    public final boolean showProgress;

    public MovieListAdapter(
            HomeFragment host,
            android.content.Context context,
            List items,
            boolean showProgress,
            boolean showActions
    ) {
        this.host = host;
        this.context = context;
        this.items = items;
        this.showProgress = showProgress;
        this.showActions = showActions;
        this.compact = (context != null && !DeviceHelper.isPaidGated(context))
                || BillingManager.hasPremiumAccess(context);
        // Orientation is read once here, so ad sizes and the title font rule keep this value until
        // a new adapter is built.
        this.landscape = context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // With stable ids off, RecyclerView does not use getItemId to match rows across data
        // changes.
        setHasStableIds(false);
    }

    /**
     * Registers the headline and media child views on the NativeAdView and fills the headline text
     * only when both the view and the ad headline exist. setNativeAd is called last, after the
     * asset views are set.
     */
    public static void bindAdView(NativeAd ad, NativeAdView av) {
        av.setHeadlineView(av.findViewById(2131361879));
        av.setMediaView((MediaView) av.findViewById(2131361883));
        if (av.getHeadlineView() != null && ad.getHeadline() != null) {
            ((TextView) av.getHeadlineView()).setText(ad.getHeadline());
        }
        av.setNativeAd(ad);
    }

    @Override
    public int getItemCount() {
        // Counts one extra row per full group of seven entries: 20 entries give 20 + 20/7 = 22
        // rows, with ads at positions 7 and 15.
        if (!compact && !items.isEmpty()) {
            return items.size() + items.size() / 7;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Subtracts the ad rows that come before this position, so position 16 becomes 16 - 2 =
        // 14; positions past the last entry yield NO_ID.
        int adjusted = compact ? position : position - position / 8;
        if (adjusted >= items.size()) {
            return RecyclerView.NO_ID;
        }

        HashMap event = (HashMap) items.get(adjusted);
        String streamId = event.get("stream_id") != null ? (String) event.get("stream_id") : "";
        String type = event.get("type") != null ? (String) event.get("type") : "";

        // The id is the hash of stream_id followed by type, with a missing value counted as an
        // empty string.
        return (streamId + type).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // When not compact and the list is non-empty, every eighth row is an ad: positions 7, 15,
        // 23 and so on.
        if (compact || items.isEmpty() || (position + 1) % 8 != 0) {
            return VIEW_TYPE_NORMAL;
        }
        return VIEW_TYPE_AD;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        if (itemViewType == VIEW_TYPE_AD) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            NativeAdView adView = (NativeAdView) cardViewHolder.itemView;
            // Slot sizes are given in dp and scaled by density: at density 2.0 a landscape slot is
            // 440 by 280 pixels and a portrait slot 280 by 400.
            float density = context.getResources().getDisplayMetrics().density;
            int landscapeWidth = (int) (220.0f * density);
            int landscapeHeight = (int) (140.0f * density);
            int portraitWidth = (int) (140.0f * density);
            int portraitHeight = (int) (200.0f * density);

            cardViewHolder.itemView.setTag(position);
            Integer positionKey = position;
            // When the key is present, a non-null ad is bound at full size and a null value
            // collapses the view to 0 by 0, so the slot takes no space.
            if (adsByPosition.containsKey(positionKey)) {
                NativeAd nativeAd = (NativeAd) adsByPosition.get(position);
                if (nativeAd != null) {
                    adView.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) adView.getLayoutParams();
                    params.width = landscape ? landscapeWidth : portraitWidth;
                    params.height = landscape ? landscapeHeight : portraitHeight;
                    adView.setLayoutParams(params);
                    bindAdView(nativeAd, adView);
                } else {
                    adView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) adView.getLayoutParams();
                    params.width = 0;
                    params.height = 0;
                    adView.setLayoutParams(params);
                }
            } else {
                // With no stored entry, the slot is first shown at full size as an empty
                // placeholder, then queued unless it is already queued or loading.
                adView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) adView.getLayoutParams();
                params.width = landscape ? landscapeWidth : portraitWidth;
                params.height = landscape ? landscapeHeight : portraitHeight;
                adView.setLayoutParams(params);

                Integer positionKey2 = position;
                if (adStates.get(positionKey2) != LoadState.QUEUED
                        && adStates.get(positionKey2) != LoadState.LOADING) {
                    // Without Google Play services the slot is collapsed and nothing is queued;
                    // its state stays unset, so the next bind checks availability again.
                    if (!AdsManager.isGmsAvailable(context)) {
                        adView.setVisibility(View.GONE);
                        params.width = 0;
                        params.height = 0;
                        adView.setLayoutParams(params);
                    } else {
                        // The state is set to QUEUED before the task is offered, so a rebind of
                        // the same position in between sees the mark and does not queue a second
                        // task.
                        adStates.put(position, LoadState.QUEUED);
                        HomeFragment.pendingAds.offer(
                                new QueuedTask(position, this, cardViewHolder));
                        HomeFragment.loadNextAd(context);
                    }
                }
            }
        } else {
            // Uses the same mapping as getItemId; the bounds check skips rows past the last entry
            // instead of throwing.
            int adjusted = compact ? position : position - position / 8;
            if (adjusted < items.size()) {
                HashMap item = (HashMap) items.get(adjusted);
                MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                TextView titleView = mediaHolder.titleView;
                View actionsRow = mediaHolder.container;
                ImageView progressBadge = mediaHolder.iconView;
                TextView subtitleView = mediaHolder.subtitleView;
                ProgressBar progressBar = mediaHolder.progressBar;

                titleView.setText((CharSequence) item.get("name"));
                // Only in portrait is the title size taken from ActiveProfileHolder under
                // font_size_titles, with 14 as the default.
                if (!landscape) {
                    ActiveProfileHolder.applyFontSize(mediaHolder.titleView, "font_size_titles", 14.0f);
                }
                DeviceHelper.loadImageSafe(
                        context, (String) item.get("logo"), mediaHolder.posterView, 2131231185
                );

                if (subtitleView != null) {
                    String type = (String) item.get("type");
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(type != null ? type.toUpperCase() : "");
                }

                if (showProgress) {
                    String positionStr = (String) item.get("position");
                    String durationStr = (String) item.get("duration");
                    // position and duration arrive as strings; a missing value counts as 0, and a
                    // non-numeric string makes Long.parseLong throw.
                    long position1 = positionStr != null ? Long.parseLong(positionStr) : 0L;
                    long duration = durationStr != null ? Long.parseLong(durationStr) : 0L;

                    // The bar shows only when both values are positive: position "1200" and
                    // duration "5400" give a bar at 1200 of 5400. The int casts truncate values
                    // beyond the int range.
                    if (duration <= 0 || position1 <= 0) {
                        progressBar.setVisibility(View.GONE);
                        if (progressBadge != null) progressBadge.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setMax((int) duration);
                        progressBar.setProgress((int) position1);
                        if (progressBadge != null) progressBadge.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    if (progressBadge != null) progressBadge.setVisibility(View.GONE);
                }

                // The actions row is shown and given a click listener only when showActions is
                // set; otherwise it is hidden if present.
                if (showActions && actionsRow != null) {
                    actionsRow.setVisibility(View.VISIBLE);
                    actionsRow.setOnClickListener(new ChannelFragment(this, item, position, 0));
                } else if (actionsRow != null) {
                    actionsRow.setVisibility(View.GONE);
                }
                mediaHolder.itemView.setOnClickListener(new ClickDispatcher(this, 4, item));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(2131558533, parent, false);
            return new CardViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(2131558523, parent, false);
        // Entry rows can take focus both from key navigation and in touch mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // Child views are looked up once here and cached on the holder, so each bind reads fields
        // instead of searching the view tree.
        MediaViewHolder holder = new MediaViewHolder(view);
        holder.posterView = view.findViewById(2131362464);
        holder.iconView = view.findViewById(2131362462);
        holder.titleView = view.findViewById(2131363252);
        holder.subtitleView = view.findViewById(2131363044);
        holder.progressBar = view.findViewById(2131362768);
        holder.container = view.findViewById(2131362001);
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only entry rows carry a poster; it is passed to DeviceHelper.clearImage as the holder
        // returns to the pool, before another entry is bound into it.
        if (holder instanceof MediaViewHolder) {
            ImageView posterView = ((MediaViewHolder) holder).posterView;
            if (posterView != null) DeviceHelper.clearImage(posterView);
        }
    }
}
