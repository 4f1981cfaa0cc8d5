/*
 * Shows season numbers as a row of selectable "S<n>" labels. Callers fill the public seasons list
 * and set selectedIndex, and the adapter does not notify itself of either change. Each bound item
 * gets a click listener that is a ChannelFragment built with this adapter, the holder, the season
 * number and code 1.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.R;

import java.util.ArrayList;

import util.LayoutInflaterUtils;
import callbacks.OptionCallback;
import app.ui.ChannelFragment;

public final class SeasonAdapter extends RecyclerView.Adapter<SeasonViewHolder> {
    public final ArrayList<Integer> seasons = new ArrayList<>();
    public final OptionCallback listener;
    /**
     * A position in seasons, not a season number; only the item at this position is highlighted.
     */
    public int selectedIndex = 0;


    public SeasonAdapter(OptionCallback seasonSelectionListener2) {
        this.listener = seasonSelectionListener2;
    }

    @Override
    public final int getItemCount() {
        return this.seasons.size();
    }

    @Override
    public final SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflaterUtils.inflate(parent, R.layout.item_season, parent, false);
        SeasonViewHolder holder = new SeasonViewHolder(view);
        holder.seasonText = view.findViewById(R.id.season_text);
        return holder;
    }

    @Override
    public final void onBindViewHolder(SeasonViewHolder holder, int position) {
        int season = this.seasons.get(position);
        // Season 3 is shown as "S3".
        holder.seasonText.setText("S" + season);

        // The selected item gets full opacity and selected state, the others 0.7 opacity.
        holder.itemView.setAlpha(position == this.selectedIndex ? 1.0f : 0.7f);
        holder.itemView.setSelected(position == this.selectedIndex);
        
        holder.itemView.setOnClickListener(new ChannelFragment(this, holder, season, 1));
    }
}
