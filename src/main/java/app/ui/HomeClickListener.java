/*
 * Handles clicks on the home screen's controls, with the mode fixed at construction choosing the
 * action: opening the VIP dialog, toggling the overlay, swapping the shown fragment, or completing
 * an app update. Modes 2 to 6 only replace the fragment. Modes 8 to 11 and the default first move
 * the navigation highlight to the matching tab.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import app.ads.BillingManager;
import app.ads.DeviceHelper;

import com.zallavo.iptvnova.HomeActivity;






public final class HomeClickListener implements View.OnClickListener{
       public final int mode;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity a,int m){
        mode=m;
        activity=a;
    }

    @Override
    public void onClick(View button){
        final HomeActivity runner=activity;
        switch(mode){
    
                // The VIP dialog needs the billing controller, so it is skipped when that is null,
                // yet an open overlay is closed either way.
                case 0:
BillingManager billingManager = runner.adController;
if (billingManager != null) {
DeviceHelper.showVipDialog(runner, billingManager);
}
if (runner.overlayVisible) {
runner.toggleOverlay();
}
                                        break;
                case 1:runner.toggleOverlay();
                                        break;
                // Each click builds a new fragment instance rather than reusing the one already
                // shown.
                case 2:runner.showFragment(new HomeFragment());
                                        break;
                case 3:runner.showFragment(new LiveFragment());
                                        break;
                case 4:runner.showFragment(new MoviesFragment());
                                        break;
                case 5:runner.showFragment(new SeriesFragment());
                                        break;
                case 6:runner.showFragment(new SettingsFragment());
                                        break;
                case 7:if(runner.appUpdateManager!=null){
                            // Installs the downloaded update and restarts the app.
                            runner.appUpdateManager.completeUpdate();
                        }
                                        break;
                case 8:runner.updateNavSelection(runner.homeTab);runner.showFragment(new HomeFragment());
                                        break;
                case 9:runner.updateNavSelection(runner.liveTab);runner.showFragment(new LiveFragment());
                                        break;
                case 10:runner.updateNavSelection(runner.moviesTab);runner.showFragment(new MoviesFragment());
                                        break;
                case 11:runner.updateNavSelection(runner.seriesTab);runner.showFragment(new SeriesFragment());
                                        break;
                // Every mode above 11, and any unlisted value such as a negative one, selects the
                // settings tab.
                default:runner.updateNavSelection(runner.settingsTab);runner.showFragment(new SettingsFragment());

            
        }
    }
}
