package app.ui;

import android.app.PendingIntent;
import android.content.IntentSender;

import com.zallavo.iptvnova.HomeActivity;

/**
 * The kind value picks the behavior: 0 only reacts to the state in field b, and any other value
 * starts the update flow from the PendingIntent in field c.
 */
public final class AppUpdateListener implements u2.e_2, Q2.o_2 {
    public final int kind;
    public final HomeActivity activity;

    public AppUpdateListener(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.activity = homeActivity;
    }

    @Override // u2.e_2
    public void g(Object obj) {
        HomeActivity homeActivity = this.activity;
        d3.a_2 appUpdateInfo = (d3.a_2) obj;
        switch (this.kind) {
            case 0:
                int i = HomeActivity.DEFAULT_INDEX;
                // Only the exact value 11 in field b triggers onUpdateDownloaded; every other
                // value is ignored.
                if (appUpdateInfo.b == 11) {
                    homeActivity.onUpdateDownloaded();
                }
                return;
            default:
                int i2 = HomeActivity.DEFAULT_INDEX;
                int availability = appUpdateInfo.a;
                PendingIntent pendingIntent = appUpdateInfo.c;
                // The update flow can only start when field a equals 2; otherwise this listener
                // does nothing.
                if (availability == 2) {
                    // Both required update options are always set, so this never throws
                    byte flags = (byte) ((byte) (0 | 1) | 2);
                    if (flags != 3) {
                        StringBuilder sb = new StringBuilder();
                        if ((flags & 1) == 0) {
                            sb.append(" appUpdateType");
                        }
                        if ((flags & 2) == 0) {
                            sb.append(" allowAssetPackDeletion");
                        }
                        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
                    }
                    // Without a PendingIntent there is nothing to launch, so the second flag check
                    // and the launch are skipped together.
                    if (pendingIntent != null) {
                        f.c_2 launcher = homeActivity.permissionLauncher;
                        byte flags2 = (byte) ((byte) (0 | 1) | 2);
                        if (flags2 != 3) {
                            StringBuilder sb2 = new StringBuilder();
                            if ((flags2 & 1) == 0) {
                                sb2.append(" appUpdateType");
                            }
                            if ((flags2 & 2) == 0) {
                                sb2.append(" allowAssetPackDeletion");
                            }
                            throw new IllegalStateException("Missing required properties:".concat(sb2.toString()));
                        }
                        // Field d is set to true before launching, so each info object starts the
                        // flow at most once, even if this listener fires again.
                        if (launcher != null && pendingIntent != null && !appUpdateInfo.d) {
                            appUpdateInfo.d = true;
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            launcher.a(new f.j(intentSender, null, 0, 0), null);
                        }
                    }
                }
                return;
        }
    }
}
