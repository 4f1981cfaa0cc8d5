/*
 * Handles a dialog choice in one of two ways, chosen by the mode fixed at construction. Mode 0
 * deletes a custom category of the active profile. Any other mode acts on a channel row, picking
 * the action from the tapped index. The meaning of target, position and item depends on the mode:
 * for mode 0 they are a Context, a category id and a completion Runnable; otherwise they are a
 * ChannelFragment, a row index and a Channel2.
 */
package app.category;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import app.channels.ChannelFragment;
import app.channels.MoveCallback;
import app.data.playlist.Channel2;
import app.database.DataHelper;
import app.ui.ItemKeyExtractor;
import app.cache.CacheStore;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;
    public final int position;
    public final Object item;

    public ActionClickListener(Object target, int position, Object item, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int w) {
        switch (mode) {
            case 0:
                Context context = (Context) target;
                Runnable onDeleted = (Runnable) item;
                DataHelper db = DataHelper.getInstance(context);
                int profileId = db.getActiveProfileId();
                SQLiteDatabase sd = db.getWritableDatabase();
                // Both the category row and its channel links are removed, each filtered by the
                // active profile id, so only rows of that profile with this group id go.
                sd.delete("custom_groups", "id=? AND profile_id=?",
                        new String[]{String.valueOf(position), String.valueOf(profileId)});
                sd.delete("custom_group_channels", "group_id=? AND profile_id=?",
                        new String[]{String.valueOf(position), String.valueOf(profileId)});
                android.widget.Toast.makeText(context, "Cat\u00e9gorie supprim\u00e9e", android.widget.Toast.LENGTH_SHORT).show();
                // onDeleted may be null; it runs after both deletes, so a refresh it triggers
                // already sees the rows gone.
                if (onDeleted != null) onDeleted.run();
                break;
            default:
                ChannelFragment fragment = (ChannelFragment) target;
                Channel2 channel = (Channel2) item;
                int rowIndex = position;
                // w is the tapped item index: 0 moves the row, 1 toggles favorite, 2 shows the
                // parental-control notice, 3 opens the stream externally; any other index does
                // nothing.
                if (w == 0) {
                    String currentCat = (String) fragment.viewModel.selectedCategory.getValue();
                    // The order key is scoped to the selected category and falls back to "all"
                    // when none is selected, so a category "Sport" gives "order_github_Sport".
                    CacheStore.moveItem(fragment.requireActivity(), "order_github_" +
                            (currentCat == null ? "all" : currentCat), fragment.visibleList,
                            rowIndex, 0, channel.name, new ItemKeyExtractor(8),
                            new MoveCallback(fragment, 3));
                } else if (w == 1) {
                    // The flag is flipped and then persisted, so the redrawn row and the toast
                    // show the new state without a reload.
                    channel.isFavorite = !channel.isFavorite;
                    fragment.viewModel.updateChannel(channel);
                    fragment.channelAdapter.notifyItemChanged(rowIndex);
                    Toast.makeText(fragment.getContext(),
                            channel.isFavorite ? "Ajout\u00e9 aux favoris ⭐" : "Retir\u00e9 des favoris",
                            Toast.LENGTH_SHORT).show();
                } else if (w == 2) {
                    Toast.makeText(fragment.getContext(),
                            "Cha\u00eene prot\u00e9g\u00e9e par Contr\u00f4le Parental 🔒",
                            Toast.LENGTH_SHORT).show();
                } else if (w == 3) {
                    // Any exception while parsing the stream URL or launching the chooser,
                    // including a null URL, ends in a toast instead of a crash.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(channel.streamUrl), "video/*");
                        fragment.startActivity(Intent.createChooser(intent, "Ouvrir avec..."));
                    } catch (Exception e) {
                        Toast.makeText(fragment.getContext(),
                                "Aucun lecteur compatible trouv\u00e9",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
