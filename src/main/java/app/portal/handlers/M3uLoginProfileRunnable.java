/*
 * Handles a failed profile add in two steps. The long constructor creates action 0, which logs the
 * failure and passes a new action-1 instance to the UI thread. Action 1, built by the one-argument
 * constructor, re-enables the submit button, shows a short toast, opens ProfileActivity and
 * finishes the login screen.
 */
package app.portal.handlers;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zallavo.iptvnova.portal.M3uLoginActivity;
import com.zallavo.iptvnova.portal.ProfileActivity;

import app.database.ContentSyncTask;
import app.database.DataHelper;

public final class M3uLoginProfileRunnable implements Runnable {
   public final int action;
   public final M3uLoginActivity activity;

   public M3uLoginProfileRunnable(M3uLoginActivity activity) {
      this.action = 1;
      this.activity = activity;
   }

   public M3uLoginProfileRunnable(M3uLoginActivity activity, ContentSyncTask contentSyncTask, String finalUrl, String name, String username, String password, DataHelper dataHelper, int i) {
      this.action = 0;
      this.activity = activity;
   }

   @Override
   public void run() {
      switch (this.action) {
         case 0:
            Log.w("M3uLogin", "Server addProfile failed: null");
            // The follow-up changes views and starts an activity, so it goes through runOnUiThread
            // rather than running on the current thread.
            this.activity.runOnUiThread(new M3uLoginProfileRunnable(this.activity));
            return;
         default:
            this.activity.submitButton.setEnabled(true);
            Toast.makeText(this.activity, 2131886694, 0).show();
            this.activity.startActivity(new Intent(this.activity, ProfileActivity.class));
            this.activity.finish();
      }
   }
}
