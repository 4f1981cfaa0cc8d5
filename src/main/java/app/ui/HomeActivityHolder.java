package app.ui;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.zallavo.iptvnova.HomeActivity;

/**
 * Install-state listener of the home screen: a downloaded update offers the restart.
 */
public final class HomeActivityHolder implements InstallStateUpdatedListener {

    public final HomeActivity activity;

    public HomeActivityHolder(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // 11 is InstallStatus.DOWNLOADED.
        if (state.installStatus() == 11) {
            activity.showUpdateSnackbar();
        }
    }
}
