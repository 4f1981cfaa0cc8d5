/*
 * Runnable that writes one speed reading into the speed-test screen. Kind 0 ends a test: it clears
 * the running flag and re-enables and relabels the start button. When both rating views exist, it
 * also chooses a rating, colour and advice text by speed band. Any other kind only refreshes the
 * number and the progress bar.
 */
package app.ui2;

import android.widget.TextView;

import com.zallavo.iptvnova.ui.SpeedTestActivity;

import java.util.Locale;

public final class SpeedTestProgressUpdater implements Runnable {
   public final int kind;
   public final SpeedTestActivity activity;
   public final double speed;

   public SpeedTestProgressUpdater(SpeedTestActivity activity, double speed, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.speed = speed;
   }

   @Override
   public final void run() {
      SpeedTestActivity currentActivity = this.activity;
      double currentSpeed = this.speed;
      switch(this.kind) {
      case 0:
         currentActivity.running.set(false);
         currentActivity.startButton.setEnabled(true);
         currentActivity.startButton.setText("RECOMMENCER LE TEST");
         // Formatted with one decimal under Locale.US so the separator is always a dot, e.g. 12.34
         // shows as 12.3.
         currentActivity.infoView.setText(String.format(Locale.US, "%.1f", currentSpeed));
         currentActivity.speedView.setText("Test terminé avec succès !");
         // The bar is capped at 100 and truncated: 150.0 gives 100, 12.34 gives 12.
         currentActivity.progressBar.setProgress((int)Math.min(currentSpeed, 100.0D));
         TextView ratingView = currentActivity.pingView;
         // Rating and advice are skipped when either view is missing.
         if (ratingView != null && currentActivity.serverView != null) {
            // Bands are tested from the top: at least 25, at least 10, at least 5, otherwise the
            // lowest. 12.3 lands in the second band, 5.0 in the third.
            if (currentSpeed >= 25.0D) {
               ratingView.setText("⭐⭐⭐⭐⭐ Connexion Excellente (4K UHD Ready)");
               currentActivity.pingView.setTextColor(currentActivity.getResources().getColor(2131099688));
               currentActivity.serverView.setText("Débit de " + String.format(Locale.US, "%.1f", currentSpeed) + " Mbps : Idéal pour lire toutes vos chaînes en 4K UHD, HDR et 60fps sans aucun temps de chargement ni saccade.");
            } else if (currentSpeed >= 10.0D) {
               ratingView.setText("⭐⭐⭐⭐ Très Bonne Connexion (Full HD 1080p Fluide)");
               currentActivity.pingView.setTextColor(currentActivity.getResources().getColor(2131099688));
               currentActivity.serverView.setText("Débit de " + String.format(Locale.US, "%.1f", currentSpeed) + " Mbps : Parfait pour le streaming Full HD 1080p, films et séries VOD en haute définition.");
            } else if (currentSpeed >= 5.0D) {
               ratingView.setText("⭐⭐⭐ Connexion Correcte (HD 720p Stable)");
               currentActivity.pingView.setTextColor(currentActivity.getResources().getColor(2131100693));
               currentActivity.serverView.setText("Débit de " + String.format(Locale.US, "%.1f", currentSpeed) + " Mbps : Adapté pour les chaînes HD 720p. Les flux 4K très lourds peuvent subir de légers ralentissements.");
            } else {
               ratingView.setText("⚠️ Connexion Modeste (SD 480p Recommandé)");
               currentActivity.pingView.setTextColor(currentActivity.getResources().getColor(2131099687));
               currentActivity.serverView.setText("Débit de " + String.format(Locale.US, "%.1f", currentSpeed) + " Mbps : Nous vous conseillons de sélectionner des chaînes SD ou de vous rapprocher de votre box Wi-Fi.");
            }
         }
         return;
      default:
         // Intermediate readings leave the running flag, button and rating views untouched.
         currentActivity.infoView.setText(String.format(Locale.US, "%.1f", currentSpeed));
         currentActivity.progressBar.setProgress((int)Math.min(currentSpeed, 100.0D));
      }
   }
}
