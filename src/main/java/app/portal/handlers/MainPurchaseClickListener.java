/*
 * Handles MainActivity's onboarding buttons. 0 opens the language spinner by simulating a click,
 * and 1 marks onboarding complete and goes to login. 2 queries the six-month subscription product,
 * and any other code queries the yearly one; both go through billingManager with a null second
 * argument.
 */
package app.portal.handlers;

import android.view.View;

import com.zallavo.iptvnova.portal.MainActivity;

public final class MainPurchaseClickListener implements View.OnClickListener {
   public final int action;
   public final MainActivity activity;

   public MainPurchaseClickListener(MainActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      int action = this.action;
      MainActivity activity = this.activity;
      switch (action) {
         case 0:
            activity.languageSpinner.performClick();
            return;
         case 1:
            activity.getSharedPreferences("app_prefs", 0).edit().putBoolean("onboarding_completed", true).apply();
            activity.launchLogin();
            return;
         case 2:
            activity.billingManager.queryProductDetails("premium_6months_sub", null);
            return;
         default:
            activity.billingManager.queryProductDetails("premium_yearly_sub", null);
      }
   }
}
