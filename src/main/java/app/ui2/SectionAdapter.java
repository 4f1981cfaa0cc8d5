/*
 * Serves as the RecyclerView adapter for several lists, with the fixed kind choosing both the list
 * and the row layout. Kinds 0 to 3 read categories, filteredChannels, days and
 * visibleArchivePrograms straight from the LiveTvFragment stored in source, so the adapter holds
 * no copy and the fragment must notify it after changing a list. The no-argument constructor sets
 * kind 4, whose source is its own list of EpgProgram rows shown as time ranges. onCreateViewHolder
 * inflates the layout for the kind and caches child views in a holder, and onBindViewHolder fills
 * them and attaches click listeners that carry the bound item.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.EpgProgram;

import java.util.ArrayList;

import util.LayoutInflaterUtils;
import app.portal.ui.CardViewHolder;
import app.ui.MultiViewClickListener;
import app.ui.actions.ClickDispatcher;

public final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed per instance; any value other than 0 to 3 takes the default branches, which expect
     * source to be an ArrayList.
     */
    public final int kind;
    /**
     * Either the LiveTvFragment or, for kind 4, a list; it is cast by kind on every access.
     */
    public final Object source;

    public SectionAdapter(LiveTvFragment fragment, int kind) {
        this.kind = kind;
        this.source = fragment;
    }

    @Override
    public final int getItemCount() {
        // Counts are read live from the source list, so they change as soon as the fragment
        // changes that list.
        switch (kind) {
            case 0:
                return ((LiveTvFragment) source).categories.size();
            case 1:
                return ((LiveTvFragment) source).filteredChannels.size();
            case 2:
                return ((LiveTvFragment) source).days.size();
            case 3:
                return ((LiveTvFragment) source).visibleArchivePrograms.size();
            default:
                return ((ArrayList<?>) source).size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (kind) {
            case 0:
                // Categories: a row is highlighted when its id equals selectedCategoryId ignoring
                // case, so an id "ALL" matches the selection "all".
                final LabelViewHolder lab = (LabelViewHolder) holder;
                LiveTvFragment labFrag = (LiveTvFragment) source;
                final CategorySection section = (CategorySection) labFrag.categories.get(position);
                lab.titleView.setText(section.name);
                lab.subtitleView.setText(String.valueOf(section.channelCount));
                boolean isSelected = section.id.equalsIgnoreCase(labFrag.selectedCategoryId);
                lab.itemView.setSelected(isSelected);
                lab.itemView.setBackgroundResource(isSelected ? 2131230855 : 2131230866);
                // Each bind attaches a fresh listener holding this adapter, an action number and
                // the bound item, so a recycled row never keeps an earlier item.
                lab.itemView.setOnClickListener(new ClickDispatcher(this, 17, section));
                return;
            case 1:
                ChannelViewHolder vH = (ChannelViewHolder) holder;
                LiveTvFragment actF = (LiveTvFragment) source;
                final Channel channel = (Channel) actF.filteredChannels.get(position);
                // A positive num is shown as is; otherwise the one-based position, so num 0 at
                // position 4 shows "5".
                vH.numberText.setText(channel.num > 0 ? String.valueOf(channel.num) : String.valueOf(position + 1));
                vH.nameText.setText(channel.name);
                Channel selected = actF.selectedChannel;
                // Selection is decided by streamId, so a channel without one is never highlighted,
                // while a different Channel object with the same streamId is.
                boolean isSel = (selected != null && channel.streamId != null && channel.streamId.equals(selected.streamId));
                vH.itemView.setSelected(isSel);
                vH.itemView.setBackgroundResource(isSel ? 2131230855 : 2131230866);
                // Glide binds the load to the row's context and replaces any earlier load into the
                // recycled ImageView.
                Glide.with(vH.itemView.getContext()).load(channel.logo).placeholder(2131231185).error(2131231185).into(vH.logoView);
                vH.itemView.setOnClickListener(new ClickDispatcher(this, 18, channel));
                return;
            case 2:
                DayViewHolder dayH = (DayViewHolder) holder;
                LiveTvFragment dFrag = (LiveTvFragment) source;
                DayItem dI = (DayItem) dFrag.days.get(position);
                dayH.labelText.setText(dI.label);
                dayH.dateText.setText(dI.displayDate);
                // Day rows are highlighted by position against selectedDayIndex, not by their
                // content.
                boolean isSelectedDay = (position == dFrag.selectedDayIndex);
                dayH.itemView.setSelected(isSelectedDay);
                dayH.itemView.setBackgroundResource(isSelectedDay ? 2131230855 : 2131230866);
                // The listener gets the position captured at bind time along with this adapter.
                dayH.itemView.setOnClickListener(new MultiViewClickListener(position, 2, this));
                return;
            case 3:
                ArchiveProgramViewHolder pH = (ArchiveProgramViewHolder) holder;
                final ArchiveProgram pI = (ArchiveProgram) ((LiveTvFragment) source).visibleArchivePrograms.get(position);
                pH.titleText.setText(pI.title);
                pH.descriptionText.setText(pI.description);
                pH.idText.setText(pI.programId);
                pH.timeText.setText(pI.timeLabel);
                pH.itemView.setOnClickListener(new ClickDispatcher(this, 19, pI));
                return;
            default:
            // Default (kind 4): the title becomes "HH:mm - HH:mm" from characters 11 to 16 of
            // start and end; a null or shorter value contributes "", so both missing gives " - ".
            final CardViewHolder cH = (CardViewHolder) holder;
            EpgProgram ep = (EpgProgram) ((ArrayList<?>) source).get(position);
            cH.titleText.setText(
                (ep.start != null && ep.start.length() >= 16 ? ep.start.substring(11, 16) : "") + " - " +
                (ep.end != null && ep.end.length() >= 16 ? ep.end.substring(11, 16) : "")
            );
            cH.subtitleText.setText(ep.title);
            cH.statusText.setText(ep.description);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: each adapter has a single row type, picked by kind.
        View view;
        switch (kind) {
            case 0:
                view = LayoutInflaterUtils.inflate(parent, 2131558535, parent, false);
                LabelViewHolder labelHolder = new LabelViewHolder(view);
                labelHolder.titleView = (TextView) view.findViewById(2131363052);
                labelHolder.subtitleView = (TextView) view.findViewById(2131363048);
                return labelHolder;
            case 1:
                view = LayoutInflaterUtils.inflate(parent, 2131558536, parent, false);
                ChannelViewHolder channelHolder = new ChannelViewHolder(view);
                channelHolder.numberText = (TextView) view.findViewById(2131363058);
                channelHolder.nameText = (TextView) view.findViewById(2131363057);
                TextView pT = (TextView) view.findViewById(2131363056);
                channelHolder.logoView = (ImageView) view.findViewById(2131362455);
                return channelHolder;
            case 2:
                view = LayoutInflaterUtils.inflate(parent, 2131558537, parent, false);
                DayViewHolder dayHolder = new DayViewHolder(view);
                dayHolder.labelText = (TextView) view.findViewById(2131363077);
                dayHolder.dateText = (TextView) view.findViewById(2131363076);
                return dayHolder;
            case 3:
                view = LayoutInflaterUtils.inflate(parent, 2131558538, parent, false);
                ArchiveProgramViewHolder archiveHolder = new ArchiveProgramViewHolder(view);
                archiveHolder.titleText = (TextView) view.findViewById(2131363202);
                archiveHolder.descriptionText = (TextView) view.findViewById(2131363201);
                archiveHolder.idText = (TextView) view.findViewById(2131363203);
                archiveHolder.timeText = (TextView) view.findViewById(2131363200);
                archiveHolder.dividerView = view.findViewById(2131362057);
                return archiveHolder;
            default:
            view = LayoutInflaterUtils.inflate(parent, 2131558525, parent, false);
            CardViewHolder cV = new CardViewHolder(view);
            cV.titleText = (TextView) view.findViewById(2131363114);
            cV.subtitleText = (TextView) view.findViewById(2131363115);
            cV.statusText = (TextView) view.findViewById(2131363100);
            return cV;
        }
    }

    /**
     * A kind-4 adapter starts with an empty list, so getItemCount is 0 until that list holds
     * EpgProgram items.
     */
    public SectionAdapter() {
        this.kind = 4;
        this.source = new ArrayList<>();
    }
}
