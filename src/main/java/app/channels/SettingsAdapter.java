/*
 * RecyclerView adapter over its own list of playlist channels. Each bind sets the name, logo and
 * star and wires click, long-press and star handlers to the ChannelMenuCallback and helper
 * listeners. Binding the last row posts a next-page load, so it runs after the current bind pass.
 */
package app.channels;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.DeviceHelper;
import app.data.playlist.Channel2;
import app.portal.ui.ActionClickListener;
import app.ui.actions.ClickDispatcher;

/**
 * Free TV channel list. A click plays the channel, a long press opens the channel menu and the
 * star flips the favourite flag.
 */
public final class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> {
    public final ChannelMenuCallback menuCallback;
    public final ArrayList<Channel2> items = new ArrayList<>();

    public SettingsAdapter(ChannelMenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    /**
     * Replaces the rows with a copy of the given list.
     */
    public final void setItems(List list) {
        // Copying keeps later changes to the caller's list from altering the rows; null simply
        // empties the adapter.
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_freetv_channel, parent, false);
        return new SettingsViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(SettingsViewHolder holder, int position) {
        Channel2 channel = items.get(position);
        holder.title.setText(channel.name);
        // A missing or empty logo URL goes straight to the placeholder without an image load.
        if (channel.logoUrl != null && !channel.logoUrl.isEmpty()) {
            DeviceHelper.loadImageSafe(holder.itemView.getContext(), channel.logoUrl, holder.logo, R.drawable.ic_movie_placeholder_local);
        } else {
            holder.logo.setImageResource(R.drawable.ic_movie_placeholder_local);
        }
        // Same icon and tint as ActionClickListener mode 7 sets after a flip.
        holder.favoriteIcon.setImageResource(channel.isFavorite ? 2131231146 : 2131231147);
        holder.favoriteIcon.setImageTintList(ColorStateList.valueOf(channel.isFavorite ? -1096636 : -7035976));
        // Listeners are set on every bind because recycled holders still carry the previous
        // channel's listeners.
        holder.favoriteIcon.setOnClickListener(new ActionClickListener(this, channel, holder, 7));
        holder.itemView.setOnClickListener(new ClickDispatcher(this, 22, channel));
        holder.itemView.setOnLongClickListener(v -> {
            // The position is read when the press happens, not captured at bind, so it stays right
            // after rows shift.
            menuCallback.showChannelMenu(channel, holder.getBindingAdapterPosition());
            return true;
        });
        // Binding the last row asks for the next page of 100; loadNextPage skips while a page
        // loads or once the end is reached.
        if (position == items.size() - 1) holder.itemView.post(() -> menuCallback.fragment.loadNextPage());
    }
}
