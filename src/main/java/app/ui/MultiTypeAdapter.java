/*
 * One RecyclerView adapter serves six lists, chosen by kind: channel checkboxes (0), category
 * checkboxes (1), a searchable expandable guide (2), hidden items that can be unhidden (3), EPG
 * programmes (4) and subtitle tracks (5 or any other number). Every method switches on kind, so
 * items and secondary change meaning with it. items is the row list, and secondary is a
 * DelayedRetry, a set of checked category ids, the filtered guide list or the owning fragment.
 * onCreateViewHolder builds the holder type that onBindViewHolder casts back for the same kind, so
 * the two switches must stay in step.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.DeviceHelper;
import app.category.ChannelItem;
import app.ads.SubtitleItem;
import app.ads.SubtitleViewHolder;
import app.portal.ui.ActionClickListener;
import app.portal.ui.ProfileViewHolder;
import retry.DelayedRetry;
import app.ui.actions.ClickDispatcher;
import app.ui2.EpgFragment;
import app.ui2.EpgProgram;
import app.ui2.EpgViewHolder;
import app.ui2.HiddenItemsFragment;
import app.ui2.PlaceholderViewHolder;
import app.ui2.ProgramClickListener;
import util.LayoutInflaterUtils;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.GuideItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction, and picks the row type in every switch below.
     */
    public final int kind;
    /**
     * Cast without checks, so it must match the kind: a HashSet of ids for kind 1, an ArrayList
     * for kind 2, and a HiddenItemsFragment for kind 3 when rows include Channels.
     */
    public Object secondary;
    public List items;

    /**
     * Only kind 2 gets its lists here. For any other number both fields stay null and must be
     * assigned before the adapter is shown, since getItemCount calls size on them.
     */
    public MultiTypeAdapter(int i) {
        this.kind = i;
        // The guide list (kind 2) keeps all items and the filtered view in two lists
        if (i == 2) {
            ArrayList arrayList2 = new ArrayList();
            this.items = arrayList2;
            this.secondary = new ArrayList();
            arrayList2.clear();
            ((ArrayList) this.secondary).clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Kind 0 keeps a reference to the caller's list, so later changes to that list show after the
     * next notify.
     */
    public MultiTypeAdapter(ArrayList arrayList, DelayedRetry delayedRetry) {
        this.kind = 0;
        this.items = arrayList;
        this.secondary = delayedRetry;
    }

    public MultiTypeAdapter(EpgFragment epgFragment) {
        this.kind = 4;
        this.items = new ArrayList();
        this.secondary = epgFragment;
    }

    /**
     * Kind 3 keeps the fragment in secondary, because its context is needed to load channel logos
     * while binding.
     */
    public MultiTypeAdapter(HiddenItemsFragment hiddenItemsFragment) {
        this.kind = 3;
        this.items = new ArrayList();
        this.secondary = hiddenItemsFragment;
    }

    /**
     * Kind 5 needs only the list; secondary stays null and is never read for these rows.
     */
    public MultiTypeAdapter(ArrayList arrayList) {
        this.kind = 5;
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        switch(this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return ((ArrayList) this.items).size();
            // The guide counts the filtered list, so positions given to onBindViewHolder index
            // that list rather than items.
            case 2:
                return ((ArrayList) this.secondary).size();
            case 3:
                return ((ArrayList) this.items).size();
            case 4:
                return ((ArrayList) this.items).size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    /**
     * Rebuilds the visible guide list from all items. It is meant for kind 2 only, since it casts
     * both fields to lists and each row to GuideItem. A null or blank query restores every item.
     * Otherwise the query is lowercased and split on whitespace, and an item stays when every word
     * occurs in its title, category, description, how-to text and tip joined by spaces. For
     * example, "Live  TV" gives live and tv, so an item titled Live Channels whose description
     * mentions TV is kept.
     */
    public void filter(String str) {
        ArrayList arrayList = (ArrayList) this.items;
        ArrayList arrayList2 = (ArrayList) this.secondary;
        arrayList2.clear();
        if (str == null || str.trim().isEmpty()) {
            arrayList2.addAll(arrayList);
        } else {
            String[] split = str.toLowerCase().trim().split("\\s+");
            for (Object obj : arrayList) {
                GuideItem guideItem = (GuideItem) obj;
                // Null fields count as empty text, so they never match and never break the search.
                StringBuilder sb = new StringBuilder();
                String str2 = guideItem.title;
                if (str2 == null) {
                    str2 = "";
                }
                sb.append(str2);
                sb.append(" ");
                String str3 = guideItem.category;
                if (str3 == null) {
                    str3 = "";
                }
                sb.append(str3);
                sb.append(" ");
                String str4 = guideItem.description;
                if (str4 == null) {
                    str4 = "";
                }
                sb.append(str4);
                sb.append(" ");
                String str5 = guideItem.howToUse;
                if (str5 == null) {
                    str5 = "";
                }
                sb.append(str5);
                sb.append(" ");
                String str6 = guideItem.tip;
                if (str6 == null) {
                    str6 = "";
                }
                sb.append(str6);
                String lowerCase = sb.toString().toLowerCase();
                // Every search word has to occur somewhere in the item's text
                boolean z = true;
                for (String str7 : split) {
                    if (!str7.isEmpty() && !lowerCase.contains(str7)) {
                        z = false;
                    }
                }
                if (z) {
                    arrayList2.add(guideItem);
                }
            }
        }
        // The whole list was replaced, so a full refresh is used rather than per-item updates.
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String str;
        int i2 = this.kind;
        Object obj = this.secondary;
        Object obj2 = this.items;
        switch (i2) {
            case 0:
                CheckViewHolder checkViewHolder = (CheckViewHolder) viewHolder;
                ChannelItem channelItem = (ChannelItem) ((ArrayList) obj2).get(i);
                CheckBox checkBox = checkViewHolder.checkBox;
                checkBox.setText(channelItem.name);
                CheckBox checkBox2 = checkViewHolder.checkBox;
                // The old listener is removed before setChecked because holders are recycled.
                // Without this, setting the state would fire the listener bound to a previously
                // shown item.
                checkBox2.setOnCheckedChangeListener(null);
                checkBox2.setChecked(channelItem.checked);
                checkBox2.setFocusable(true);
                checkBox2.setOnFocusChangeListener(new FocusScaleListener(1));
                checkBox2.setOnCheckedChangeListener(new CheckedChangeListener(this, channelItem, 0));
                return;
            case 1:
                CheckboxViewHolder checkboxViewHolder = (CheckboxViewHolder) viewHolder;
                CategorySectionMovies categorySectionMovies = (CategorySectionMovies) ((ArrayList) obj2).get(i);
                CheckBox checkBox3 = checkboxViewHolder.checkBox;
                checkBox3.setText(categorySectionMovies.name);
                CheckBox checkBox4 = checkboxViewHolder.checkBox;
                checkBox4.setOnCheckedChangeListener(null);
                // The box is checked when this category's id is in the selected set held in
                // secondary.
                checkBox4.setChecked(((HashSet) obj).contains(categorySectionMovies.id));
                checkBox4.setFocusable(true);
                checkBox4.setOnFocusChangeListener(new FocusScaleListener(3));
                checkBox4.setOnCheckedChangeListener(new CheckedChangeListener(this, categorySectionMovies, 1));
                return;
            case 2:
                ProfileViewHolder profileViewHolder = (ProfileViewHolder) viewHolder;
                GuideItem guideItem = (GuideItem) ((ArrayList) obj).get(i);
                TextView textView = profileViewHolder.iconText;
                View view = profileViewHolder.tipView;
                String str2 = guideItem.icon;
                // A guide item without an icon falls back to a book symbol.
                if (str2 == null) {
                    str2 = "📖";
                }
                textView.setText(str2);
                profileViewHolder.titleText.setText(guideItem.title);
                profileViewHolder.categoryText.setText(guideItem.category);
                profileViewHolder.descriptionText.setText(guideItem.description);
                profileViewHolder.howToUseText.setText(guideItem.howToUse);
                // The tip block is GONE for a null or blank tip and VISIBLE otherwise. Both cases
                // are set because a recycled row may carry the previous item's state.
                if (guideItem.tip == null || guideItem.tip.trim().isEmpty()) {
                    view.setVisibility(8);
                } else {
                    view.setVisibility(0);
                    profileViewHolder.tipText.setText(guideItem.tip);
                }
                // Expanded items show their content and turn the arrow 90 degrees, and collapsed
                // ones hide it and reset the arrow.
                profileViewHolder.contentView.setVisibility(guideItem.isExpanded ? 0 : 8);
                profileViewHolder.expandIcon.setRotation(guideItem.isExpanded ? 90.0f : 0.0f);
                // The header listener is replaced on each bind, so it always refers to the item
                // and holder now in this row.
                profileViewHolder.headerView.setOnClickListener(new ActionClickListener(this, guideItem, profileViewHolder, 0));
                return;
            case 3:
                PlaceholderViewHolder placeholderViewHolder = (PlaceholderViewHolder) viewHolder;
                Object obj3 = ((ArrayList) obj2).get(i);
                // Placeholder holders cache no views, so each bind looks them up again.
                ImageView imageView = (ImageView) placeholderViewHolder.itemView.findViewById(R.id.placeholderIcon);
                // A Channel shows its name and logo, with the fragment in secondary supplying the
                // context. A map shows its name entry and hides the icon. Any other object gets an
                // empty label.
                if (obj3 instanceof Channel) {
                    Channel channel = (Channel) obj3;
                    str = channel.name;
                    imageView.setVisibility(0);
                    String str3 = channel.logo;
                    HiddenItemsFragment fragment = (HiddenItemsFragment) obj;
                    DeviceHelper.loadImageSafe(fragment.requireContext(), str3, imageView, R.drawable.placeholder_logo);
                } else if (obj3 instanceof HashMap) {
                    str = String.valueOf(((HashMap) obj3).get("name"));
                    imageView.setVisibility(8);
                } else {
                    str = "";
                }
                ((TextView) placeholderViewHolder.itemView.findViewById(R.id.txtPlaceholderLabel)).setText(str);
                // The dim overlay is always hidden here. The button shows the visibility icon and
                // passes clicks to ClickDispatcher with code 10 and the row object.
                placeholderViewHolder.itemView.findViewById(R.id.overlayDim).setVisibility(8);
                ImageButton imageButton = (ImageButton) placeholderViewHolder.itemView.findViewById(R.id.btnUnhide);
                imageButton.setImageResource(R.drawable.ic_visibility);
                imageButton.setOnClickListener(new ClickDispatcher(this, 10, obj3));
                return;
            case 4:
                EpgViewHolder epgViewHolder = (EpgViewHolder) viewHolder;
                EpgProgram epgItem = (EpgProgram) ((ArrayList) obj2).get(i);
                TextView textView2 = epgViewHolder.startText;
                View view2 = epgViewHolder.upcomingBadge;
                View view3 = epgViewHolder.liveBadge;
                TextView textView3 = epgViewHolder.durationText;
                TextView textView4 = epgViewHolder.descriptionText;
                View view4 = epgViewHolder.progressLayout;
                String str4 = epgItem.startTime;
                long j = epgItem.startEpoch;
                textView2.setText(str4);
                TextView textView5 = epgViewHolder.endText;
                String str5 = epgItem.endTime;
                textView5.setText(str5);
                epgViewHolder.timeRangeText.setText(epgItem.startTime + " - " + str5);
                epgViewHolder.titleText.setText(epgItem.title);
                String str6 = epgItem.description;
                // The description is hidden when it is absent or equals the placeholder text
                // Aucune description.
                if (str6 == null || str6.isEmpty() || epgItem.description.equalsIgnoreCase("Aucune description")) {
                    textView4.setVisibility(8);
                } else {
                    textView4.setVisibility(0);
                    textView4.setText(epgItem.description);
                }
                // Duration in seconds; shown as "Xh Ym" or "Ym"
                long j2 = epgItem.endEpoch;
                // An end that is not after the start gives 0 and hides the duration. For example,
                // start 1000 and end 6400 give 5400 s, shown as 1h 30m, while 1800 s shows as 30m.
                long j3 = j2 > j ? j2 - j : 0L;
                int compare = Long.compare(j3, 0L);
                if (compare > 0) {
                    textView3.setVisibility(0);
                    StringBuilder sb = new StringBuilder("⏱ ");
                    sb.append(compare <= 0 ? "" : j3 / 3600 > 0 ? (j3 / 3600) + "h " + ((j3 % 3600) / 60) + "m" : ((j3 % 3600) / 60) + "m");
                    textView3.setText(sb.toString());
                } else {
                    textView3.setVisibility(8);
                }
                // Epochs are in seconds, so the clock is scaled down from milliseconds before
                // progress is computed.
                long jCurrentTimeMillis = System.currentTimeMillis() / 1000;
                // Each branch sets the background, live badge, progress row, colours and click
                // listener again, because holders are reused for rows in another state.
                if (epgItem.isLive) {
                    epgViewHolder.itemView.setBackgroundResource(R.drawable.glass_current);
                    // Live rows drop any click listener left from an earlier binding.
                    epgViewHolder.itemView.setOnClickListener(null);
                    view3.setVisibility(0);
                    epgViewHolder.titleText.setTextColor(-1);
                    textView2.setTextColor(Color.parseColor("#EF5350"));
                    epgViewHolder.endText.setTextColor(Color.parseColor("#90A4AE"));
                    if (compare > 0) {
                        // Progress is the share of the duration already elapsed, capped at 100.
                        // For example, 2700 s into a 5400 s programme gives 50%.
                        int jMin = (int) Math.min(100L, ((jCurrentTimeMillis - j) * 100) / j3);
                        view4.setVisibility(0);
                        epgViewHolder.progressBar.setProgress(jMin);
                        epgViewHolder.progressText.setText(jMin + "%");
                    } else {
                        view4.setVisibility(8);
                    }
                } else if (epgItem.isUpcoming) {
                    epgViewHolder.itemView.setBackgroundResource(R.drawable.glass_item);
                    view3.setVisibility(8);
                    // The upcoming badge is null-checked here and below, so the code allows a
                    // layout without it.
                    if (view2 != null) {
                        view2.setVisibility(0);
                    }
                    view4.setVisibility(8);
                    epgViewHolder.titleText.setTextColor(Color.parseColor("#80CBC4"));
                    textView2.setTextColor(Color.parseColor("#4DB6AC"));
                    epgViewHolder.endText.setTextColor(Color.parseColor("#00897B"));
                    // Upcoming rows pass mode 1 to ProgramClickListener, and other non-live rows
                    // pass mode 0.
                    epgViewHolder.itemView.setOnClickListener(new ProgramClickListener(this, epgItem, 1));
                } else {
                    epgViewHolder.itemView.setBackgroundResource(R.drawable.glass_item);
                    view3.setVisibility(8);
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                    view4.setVisibility(8);
                    epgViewHolder.titleText.setTextColor(-1);
                    textView2.setTextColor(Color.parseColor("#F59E0B"));
                    epgViewHolder.endText.setTextColor(Color.parseColor("#78909C"));
                    epgViewHolder.itemView.setOnClickListener(new ProgramClickListener(this, epgItem, 0));
                }
                return;
            default:
                SubtitleViewHolder subtitleViewHolder = (SubtitleViewHolder) viewHolder;
                SubtitleItem subtitleItem = (SubtitleItem) ((ArrayList) obj2).get(i);
                TextView textView6 = subtitleViewHolder.titleView;
                textView6.setText(subtitleItem.title);
                textView6.setTextColor(-1);
                TextView textView7 = subtitleViewHolder.subtitleView;
                // The language is upper-cased on every bind, so a SubtitleItem must have a
                // non-null language.
                textView7.setText("Langue: " + subtitleItem.language.toUpperCase());
                textView7.setTextColor(-5197648);
                // Row clicks go to ClickDispatcher with code 28 and the chosen subtitle item.
                subtitleViewHolder.itemView.setOnClickListener(new ClickDispatcher(this, 28, subtitleItem));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int i2 = this.kind;
        switch (i2) {
            case 0:
                // Kind 0 finds the checkbox by id inside the inflated row.
                View viewF = LayoutInflaterUtils.inflate(viewGroup, R.layout.item_server_check, viewGroup, false);
                CheckViewHolder checkViewHolder = new CheckViewHolder(viewF);
                checkViewHolder.checkBox = (CheckBox) viewF.findViewById(R.id.checkBox);
                return checkViewHolder;
            case 1:
                View viewF2 = LayoutInflaterUtils.inflate(viewGroup, R.layout.item_server_check, viewGroup, false);
                CheckboxViewHolder checkboxViewHolder = new CheckboxViewHolder(viewF2);
                // Kind 1 inflates the same row layout but casts its root to CheckBox, which works
                // only while that layout's root is the checkbox itself.
                checkboxViewHolder.checkBox = (CheckBox) viewF2;
                return checkboxViewHolder;
            case 2:
                View viewF3 = LayoutInflaterUtils.inflate(viewGroup, R.layout.item_user_guide, viewGroup, false);
                ProfileViewHolder profileViewHolder = new ProfileViewHolder(viewF3);
                profileViewHolder.headerView = viewF3.findViewById(R.id.headerLayout);
                profileViewHolder.contentView = viewF3.findViewById(R.id.contentLayout);
                profileViewHolder.tipView = viewF3.findViewById(R.id.tipLayout);
                profileViewHolder.iconText = (TextView) viewF3.findViewById(R.id.txtIcon);
                profileViewHolder.titleText = (TextView) viewF3.findViewById(R.id.txtTitle);
                profileViewHolder.categoryText = (TextView) viewF3.findViewById(R.id.txtCategory);
                profileViewHolder.descriptionText = (TextView) viewF3.findViewById(R.id.txtDescription);
                profileViewHolder.howToUseText = (TextView) viewF3.findViewById(R.id.txtHowToUse);
                profileViewHolder.tipText = (TextView) viewF3.findViewById(R.id.txtTip);
                profileViewHolder.expandIcon = (ImageView) viewF3.findViewById(R.id.imgExpand);
                return profileViewHolder;
            case 3:
                // Kind 3 holders keep only the row view, and their child views are looked up
                // during binding.
                return new PlaceholderViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.item_hidden_placeholder, viewGroup, false));
            case 4:
                View viewF4 = LayoutInflaterUtils.inflate(viewGroup, R.layout.item_epg_program, viewGroup, false);
                EpgViewHolder epgViewHolder = new EpgViewHolder(viewF4);
                epgViewHolder.titleText = (TextView) viewF4.findViewById(R.id.txtProgTitle);
                epgViewHolder.timeRangeText = (TextView) viewF4.findViewById(R.id.txtProgTimeFull);
                epgViewHolder.startText = (TextView) viewF4.findViewById(R.id.txtProgName);
                epgViewHolder.endText = (TextView) viewF4.findViewById(R.id.txtProgTime);
                epgViewHolder.descriptionText = (TextView) viewF4.findViewById(R.id.txtProgDesc);
                epgViewHolder.liveBadge = (TextView) viewF4.findViewById(R.id.txtLiveNow);
                epgViewHolder.upcomingBadge = (TextView) viewF4.findViewById(R.id.txtUpcoming);
                epgViewHolder.durationText = (TextView) viewF4.findViewById(R.id.txtProgDuration);
                epgViewHolder.progressBar = (ProgressBar) viewF4.findViewById(R.id.progressLive);
                epgViewHolder.progressText = (TextView) viewF4.findViewById(R.id.txtProgress);
                epgViewHolder.progressLayout = (LinearLayout) viewF4.findViewById(R.id.progressLayout);
                return epgViewHolder;
            default:
                // Subtitles use the platform's two-line list row: the title on the first line and
                // the language on the second.
                View viewF5 = LayoutInflaterUtils.inflate(viewGroup, android.R.layout.simple_list_item_2, viewGroup, false);
                SubtitleViewHolder subtitleViewHolder = new SubtitleViewHolder(viewF5);
                subtitleViewHolder.titleView = (TextView) viewF5.findViewById(android.R.id.text1);
                subtitleViewHolder.subtitleView = (TextView) viewF5.findViewById(android.R.id.text2);
                return subtitleViewHolder;
        }
    }
}
