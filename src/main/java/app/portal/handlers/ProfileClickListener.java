/*
 * Handles two profile-screen buttons. Action 0 closes the screen. Any other code shows a sync
 * toast and sends the device info with a ProfileSyncCallback of action 0, which posts the premium
 * result back to the UI thread.
 */
package app.portal.handlers;

import android.view.View;
import android.widget.Toast;

import com.zallavo.iptvnova.portal.ProfileActivity;

import app.ads.DeviceHelper;

public final class ProfileClickListener implements View.OnClickListener {
   public final int action;
   public final ProfileActivity activity;

   public ProfileClickListener(ProfileActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      int action = this.action;
      ProfileActivity activity = this.activity;
      switch (action) {
         case 0:
            activity.finish();
            return;
         default:
            Toast.makeText(activity, "Synchronisation avec le serveur...", 0).show();
            DeviceHelper.sendDeviceInfo(activity, new ProfileSyncCallback(activity, 0));
      }
   }
}
