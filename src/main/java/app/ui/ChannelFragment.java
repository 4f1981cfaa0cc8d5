/*
 * Click listener shared by three adapters, with the mode fixed at construction deciding how owner
 * and data are cast. Mode 0 asks for confirmation before removing a home list entry and hands the
 * deletion to DialogClickListener3. Mode 1 marks a season row as selected and tells the series
 * screen to show that season. Other modes ask the content adapter's listener to move a category to
 * the top.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.channels.Category;
import app.ui2.ContentAdapter;
import app.ui2.SeasonAdapter;
import app.ui2.SeasonViewHolder;

import com.zallavo.iptvnova.SeriesDetailActivity;

import java.util.HashMap;

import util.functional.DelegatingAdapter;

public final class ChannelFragment implements View.OnClickListener {
    private final int mode;
    private final RecyclerView.Adapter owner;
    private final Object data;
    private final int position;

    public ChannelFragment(RecyclerView.Adapter owner, Object data, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                // Confirmation avant suppression de l'élément
                MovieListAdapter group = (MovieListAdapter) this.owner;
                HashMap item = (HashMap) this.data;
                AlertDialog.Builder builder = new AlertDialog.Builder(group.context);
                Fragment fragment = group.host;
                // Title, message and button labels come from app string resources. The positive
                // button carries the entry and its position to DialogClickListener3, and the
                // negative button only closes the dialog.
                builder.setTitle(fragment.getString(2131886269)).setMessage(fragment.getString(2131886268))
                        .setPositiveButton(fragment.getString(2131886887), new DialogClickListener3(group, item, this.position, group))
                        .setNegativeButton(fragment.getString(2131886616), null).show();
            }
            case 1 -> {
                SeasonAdapter adapter = (SeasonAdapter) this.owner;
                RecyclerView.ViewHolder holder = (SeasonViewHolder) this.data;
                // selectedIndex takes the holder's position at click time, while showSeason gets
                // the position captured at construction. notifyDataSetChanged redraws every row so
                // the previous highlight clears.
                adapter.selectedIndex = holder.getAdapterPosition();
                adapter.notifyDataSetChanged();
                ((SeriesDetailActivity) adapter.listener.target).showSeason(this.position);
            }
            default -> {
                ContentAdapter adapter = (ContentAdapter) this.owner;
                Category category = (Category) this.data;
                final int index = this.position;
                DelegatingAdapter listener = (DelegatingAdapter) adapter.listener;
                // A null listener makes the click do nothing.
                if (listener != null) listener.moveToTop(category, index);
            }
        }
    }
}
