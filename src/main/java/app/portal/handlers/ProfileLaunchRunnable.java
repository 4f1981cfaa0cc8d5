/*
 * Two-step runnable selected by action: the long constructor builds the background step (0) and
 * the short one builds the UI step (1). Step 0 makes the blocking server call and the database
 * update, then always posts step 1 to the UI thread, whether or not the call worked. Step 1 ends
 * the login flow: it re-enables the save button, shows a toast, opens the profile list and closes
 * the login screen.
 */
package app.portal.handlers;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zallavo.iptvnova.portal.ProfileActivity;
import com.zallavo.iptvnova.portal.XtreamLoginActivity;

import app.database.ContentSyncTask;
import app.database.DataHelper;

/**
 * Runs on the Xtream login screen's executor after the profile row was inserted: registers the
 * playlist on the maker's server and stores the returned server id in the row (so the next
 * handshake's playlist list updates it instead of adding a copy), then, on the UI thread,
 * re-enables the button, confirms and opens the profile list.
 */
public final class ProfileLaunchRunnable implements Runnable {
   public final int action;
   public final XtreamLoginActivity activity;
   public final ContentSyncTask syncTask;
   public final String name;
   public final String host;
   public final String username;
   public final String password;
   public final DataHelper database;
   public final int profileId;

   public ProfileLaunchRunnable(XtreamLoginActivity activity, ContentSyncTask syncTask, String name, String host, String username, String password, DataHelper database, int profileId) {
      this.action = 0;
      this.activity = activity;
      this.syncTask = syncTask;
      this.name = name;
      this.host = host;
      this.username = username;
      this.password = password;
      this.database = database;
      this.profileId = profileId;
   }

   /** The UI-thread step (action 1). */
   public ProfileLaunchRunnable(XtreamLoginActivity activity) {
      this.action = 1;
      this.activity = activity;
      this.syncTask = null;
      this.name = null;
      this.host = null;
      this.username = null;
      this.password = null;
      this.database = null;
      this.profileId = 0;
   }

   @Override
   public void run() {
      switch (this.action) {
         case 0:
            try {
               // The M3U URL reuses the same credentials: host H, user u and password p give
               // H/get.php?username=u&password=p&type=m3u_plus.
               String m3uUrl = host + "/get.php?username=" + username + "&password=" + password + "&type=m3u_plus";
               long serverId = syncTask.addProfile(name, "xtream", host, username, password, m3uUrl);
               // A 0 id means the answer carried none, so the row gets no server id.
               if (serverId > 0) {
                  ContentValues values = new ContentValues();
                  values.put("server_id", serverId);
                  // Only the row whose id equals profileId changes; if no row matches, nothing is
                  // updated.
                  database.getWritableDatabase().update("profiles", values, "id=?", new String[]{String.valueOf(profileId)});
               }
            } catch (Exception e) {
               // Network, HTTP and JSON failures are all only logged, so the user still reaches
               // the profile list and the local row is kept.
               Log.w("XtreamLogin", "Server addProfile failed: " + e.getMessage());
            }
            // A new runnable is posted because views may only be touched on the UI thread.
            this.activity.runOnUiThread(new ProfileLaunchRunnable(this.activity));
            return;
         default:
            this.activity.saveProfileBtn.setEnabled(true);
            Toast.makeText(this.activity, 2131886694, Toast.LENGTH_SHORT).show();
            this.activity.startActivity(new Intent(this.activity, ProfileActivity.class));
            // Finishing takes the login screen off the back stack, so Back from the profile list
            // does not return to it.
            this.activity.finish();
      }
   }
}
