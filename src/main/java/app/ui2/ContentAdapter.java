/*
 * RecyclerView adapter with two modes, fixed by the constructor in kind. Kind 0 shows a mixed list
 * of headers, ad slots, channels, movies and series held in items; there, source is the Context
 * used for inflating, image loading and ad checks. Kind 1 shows a numbered category list from the
 * ArrayList in source, with one ad row inserted after every seven categories. Data changes go
 * through setItems, and each callback switches on kind before casting source and listener to that
 * mode's type.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;
import app.channels.Category;
import app.channels.CategoryLongClickListener;
import app.channels.TextRowHolder;
import app.channels.ThumbnailHolder;
import app.immutable.MultiTypeAdapter;
import util.LayoutInflaterUtils;
import app.portal.ui.ActionClickListener;
import app.ui.ChannelFragment;
import app.ui.actions.ClickDispatcher;

import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;
import java.util.List;

import util.functional.DelegatingAdapter;

public final class ContentAdapter extends RecyclerView.Adapter {
   /**
    * 0 for the mixed content list, 1 for the category list; set once and never changed.
    */
   public final int kind;
   /**
    * A MultiTypeAdapter in kind 0, a DelegatingAdapter in kind 1.
    */
   public final Object listener;
   /**
    * Context in kind 0; in kind 1 the adapter's own category list, which counting and binding
    * read.
    */
   public final Object source;
   /**
    * Filled by setItems in both kinds but indexed only in kind 0.
    */
   public final ArrayList items = new ArrayList<>();

   /**
    * Starts empty; content arrives through setItems.
    */
   public ContentAdapter(Context context, MultiTypeAdapter listener) {
      this.kind = 0;
      this.source = context;
      this.listener = listener;
   }

   /**
    * source must exist before setItems runs so setItems can fill it; a null list leaves both lists
    * empty.
    */
   public ContentAdapter(ArrayList list, DelegatingAdapter listener) {
      this.kind = 1;
      this.source = new ArrayList<>();
      this.listener = listener;
      this.setItems(list);
   }

   @Override
   public final int getItemCount() {
      switch(this.kind) {
      case 0:
         return this.items.size();
      default:
         // Example: 15 categories give 15 + 15 / 7 = 17 rows, with ad rows at positions 7 and 15.
         ArrayList categories = (ArrayList)this.source;
         // One ad row after every seven entries
         int count = categories.isEmpty() ? 0 : categories.size() + categories.size() / 7;
         return count;
      }
   }

   @Override
   public final int getItemViewType(int position) {
      int viewType;
      switch(this.kind) {
      case 0:
         Object item = this.items.get(position);
         // NamedCount and any unrecognized item map to the header type 0; otherwise ad slot 4,
         // channel 1, movie 2, series 3.
         if (!(item instanceof NamedCount)) {
            if (item instanceof AdItem) {
               viewType = 4;
            } else if (item instanceof Channel) {
               viewType = 1;
            } else if (item instanceof Movie) {
               viewType = 2;
            } else if (item instanceof SeriesItem) {
               viewType = 3;
            } else {
               viewType = 0;
            }
         } else {
            viewType = 0;
         }

         return viewType;
      default:
         ArrayList categories = (ArrayList)this.source;
         // Positions 7, 15, 23 and so on, every eighth, are ad rows of type 1, matching the count
         // formula.
         return !categories.isEmpty() && (position + 1) % 8 == 0 ? 1 : 0;
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch(this.kind) {
      case 0:
         Context context = (Context)this.source;
         Object item = this.items.get(position);
         // Apart from ad slots, each branch needs both holder and item to match; a mismatch
         // returns with the holder untouched.
         if (holder instanceof AdHolder) {
            AdHolder adHolder = (AdHolder)holder;
            // A banner is requested only when isPremium is false and isPaidGated is true, and then
            // only if the context is an Activity and the container was found.
            if (!BillingManager.isPremium(context) && DeviceHelper.isPaidGated(context)) {
               if (context instanceof Activity) {
                  FrameLayout adContainer = adHolder.adContainer;
                  if (adContainer != null) {
                     AdsManager.loadBanner((Activity)context, adContainer, (View)null);
                  }
               }
            } else {
               // Otherwise the slot collapses: GONE, zero height and zero margins, so it leaves no
               // gap in the list.
               adHolder.itemView.setVisibility(8);
               if (adHolder.itemView.getLayoutParams() != null) {
                  adHolder.itemView.getLayoutParams().height = 0;
                  if (adHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                     ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)adHolder.itemView.getLayoutParams();
                     marginParams.setMargins(0, 0, 0, 0);
                  }
               }
            }

            return;
         } else if (holder instanceof TextHolder && item instanceof NamedCount) {
            NamedCount namedCount = (NamedCount)item;
            ((TextHolder)holder).textView.setText(namedCount.name + " (" + namedCount.count + ")");
            return;
         } else if (holder instanceof ImageTextActionHolder && item instanceof Channel) {
            Channel channel = (Channel)item;
            ImageTextActionHolder channelHolder = (ImageTextActionHolder)holder;
            ImageButton favoriteButton = channelHolder.actionButton;
            TextView titleView = channelHolder.titleView;
            if (titleView != null) {
               titleView.setText(channel.name);
            }

            ImageView logoView = channelHolder.imageView;
            if (logoView != null) {
               DeviceHelper.loadImageSafe(context, channel.logo, logoView, 2131231366);
            }

            boolean favorite;
            // The favourite flag is read from the fragment held by the MultiTypeAdapter; without a
            // listener the channel counts as not favourite.
            MultiTypeAdapter catalogListener = (MultiTypeAdapter)this.listener;
            if (catalogListener != null && ((CatalogFragment)catalogListener.value).appStore.isFavoriteChannel(channel.name)) {
               favorite = true;
            } else {
               favorite = false;
            }

            if (favoriteButton != null) {
               int iconRes;
               if (favorite) {
                  iconRes = 2131231146;
               } else {
                  iconRes = 2131231147;
               }

               favoriteButton.setImageResource(iconRes);
               // Click listeners are set on every bind, replacing those a recycled holder carried
               // for an earlier item.
               favoriteButton.setOnClickListener(new ActionClickListener(this, channel, holder, 1));
            }

            channelHolder.itemView.setOnClickListener(new ClickDispatcher(this, 12, channel));
            return;
         } else {
            // Movie and series share PosterHolder. The item's class chooses which title, poster
            // and click action are bound, and any other item leaves it unbound.
            if (holder instanceof PosterHolder) {
               PosterHolder posterHolder = (PosterHolder)holder;
               ImageView posterView = posterHolder.poster;
               TextView titleText = posterHolder.title;
               if (item instanceof Movie) {
                  Movie movie = (Movie)item;
                  if (titleText != null) {
                     titleText.setText(movie.title);
                  }

                  if (posterView != null) {
                     DeviceHelper.loadPosterSafe(context, movie.poster, posterView);
                  }

                  posterHolder.itemView.setOnClickListener(new ClickDispatcher(this, 13, movie));
               } else if (item instanceof SeriesItem) {
                  SeriesItem series = (SeriesItem)item;
                  if (titleText != null) {
                     titleText.setText(series.title);
                  }

                  if (posterView != null) {
                     DeviceHelper.loadPosterSafe(context, series.poster, posterView);
                  }

                  posterHolder.itemView.setOnClickListener(new ClickDispatcher(this, 14, series));
               }
            }

            return;
         }
      default:
         ArrayList categories = (ArrayList)this.source;
         // Kind 1 takes the context from the row view, because source holds the category list
         // here.
         Context itemContext = holder.itemView.getContext();
         if (holder instanceof ThumbnailHolder) {
            ThumbnailHolder adRowHolder = (ThumbnailHolder)holder;
            FrameLayout container = adRowHolder.container;
            // The ad row is collapsed before any banner request; loadBanner also receives the row
            // view.
            adRowHolder.itemView.setVisibility(8);
            if (adRowHolder.itemView.getLayoutParams() != null) {
               adRowHolder.itemView.getLayoutParams().height = 0;
            }

            // A null context takes this branch too, but no banner loads since null is not an
            // Activity. Removing focus keeps D-pad and keyboard navigation off the ad row.
            if (itemContext == null || !BillingManager.isPremium(itemContext) && DeviceHelper.isPaidGated(itemContext)) {
               adRowHolder.itemView.setFocusable(false);
               adRowHolder.itemView.setFocusableInTouchMode(false);
               if (container != null) {
                  container.setFocusable(false);
                  container.setFocusableInTouchMode(false);
               }

               if (itemContext instanceof Activity && container != null) {
                  AdsManager.loadBanner((Activity)itemContext, container, adRowHolder.itemView);
               }
            }
         } else if (holder instanceof TextRowHolder) {
            TextRowHolder rowHolder = (TextRowHolder)holder;
            TextView numberView = rowHolder.title;
            // While this condition holds, the row index maps back to a category index: row 9 gives
            // 9 - 10 / 8 = 8, row 16 gives 16 - 17 / 8 = 14. Otherwise the index is used as is.
            if (itemContext == null || !BillingManager.isPremium(itemContext) && DeviceHelper.isPaidGated(itemContext)) {
               // Skip the ad rows placed before this position
               position -= (position + 1) / 8;
            }

            // An out-of-range index leaves the row showing whatever it held before.
            if (position >= 0 && position < categories.size()) {
               Category category = (Category)categories.get(position);
               // Numbers are one-based: index 8 shows 9 and the subtitle 9. name (count).
               int number = position + 1;
               numberView.setText(String.valueOf(number));
               rowHolder.subtitle.setText(number + ". " + category.name + " (" + category.count + ")");
               rowHolder.itemView.setOnClickListener(new ClickDispatcher(this, 23, category));
               numberView.setOnClickListener(new ChannelFragment(this, category, position, 2));
               rowHolder.itemView.setOnLongClickListener(new CategoryLongClickListener(this, category, position, 1));
            }
         }
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      switch(this.kind) {
      case 0:
         Context context = (Context)this.source;
         LayoutInflater inflater = LayoutInflater.from(context);
         RecyclerView.ViewHolder created;
         // The header is built in code rather than inflated: a full-width, wrap-height bold
         // TextView, with padding given in pixels.
         if (viewType == 0) {
            TextView headerView = new TextView(context);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            headerView.setPadding(16, 24, 16, 12);
            headerView.setTextColor(context.getResources().getColor(2131099688));
            headerView.setTextSize(16.0F);
            headerView.setTypeface(null, 1);
            TextHolder textHolder = new TextHolder(headerView);
            textHolder.textView = headerView;
            created = textHolder;
         } else if (viewType == 4) {
            View adView = inflater.inflate(2131558513, parent, false);
            AdHolder adHolder = new AdHolder(adView);
            adHolder.adContainer = (FrameLayout)adView.findViewById(2131361868);
            created = adHolder;
         } else if (viewType == 1) {
            View channelView = inflater.inflate(2131558520, parent, false);
            ImageTextActionHolder channelHolder = new ImageTextActionHolder(channelView);
            channelHolder.imageView = (ImageView)channelView.findViewById(2131362460);
            channelHolder.titleView = (TextView)channelView.findViewById(2131363162);
            channelHolder.actionButton = (ImageButton)channelView.findViewById(2131362013);
            created = channelHolder;
         } else {
            View posterView = inflater.inflate(2131558528, parent, false);
            PosterHolder posterHolder = new PosterHolder(posterView);
            posterHolder.poster = (ImageView)posterView.findViewById(2131362464);
            posterHolder.title = (TextView)posterView.findViewById(2131363252);
            created = posterHolder;
         }

         return created;
      default:
         RecyclerView.ViewHolder row;
         // The ad row uses the same layout and container id as the kind 0 ad slot.
         if (viewType == 1) {
            View adView = LayoutInflaterUtils.inflate(parent, 2131558513, parent, false);
            ThumbnailHolder adRowHolder = new ThumbnailHolder(adView);
            adRowHolder.container = (FrameLayout)adView.findViewById(2131361868);
            row = adRowHolder;
         } else {
            View rowView = LayoutInflaterUtils.inflate(parent, 2131558516, parent, false);
            TextRowHolder rowHolder = new TextRowHolder(rowView);
            rowHolder.title = (TextView)rowView.findViewById(2131363050);
            rowHolder.subtitle = (TextView)rowView.findViewById(2131363052);
            row = rowHolder;
         }

         return row;
      }
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      switch(this.kind) {
      case 1:
         super.onViewRecycled(holder);
         // Only kind 1 passes a recycled ad row's container to AdsManager.clearBannerContainer;
         // kind 0 ad slots get no such call.
         if (holder instanceof ThumbnailHolder) {
            AdsManager.clearBannerContainer(((ThumbnailHolder)holder).container);
         }
         break;
      default:
         super.onViewRecycled(holder);
      }
   }

   /**
    * Replaces the whole data set, and null empties it. In kind 1 both lists receive the same
    * elements, so items and source stay equal.
    */
   public void setItems(List list) {
      this.items.clear();
      // Only kind 1 keeps its list in source; in kind 0 source is the Context.
      if (this.kind == 1) {
         ((ArrayList)this.source).clear();
      }
      if (list != null) {
         this.items.addAll(list);
         if (this.kind == 1) {
            ((ArrayList)this.source).addAll(list);
         }
      }

      // A full refresh, so RecyclerView rebinds every visible row.
      this.notifyDataSetChanged();
   }
}
