/*
 * Click handler for the Xtream login screen's buttons: action 0 finishes the activity, and any
 * other action calls attemptLogin.
 */
package app.portal.handlers;

import android.view.View;

import com.zallavo.iptvnova.portal.XtreamLoginActivity;

/**
 * Buttons of the Xtream login screen: 0 closes it, 1 saves the account.
 */
public final class LoginButtonListener implements View.OnClickListener {
   public final XtreamLoginActivity activity;
   public final int action;

   public LoginButtonListener(XtreamLoginActivity activity, int action) {
      this.activity = activity;
      this.action = action;
   }

   @Override
   public void onClick(View v) {
      switch (this.action) {
         case 0:
            this.activity.finish();
            return;
         default:
            this.activity.attemptLogin();
      }
   }
}
