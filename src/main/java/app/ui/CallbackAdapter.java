/*
 * Bundles four callback interfaces for one LiveFragment into one class. Only onItemMoved branches
 * on kind; the timeout, device-action and activity-result callbacks act the same for every kind.
 * Each callback writes into the fragment's adapters, player or views and null-checks the adapter,
 * player or view it updates before use.
 */
package app.ui;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

import app.ads.ItemMoveListener;
import app.ads.TimeoutCallback;
import app.category.DeviceCallback;
import app.ui2.ChannelListAdapter;
import app.cache.CacheStore;
import dialog.DialogHelper;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class CallbackAdapter implements ActivityResultCallback, TimeoutCallback, ItemMoveListener, DeviceCallback {
    public final LiveFragment fragment;
    public final int kind;

    public CallbackAdapter(LiveFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Kinds 2 and 4 give the list adapter a fresh ArrayList copy of channels, so later changes to
     * the caller's list do not reach the adapter; any other kind ignores the list and only redraws
     * channelAdapter.
     */
    @Override // app.ads.ItemMoveListener
    public void onItemMoved(int i, List channels) {
        switch (kind) {
            case 2:
                ChannelListAdapter channelListAdapter = fragment.listAdapter;
                if (channelListAdapter != null) {
                    channelListAdapter.setChannels(new ArrayList(channels));
                    return;
                }
                return;
            case 4:
                ChannelListAdapter channelListAdapter2 = fragment.listAdapter;
                if (channelListAdapter2 != null) {
                    channelListAdapter2.setChannels(new ArrayList(channels));
                    return;
                }
                return;
            default:
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = fragment.channelAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }

    /**
     * Pauses the fragment's player when one exists; with no player the timeout has no effect.
     */
    @Override // app.ads.TimeoutCallback
    public void onTimeout() {
        Player player = fragment.player;
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Copies the cached cats_live category list to the key custom_ followed by i, reloads the
     * account info and loads that category, then shows str as the header; for example i = 3 stores
     * and loads custom_3.
     */
    @Override // app.category.DeviceCallback
    public void onDeviceAction(int i, String str) {
        LiveFragment fragment = this.fragment;
        CacheStore.saveCategoryList(fragment.requireContext(), CacheStore.loadCategoryList("cats_live", null), "custom_" + i);
        fragment.loadAccountInfo();
        fragment.loadCategory("custom_" + i);
        TextView textView = fragment.headerTitle;
        if (textView != null) {
            textView.setText(str);
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        // The cast assumes the launcher delivers an ActivityResult; any other object throws
        // ClassCastException.
        ActivityResult result = (ActivityResult) obj;
        LiveFragment fragment = this.fragment;
        fragment.getClass();
        // Only a RESULT_OK (-1) result with data is used. Anything else is ignored.
        if (result.getResultCode() == -1 && result.getData() != null) {
            // Null or blank text is dropped; otherwise the trimmed text fills the search box and
            // runs the channel search.
            String textResult = DialogHelper.getTextResult(result.getData());
            if (textResult != null && !textResult.trim().isEmpty()) {
                TextView textView = fragment.searchInput;
                if (textView != null) {
                    textView.setText(textResult.trim());
                    fragment.searchChannels(textResult.trim());
                    return;
                }
                return;
            }
            return;
        }
    }
}
