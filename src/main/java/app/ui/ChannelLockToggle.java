/*
 * Toggles the lock state of one channel or category for a LiveFragment when release() is called,
 * using the key and the previous state captured at construction. Kinds 0 and 1 run identical
 * channel steps; any other kind locks or unlocks a category. Each path stores the inverted state
 * through FavoriteUtils, redraws the matching adapter and shows a toast naming the new state.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.iptvnova.model.Channel;

import app.ads.Releasable;
import app.util.FavoriteUtils;

public final class ChannelLockToggle implements Releasable {
    /**
     * Key of the channel or category to toggle; for channels it is compared with
     * LiveFragment.channelKey of the current channel.
     */
    public final String category;
    public final LiveFragment fragment;
    public final int kind;
    /**
     * State before the toggle; release() stores its inverse.
     */
    public final boolean locked;

    public ChannelLockToggle(LiveFragment fragment, String str, boolean z, int i) {
        this.kind = i;
        this.fragment = fragment;
        this.category = str;
        this.locked = z;
    }

    @Override // app.ads.Releasable
    public final void release() {
        switch (kind) {
            case 0:
                LiveFragment fragment = this.fragment;
                FavoriteUtils.setChannelLocked(fragment.getContext(), this.category, !this.locked);
                androidx.recyclerview.widget.RecyclerView.Adapter listAdapter = fragment.listAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                Channel channel = fragment.currentChannel;
                // The title is rebuilt only when the toggled channel is the one currently shown.
                if (channel != null && this.category.equals(LiveFragment.channelKey(channel))) {
                    // Display number is the index plus one, and a negative index gives 0, which
                    // drops the number prefix: index 4 shows "5. " before the name, index -1 shows
                    // the name alone.
                    int i = fragment.currentIndex;
                    if (i >= 0) {
                        i++;
                    } else {
                        i = 0;
                    }
                    boolean z = this.locked;
                    TextView textView = fragment.channelNameText;
                    if (textView != null) {
                        // The lock symbol is prefixed only when the channel was unlocked before,
                        // so it now marks the newly locked state.
                        textView.setText((z ? "" : "\ud83d\udd12 ") + (i > 0 ? i + ". " : "") + fragment.currentChannel.name);
                    }
                }
                // The message follows the new state, which is !locked, the value just stored.
                Toast.makeText(fragment.getContext(), fragment.getString(!this.locked ? 2131886206 : 2131886208), 0).show();
                return;
            case 1:
                LiveFragment fragment2 = this.fragment;
                FavoriteUtils.setChannelLocked(fragment2.getContext(), this.category, !this.locked);
                androidx.recyclerview.widget.RecyclerView.Adapter listAdapter2 = fragment2.listAdapter;
                if (listAdapter2 != null) {
                    listAdapter2.notifyDataSetChanged();
                }
                Channel channel2 = fragment2.currentChannel;
                if (channel2 != null && this.category.equals(LiveFragment.channelKey(channel2))) {
                    int i2 = fragment2.currentIndex;
                    if (i2 >= 0) {
                        i2++;
                    } else {
                        i2 = 0;
                    }
                    boolean z2 = this.locked;
                    TextView textView2 = fragment2.channelNameText;
                    if (textView2 != null) {
                        textView2.setText((z2 ? "" : "\ud83d\udd12 ") + (i2 > 0 ? i2 + ". " : "") + fragment2.currentChannel.name);
                    }
                }
                Toast.makeText(fragment2.getContext(), fragment2.getString(!this.locked ? 2131886206 : 2131886208), 0).show();
                return;
            default:
                LiveFragment fragment3 = this.fragment;
                Context context = fragment3.getContext();
                // Category path: no title to update, only channelAdapter is redrawn, with separate
                // messages for locking and unlocking.
                FavoriteUtils.setCategoryLocked(context, this.category, !this.locked);
                androidx.recyclerview.widget.RecyclerView.Adapter channelAdapter = fragment3.channelAdapter;
                if (channelAdapter != null) {
                    channelAdapter.notifyDataSetChanged();
                }
                Toast.makeText(fragment3.getContext(), fragment3.getString(!this.locked ? 2131886199 : 2131886203), 0).show();
                return;
        }
    }
}
