/*
 * Runs one of four deferred home-screen jobs, picked by the mode given at construction: a
 * throttled prompt asking the user to rate the app, ad setup, a jump to the sync screen, or hiding
 * the main overlay. Each instance does exactly one job when run. Modes 0 to 2 stop once the
 * activity is finishing or destroyed, but the default branch does not check.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.portal.SyncActivity;

public final class HomeActivityTask implements Runnable{
       public final int mode;
    public final HomeActivity activity;

    public HomeActivityTask(HomeActivity a,int m){
        mode=m;
        activity=a;
    }

    @Override
    public void run(){
        final HomeActivity runner=activity;
        switch(mode){
    
                case 0:if(runner.isFinishing()||runner.isDestroyed()) return;
  
final SharedPreferences p = runner.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
if (p.getBoolean("has_rated", false)) return;

// Compteur d'ouvertures pour la demande de notation
int c = p.getInt("app_open_count_for_rating", 0) + 1;
// The counter is saved before the threshold check and is never reset here. From the fifth run on,
// every run passes c >= 5, so only has_rated and the cooldown still hold the prompt back.
p.edit().putInt("app_open_count_for_rating", c).apply();

// Déclenchement à la 5ème vue
if (c >= 5) {
    // A missing timestamp reads as 0, which makes diff roughly the current epoch time, so the
    // first prompt is never delayed by the cooldown.
    long lastShown = p.getLong("last_rating_prompt_time", 0);
    long diff = System.currentTimeMillis() - lastShown;
    // 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which is five days in milliseconds.
    long cooldown = 5 * 24 * 60 * 60 * 1000L; // délai de 5 jours

    if (diff >= cooldown) {
         // Garantir que nous ne créons pas le dialogue si l'activité est en cours de destruction
                                    if (runner.isFinishing() || runner.isDestroyed()) break;

                try {
final  Dialog dialog = new Dialog(runner);
dialog.setContentView(R.layout.dialog_rating);
    // Rendre la fenêtre transparente
    if (dialog.getWindow() != null) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // Permettre d'annuler sans noter
    dialog.setCancelable(true);
    // Cancelling and Maybe later both stamp the prompt time, which starts a fresh five-day wait;
    // merely showing the dialog stamps nothing.
    dialog.setOnCancelListener(d -> p.edit().putLong("last_rating_prompt_time", System.currentTimeMillis()).apply());

    RatingBar ratingBar = dialog.findViewById(R.id.ratingBarCustom);
    Button buttonRate = dialog.findViewById(R.id.btnRate);
    Button btnMaybeLater = dialog.findViewById(R.id.btnMaybeLater);

    if (btnMaybeLater != null) {
        btnMaybeLater.setOnClickListener(v -> {
            p.edit().putLong("last_rating_prompt_time", System.currentTimeMillis()).apply();
            dialog.dismiss();
        });
    }

    if (buttonRate != null && ratingBar != null) {
buttonRate.setOnClickListener(new app.ui.PlayerRatingClickListener(runner, ratingBar, p, dialog));
    }
    
    // SÉCURITÉ : Ne pas afficher le dialogue si l'activité a été détruite entre-temps
    if (!runner.isFinishing() && !runner.isDestroyed()) {
        dialog.show();
    }
} catch (Exception e) {
    Log.w("HomeActivity", "Rating dialog show failed safely: " + e.getMessage());
}

    
}
                            }
           break;
                case 1:if(runner.isFinishing()||runner.isDestroyed()) return;
        FrameLayout adContainer=runner.findViewById(R.id.adContainer);
        // The banner loads only when the container exists, the user is not premium and the device
        // gate passes. The preloads and prepare below run in every case, including for premium
        // users.
        if(adContainer!=null&&!BillingManager.isPremium(runner)&&DeviceHelper.isPaidGated(runner)){AdsManager.loadBanner(runner,adContainer,null);}
        AdsManager.preload(runner,0);
        AdsManager.preload(runner,1);
        AdsManager.prepare(runner);
                                        break;
                case 2:if(runner.isFinishing()||runner.isDestroyed()) return;
        runner.startActivity(new Intent(runner,SyncActivity.class));
        runner.finish();
                                        break;
                // Any mode other than 0 to 2 lands here and touches the overlay without the
                // finishing check the other modes make.
                default:runner.mainOverlay.setVisibility(View.GONE);
                                        break;
        }
    }
}
