/*
 * Routes clicks on the live TV screen to a LiveFragment; the action number given at construction
 * decides what each instance does. Most actions call a fragment method directly. A few build their
 * UI here: a popup of alternative streams for the playing channel, a channel options dialog, and a
 * resize mode cycle. Actions that need a channel use the current one, else the first entry of
 * allChannels, else show a toast or do nothing. Any action outside 0 to 28 toggles fullscreen.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.Channel;

import activation.DialogViewFactory;
import app.ui2.HiddenItemsFragment;
import dialog.AlertBuilder;
import dialog.DialogHelper;
import app.sort.ChannelComparator;
import app.util.FavoriteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

public final class PlayerClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; cases 0 to 28 each have their own branch and every other value reaches
     * the default.
     */
    public final int action;
    public final LiveFragment fragment;

    public PlayerClickListener(LiveFragment liveFragment, int i) {
        this.action = i;
        this.fragment = liveFragment;
    }


    @Override
    public final void onClick(View view) {
        int i;
        switch (this.action) {
            case 0:
                LiveFragment liveFragment = this.fragment;
                // A playing channel, a context for the popup and an anchor view are all required;
                // otherwise the click does nothing.
                if (liveFragment.currentChannel != null && liveFragment.getContext() != null && liveFragment.menuAnchor != null) {
                    String str = liveFragment.currentChannel.name;
                    if (str == null) {
                        str = "";
                    }
                    // Removes a trailing quality tag and the separators before it, ignoring case,
                    // to get a base name. For example "Sport 1 HD" and "Sport 1 (FHD)" both become
                    // "Sport 1", so the variants match each other.
                    String trim = str.replaceAll("(?i)(?:\\b|[\\s_\\-\\(\\)]+)(SD|HD|FHD|4K|UHD|HEVC|1080p?|720p?|480p?|HQ|LQ|MQ)[\\s\\)]*$", "").trim();
                    ArrayList arrayList = new ArrayList();
                    // Database search by the base name; a result is kept only if its own base name
                    // equals the current one, ignoring case.
                    if (liveFragment.repository != null) {
                        for (Channel channel : (ArrayList<Channel>) liveFragment.repository.searchLiveChannels(50, 0, trim)) {
                            String str2 = channel.name;
                            if (str2 == null) {
                                str2 = "";
                            }
                            if (str2.replaceAll("(?i)(?:\\b|[\\s_\\-\\(\\)]+)(SD|HD|FHD|4K|UHD|HEVC|1080p?|720p?|480p?|HQ|LQ|MQ)[\\s\\)]*$", "").trim().equalsIgnoreCase(trim)) {
                                arrayList.add(channel);
                            }
                        }
                    }
                    // Loaded channels are merged in as well, skipping any whose name is already in
                    // the list, so a channel found by both sources appears once.
                    for (Channel channel2 : liveFragment.allChannels) {
                        String str3 = channel2.name;
                        if (str3 == null) {
                            str3 = "";
                        }
                        if (str3.replaceAll("(?i)(?:\\b|[\\s_\\-\\(\\)]+)(SD|HD|FHD|4K|UHD|HEVC|1080p?|720p?|480p?|HQ|LQ|MQ)[\\s\\)]*$", "").trim().equalsIgnoreCase(trim)) {
                            boolean z = false;
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                if (Objects.equals(((Channel) it.next()).name, channel2.name)) {
                                    z = true;
                                }
                            }
                            if (!z) {
                                arrayList.add(channel2);
                            }
                        }
                    }
                    // The list is sorted with ChannelComparator mode 6 before the menu is built,
                    // so menu order follows that comparator.
                    Collections.sort(arrayList, new ChannelComparator(liveFragment, 6));
                    // With one match or none there is nothing to switch to.
                    if (arrayList.size() <= 1) {
                        Toast.makeText(liveFragment.getContext(), liveFragment.getString(R.string.alt_no_alternative), 0).show();
                        return;
                    }
                    PopupMenu popupMenu = new PopupMenu(liveFragment.getContext(), liveFragment.menuAnchor);
                    // Each item's id and order equal its index in the sorted list, and that list
                    // is also passed to ChannelPopupMenuListener. The playing channel, matched by
                    // name, gets the current-channel suffix.
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        popupMenu.getMenu().add(0, i2, i2, LiveFragment.resolutionLabel(((Channel) arrayList.get(i2)).name) + (Objects.equals(((Channel) arrayList.get(i2)).name, liveFragment.currentChannel.name) ? " (" + liveFragment.getString(R.string.alt_current_label) + ")" : ""));
                    }
                    popupMenu.setOnMenuItemClickListener(new ChannelPopupMenuListener(liveFragment, arrayList));
                    popupMenu.show();
                    return;
                }
                return;
            case 1:
                this.fragment.showTrackDialog(1);
                return;
            case 2:
                this.fragment.showTrackDialog(3);
                return;
            case 3:
                LiveFragment.enterPictureInPicture(this.fragment);
                return;
            case 4:
                LiveFragment liveFragment3 = this.fragment;
                // Toggles the lock. A locked player stops using its controller and the icon
                // switches to the closed lock; unlocking shows the controller at once. If
                // lockButton is null, only the flag flips.
                boolean z2 = !liveFragment3.controllerLocked;
                liveFragment3.controllerLocked = z2;
                ImageView imageView = liveFragment3.lockButton;
                if (imageView != null) {
                    if (z2) {
                        i = R.drawable.ic_lock;
                    } else {
                        i = R.drawable.ic_lock_open;
                    }
                    imageView.setImageResource(i);
                    PlayerView playerView = liveFragment3.playerView;
                    if (playerView != null) {
                        playerView.setUseController(!liveFragment3.controllerLocked);
                        if (!liveFragment3.controllerLocked) {
                            liveFragment3.playerView.showController();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                LiveFragment liveFragment4 = this.fragment;
                View view2 = liveFragment4.categoryPanel;
                // The panel opens when not visible and closes otherwise; categoryPanel is checked
                // first and categoryRecycler is used only when the panel view is absent.
                if (view2 != null) {
                    liveFragment4.toggleCategoryPanel(view2.getVisibility() != 0);
                    return;
                }
                View view3 = liveFragment4.categoryRecycler;
                if (view3 != null) {
                    liveFragment4.toggleCategoryPanel(view3.getVisibility() != 0);
                    return;
                }
                return;
            case 6:
                this.fragment.toggleFavorite();
                return;
            case 7:
                this.fragment.updateListVisibility();
                return;
            case 8:
                LiveFragment liveFragment5 = this.fragment;
                ArrayList arrayList2 = liveFragment5.allChannels;
                Channel channel3 = liveFragment5.currentChannel;
                // Picks the current channel, else the first loaded channel, else shows a toast if
                // a context exists.
                if (channel3 != null) {
                    liveFragment5.openEpg(channel3);
                    return;
                } else if (arrayList2 != null && !arrayList2.isEmpty()) {
                    liveFragment5.openEpg((Channel) arrayList2.get(0));
                    return;
                } else {
                    if (liveFragment5.getContext() != null) {
                        Toast.makeText(liveFragment5.getContext(), (int) R.string.no_chanell_selected, 0).show();
                        return;
                    }
                    return;
                }
            case 9:
                LiveFragment liveFragment6 = this.fragment;
                ArrayList arrayList3 = liveFragment6.allChannels;
                Channel channel4 = liveFragment6.currentChannel;
                // Same fallback as action 8, but with no toast when there is no channel.
                if (channel4 != null) {
                    liveFragment6.showEpgFragment(channel4);
                    return;
                } else if (arrayList3 != null && !arrayList3.isEmpty()) {
                    liveFragment6.showEpgFragment((Channel) arrayList3.get(0));
                    return;
                } else {
                    return;
                }
            case 10:
                LiveFragment liveFragment7 = this.fragment;
                Channel channel5 = liveFragment7.currentChannel;
                ArrayList arrayList4 = liveFragment7.allChannels;
                if (liveFragment7.getContext() != null) {
                    // channel5 already holds currentChannel, so this block can only end with the
                    // first loaded channel or null.
                    if (channel5 == null) {
                        channel5 = liveFragment7.currentChannel;
                        if (channel5 == null) {
                            if (arrayList4 == null || arrayList4.isEmpty()) {
                                channel5 = null;
                            } else {
                                channel5 = (Channel) arrayList4.get(0);
                            }
                        }
                    }
                    if (channel5 == null) {
                        Toast.makeText(liveFragment7.getContext(), (int) R.string.no_chanell_selected, 0).show();
                        return;
                    }
                    ArrayList arrayList5 = new ArrayList();
                    // The flags and labels are computed once and passed with the list to
                    // ChannelMenuClickListener, so it works on the same values the dialog showed.
                    final boolean hasEpg = channel5.hasEpg();
                    final boolean hasReplay = channel5.hasReplay();
                    final String str4 = "📺 Guide TV (EPG) " + (hasEpg ? " [✓ Oui]" : " [Non]");
                    final String str5 = "⏪ Replay / Catch-up " + (hasReplay ? " [✓ Oui]" : " [Non]");
                    final String channelKey = LiveFragment.channelKey(channel5);
                    // The lock state is read by channel key when the dialog opens and decides
                    // whether the last row offers to lock or unlock.
                    boolean isLocked = FavoriteUtils.isLocked(liveFragment7.getContext(), channelKey);
                    final String str6 = isLocked ? "🔓 Déverrouiller la chaîne (Code PIN)" : "🔒 Verrouiller la chaîne (Code PIN)";
                    arrayList5.add(str4);
                    arrayList5.add(str5);
                    arrayList5.add("🔢 Changer la position (Déplacer)");
                    arrayList5.add("🔲 Multi-écran (Multi-Screen)");
                    arrayList5.add(str6);
                    AlertBuilder alertBuilder = new AlertBuilder(liveFragment7.requireContext(), 0);
                    View headerView = DialogViewFactory.createHeaderView(liveFragment7.requireContext(), channel5.name);
                    // A header with the channel name replaces the plain dialog title.
                    alertBuilder.params.customTitleView = headerView;
                    alertBuilder.setItems((CharSequence[]) arrayList5.toArray(new String[0]), new ChannelMenuClickListener(liveFragment7, arrayList5, str4, hasEpg, channel5, str5, hasReplay, str6, channelKey, isLocked));
                    alertBuilder.setNegativeButton(R.string.cancel).show();
                    return;
                }
                return;
            case 11:
                LiveFragment liveFragment8 = this.fragment;
                ArrayList arrayList6 = liveFragment8.allChannels;
                Channel channel6 = liveFragment8.currentChannel;
                if (channel6 != null) {
                    liveFragment8.showEpgFragment(channel6);
                    return;
                } else if (arrayList6 != null && !arrayList6.isEmpty()) {
                    liveFragment8.showEpgFragment((Channel) arrayList6.get(0));
                    return;
                } else if (liveFragment8.getContext() != null) {
                    Toast.makeText(liveFragment8.getContext(), "Veuillez sélectionner une chaîne", 0).show();
                    return;
                } else {
                    return;
                }
            case 12:
                LiveFragment liveFragment9 = this.fragment;
                // Navigates only when the host is HomeActivity, since showFragment is called on
                // that class.
                if (liveFragment9.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) liveFragment9.getActivity()).showFragment(new HiddenItemsFragment());
                    return;
                }
                return;
            case 13:
                LiveFragment liveFragment10 = this.fragment;
                // Asks for confirmation through DialogHelper, passing the fragment's launcher
                // along with the message.
                DialogHelper.show(liveFragment10, liveFragment10.launcher, liveFragment10.getString(R.string.epg_clear_confirm));
                return;
            case 14:
                LiveFragment liveFragment11 = this.fragment;
                View view4 = liveFragment11.searchContainer;
                // Works as a toggle: a visible search box is cleared, otherwise the input is
                // shown.
                if (view4 != null && view4.getVisibility() == 0) {
                    liveFragment11.clearSearch();
                    return;
                } else {
                    liveFragment11.showSearchInput();
                    return;
                }
            case 15:
                TextView textView = this.fragment.searchInput;
                if (textView != null) {
                    // Only empties the text; unlike action 16, the search box stays as it is.
                    textView.setText("");
                    return;
                }
                return;
            case 16:
                this.fragment.clearSearch();
                return;
            case 17:
                LiveFragment liveFragment12 = this.fragment;
                View view5 = liveFragment12.categoryPanel;
                if (view5 != null) {
                    liveFragment12.toggleCategoryPanel(view5.getVisibility() != 0);
                    return;
                }
                View view6 = liveFragment12.categoryRecycler;
                if (view6 != null) {
                    liveFragment12.toggleCategoryPanel(view6.getVisibility() != 0);
                    return;
                }
                return;
            case 18:
                this.fragment.toggleCategoryPanel(false);
                return;
            case 19:
                this.fragment.showSearchInput();
                return;
            case 20:
                LiveFragment liveFragment13 = this.fragment;
                // Back behaviour: leaves fullscreen first, and passes to the activity's back
                // handling only when already windowed.
                if (liveFragment13.fullscreen) {
                    liveFragment13.setFullscreen(false);
                    return;
                } else if (liveFragment13.getActivity() != null) {
                    liveFragment13.getActivity().onBackPressed();
                    return;
                } else {
                    return;
                }
            case 21:
                // Actions 21 to 25 each apply one quality filter, and "ALL" is passed for the
                // unfiltered choice.
                this.fragment.filterByQuality("ALL");
                return;
            case 22:
                this.fragment.filterByQuality("4K");
                return;
            case 23:
                this.fragment.filterByQuality("FHD");
                return;
            case 24:
                this.fragment.filterByQuality("HD");
                return;
            case 25:
                this.fragment.filterByQuality("SD");
                return;
            case 26:
                this.fragment.showSearchInput();
                return;
            case 27:
                LiveFragment liveFragment14 = this.fragment;
                if (liveFragment14.getContext() != null) {
                    AlertBuilder modeBuilder = new AlertBuilder(liveFragment14.requireContext(), 0);
                    modeBuilder.setTitle(R.string.series_include_mode);
                    // DialogClickListener action 0 receives the tapped index: 0 for episode mode,
                    // 1 for season mode.
                    modeBuilder.setItems(new String[]{liveFragment14.getString(R.string.series_mode_episode), liveFragment14.getString(R.string.series_mode_season)}, new DialogClickListener(liveFragment14, 0));
                    modeBuilder.setNegativeButton(android.R.string.cancel).show();
                    return;
                }
                return;
            case 28:
                LiveFragment liveFragment15 = this.fragment;
                if (liveFragment15.getContext() != null && liveFragment15.playerView != null) {
                    // Cycles the mode 0, 1, 2, 0. The toast calls 0 Fit, 2 Zoom and 1 Fill; for
                    // example from 2, (2 + 1) % 3 gives 0 and "Fit" is shown.
                    liveFragment15.resizeMode = (liveFragment15.resizeMode + 1) % 3;
                    liveFragment15.playerView.setResizeMode(liveFragment15.resizeMode);
                    Context context = liveFragment15.getContext();
                    int i3 = liveFragment15.resizeMode;
                    Toast.makeText(context, i3 == 0 ? "Fit" : i3 == 2 ? "Zoom" : "Fill", 0).show();
                    return;
                }
                return;
            default:
                LiveFragment liveFragment16 = this.fragment;
                // Reached by action 29 and by any other unlisted value.
                liveFragment16.setFullscreen(!liveFragment16.fullscreen);
                return;
        }
    }
}
