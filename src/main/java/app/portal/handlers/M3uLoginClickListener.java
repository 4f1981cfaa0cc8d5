/*
 * Routes the two buttons of the M3U login screen: action 0 acts like the back key through
 * onBackPressed, and any other code starts importPlaylist on the activity.
 */
package app.portal.handlers;

import android.view.View;

import com.zallavo.iptvnova.portal.M3uLoginActivity;

public final class M3uLoginClickListener implements View.OnClickListener {
   public final int action;
   public final M3uLoginActivity activity;

   public M3uLoginClickListener(M3uLoginActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      int action = this.action;
      M3uLoginActivity activity = this.activity;
      switch (action) {
         case 0:
            activity.onBackPressed();
            return;
         default:
            activity.importPlaylist();
      }
   }
}
