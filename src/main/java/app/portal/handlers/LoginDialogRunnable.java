/*
 * Runs one of three deferred tasks against a LoginActivity, chosen by the action code fixed at
 * construction: 0 shows a language picker, 1 loads ads, and any other code hides the menu layout.
 * The first two do nothing once the activity is finishing or destroyed, so no dialog or ad is
 * started for a screen that is going away; the default case has no such guard.
 */
package app.portal.handlers;

import android.app.Dialog;

import com.zallavo.iptvnova.portal.LoginActivity;

import androidx.appcompat.app.AlertDialog;

/**
 * Deferred login screen tasks; the action index selects the task.
 */
public final class LoginDialogRunnable implements Runnable {
   public final int action;
   public final LoginActivity activity;

   public LoginDialogRunnable(LoginActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void run() {
      int action = this.action;
      LoginActivity activity = this.activity;
      switch (action) {
         case 0:
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               String[] langNames = new String[]{"English 🇬🇧", "हिन्दी 🇮🇳", "Español 🇪🇸", "العربية الفصحى 🇸🇦", "Français 🇫🇷", "বাংলা 🇧🇩", "Português 🇵🇹", "Bahasa Indonesia 🇮🇩", "اردو 🇵🇰"};
               // Kept parallel with langNames by position, nine entries each, and handed to the
               // click listener together with the picker.
               String[] langCodes = new String[]{"en", "hi", "es", "ar", "fr", "bn", "pt", "in", "ur"};
               AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
               dialog.setTitle("🌐 Language / اختر اللغة");
               // With cancel disabled, the dialog closes only when a language row is tapped.
               dialog.setCancelable(false);
               dialog.setItems(langNames, new app.portal.handlers.FirstLanguageClickListener(activity, 1, langCodes));
               Dialog d = dialog.create();
               d.show();
               // getWindow() is checked after show(), and the background resource is set only when
               // a window exists.
               if (d.getWindow() != null) {
                  d.getWindow().setBackgroundDrawableResource(2131230879);
               }
            }

            return;
         case 1:
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               activity.loadAds();
            }

            return;
         default:
            // 8 is View.GONE, so the menu also stops taking layout space; this runs even while the
            // activity is finishing.
            activity.menuLayout.setVisibility(8);
      }
   }
}
