/*
 * Handles the positive button of the two profile confirmations, chosen by mode: 0 resyncs and any
 * other value deletes. Both read the profile id from the item map's "id" string. The delete reads
 * the profile's server_id first, removes its rows from the per-profile tables, clears shared
 * caches if it is the active profile, removes the profile row, reloads the list and, for a
 * positive server id, queues a ProfileServerDeleteTask on the executor.
 */
package app.portal.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import app.database.ContentSyncTask;
import app.profile.ActiveProfileHolder;
import com.zallavo.iptvnova.portal.ProfileActivity;

import java.util.HashMap;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ProfileHost owner;
    public final HashMap item;

    public ProfileDialogClickListener(ProfileHost profileHost, HashMap hashMap, int mode) {
        this.mode = mode;
        this.owner = profileHost;
        this.item = hashMap;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                // The "id" value must be a numeric string, or parseInt throws
                // NumberFormatException.
                int syncProfileId = Integer.parseInt((String) this.item.get("id"));
                // Content is deleted before the profile opens, so the emptied profile goes to the
                // sync screen.
                new FocusRunnable(this.owner, syncProfileId, 2).run();
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.owner.activity, "Content cleared. Redirecting to synchronization...", 1).show();
                this.owner.screen.selectProfile(this.item);
                return;
            default:
                ProfileHost profileHost = this.owner;
                ProfileActivity profileActivity = profileHost.activity;
                int profileId = Integer.parseInt((String) this.item.get("id"));
                SQLiteOpenHelper helper = profileHost.database;
                SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                String[] args = {String.valueOf(profileId)};
                long serverId;
                // server_id has to be read before the profile row is deleted; a missing row yields
                // 0, which skips the queued task.
                try (Cursor rawQuery = readableDatabase.rawQuery("SELECT server_id FROM profiles WHERE id=? LIMIT 1", args)) {
                    serverId = rawQuery.moveToFirst() ? rawQuery.getLong(0) : 0L;
                }
                SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                // Rows in the per-profile tables are removed by profile_id before the profile row
                // itself.
                writableDatabase.delete("favorites_channels", "profile_id=?", new String[]{String.valueOf(profileId)});
                writableDatabase.delete("favorites_movies", "profile_id=?", new String[]{String.valueOf(profileId)});
                writableDatabase.delete("favorites_series", "profile_id=?", new String[]{String.valueOf(profileId)});
                writableDatabase.delete("vod_movies", "profile_id=?", new String[]{String.valueOf(profileId)});
                writableDatabase.delete("vod_series", "profile_id=?", new String[]{String.valueOf(profileId)});
                writableDatabase.delete("live_channels", "profile_id=?", new String[]{String.valueOf(profileId)});
                // These tables have no profile filter, so they are emptied whole, and only when
                // the deleted profile is the active one.
                if (ActiveProfileHolder.profileId == profileId) {
                    writableDatabase.delete("last_seen", null, null);
                    writableDatabase.delete("vod_cache", null, null);
                    writableDatabase.delete("vod_categories", null, null);
                    writableDatabase.delete("vod_series_categories", null, null);
                }
                writableDatabase.delete("profiles", "id=?", new String[]{String.valueOf(profileId)});
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(profileActivity, "Profil supprim\u00e9", 0).show();
                // The list reloads after the profile row is gone, so the deleted profile no longer
                // shows.
                this.owner.screen.loadProfiles();
                // A server id of 0 or less queues nothing.
                if (serverId > 0) {
                    profileHost.executor.execute(new app.portal.ui.ProfileServerDeleteTask(new ContentSyncTask(profileActivity), serverId, 1));
                    return;
                }
                return;
        }
    }
}
