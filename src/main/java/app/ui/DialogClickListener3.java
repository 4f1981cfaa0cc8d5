/*
 * Handles the positive button for two dialogs, each with its own constructor that fixes kind and
 * what the Object fields hold. Kind 0 deletes a home list entry for the active profile, from
 * last_seen when the list shows progress and otherwise from the favorites table that matches its
 * type. It then removes the entry from the adapter's list and reloads the dashboard when the list
 * empties. Kind 1 renames a custom group of the active profile from an EditText's text and then
 * runs a callback.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import app.database.DataHelper;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    private final int kind;
    /**
     * Holds the MovieListAdapter in kind 0 and the EditText in kind 1. context holds the adapter
     * to notify or an Android Context, and callback holds the entry map or the rename Runnable.
     */
    private final Object owner;
    private final Object context;
    /**
     * The list index of the entry for kind 0, and the custom group id for kind 1.
     */
    private final int position;
    private final Object callback;

    /**
     * ChannelFragment passes the same adapter as both group and adapter, one used for data and one
     * for change notifications.
     */
    public DialogClickListener3(MovieListAdapter group, HashMap item, int position, MovieListAdapter adapter) {
        this.kind = 0;
        this.owner = group;
        this.callback = item;
        this.position = position;
        this.context = adapter;
    }

    public DialogClickListener3(EditText input, Context context, int groupId, Runnable onRenamed) {
        this.kind = 1;
        this.owner = input;
        this.context = context;
        this.position = groupId;
        this.callback = onRenamed;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0 -> {
                MovieListAdapter group = (MovieListAdapter) owner;
                HashMap entry = (HashMap) callback;
                androidx.recyclerview.widget.RecyclerView.Adapter context = (androidx.recyclerview.widget.RecyclerView.Adapter) this.context;
                List<HashMap<String, String>> items = group.items;
                HomeFragment home = group.host;
                String type = (String) entry.get("type");
                String name = (String) entry.get("name");
                String id = (String) entry.get("stream_id");
                // Retirer de la base de données selon le type
                if (group.showProgress) {
                    int profileId = home.database.getActiveProfileId();
                    // A profile id of 0 or below skips the database delete, but the entry is still
                    // removed from the list below.
                    if (profileId > 0) {
                        home.database.getWritableDatabase().delete("last_seen", "profile_id=? AND type=? AND stream_id=?", new String[]{String.valueOf(profileId), type, id});
                    }
                } else {
                    int profileId2 = home.database.getActiveProfileId();
                    if (profileId2 > 0) {
                        SQLiteDatabase db = home.database.getWritableDatabase();
                        // Favorites are matched by name rather than stream id, so every favorite
                        // of that profile with the same name is deleted. An unknown type deletes
                        // nothing.
                        if ("live".equals(type)) {
                            db.delete("favorites_channels", "profile_id=? AND channelName=?", new String[]{String.valueOf(profileId2), name});
                        } else if ("movie".equals(type)) {
                            db.delete("favorites_movies", "profile_id=? AND movieName=?", new String[]{String.valueOf(profileId2), name});
                        } else if ("series".equals(type)) {
                            db.delete("favorites_series", "profile_id=? AND name=?", new String[]{String.valueOf(profileId2), name});
                        }
                    }
                }
                // Retirer de la liste locale et mettre à jour l'UI
                items.remove(this.position);
                context.notifyItemRemoved(this.position);
                // Rows from the removed position onward rebind with their shifted positions. For
                // example, removing index 2 of 5 leaves 4 items and calls
                // notifyItemRangeChanged(2, 4).
                context.notifyItemRangeChanged(this.position, items.size());
                if (items.isEmpty()) {
                    // An emptied list triggers a full dashboard reload.
                    home.loadDashboardData();
                }
            }
            default -> {
                EditText newName = (EditText) owner;
                Context appContext = (Context) context;
                int position = this.position;
                Runnable onRenamed = (Runnable) callback;
                String name = newName.getText().toString().trim();
                // Blank or whitespace-only input does nothing: no update, no toast and no
                // callback.
                if (!name.isEmpty()) {
                    DataHelper database = DataHelper.getInstance(appContext);
                    if (!name.trim().isEmpty()) {
                        String[] args = new String[2];
                        int profileId = database.getActiveProfileId();
                        SQLiteDatabase db = database.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", name.trim());
                        args[0] = String.valueOf(position);
                        args[1] = String.valueOf(profileId);
                        // Only rows of the active profile are updated. A group id from another
                        // profile changes nothing, yet the toast and callback still run.
                        db.update("custom_groups", values, "id=? AND profile_id=?", args);
                    }
                    Toast.makeText(appContext, "Catégorie renommée", Toast.LENGTH_SHORT).show();
                    if (onRenamed != null) onRenamed.run();
                }
            }
        }
    }
}
