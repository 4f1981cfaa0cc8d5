package app.channels;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import app.ads.ItemMoveListener;
import app.ui.MultiCallbackHandler;

/**
 * Receives a reordered list. Modes 1 and 3 reorder channels; every other mode, 0 included,
 * reorders categories. As the options popup's listener (mode 0) it handles the menu items.
 */
public final class MoveCallback implements ItemMoveListener, PopupMenu.OnMenuItemClickListener {
    public final int mode;
    public final ChannelFragment fragment;

    public MoveCallback(ChannelFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onItemMoved(int adapterPosition, List updatedList) {
        switch (mode) {
            // The fragment and the adapter both take the new category list.
            default:
                ChannelFragment channelFragment = fragment;
                channelFragment.categories = updatedList;
                channelFragment.categoryAdapter.setItems(updatedList);
                if (channelFragment.getContext() != null) {
                    Toast.makeText(channelFragment.getContext(), "Catégorie déplacée en " + adapterPosition, 0).show();
                }
                return;
            case 1:
                ChannelFragment channelFragment1 = fragment;
                ArrayList items = channelFragment1.visibleList;
                // The existing items list is refilled in place, so holders of that reference see
                // the new order. The move dialog may hand back this same list, already reordered.
                if (updatedList != items) {
                    items.clear();
                    items.addAll(updatedList);
                }
                channelFragment1.channelAdapter.setItems(items);
                // Mode 1 shows the 0-based position. Mode 3 below shows it 1-based.
                Toast.makeText(channelFragment1.getContext(), "Position mise à jour : [ ".concat(String.valueOf(adapterPosition)).concat(" ]"), 0).show();
                return;
            case 3:
                ChannelFragment channelFragment2 = fragment;
                ArrayList items1 = channelFragment2.visibleList;
                if (updatedList != items1) {
                    items1.clear();
                    items1.addAll(updatedList);
                }
                channelFragment2.channelAdapter.setItems(items1);
                Toast.makeText(channelFragment2.getContext(), "Position mise à jour : #".concat(String.valueOf(adapterPosition + 1)), 0).show();
                return;
        }
    }

    /**
     * Options popup click: the item handling lives in MultiCallbackHandler.onMenuItemSelected,
     * which takes this callback as its target.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return new MultiCallbackHandler(this, 0).onMenuItemSelected(null, item);
    }
}
