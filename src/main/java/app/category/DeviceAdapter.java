/*
 * Binds device items to rows that show a logo, a name and a toggle button. The button's icon and
 * tint show whether the store marks that item selected for the adapter's account. The adapter
 * reads straight from the list reference it was given, so any code that changes that list must
 * call notifyDataSetChanged afterwards. Clicks on the button go to an ActionClickListener.
 */
package app.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ads.DeviceHelper;
import app.refresh.RefreshCallback;

public final class DeviceAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList devices;
    public final DeviceStore store;
    public final int accountId;
    public final RefreshCallback callback;

    public DeviceAdapter(Context context, ArrayList devices, DeviceStore store, int accountId, RefreshCallback callback) {
        this.context = context;
        this.devices = devices;
        this.store = store;
        this.accountId = accountId;
        this.callback = callback;
    }

    /**
     * Switches the button between two icon and tint pairs. Every bind calls this with the store's
     * current selection, so a recycled row does not keep the previous item's state.
     */
    public static void setActionState(ImageButton button, boolean selected) {
        if (selected) {
            button.setImageResource(2131231353);
            button.setColorFilter(0xFFFF5252);
        } else {
            button.setImageResource(2131231109);
            button.setColorFilter(0xFF00E676);
        }
    }

    @Override
    public final int getItemCount() {
        return devices.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        // Every element of the list must be a ChannelItem, or this cast fails during binding.
        ChannelItem device = (ChannelItem) devices.get(position);
        String id = device.id;
        deviceHolder.title.setText(device.name);
        DeviceHelper.loadImageSafe(context, device.logoUrl, deviceHolder.logo, 2131231185);
        // Selection is looked up by account and item id, so the same item can show a different
        // state under another accountId.
        setActionState(deviceHolder.actionButton, store.isSelected(accountId, id));
        // A new listener is set on each bind and replaces the one left on a recycled row. It gets
        // this adapter, the item, the holder and code 6.
        deviceHolder.actionButton.setOnClickListener(new app.portal.ui.ActionClickListener(this, device, deviceHolder, 6));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached. RecyclerView attaches the
        // row itself, while the layout params still come from the parent.
        View itemView = LayoutInflater.from(context).inflate(2131558517, parent, false);
        DeviceViewHolder deviceHolder = new DeviceViewHolder(itemView);
        deviceHolder.logo = (ImageView) itemView.findViewById(2131362459);
        deviceHolder.title = (TextView) itemView.findViewById(2131363147);
        deviceHolder.actionButton = (ImageButton) itemView.findViewById(2131362141);
        return deviceHolder;
    }
}
