/*
 * Runs a network speed test screen. The back and start buttons get SpeedTestClickListener with
 * indexes 0 and 1. measureDownloadSpeed streams a URL for a bounded time and posts
 * SpeedTestProgressUpdater runs to the main thread as it goes. The executor, main handler, HTTP
 * client and running flag are shared fields for that work; onDestroy clears running and releases
 * the banner.
 */
package com.zallavo.iptvnova.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.AdsManager;
import app.ui2.SpeedTestClickListener;
import app.ui2.SpeedTestProgressUpdater;

import androidx.appcompat.app.AppCompatActivity;

import com.zallavo.iptvnova.R;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SpeedTestActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public TextView infoView, pingView, serverView, speedView;
    public TextView downloadSpeedView, uploadSpeedView;
    public Button startButton;
    public ImageButton backButton;
    public FrameLayout bannerContainer;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Atomic, so a worker thread sees the false that onDestroy writes on the main thread.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);

        backButton = findViewById(R.id.btn_back);
        TextView titleView = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.pb_progress);
        infoView = findViewById(R.id.tv_info);
        speedView = findViewById(R.id.tv_speed);
        downloadSpeedView = findViewById(R.id.tv_download_mbps);
        uploadSpeedView = findViewById(R.id.tv_upload_mbps);
        pingView = findViewById(R.id.tv_ping);
        serverView = findViewById(R.id.tv_server);
        startButton = findViewById(R.id.btn_start);
        bannerContainer = findViewById(R.id.adContainer);

        if (backButton != null) backButton.setOnClickListener(new SpeedTestClickListener(this, 0));
        if (startButton != null) startButton.setOnClickListener(new SpeedTestClickListener(this, 1));

        if (bannerContainer != null) AdsManager.loadBanner(this, bannerContainer, null);
    }

    /**
     * Blocks on execute and on the stream reads, so it must run off the main thread; the result is
     * in megabits per second.
     */
    public final double measureDownloadSpeed(String url) {
        double maxSpeed = 0; Request request = new Request.Builder().url(url).addHeader("User-Agent", "IPTVNOVA-SpeedTester").build();
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body(); if (body == null) return 0;
            InputStream is = body.byteStream(); byte[] buffer = new byte[16384]; long totalBytes = 0; long startTime = System.currentTimeMillis();
            long lastUiUpdate = startTime;
            // Download for at most 7 seconds, reporting progress every 200 ms
            while (true) {
                // The 7000 ms limit is checked only after a read returns, so a stalled read can
                // run past it, and the bytes of the read that crosses the limit are not counted.
                int bytesRead = is.read(buffer); if (bytesRead == -1 || System.currentTimeMillis() - startTime >= 7000) break;
                totalBytes += bytesRead; long now = System.currentTimeMillis(); long elapsed = now - startTime;
                // elapsed > 200 skips the first fraction of a second, where a tiny divisor gives
                // spiky readings.
                if (now - lastUiUpdate >= 200 && elapsed > 200) {
                    // Bytes times 8 over milliseconds times 1000 gives Mbps: 2,500,000 bytes in
                    // 2000 ms is 20,000,000 / 2,000,000 = 10.0.
                    double currentSpeed = (totalBytes * 8.0) / (elapsed * 1000.0);
                    if (currentSpeed > maxSpeed) maxSpeed = currentSpeed;
                    mainHandler.post(new SpeedTestProgressUpdater(this, currentSpeed, 1));
                    lastUiUpdate = now;
                }
            }
            long finalElapsed = System.currentTimeMillis() - startTime;
            // The peak kept above is replaced by the average over the whole run, which is what a
            // successful test returns; an exception skips this and returns the last peak, or 0.
            if (finalElapsed > 0) maxSpeed = (totalBytes * 8.0) / (finalElapsed * 1000.0);
        } catch (Exception e) { Log.e("SpeedTestActivity", "Download test error: " + e.getMessage()); } return maxSpeed;
    }

    @Override public final void onDestroy() { super.onDestroy(); running.set(false); if (bannerContainer != null) AdsManager.clearBannerContainer(bannerContainer); }
}
