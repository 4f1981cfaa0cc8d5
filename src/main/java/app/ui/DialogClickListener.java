/*
 * Handles dialog clicks for several screens, each kind casting target to a different class: the
 * live screen's multi-view or share choice, leaving from the login screen, the yearly premium
 * product query on the M3U and Xtream logins, restoring hidden items, and a full sign-out from the
 * channel screen. The casts are unchecked, so the kind given at construction must match the
 * target's class or onClick throws ClassCastException. Sign-out stops the player, empties the
 * lists, clears the free TV database on a background thread, deactivates every profile, resets
 * ActiveProfileHolder and restarts at LoginActivity.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.exoplayer2.Player;
import com.zallavo.iptvnova.MultiViewActivity;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.portal.LoginActivity;
import com.zallavo.iptvnova.portal.M3uLoginActivity;
import com.zallavo.iptvnova.portal.XtreamLoginActivity;

import app.ads.BillingManager;
import app.ui2.HiddenItemsFragment;
import app.database.DataHelper;
import app.channels.ChannelFragment;
import app.channels.SettingsAdapter;
import app.channels.ChannelViewModel;
import com.zallavo.iptvnova.data.github.GithubIptvDatabase;
import app.immutable.MultiTypeAdapter;
import app.profile.ActiveProfileHolder;

import java.util.ArrayList;
import java.util.HashMap;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Object whose class depends on kind; see the casts in onClick.
     */
    public final Object target;
    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                LiveFragment fragment = (LiveFragment) target;
                fragment.getClass();
                // which is the tapped item index: 0 opens multi-view, 1 shares the current
                // channel's name when one is set, any other index does nothing.
                if (which == 0) {
                    fragment.startActivity(new Intent(fragment.getActivity(), MultiViewActivity.class));
                    return;
                } else {
                    if (which == 1 && fragment.currentChannel != null) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", "Regardez " + fragment.currentChannel.name + " sur IPTV NOVA !\nhttps://play.google.com/store/apps/details?id=" + fragment.requireContext().getPackageName());
                        fragment.startActivity(Intent.createChooser(intent, "Partager"));
                        return;
                    }
                    return;
                }
            case 1:
                LoginActivity loginActivity = (LoginActivity) target;
                // Closes every activity in the task, then ends the process; System.exit does not
                // return normally, so the break is not reached.
                loginActivity.finishAffinity();
                System.exit(0);
                break;
            case 2:
                M3uLoginActivity m3uLoginActivity = (M3uLoginActivity) target;
                // The product query result goes to MultiTypeAdapter kind 4 here; kind 3 does the
                // same for the Xtream screen with MultiCallbackHandler kind 9.
                new BillingManager(m3uLoginActivity, new MultiTypeAdapter(m3uLoginActivity, 4)).queryProductDetails("premium_yearly_sub", null);
                return;
            case 3:
                XtreamLoginActivity xtreamLoginActivity = (XtreamLoginActivity) target;
                new BillingManager(xtreamLoginActivity, new MultiCallbackHandler(xtreamLoginActivity, 9)).queryProductDetails("premium_yearly_sub", null);
                return;
            case 4:
                HiddenItemsFragment fragment2 = (HiddenItemsFragment) target;
                int i2 = 0;
                // showVisible picks what to restore: true unhides channels, false unhides live
                // categories; the list refresh and toast follow either way.
                if (fragment2.showVisible) {
                    ArrayList<Channel> hiddenChannels = fragment2.appStore.getHiddenChannels();
                    int size = hiddenChannels.size();
                    while (i2 < size) {
                        Channel channel = hiddenChannels.get(i2);
                        i2++;
                        Channel channel2 = channel;
                        DataHelper dataHelper = fragment2.appStore;
                        String str = channel2.streamId;
                        // A row is deleted only when the channel has a stream id and the active
                        // profile id is positive, and only for that profile; otherwise the channel
                        // stays hidden.
                        int activeProfileId = dataHelper.getActiveProfileId();
                        if (str != null && activeProfileId > 0) {
                            dataHelper.getWritableDatabase().delete("hidden_channels", "profile_id=? AND stream_id=?", new String[]{String.valueOf(activeProfileId), str});
                        }
                    }
                } else {
                    ArrayList hiddenCategories = fragment2.appStore.getHiddenCategories();
                    int size2 = hiddenCategories.size();
                    while (i2 < size2) {
                        Object entry = hiddenCategories.get(i2);
                        i2++;
                        // Each hidden category is a map whose id entry is made visible again under
                        // the live type; entries without an id are skipped.
                        String str2 = (String) ((HashMap) entry).get("id");
                        if (str2 != null) {
                            fragment2.appStore.setCategoryVisible("live", str2, true);
                        }
                    }
                }
                fragment2.refreshList();
                Toast.makeText(fragment2.requireContext(), "All items restored", 0).show();
                return;
            default:
                // Default kind signs out; nothing happens when the fragment is no longer attached
                // to an activity.
                ChannelFragment channelFragment = (ChannelFragment) target;
                androidx.fragment.app.FragmentActivity activity = channelFragment.getActivity();
                if (activity != null) {
                    // Each cleanup step has its own try block with an empty catch, so a failure in
                    // one does not stop the later steps or the logout itself.
                    try {
                        Player player = channelFragment.player;
                        if (player != null) {
                            player.stop();
                            channelFragment.player.release();
                            // The field is set to null after release, so the fragment's null
                            // checks on player skip the released instance.
                            channelFragment.player = null;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        ArrayList arrayList = channelFragment.visibleList;
                        if (arrayList != null) {
                            arrayList.clear();
                        }
                        SettingsAdapter settingsAdapter = channelFragment.channelAdapter;
                        if (settingsAdapter != null) {
                            settingsAdapter.setItems(new ArrayList<>());
                        }
                        ChannelViewModel channelViewModel = channelFragment.viewModel;
                        if (channelViewModel != null) {
                            // The selected playlist is set to -1 before the channels are
                            // refreshed.
                            channelViewModel.selectedPlaylistId.setValue(-1L);
                            channelViewModel.refreshChannels();
                        }
                    } catch (Exception e) {
                    }
                    Context applicationContext = activity.getApplicationContext();
                    // The free TV database (playlists and channels) is emptied off the main thread.
                    new Thread(() -> GithubIptvDatabase.getInstance(applicationContext).clearAllTables()).start();
                    try {
                        // Every profile row is marked inactive, then the in-memory holder is
                        // cleared to match.
                        DataHelper.getInstance(applicationContext).getWritableDatabase().execSQL("UPDATE profiles SET is_active = 0");
                        ActiveProfileHolder.profileId = -1;
                        ActiveProfileHolder.profileName = null;
                        ActiveProfileHolder.activeProfileUrl = null;
                        ActiveProfileHolder.activeProfileKey = null;
                    } catch (Exception e) {
                    }
                    // As in ButtonClickListener kind 12, login becomes last_fragment,
                    // target_fragment is removed, and LoginActivity starts with skip_autologin
                    // before this activity finishes.
                    activity.getSharedPreferences("app_prefs", 0).edit().putString("last_fragment", "login").remove("target_fragment").apply();
                    Toast.makeText(applicationContext, "Deconnecte", 0).show();
                    Intent intent2 = new Intent(activity, LoginActivity.class);
                    intent2.putExtra("skip_autologin", true);
                    intent2.setFlags(268468224);
                    channelFragment.startActivity(intent2);
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
