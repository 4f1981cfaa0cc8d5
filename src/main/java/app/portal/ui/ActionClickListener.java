/*
 * Handles list clicks by mode, unpacking the untyped target, item and holder fields into the types
 * that mode expects; the caller must pair each mode with matching objects or the casts throw
 * ClassCastException. Modes 0 and 7 flip a flag on the bound item, modes 1, 2, 5 and 6 toggle a
 * favorite or selection in a store and refresh the row or button, and modes 3 and 4 dismiss a
 * dialog and open a detail screen. Any other mode sets a shared flag, runs a focus callback and
 * focuses an edit field.
 */
package app.portal.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.refresh.RefreshCallback;
import app.category.ChannelItem;
import app.category.DeviceAdapter;
import app.category.DeviceStore;
import app.category.DeviceViewHolder;
import app.channels.ChannelMenuCallback;
import app.channels.SettingsAdapter;
import app.channels.SettingsViewHolder;
import app.data.playlist.Channel2;
import app.database.DataHelper;
import app.ui.MultiTypeAdapter;
import app.ui2.CatalogFragment;
import app.ui2.ContentAdapter;
import app.ui2.ContentAdapter2;
import app.ui2.ImageTextButtonHolder;
import app.ui2.MovieViewHolder;
import app.work.FocusCallback;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.GuideItem;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the onClick branch; each value fixes the runtime types that target, item and holder
     * must have.
     */
    public final int mode;
    public final Object target;
    public final Object item;
    public final Object holder;

    public ActionClickListener(Object target, Object item, Object holder, int mode) {
        this.mode = mode;
        this.target = target;
        this.item = item;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) this.target;
                GuideItem guideItem = (GuideItem) this.item;
                ProfileViewHolder profileViewHolder = (ProfileViewHolder) this.holder;
                // getClass() throws NullPointerException on a null adapter before the item's flag
                // is changed.
                multiTypeAdapter.getClass();
                // The flag lives on the GuideItem, so the rebind below reads the new value;
                // notifyItemChanged redraws only this row rather than the whole list.
                boolean expanded = !guideItem.isExpanded;
                guideItem.isExpanded = expanded;
                multiTypeAdapter.notifyItemChanged(profileViewHolder.getBindingAdapterPosition());
                return;
            case 1:
                ContentAdapter contentAdapter = (ContentAdapter) this.target;
                Channel channel = (Channel) this.item;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.holder;
                // The favorites store is reached through the adapter's listener, then its value,
                // cast to CatalogFragment; with no listener the click changes nothing and the row
                // is not redrawn.
                app.immutable.MultiTypeAdapter multiTypeAdapter2 = (app.immutable.MultiTypeAdapter) contentAdapter.listener;
                if (multiTypeAdapter2 != null) {
                    CatalogFragment catalogFragment = (CatalogFragment) multiTypeAdapter2.value;
                    // Channel favorites are keyed by name, so two channels with the same name
                    // share one favorite entry; adding also stores the logo and stream URL.
                    if (catalogFragment.appStore.isFavoriteChannel(channel.name)) {
                        catalogFragment.appStore.removeFavoriteChannel(channel.name);
                    } else {
                        catalogFragment.appStore.addFavoriteChannel(channel.name, channel.logo, channel.streamUrl);
                    }
                    contentAdapter.notifyItemChanged(viewHolder.getBindingAdapterPosition());
                    return;
                }
                return;
            case 2:
                ContentAdapter2 contentAdapter2 = (ContentAdapter2) this.target;
                Movie movie = (Movie) this.item;
                MovieViewHolder movieViewHolder = (MovieViewHolder) this.holder;
                // Movie favorites are keyed by title; the DataHelper comes from the adapter's
                // extra field.
                DataHelper dataHelper = (DataHelper) contentAdapter2.extra;
                boolean isFavoriteMovie = dataHelper.isFavoriteMovie(movie.title);
                if (isFavoriteMovie) {
                    dataHelper.removeFavoriteMovie(movie.title);
                    // The local flag is set to the state after the toggle, so the button shows
                    // 2131231363 when the movie is now a favorite and 2131231362 when it is not.
                    isFavoriteMovie = false;
                } else {
                    dataHelper.addFavoriteMovie(movie.title, movie.poster, movie.id);
                    isFavoriteMovie = true;
                }
                movieViewHolder.favoriteButton.setImageResource(isFavoriteMovie ? 2131231363 : 2131231362);
                return;
            case 3:
                CatalogFragment catalogFragment2 = (CatalogFragment) this.target;
                Dialog dialog = (Dialog) this.item;
                SeriesItem seriesItem = (SeriesItem) this.holder;
                catalogFragment2.getClass();
                // The dialog is dismissed before the detail screen starts.
                dialog.dismiss();
                Intent intent = new Intent(catalogFragment2.requireContext(), SeriesDetailActivity.class);
                // These extra keys are unprefixed, whereas mode 4 prefixes each with "movie_", so
                // the two detail screens cannot swap keys.
                intent.putExtra("series_id", seriesItem.id);
                intent.putExtra("title", seriesItem.title);
                intent.putExtra("poster", seriesItem.poster);
                intent.putExtra("plot", seriesItem.plot);
                intent.putExtra("rating", seriesItem.rating);
                catalogFragment2.startActivity(intent);
                return;
            case 4:
                CatalogFragment catalogFragment3 = (CatalogFragment) this.target;
                Dialog dialog2 = (Dialog) this.item;
                Movie movie2 = (Movie) this.holder;
                catalogFragment3.getClass();
                dialog2.dismiss();
                Intent intent2 = new Intent(catalogFragment3.requireContext(), MovieDetailActivity.class);
                intent2.putExtra("movie_id", movie2.id);
                intent2.putExtra("movie_title", movie2.title);
                intent2.putExtra("movie_poster", movie2.poster);
                intent2.putExtra("movie_plot", movie2.plot);
                intent2.putExtra("movie_rating", movie2.rating);
                catalogFragment3.startActivity(intent2);
                return;
            case 5:
                ContentAdapter2 contentAdapter22 = (ContentAdapter2) this.target;
                SeriesItem seriesItem2 = (SeriesItem) this.item;
                ImageTextButtonHolder imageTextButtonHolder = (ImageTextButtonHolder) this.holder;
                // Same toggle as mode 2 but for series, keyed by title and using the same image
                // pair, so favorite series and movies look alike.
                DataHelper dataHelper3 = (DataHelper) contentAdapter22.extra;
                if (dataHelper3.isFavoriteSeries(seriesItem2.title)) {
                    dataHelper3.removeFavoriteSeries(seriesItem2.title);
                    imageTextButtonHolder.favoriteButton.setImageResource(2131231362);
                    return;
                } else {
                    dataHelper3.addFavoriteSeries(seriesItem2.title, seriesItem2.poster, seriesItem2.id);
                    imageTextButtonHolder.favoriteButton.setImageResource(2131231363);
                    return;
                }
            case 6:
                DeviceAdapter deviceAdapter = (DeviceAdapter) this.target;
                ChannelItem channelItem = (ChannelItem) this.item;
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) this.holder;
                // Selection is kept per account: the store is queried with the adapter's account
                // id and the channel item's id.
                DeviceStore deviceStore = deviceAdapter.store;
                int accountId = deviceAdapter.accountId;
                String itemId = channelItem.id;
                // An item already selected goes through setSelected with the same ids and the
                // button is shown inactive; otherwise the whole item is passed to updateDevice and
                // the button is shown active.
                if (deviceStore.isSelected(accountId, itemId)) {
                    deviceStore.setSelected(accountId, itemId);
                    DeviceAdapter.setActionState(deviceViewHolder.actionButton, false);
                } else {
                    deviceStore.updateDevice(accountId, channelItem);
                    DeviceAdapter.setActionState(deviceViewHolder.actionButton, true);
                }
                // The refresh callback runs after either branch, only when one is set.
                RefreshCallback refreshCallback = deviceAdapter.callback;
                if (refreshCallback != null) {
                    refreshCallback.run();
                    return;
                }
                return;
            case 7:
                SettingsAdapter settingsAdapter = (SettingsAdapter) this.target;
                Channel2 channel2 = (Channel2) this.item;
                SettingsViewHolder settingsViewHolder = (SettingsViewHolder) this.holder;
                // The old value is kept so the icon and tint can both follow the new state: a new
                // favorite gets 2131231146 tinted -1096636, otherwise 2131231147 tinted -7035976.
                boolean wasFavorite = channel2.isFavorite;
                channel2.isFavorite = !wasFavorite;
                settingsViewHolder.favoriteIcon.setImageResource(!wasFavorite ? 2131231146 : 2131231147);
                settingsViewHolder.favoriteIcon.setImageTintList(ColorStateList.valueOf(channel2.isFavorite ? -1096636 : -7035976));
                ChannelMenuCallback channelMenuCallback = settingsAdapter.menuCallback;
                // The change is saved through the fragment's view model only when a menu callback
                // is set; without one it lives only on the Channel2 object.
                if (channelMenuCallback != null) {
                    channelMenuCallback.fragment.viewModel.updateChannel(channel2);
                    return;
                }
                return;
            default:
                // A one-element array lets the code that built this listener see that the click
                // happened; it is set before the callback runs.
                boolean[] handled = (boolean[]) this.target;
                FocusCallback focusCallback = (FocusCallback) this.item;
                EditText editText = (EditText) this.holder;
                handled[0] = true;
                focusCallback.run();
                // The edit field is optional; when null only the flag and callback take effect.
                if (editText != null) {
                    editText.requestFocus();
                    return;
                }
                return;
        }
    }
}
