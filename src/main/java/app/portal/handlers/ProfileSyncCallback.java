/*
 * Receives the premium-status result and moves the follow-up onto the UI thread. Action 0 posts a
 * StatusResultRunnable with code 3 and the premium flag. Any other code reruns
 * ProfileFocusRunnable step 0, which rewires the create button and reloads the profiles.
 */
package app.portal.handlers;

import com.zallavo.iptvnova.portal.ProfileActivity;

import app.ads.PurchaseStatusCallback;
import app.ui.ActivationResult;

public final class ProfileSyncCallback implements PurchaseStatusCallback {
   public final int action;
   public final ProfileActivity activity;

   public ProfileSyncCallback(ProfileActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void onPremiumStatus(boolean isPremium, ActivationResult result) {
      int action = this.action;
      ProfileActivity activity = this.activity;
      switch (action) {
         case 0:
            activity.runOnUiThread(new app.portal.handlers.StatusResultRunnable(3, activity, isPremium));
            return;
         default:
            activity.runOnUiThread(new ProfileFocusRunnable(activity, 0));
      }
   }
}
