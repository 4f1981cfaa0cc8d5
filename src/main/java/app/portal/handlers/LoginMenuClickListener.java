/*
 * Dispatches clicks on the login screen to a LoginActivity, with one listener per button and its
 * action code fixed at construction. Most codes open another activity through an explicit Intent
 * or call a method on LoginActivity. Several codes share a target: 7 and 10 copy the MAC address,
 * 8 and 11 the device key, 14 and 15 open the browser, and 16 to 18 show the MAC QR dialog. Any
 * code outside 0 to 19 falls back to the support email, the same as 3.
 */
package app.portal.handlers;

import android.content.Intent;
import android.view.View;

import com.zallavo.iptvnova.SettingsActivity;
import com.zallavo.iptvnova.portal.LoginActivity;
import com.zallavo.iptvnova.portal.M3uLoginActivity;
import com.zallavo.iptvnova.portal.ProfileActivity;
import com.zallavo.iptvnova.portal.XtreamLoginActivity;
import com.zallavo.iptvnova.ui.github.FreeTvActivity;

import app.profile.ActiveProfileHolder;
import app.ads.DeviceHelper;
import androidx.appcompat.app.AlertDialog;

/**
 * Click handler for the login screen; the action index selects which button it serves.
 */
public final class LoginMenuClickListener implements View.OnClickListener {
   public final int action;
   public final LoginActivity activity;

   public LoginMenuClickListener(LoginActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      int action = this.action;
      LoginActivity activity = this.activity;
      switch (action) {
         // Builds and shows a one-off tips dialog; passing null as the button listener means the
         // button only dismisses it.
         case 0:
            (new AlertDialog.Builder(activity)).setTitle("Astuces Télécommande TV 📺").setMessage("• Flèches (D-Pad) : Naviguer entre les options et cartes\n• Bouton OK / Centre : Sélectionner et entrer\n• Bouton Retour : Revenir en arrière ou quitter\n• Bouton Menu : Accéder aux réglages rapides").setPositiveButton("Compris", null).show();
            return;
         case 1:
            activity.toggleMenu();
            return;
         case 2:
            activity.startActivity(new Intent(activity, M3uLoginActivity.class));
            return;
         case 3:
            activity.sendSupportEmail();
            return;
         case 4:
            activity.startActivity(new Intent(activity, FreeTvActivity.class));
            return;
         case 5:
            activity.startActivity(new Intent(activity, ProfileActivity.class));
            return;
         case 6:
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            return;
         case 7:
         case 10:
            activity.copyMacAddress();
            return;
         case 8:
         case 11:
            activity.copyDeviceKey();
            return;
         case 9:
            activity.startActivity(new Intent(activity, XtreamLoginActivity.class));
            return;
         case 12:
            activity.refreshStatus(true);
            return;
         case 13:
            // Flips the stored orientation: "landscape" in any letter case becomes "portrait", and
            // any other value, null included, becomes "landscape".
            String current = ActiveProfileHolder.getOrientation(activity);
            ActiveProfileHolder.setOrientation(activity, "landscape".equalsIgnoreCase(current) ? "portrait" : "landscape");
            // recreate() rebuilds the activity, so the screen comes back up under the newly saved
            // orientation.
            activity.recreate();
            return;
         case 14:
         case 15:
            activity.openBrowser();
            return;
         case 16:
         case 17:
         case 18:
            // Only the QR dialog is guarded here, because a dialog cannot be shown for an activity
            // that is finishing or destroyed.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               DeviceHelper.showMacQrDialog(activity);
            }

            return;
         case 19:
            // Hands the activity's own activationManager field to the VIP dialog, so that field
            // must already be set when this button is clicked.
            DeviceHelper.showVipDialog(activity, activity.activationManager);
            return;
         default:
            activity.sendSupportEmail();
      }
   }
}
