/*
 * Finishes a sync on the UI thread. It always refreshes the LoginActivity's activation UI first.
 * Only when notify is set does it then show a short toast, either the success text or the error
 * message from the result.
 */
package app.portal.handlers;

import android.widget.Toast;

import com.zallavo.iptvnova.portal.LoginActivity;

import app.ui.ActivationResult;

public final class LoginSyncToastRunnable implements Runnable {
   public final LoginActivity activity;
   public final boolean notify;
   public final boolean success;
   public final ActivationResult result;

   public LoginSyncToastRunnable(LoginActivity activity, boolean notify, boolean success, ActivationResult activationResult) {
      this.activity = activity;
      this.notify = notify;
      this.success = success;
      this.result = activationResult;
   }

   @Override
   public void run() {
      LoginActivity activity = this.activity;
      activity.updateActivationUi();
      if (this.notify) {
         if (this.success) {
            Toast.makeText(activity, "✅ Synchronisation réussie !", 0).show();
         } else {
            // The result is read only on failure, so it must be non-null whenever notify is true
            // and success is false; a null or blank message is replaced by a fixed text.
            String msg = this.result.errorMessage;
            if (msg == null || msg.trim().isEmpty()) {
               msg = "Serveur inaccessible";
            }

            Toast.makeText(activity, "\u26a0\ufe0f " + msg, 0).show();
         }
      }

   }
}
