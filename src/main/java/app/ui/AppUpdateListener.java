package app.ui;

import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.zallavo.iptvnova.HomeActivity;

import app.ui.dispatch.MultiTypeHandler;

/**
 * The kind value picks the behavior: 0 only reacts to the install status, 1 starts the flexible
 * update flow when an update is available, and 2 is the bottom navigation's listener.
 */
public final class AppUpdateListener implements OnSuccessListener, NavigationBarView.OnItemSelectedListener {
    public final int kind;
    public final HomeActivity activity;

    public AppUpdateListener(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.activity = homeActivity;
    }

    @Override
    public void onSuccess(Object obj) {
        HomeActivity homeActivity = this.activity;
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
        switch (this.kind) {
            case 0:
                // 11 is InstallStatus.DOWNLOADED: offer the restart.
                if (appUpdateInfo.installStatus() == 11) {
                    homeActivity.showUpdateSnackbar();
                }
                return;
            default:
                // 2 is UpdateAvailability.UPDATE_AVAILABLE; 0 is AppUpdateType.FLEXIBLE.
                ActivityResultLauncher launcher = homeActivity.permissionLauncher;
                if (appUpdateInfo.updateAvailability() == 2 && launcher != null) {
                    homeActivity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, launcher, AppUpdateOptions.defaultOptions(0));
                }
                return;
        }
    }

    /**
     * Kind 2: the item handling lives in MultiTypeHandler.onNavigationItemSelected, which takes
     * this listener as its target.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return new MultiTypeHandler(this, 0).onNavigationItemSelected(null, item);
    }
}
