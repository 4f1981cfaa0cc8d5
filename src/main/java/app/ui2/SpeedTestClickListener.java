package app.ui2;

import android.util.Log;
import android.view.View;

import com.zallavo.iptvnova.ui.SpeedTestActivity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * SpeedTestActivity buttons: kind 0 closes the screen, kind 1 starts the test. The test itself
 * runs on the activity's executor (this object as the Runnable): two latency probes, then the
 * download measurement; results are posted to the UI thread.
 */
public final class SpeedTestClickListener implements View.OnClickListener, Runnable {

    /** Test server: a small answer for the latency probes, a large one for the download. */
    public static final String PING_URL = "https://speed.cloudflare.com/__down?bytes=0";
    public static final String DOWNLOAD_URL = "https://speed.cloudflare.com/__down?bytes=100000000";

    public final int kind;
    public final SpeedTestActivity activity;

    public SpeedTestClickListener(SpeedTestActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SpeedTestActivity a = this.activity;
        switch (kind) {
            case 0:
                a.finish();
                return;
            default:
                // A second tap while a test runs is ignored.
                if (!a.running.compareAndSet(false, true)) {
                    return;
                }
                a.startButton.setEnabled(false);
                a.startButton.setText("TEST EN COURS...");
                a.progressBar.setProgress(0);
                a.infoView.setText("0.0");
                a.speedView.setText("Mesure de la latence...");
                a.executor.execute(this);
        }
    }

    @Override
    public final void run() {
        SpeedTestActivity a = this.activity;
        long ping = measureLatency(a);
        long second = measureLatency(a);
        // The second value is the jitter: how far the two probes differ.
        a.mainHandler.post(new SpeedTestResultUpdater(a, ping, Math.abs(second - ping)));
        double mbps = a.measureDownloadSpeed(DOWNLOAD_URL);
        a.mainHandler.post(new SpeedTestProgressUpdater(a, mbps, 0));
    }

    /**
     * Round trip of one small request in ms, 0 when it fails.
     */
    private static long measureLatency(SpeedTestActivity a) {
        Request request = new Request.Builder().url(PING_URL).addHeader("User-Agent", "IPTVNOVA-SpeedTester").build();
        long start = System.currentTimeMillis();
        try (Response response = a.httpClient.newCall(request).execute()) {
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            Log.e("SpeedTestActivity", "Latency test error: " + e.getMessage());
            return 0;
        }
    }
}
