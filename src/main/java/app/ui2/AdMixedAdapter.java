/*
 * Binds EpisodeInfo items into episode rows. onCreateViewHolder looks up the four views once per
 * holder, and onBindViewHolder fills them, reading the saved position and length for each episode
 * from dataStore on every bind. items belongs to the adapter and changes only through setItems,
 * which redraws the whole list.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.DeviceHelper;
import app.database.DataHelper;
import app.ui.actions.ClickDispatcher;
import app.ui.dispatch.MultiTypeHandler;
import util.LayoutInflaterUtils;

/**
 * Episode list of the series detail screen: thumbnail, "E<n> title", duration and the watch
 * progress saved for the episode. A tap plays the episode (ClickDispatcher 11), a long press opens
 * its options (ItemLongClickListener 2). listener.target is the SeriesDetailActivity.
 */
public final class AdMixedAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {
    /**
     * setItems copies the given episodes into this list, so later changes to the caller's list do
     * not show here.
     */
    public final ArrayList<EpisodeInfo> items = new ArrayList<>();
    public final MultiTypeHandler listener;
    public final DataHelper dataStore;
    /** The series backdrop, shown for an episode that has no thumbnail. */
    public String defaultCover;

    public AdMixedAdapter(MultiTypeHandler listener, DataHelper dataStore) {
        this.listener = listener;
        this.dataStore = dataStore;
    }

    /** Replaces the shown episodes; null leaves the list empty. */
    public final void setItems(List<EpisodeInfo> episodes) {
        items.clear();
        if (episodes != null) items.addAll(episodes);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflaterUtils.inflate(parent, R.layout.item_episode, parent, false);
        EpisodeViewHolder holder = new EpisodeViewHolder(view);
        holder.thumbnail = view.findViewById(R.id.episode_thumbnail);
        holder.title = view.findViewById(R.id.episode_title);
        holder.duration = view.findViewById(R.id.episode_duration);
        holder.progress = view.findViewById(R.id.episode_progress);
        return holder;
    }

    @Override
    public final void onBindViewHolder(EpisodeViewHolder holder, int position) {
        EpisodeInfo episode = items.get(position);
        // episodeNumber is an int and defaults to 0, and a null title is concatenated as the text
        // null.
        holder.title.setText("E" + episode.episodeNumber + " " + episode.title);
        String duration = episode.durationText;
        // Null, empty and the literal text null all count as no duration, and the view is then
        // removed from the layout rather than left blank.
        boolean hasDuration = duration != null && !duration.isEmpty() && !"null".equals(duration);
        holder.duration.setText(hasDuration ? duration : "");
        holder.duration.setVisibility(hasDuration ? View.VISIBLE : View.GONE);
        // Falls back to defaultCover, which may itself be null. loadImageSafe is given no_image as
        // the drawable for that case.
        String image = episode.thumbnail != null && !episode.thumbnail.isEmpty() ? episode.thumbnail : defaultCover;
        DeviceHelper.loadImageSafe(holder.itemView.getContext(), image, holder.thumbnail, R.drawable.no_image);

        // The bar shows only for an episode with a saved position and a known length.
        long watched = dataStore.getWatchPosition(episode.airTime);
        long length = dataStore.getWatchDuration(episode.airTime);
        if (watched > 0 && length > 0) {
            // Both values are scaled from milliseconds to seconds before the int casts. Example: a
            // length of 2,700,000 and a position of 900,000 give max 2700 and progress 900, a
            // third full.
            holder.progress.setMax((int) (length / 1000));
            holder.progress.setProgress((int) (watched / 1000));
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }

        // New listeners are made on each bind, so a recycled row always acts on the episode it now
        // shows.
        holder.itemView.setOnClickListener(new ClickDispatcher(this, 11, episode));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, episode, 2));
    }
}
