/*
 * Button handler for dialogs on the home screen. Kind 0 opens the VIP dialog through the billing
 * manager, and any other kind quits the app.
 */
package app.ui;

import android.content.DialogInterface;

import com.zallavo.iptvnova.HomeActivity;

import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.DeviceHelper;

public final class HomeDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HomeActivity activity;

    public HomeDialogClickListener(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.activity = homeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        HomeActivity homeActivity = this.activity;
        switch (i2) {
            case 0:
                BillingManager billingManager = homeActivity.adController;
                // Until the billing manager exists, the click does nothing.
                if (billingManager != null) {
                    DeviceHelper.showVipDialog(homeActivity, billingManager);
                    return;
                }
                return;
            default:
                try {
                    // The pending ad callback is cancelled first. Then every activity in the task
                    // is finished and the process is ended.
                    AdsManager.cancelPendingCallback();
                    homeActivity.finishAffinity();
                    System.exit(0);
                    return;
                } catch (Exception unused) {
                    // If any of those steps throws, only this activity is finished.
                    homeActivity.finish();
                    return;
                }
        }
    }
}
