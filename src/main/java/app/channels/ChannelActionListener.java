/*
 * One click listener class serves many buttons, and the mode given at construction picks the
 * action. The actions are: back or leave fullscreen, show or hide the search panel, an options
 * popup with the licence status, focus or clear the search field, start a playlist sync from two
 * text fields or from a preset, switch between the category and channel lists, toggle a favourite,
 * toggle fullscreen, cycle the video resize mode, and open the current channel in
 * VideoPlayerActivity. Every action reads and writes fields of the host ChannelFragment. Modes 0
 * to 16 have their own cases, and any other value falls to the default player launch.
 */
package app.channels;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;

import android.view.Menu;

import androidx.appcompat.widget.PopupMenu;

import app.ads.DeviceHelper;

import app.data.playlist.Channel2;

public final class ChannelActionListener implements View.OnClickListener {

    public final int mode;
    public final ChannelFragment host;

    public ChannelActionListener(ChannelFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                boolean isFullscreen = host.isFullscreen;
                ChannelFragment channelFragment = host;
                // In fullscreen the back button only leaves fullscreen; otherwise it forwards to
                // the activity's back handling.
                if (isFullscreen) {
                    channelFragment.setFullscreen(!channelFragment.isFullscreen);
                    return;
                } else
                if (channelFragment.getActivity() != null) {
                    host.getActivity().onBackPressed();
                    return;
                }
                break;
            case 1:
                ChannelFragment channelFragment1 = host;
                if (channelFragment1.searchPanel != null) {
                    // 0 is View.VISIBLE and 8 is View.GONE, so the panel flips state. The keyboard
                    // opens only when the panel was hidden and is now being shown.
                    boolean flag = channelFragment1.searchPanel.getVisibility() == 0;
                    host.searchPanel.setVisibility(flag ? 8 : 0);
                    if (!flag && host.searchEditText != null) {
                        host.searchEditText.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) host.requireContext().getSystemService("input_method");
                        if (inputMethodManager != null) {
                            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                            inputMethodManager.showSoftInput(host.searchEditText, 1);
                            return;
                        }
                    }
                }
                break;
            case 2:
                ChannelFragment channelFragment2 = host;
                if (channelFragment2.getContext() != null && host.getActivity() != null) {
                    // The status counts as VIP only when the licence is valid and its status
                    // equals "active", ignoring case; otherwise the free label shows the virtual
                    // MAC.
                    boolean flag1 = DeviceHelper.isLicenseValid(host.requireContext()) && "active".equalsIgnoreCase(DeviceHelper.getLicenseStatus(host.requireContext()));
                    String s1 = DeviceHelper.getVirtualMac(host.requireContext());
                    int i1 = DeviceHelper.getDaysRemaining(host.requireContext());
                    // Création du menu contextuel "Options"
                    PopupMenu popumMenu = new PopupMenu(host.requireContext(), view);
                    // Ajouter les actions avec des icônes
                    Menu menuBuilder = popumMenu.getMenu();

                    String s2;
                    
                    if (flag1) {
                        s2 = "🛡️ Statut : VIP (" + i1 + " jours restants)";
                    } else {
                        s2 = "⚡ Statut : Version Gratuite (MAC: " + s1 + ")";
                    }
                    
                    // The status line has id 10 and is disabled, so it only informs. The order
                    // values 0 to 5 fix the display order. Item ids 11 and 1 to 4 are handled
                    // through MoveCallback mode 0.
                    menuBuilder.add(0, 10, 0, s2).setEnabled(false);
                    
                    // The activation entry (id 11) appears only for non-VIP users.
                    if (!flag1) {
                        menuBuilder.add(0, 11, 1, "💳 Activer Nova VIP");
                    }
                    
                    menuBuilder.add(0, 1, 2, "🚪 Déconnecter (Vider la mémoire)");
                    menuBuilder.add(0, 2, 3, "📁 Déplacer les catégories");
                    menuBuilder.add(0, 3, 4, "📺 Déplacer la chaîne");
                    menuBuilder.add(0, 4, 5, "🔄 Actualiser les chaînes");
                    // Écouteur sur les clics du popup menu
                    popumMenu.setOnMenuItemClickListener(new MoveCallback(host, 0));
                    // Afficher le popup menu, anchored to the clicked view
                    popumMenu.show();
                    return;
                }
                break;
            case 3:
                ChannelFragment channelFragment3 = host;
                if (channelFragment3.searchEditText != null) {
                    channelFragment3.searchEditText.requestFocus();
                    InputMethodManager inputMethodManager1 = (InputMethodManager) host.requireContext().getSystemService("input_method");
                    if (inputMethodManager1 != null) {
                        inputMethodManager1.showSoftInput(host.searchEditText, 1);
                        return;
                    }
                }
                break;
            case 4:
                TextView textview1 = host.searchEditText;
                if (textview1 != null) {
                    textview1.setText("");
                    return;
                }
                break;
            case 5:
                ChannelFragment channelFragment4 = host;
                // Mode 5 takes a name from the first field and a source from the second, both
                // trimmed. If either one is empty, an error toast is shown and no sync starts.
                String s = channelFragment4.startEditText.getText().toString().trim();
                String s3 = host.endEditText.getText().toString().trim();
                if (s.isEmpty() || s3.isEmpty()) {
                    Toast.makeText(host.requireContext(), host.getString(R.string.error), 0).show();
                    return;
                } else {
                    host.syncPlaylist(s, s3);
                    return;
                }
            case 6:
                // Modes 6 to 9 and 11 to 13 each pass a fixed label and source to syncPlaylist.
                host.syncPlaylist("Sports TV ⚽", "https://iptv-org.github.io/iptv/categories/sports.m3u");
                return;
            case 7:
                host.syncPlaylist("Arabic TV 🕌", "https://iptv-org.github.io/iptv/languages/ara.m3u");
                return;
            case 8:
                host.syncPlaylist("French TV 🇫🇷", "https://iptv-org.github.io/iptv/countries/fr.m3u");
                return;
            case 9:
                host.syncPlaylist("News TV 📰", "https://iptv-org.github.io/iptv/categories/news.m3u");
                return;
            case 10:
                // When categories are showing, this restores the channel adapter, clears the
                // category label, and shows the status text only if visibleList is empty.
                // Otherwise it opens the category view.
                if (host.showingCategories) {
                    host.showingCategories = false;
                    host.recyclerView.setAdapter(host.channelAdapter);
                    host.updateCategoryLabel(null);
                    if (host.statusText != null) {
                        host.statusText.setVisibility(host.visibleList.isEmpty() ? View.VISIBLE : View.GONE);
                        return;
                    }
                } else {
                    host.showCategories();
                    return;
                }
                break;
            case 11:
                host.syncPlaylist("Movies & Series 🎬", "https://iptv-org.github.io/iptv/categories/movies.m3u");
                return;
            case 12:
                host.syncPlaylist("Kids TV 👶", "https://iptv-org.github.io/iptv/categories/animation.m3u");
                return;
            case 13:
                host.syncPlaylist("Worldwide All 🌍", "https://iptv-org.github.io/iptv/index.m3u");
                return;
            case 14:
                // Action AJOUTER / RETIRER DES FAVORIS ⭐
                Channel2 channel1 = host.currentChannel;
                if (channel1 != null) {
                    boolean flag3 = channel1.isFavorite;
                    // The star icon is chosen from the old value: a channel that was a favourite
                    // gets star_0. The toast reads the new value. The flag is flipped before
                    // updateChannel stores it.
                    channel1.isFavorite = !flag3;
                    // The flag has already been flipped, so the view model receives the new
                    // favourite state.
                    host.viewModel.updateChannel(channel1);

                    // Changer dynamiquement l'icône de l'étoile de la barre
                    host.playPauseBtn.setImageResource(flag3 ? R.drawable.star_0 : R.drawable.star_1);

                    // Actualiser la RecyclerView
                    host.channelAdapter.notifyDataSetChanged();

                    Toast.makeText(host.getContext(),
                            channel1.isFavorite ? "Ajouté aux favoris ⭐" : "Retiré des favoris",
                            0
                    ).show();
                } else {
                    // With no channel selected, nothing changes and only a hint toast is shown.
                    Toast.makeText(host.getContext(), "Sélectionnez d'abord une chaîne", 0).show();
                }
                return;
            case 15:
                host.setFullscreen(!host.isFullscreen);
                return;
            case 16:
                ChannelFragment channelFragment5 = host;
                if (channelFragment5.playerView != null) {
                    // retryCount holds the player resize mode here and cycles 0 → 3 → 4 → 0, which
                    // the toast names Fit, Fill and Zoom. Any other value, for example 1, resets
                    // to 0 (Fit).
                    host.retryCount = host.retryCount == 0 ? 3 : (host.retryCount == 3 ? 4 : 0);
                    host.playerView.setResizeMode(host.retryCount);
                    String ratio = host.retryCount == 3 ? "Fill" : (host.retryCount == 4 ? "Zoom" : "Fit");
                    Toast.makeText(host.requireContext(), host.getString(R.string.ratio, ratio), 0).show();
                    return;
                }
                break;
            default:
                ChannelFragment channelFragment10 = host;
                if (channelFragment10.currentChannel != null) {
                    // The inline player is paused so its stream does not keep playing behind the
                    // full-screen activity.
                    if (host.player != null) host.player.pause();
                    Intent intent = new Intent(host.requireContext(), VideoPlayerActivity.class);
                    // The stream URL, name and id are passed as extras; the id is converted to a
                    // String.
                    intent.putExtra("url", host.currentChannel.streamUrl);
                    intent.putExtra("title", host.currentChannel.name);
                    intent.putExtra("stream_id", String.valueOf(host.currentChannel.id));
                    host.startActivity(intent);
                    return;
                } else {
                    Toast.makeText(host.requireContext(), host.getString(R.string.error_stream), 0).show();
                    return;
                }
        }
    }
}
