/*
 * Shows live channels in a RecyclerView, starting with the first 30 of a full list. When not in
 * tablet mode, it slots a banner row after every seven channels. getItemCount, getItemViewType and
 * onBindViewHolder share one position scheme: adapter position p is a banner when (p + 1) % 8 ==
 * 0, otherwise it maps to channel index p - p / 8. onCreateViewHolder must run before banners
 * appear, since it captures the context and the tablet flag that the other methods read. When the
 * last visible channel binds, a LoadRunnable is posted.
 */
package app.ui2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.Channel;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.ui.FocusScaleListener;
import app.util.FavoriteUtils;
import app.profile.ActiveProfileHolder;
import tasks.LoadRunnable;
import util.UrlBuilder;

import java.util.ArrayList;
import java.util.Locale;

public final class ChannelListAdapter extends RecyclerView.Adapter {
    /**
     * Full channel list, held as the caller's own list object, so the clear and addAll in the set
     * methods change that list too.
     */
    public final ArrayList allItems;
    public final ChannelActions actions;
    /**
     * Prefix of allItems that is currently bound; channel indices computed in onBindViewHolder
     * index into this list, not allItems.
     */
    public final ArrayList visibleItems = new ArrayList();
    /**
     * Picks the row layout in onCreateViewHolder and the text format in onBindViewHolder; holders
     * already created keep their layout.
     */
    public boolean showNumbers;
    /**
     * Set only while a set method rebuilds the lists; while true, binding the last row does not
     * post the LoadRunnable.
     */
    public boolean updating = false;
    /**
     * Taken from the parent in onCreateViewHolder and null until then; while it is null,
     * getItemViewType reports no banners.
     */
    public Context context;
    /**
     * Set from BillingManager.isPremium on each onCreateViewHolder; when true, no banner slots are
     * counted, typed or skipped.
     */
    public boolean isTablet;

    public ChannelListAdapter(ArrayList items, ChannelActions actions) {
        this.allItems = items;
        this.actions = actions;
        // Muestra los primeros 30
        int initialCount = Math.min(visibleItems.size() + 30, allItems.size());
        // visibleItems is still empty here, so this copies items 0 to min(30, size); an empty list
        // leaves it empty.
        if (visibleItems.size() < initialCount) {
            visibleItems.addAll(allItems.subList(visibleItems.size(), initialCount));
        }
    }

    // Acepta un ArrayList genérico y aplica carga perezosa
    public final void setChannelsPaged(ArrayList items) {
        updating = true;
        allItems.clear();
        allItems.addAll(items);

        visibleItems.clear();
        // start is always 0 after the clear, so this resets to the first 30 channels; for example,
        // 75 channels give items 0 to 29.
        int start = visibleItems.size();
        int end = Math.min(start + 30, allItems.size());
        if (start < end) {
            visibleItems.addAll(allItems.subList(start, end));
        }
        // A full rebind is needed because both the item count and the banner positions change.
        notifyDataSetChanged();
        updating = false;
    }

    // Acepta un ArrayList genérico
    public final void setChannels(ArrayList channels) {
        updating = true;
        allItems.clear();
        allItems.addAll(channels);

        visibleItems.clear();
        // Every channel is visible at once here, so the last bound channel is the true last one in
        // the list.
        visibleItems.addAll(channels);
        notifyDataSetChanged();
        updating = false;
    }

    @Override
    public final int getItemCount() {
        // Adds one banner slot per full seven channels: 30 visible gives 30 + 4 = 34 positions,
        // with banners at 7, 15, 23 and 31. Fewer than seven channels add no banner.
        if (isTablet || visibleItems.isEmpty()) return visibleItems.size();
        return visibleItems.size() + (visibleItems.size() / 7);
    }

    @Override
    public final int getItemViewType(int position) {
        // Before the first onCreateViewHolder there is no context, so every position is typed as a
        // channel row.
        if (context == null || isTablet) return 0;
        if ((position + 1) % 8 == 0) return 1;
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            BannerHolder bHolder = (BannerHolder) holder;
            android.widget.FrameLayout bannerContainer = bHolder.container;
            
            // The row is collapsed to zero height and hidden first, and it stays that way in
            // tablet mode or when isPaidGated is false.
            bHolder.itemView.setVisibility(android.view.View.GONE);
            if (bHolder.itemView.getLayoutParams() != null) {
                bHolder.itemView.getLayoutParams().height = 0;
            }

            if (!isTablet && DeviceHelper.isPaidGated(context)) {
                // Focus is turned off on the row and its container so D-pad navigation passes over
                // the banner.
                bHolder.itemView.setFocusable(false);
                bHolder.itemView.setFocusableInTouchMode(false);
                if (bannerContainer != null) {
                    bannerContainer.setFocusable(false);
                    bannerContainer.setFocusableInTouchMode(false);
                }

                if (context instanceof android.app.Activity && bannerContainer != null) {
                    AdsManager.loadBanner((android.app.Activity) context, bannerContainer, bHolder.itemView);
                }
            }
            return;
        }
        
        if (holder instanceof ChannelViewHolder2) {
            // Ajustar posición si no es tablet (restar posiciones de banner)
            if (!isTablet) {
                // Removes the banner slots: position 8 becomes channel 7 and position 9 becomes 8,
                // while banner position 7 never reaches here. The remapped value is reused below
                // for numbering and for the paging check.
                position = position - (position / 8);
            }
            
            // Stops positions past the visible list from indexing out of range.
            if (position >= visibleItems.size() || position < 0) return;
            Channel channel = (Channel) visibleItems.get(position);

            ChannelViewHolder2 ch2 = (ChannelViewHolder2) holder;

            ImageView logo = ch2.logoView;
            TextView title = ch2.titleView;
            ImageButton epgButton = ch2.epgButton;
            ImageButton replayButton = ch2.replayButton;
            ImageView favoriteIcon = ch2.favoriteIcon;
            ImageButton favoriteButton = ch2.favoriteButton;
            View epgLabel = ch2.epgLabel;
            View replayLabel = ch2.replayLabel;
            TextView detailView = ch2.detailView;
            TextView numberView = ch2.numberView;

            // The child-lock key prefers streamId, then streamUrl, then name, skipping null or
            // empty values.
            String childKey = (channel.streamId != null && !channel.streamId.isEmpty())
                    ? channel.streamId
                    : (channel.streamUrl != null && !channel.streamUrl.isEmpty()
                    ? channel.streamUrl
                    : channel.name);

            boolean isChild = FavoriteUtils.isChildLocked(context, childKey);

            // Falls back to list order when num is not positive; for example, num 0 at channel
            // index 4 shows 5.
            int channelNum = channel.num > 0 ? channel.num : (position + 1);
            // A null, empty or "0" category is replaced by the channel number string, so the
            // detail reads "TV | 5" instead.
            String categoryName = (channel.categoryId != null && !channel.categoryId.isEmpty()
                    && !channel.categoryId.equals("0"))
                    ? channel.categoryId : String.valueOf(channelNum);
            boolean hasReplay = channel.hasReplay();
            boolean hasEpg = channel.hasEpg();
            // Locked channels get a padlock prefix on the title or the detail line.
            String prefix = isChild ? "🔒 " : "";

            if (showNumbers) {
                title.setText(UrlBuilder.newBuilder(prefix).append(channel.name).toString());

                if (numberView != null) {
                    // Zero-pads to three digits, so 7 shows as 007; larger numbers print in full.
                    numberView.setText(String.format(Locale.US, "%03d", channelNum));
                }

                String secondLine = "#" + (position + 1) + " • TV | " + categoryName;
                if (detailView != null) {
                    detailView.setVisibility(android.view.View.VISIBLE);
                    // When the layout has separate EPG or replay label views, the detail line
                    // stays plain and those views show the flags. Otherwise the flags are appended
                    // as text, for example "#5 • TV | Sports  EPG".
                    if (epgLabel != null || replayLabel != null) {
                        detailView.setText(prefix + secondLine);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        if (isChild) sb.append("🔒 ");
                        sb.append(secondLine);
                        if (hasEpg) sb.append("  EPG");
                        if (hasReplay) sb.append("  REPLAY");
                        detailView.setText(sb.toString());
                    }
                }

                if (epgLabel != null) epgLabel.setVisibility(hasEpg ? android.view.View.VISIBLE : android.view.View.GONE);
                if (replayLabel != null) replayLabel.setVisibility(hasReplay ? android.view.View.VISIBLE : android.view.View.GONE);
                if (favoriteIcon != null) {
                    boolean isFav = actions != null && actions.isFavorite(channel);
                    favoriteIcon.setImageResource(isFav ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
                }
            } else {
                // The old layout puts the index inside the title, for example "3. News", instead
                // of in a separate number view.
                title.setText(prefix + (position + 1) + ". " + channel.name);

                String detailStr = "TV | " + categoryName;
                if (detailView != null) {
                    detailView.setVisibility(android.view.View.VISIBLE);
                    if (epgLabel != null || replayLabel != null) {
                        detailView.setText(prefix + detailStr);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        if (isChild) sb.append("🔒 ");
                        sb.append(detailStr);
                        if (hasEpg) sb.append("  EPG");
                        if (hasReplay) sb.append("  REPLAY");
                        detailView.setText(sb.toString());
                    }
                }

                if (epgLabel != null) epgLabel.setVisibility(hasEpg ? android.view.View.VISIBLE : android.view.View.GONE);
                if (replayLabel != null) replayLabel.setVisibility(hasReplay ? android.view.View.VISIBLE : android.view.View.GONE);
                // Title size comes from the active profile's font_size_titles setting, with 14 as
                // the default.
                ActiveProfileHolder.applyFontSize(title, "font_size_titles", 14f);
                // The selected state is what lets a marquee-ellipsized TextView scroll.
                title.setSelected(true);
            }

            // Carga del logo del canal
            Context logoContext = logo.getContext();
            String logoUrl = channel.logo;
            // Logos load only when DeviceHelper allows images; otherwise the ImageView is left as
            // it is.
            if (DeviceHelper.shouldLoadImages(logoContext)) {
                String imageUrl = DeviceHelper.normalizeImageUrl(logoUrl);
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    try {
                        // Low-RAM devices decode at 96 px in RGB_565 (two bytes per pixel) instead
                        // of 120 px in ARGB_8888 (four): 96×96×2 is about 18 KB versus about 56 KB
                        // for 120×120×4.
                        boolean lowRam = DeviceHelper.isLowRamDevice(logoContext);
                        int size = lowRam ? 96 : 120;
                        Glide.with(logoContext)
                                .load(imageUrl).override(size, size)
                                .format(lowRam ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                                .downsample(DownsampleStrategy.AT_MOST)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(2131231185)
                                .error(2131231185)
                                .into(logo);
                    } catch (Exception ex) {
                        // Load failures are logged and swallowed, so one bad logo does not break
                        // binding.
                        Log.w("ImageUtils", "Safe channel logo load catch: " + ex.getMessage());
                    }
                } else {
                    // With no usable URL, the view is cleared through DeviceHelper and given the
                    // same drawable Glide uses as placeholder and error image.
                    DeviceHelper.clearImage(logo);
                    try {
                        logo.setImageResource(2131231185);
                    } catch (Exception ignored) {}
                }
            }

            holder.itemView.setFocusable(true);

            holder.itemView.setOnFocusChangeListener(new FocusScaleListener(12));

            // Listeners are reassigned on every bind so recycled rows act on the channel now bound
            // to them; ChannelClickListener gets 0 here, 1 for replay and 2 for EPG.
            holder.itemView.setOnClickListener(new ChannelClickListener(this, channel, 0));

            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, channel, 1));

            // The replay and EPG buttons appear only when the channel reports replay or EPG.
            if (replayButton != null) {
                replayButton.setVisibility(hasReplay ? View.VISIBLE : View.GONE);
                replayButton.setOnClickListener(new ChannelClickListener(this, channel, 1));
            }

            // Botón EPG
            if (epgButton != null) {
                epgButton.setVisibility(hasEpg ? View.VISIBLE : View.GONE);
                epgButton.setOnClickListener(new ChannelClickListener(this, channel, 2));
            }

            // Favorite state is read again here so the icon and the button both match it in either
            // layout.
            boolean isFav = actions != null && actions.isFavorite(channel);

            if (favoriteIcon != null) {
                favoriteIcon.setImageResource(isFav ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
                favoriteIcon.setOnClickListener(new FavoriteClickListener(this, channel, ch2, 0));
            }

            if (favoriteButton != null) {
                favoriteButton.setImageResource(isFav ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
                favoriteButton.setOnClickListener(new FavoriteClickListener(this, channel, ch2, 1));
            }

            // Only the last visible channel, with no set call in progress, posts LoadRunnable;
            // post defers it to a later main-thread message instead of running it inside the bind.
            if (!updating && position == visibleItems.size() - 1) {
                holder.itemView.post(new LoadRunnable(this, 2));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and the tablet flag are refreshed on every holder creation, so they follow the
        // latest parent and billing state.
        context = parent.getContext();
        isTablet = BillingManager.isPremium(context);

        // Banner holders keep only the container that onBindViewHolder fills and onViewRecycled
        // clears.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner_placeholder, parent, false);
            BannerHolder holder = new BannerHolder(view);
            holder.container = view.findViewById(R.id.banner_placeholder_container);
            return holder;
        }

        int layout = showNumbers
                ? R.layout.tv_channel_row_new
                : R.layout.tv_channel_row_old;

        // Both row layouts share this holder, and ids a layout lacks come back null. Bind checks
        // most views for null, but it uses logo and title unchecked, so both layouts must contain
        // them.
        View view = LayoutInflater.from(context).inflate(layout, parent, false);

        ChannelViewHolder2 vh = new ChannelViewHolder2(view);

        // IDs comunes
        vh.logoView       = view.findViewById(R.id.channel_logo);
        vh.titleView      = view.findViewById(R.id.channel_title);
        vh.favoriteButton = view.findViewById(R.id.favorite_button);
        vh.epgButton      = view.findViewById(R.id.epg_button);
        vh.replayButton   = view.findViewById(R.id.replay_button);

        // IDs específicos del layout nuevo
        vh.numberView    = view.findViewById(R.id.section_title);
        vh.detailView    = view.findViewById(R.id.channel_detail);
        view.findViewById(2131363204);
        vh.favoriteIcon  = view.findViewById(R.id.favorite_icon);
        vh.epgLabel      = view.findViewById(R.id.epg_label);
        vh.replayLabel   = view.findViewById(R.id.replay_label);

        return vh;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycled banner holders have their container cleared through AdsManager before reuse.
        if (holder instanceof BannerHolder) {
            AdsManager.clearBannerContainer(((BannerHolder) holder).container);
        }
    }
}
