/*
 * Handles taps in the two-step channel picker of the multi-view screen. In mode 0 a tapped
 * category loads its live channels and opens a second list, whose listener is a new instance in
 * mode 1. A tapped channel then starts its stream URL in the slot held by position.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.database.DataHelper;

import com.zallavo.iptvnova.MultiViewActivity;
import com.zallavo.iptvnova.model.Channel;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChannelPickerListener
implements DialogInterface.OnClickListener {
    public final int mode;
    public final MultiViewActivity activity;
    public final ArrayList channels;
    public final int position;

    public ChannelPickerListener(MultiViewActivity activity, ArrayList channels, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.channels = channels;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        int position = this.position;
        ArrayList arrayList = this.channels;
        MultiViewActivity activity = this.activity;
        // mode 0: the list holds categories, mode 1: the list holds channels of the chosen category
        switch (mode) {
            default: {
                // Any mode other than 0 lands here; which indexes the list directly, since the
                // dialog's names were built in the same order.
                activity.startSlot(position, ((Channel)arrayList.get(which)).streamUrl);
                break;
            }
            case 0: {
                String categoryId = (String)((HashMap)arrayList.get(which)).get("id");
                DataHelper dataHelper = activity.dataHelper;
                // Takes a single page of 10000 channels from offset 0, so only the first 10000 of
                // a larger category are offered.
                ArrayList channelList = dataHelper.getLiveChannelsPage(10000, 0, categoryId);
                // An empty category closes the picker with no message.
                if (channelList.isEmpty()) break;
                String[] names = new String[channelList.size()];
                for (int i = 0; i < channelList.size(); ++i) {
                    names[i] = ((Channel)channelList.get(i)).name;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Select Channel");
                // The slot position passes on unchanged, so the chosen channel goes to the slot
                // that opened the picker.
                builder.setItems(names, new ChannelPickerListener(activity, channelList, position, 1));
                builder.show();
            }
        }
    }
}
