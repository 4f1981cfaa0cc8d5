/*
 * Runnable that shows two millisecond readings on the speed-test screen, the first in pingView and
 * the second in uploadSpeedView, then sets the status line to announce that test data is being
 * downloaded.
 */
package app.ui2;

import com.zallavo.iptvnova.ui.SpeedTestActivity;

public final class SpeedTestResultUpdater implements Runnable {
    public final SpeedTestActivity activity;
    public final long firstMs;
    public final long secondMs;

    public SpeedTestResultUpdater(SpeedTestActivity activity, long firstMs, long secondMs) {
        this.activity = activity;
        this.firstMs = firstMs;
        this.secondMs = secondMs;
    }

    @Override
    public final void run() {
        SpeedTestActivity speedTestActivity = this.activity;
        speedTestActivity.pingView.setText(this.firstMs + " ms");
        speedTestActivity.uploadSpeedView.setText(this.secondMs + " ms");
        speedTestActivity.speedView.setText("Téléchargement des données de test...");
    }
}
