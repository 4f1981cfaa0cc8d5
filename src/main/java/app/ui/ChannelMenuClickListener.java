/*
 * Dispatches the option chosen in a channel's options dialog by matching the label at the clicked
 * index against the option strings passed in. It then opens the EPG view, the catch-up EPG, a move
 * dialog, the multi-view screen or a lock prompt on the owning LiveFragment. Labels, availability
 * flags and the lock key are captured at construction, so the listener acts on the channel's state
 * from when the dialog was built, not from click time. An option with no data behind it shows a
 * French toast.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.util.FavoriteUtils;
import com.zallavo.iptvnova.MultiViewActivity;
import com.zallavo.iptvnova.model.Channel;

/**
 * Handles the option picked in a channel's options dialog
 * (EPG, catch-up, move position, multi-screen, lock).
 */
public final class ChannelMenuClickListener implements DialogInterface.OnClickListener {

    public final LiveFragment fragment;

    public final Channel ch;
    public final String EPG_TV_OPTION;

    public final boolean hasEpg;
    public final String CATCHUP_OPTION;

    public final boolean hasCatchup;
    /**
     * items must be the exact list the dialog was built from, because onClick maps the click index
     * back to a label through it. Labels are matched with equals, so the option strings must be
     * identical to the ones in items.
     */
    public ChannelMenuClickListener(LiveFragment fragment, java.util.ArrayList<String> items,
                                String EPG_TV_OPTION, boolean hasEpg, Channel ch,
                                String CATCHUP_OPTION, boolean hasCatchup,
                                String LOCK_OPTION, String lockKey, boolean isLocked) {

        this.fragment = fragment;
        this.items = items;
        this.EPG_TV_OPTION = EPG_TV_OPTION;
        this.hasEpg = hasEpg;
        this.ch = ch;
        this.CATCHUP_OPTION = CATCHUP_OPTION;
        this.hasCatchup = hasCatchup;
        this.LOCK_OPTION = LOCK_OPTION;
        this.lockKey = lockKey;
        this.isLocked = isLocked;
    }
    public final String LOCK_OPTION;
    public final String lockKey;
    public final boolean isLocked;
    public final java.util.ArrayList<String> items;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Read at click time, so the move index is looked up in whatever list the fragment holds
        // now.
        java.util.ArrayList<com.zallavo.iptvnova.model.Channel> channels = fragment.allChannels;
        String selected = items.get(which);

        // Only the first matching branch runs. A label that matches no option does nothing.
        if (selected.equals(EPG_TV_OPTION)) {
            if (hasEpg) {
                fragment.showEpgFragment(ch);
            } else {
                Toast.makeText(fragment.getContext(), "Aucun guide TV EPG disponible pour cette chaîne", Toast.LENGTH_SHORT).show();
            }
        } else if (selected.equals(CATCHUP_OPTION)) {
            if (hasCatchup) {
                fragment.openEpg(ch);
            } else {
                Toast.makeText(fragment.getContext(), "Cette chaîne ne propose pas de replay (catch-up)", Toast.LENGTH_SHORT).show();
            }
        } else if (selected.equals("🔢 Changer la position (Déplacer)")) {
            // The move and multi-screen labels are hard-coded, so they must match the text used
            // when items was built. indexOf relies on Channel equality. The move dialog is skipped
            // when it returns -1 or when the fragment is detached.
            int idx = channels.indexOf(ch);
            if (idx != -1 && fragment.getActivity() != null) {
                // The key depends on the current category, so a new position is stored for that
                // category's list only.
                String channelKey = app.cache.CacheStore.keyFor("channels", fragment.currentCategory);
                app.cache.CacheStore.showMoveDialog(
                    fragment.getActivity(), 
                    channelKey, 
                    channels, 
                    idx, 
                    0, 
                    ch.name,
                    new com.google.android.exoplayer2.source.chunk.b_2(fragment, 10),
                    new app.ui.CallbackAdapter(fragment, 2)
                );
            }
        } else if (selected.equals("🔲 Multi-écran (Multi-Screen)")) {
            fragment.startActivity(new Intent(fragment.getActivity(), MultiViewActivity.class));
        } else if (selected.equals(LOCK_OPTION)) {
            // Passes the lock key together with the lock state captured when the dialog was built.
            FavoriteUtils.promptLockToggle(fragment.getContext(), new app.ui.ChannelLockToggle(
                    fragment, lockKey, isLocked, 0));
        }
    }

}
