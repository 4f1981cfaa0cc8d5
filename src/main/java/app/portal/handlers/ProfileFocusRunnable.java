/*
 * Step 0 wires the create button, if it exists, to a sync ProfileClickListener and then loads the
 * profiles. Steps 1 to 3 focus the first attached row of profileList, and step 1 alone falls back
 * to addProfileButton. Any other step is the entry focus: it selects position 0 and focuses that
 * row, or posts step 1 if the row has no view yet. With no profiles, focus goes to the create
 * button, or else to addProfileButton.
 */
package app.portal.handlers;

import android.view.View;

import com.zallavo.iptvnova.portal.ProfileActivity;

/**
 * Sets up the profile screen and moves focus to the first profile or to a button.
 */
public final class ProfileFocusRunnable implements Runnable {
   public final int step;
   public final ProfileActivity activity;

   public ProfileFocusRunnable(ProfileActivity activity, int step) {
      this.step = step;
      this.activity = activity;
   }

   @Override
   public void run() {
      int step = this.step;
      ProfileActivity activity = this.activity;
      switch (step) {
         case 0:
            View createBtn = activity.findViewById(2131362135);
            if (createBtn != null) {
               createBtn.setOnClickListener(new ProfileClickListener(activity, 1));
            }

            activity.loadProfiles();
            return;
         case 1:
            // getChildAt(0) returns null when the list has no attached children, either before
            // layout or when it is empty.
            View firstChild = activity.profileList.getChildAt(0);
            if (firstChild != null) {
               firstChild.requestFocus();
            } else if (activity.addProfileButton != null) {
               activity.addProfileButton.requestFocus();
            }

            return;
         case 2:
            firstChild = activity.profileList.getChildAt(0);
            if (firstChild != null) {
               firstChild.requestFocus();
            }

            return;
         case 3:
            firstChild = activity.profileList.getChildAt(0);
            if (firstChild != null) {
               firstChild.requestFocus();
            }

            return;
         default:
            // A task still queued after the screen starts closing does nothing.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               if (activity.profiles != null && !activity.profiles.isEmpty()) {
                  // Selecting position 0 first brings the first profile into view before its row
                  // is focused.
                  activity.profileList.setSelection(0);
                  firstChild = activity.profileList.getChildAt(0);
                  if (firstChild != null) {
                     firstChild.requestFocus();
                  } else {
                     // list not laid out yet: retry once it is
                     activity.profileList.post(new ProfileFocusRunnable(activity, 1));
                  }
               } else {
                  // With no profiles the create button is preferred; addProfileButton is used only
                  // when the layout has no create button.
                  createBtn = activity.findViewById(2131362135);
                  if (createBtn != null) {
                     createBtn.requestFocus();
                  } else if (activity.addProfileButton != null) {
                     activity.addProfileButton.requestFocus();
                  }
               }
            }

      }
   }
}
