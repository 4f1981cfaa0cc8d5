/*
 * Click handler for two dialogs; its five Object slots are cast according to mode. Mode 0 takes a
 * catalog fragment, player, dialog, stream URL and movie: it reads the player's position, closes
 * the dialog and opens VideoPlayerActivity with the URL, title, stream id and that position. Any
 * other mode takes a name field, context, DeviceStore, dialog and DeviceCallback: it checks the
 * trimmed name, asks the store for an expiry, and only on success closes the dialog and opens the
 * category dialog. Arguments must be passed in the order the chosen mode casts them, or the click
 * throws a ClassCastException.
 */
package app.ui2;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.category.DeviceCallback;
import app.category.DeviceStore;
import app.work2.AppHelper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.Movie;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Object hostOrInput;
    public final Object playerOrContext;
    public final Object dialogOrStore;
    public final Object urlOrDialog;
    public final Object movieOrCallback;

    public DialogClickListener(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.mode = i;
        this.hostOrInput = obj;
        this.playerOrContext = obj2;
        this.dialogOrStore = obj3;
        this.urlOrDialog = obj4;
        this.movieOrCallback = obj5;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                CatalogFragment catalogFragment = (CatalogFragment) hostOrInput;
                Player player = (ExoPlayer) playerOrContext;
                Dialog dialog = (Dialog) dialogOrStore;
                String url = (String) urlOrDialog;
                Movie movie = (Movie) movieOrCallback;
                catalogFragment.getClass();
                // Without a player there is no position to hand over, so the click does nothing
                // and the dialog stays open.
                if (player != null) {
                    // Read while the player is still attached to the open dialog, then passed as
                    // the position extra so the full-screen player starts from it.
                    long currentPosition = player.getCurrentPosition();
                    dialog.dismiss();
                    Intent intent = new Intent(catalogFragment.requireContext(), VideoPlayerActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", movie.title);
                    intent.putExtra("stream_id", movie.id);
                    intent.putExtra("position", currentPosition);
                    catalogFragment.startActivity(intent);
                    return;
                }
                return;
            default:
                EditText editText = (EditText) hostOrInput;
                Context ctx = (Context) playerOrContext;
                DeviceStore deviceStore = (DeviceStore) dialogOrStore;
                // AppHelper.showRenameDialog passes an appcompat AlertDialog.
                Dialog dialog2 = (Dialog) urlOrDialog;
                DeviceCallback deviceCallback = (DeviceCallback) movieOrCallback;
                String name = editText.getText().toString().trim();
                // A blank or whitespace-only name is rejected with a toast, and the dialog stays
                // open for another try.
                if (name.isEmpty()) {
                    Toast.makeText(ctx, ctx.getString(R.string.category_name_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                long expiry = deviceStore.getExpiry(name);
                // A zero or negative expiry counts as failure; the dialog stays open.
                if (expiry <= 0) {
                    Toast.makeText(ctx, "Error creating category", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog2.dismiss();
                // The long expiry is cast to int, so only values up to Integer.MAX_VALUE pass
                // through unchanged.
                AppHelper.showCategoryDialog(ctx, (int) expiry, name, deviceStore, deviceCallback);
                return;
        }
    }
}
