/*
 * Acts both as the screen's click handler and as the test job. onClick uses the activity's running
 * flag as a guard and hands this object to the executor, and run() does the network work off the
 * main thread. Every view change from run() goes through mainHandler, since views may only be
 * touched on the main thread. Latency appears first, then the download speed.
 */
package app.ui2;

import android.util.Log;
import android.view.View;

import com.zallavo.iptvnova.ui.SpeedTestActivity;

import app.database.DataHelper;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SpeedTestActivity buttons: kind 0 closes the screen, kind 1 starts the test. The test itself
 * runs on the activity's executor (this object as the Runnable): two latency probes, then the
 * download measurement; results are posted to the UI thread. The server measured is the active
 * profile's provider: its root answers the latency probes and its playlist URL is the download.
 */
public final class SpeedTestClickListener implements View.OnClickListener, Runnable {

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
                // From here the work runs on the executor's thread, not the UI thread.
                a.executor.execute(this);
        }
    }

    @Override
    public final void run() {
        SpeedTestActivity a = this.activity;
        // A missing url turns into the text null. HttpUrl.parse then gives null, and the raw text
        // is probed instead; a failing probe counts as 0.
        String playlist = String.valueOf(DataHelper.getInstance(a).getActiveProfile().get("url"));
        HttpUrl server = HttpUrl.parse(playlist);
        // resolve("/") keeps the scheme, host and port but drops the path and query, so the probes
        // hit the server root instead of downloading the playlist.
        String root = server != null ? server.resolve("/").toString() : playlist;
        long ping = measureLatency(a, root);
        // Example: probes of 120 ms then 80 ms post a ping of 120 and a jitter of |80 - 120| = 40.
        // A failed probe contributes 0.
        long second = measureLatency(a, root);
        // The second value is the jitter: how far the two probes differ.
        a.mainHandler.post(new SpeedTestResultUpdater(a, ping, Math.abs(second - ping)));
        // Runs after the latency result is posted, so the latency can show while the download is
        // still being measured.
        double mbps = a.measureDownloadSpeed(playlist);
        a.mainHandler.post(new SpeedTestProgressUpdater(a, mbps, 0));
    }

    /**
     * Round trip of one small request in ms, 0 when it fails.
     */
    private static long measureLatency(SpeedTestActivity a, String url) {
        // Wall-clock time around a blocking execute. It covers connection setup and the response
        // headers; the body is never read, and the response is closed by try-with-resources.
        long start = System.currentTimeMillis();
        try (Response response = a.httpClient.newCall(new Request.Builder().url(url).addHeader("User-Agent", "IPTVNOVA-SpeedTester").build()).execute()) {
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            Log.e("SpeedTestActivity", "Latency test error: " + e.getMessage());
            // Any exception, including a URL the request builder rejects, ends here and yields 0.
            return 0;
        }
    }
}
