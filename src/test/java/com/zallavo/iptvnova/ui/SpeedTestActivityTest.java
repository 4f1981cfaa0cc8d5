package com.zallavo.iptvnova.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.database.DataHelper;
import app.ui2.SpeedTestProgressUpdater;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.testing.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speed test, measuring the active profile's provider server. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.app();
    }

    /** Makes the profile with this playlist URL the active one, as a login does. */
    private void activeProfile(String url) {
        DataHelper db = DataHelper.getInstance(app);
        // insertProfile's row id, cast to int, is what setActiveProfile takes, so each call adds a
        // row and makes it active.
        db.setActiveProfile((int) db.insertProfile("Demo", "xtream", "demo", "demo", url));
    }

    /** Starts the test and runs the screen's updates one by one; returns the ping it showed. */
    private static String run(SpeedTestActivity a) throws InterruptedException {
        a.startButton.performClick();
        String ping = null;
        // Polls at most 200 times 50 ms, about ten seconds, while the start button stays disabled;
        // the assert below fails if the run never ends.
        for (int i = 0; i < 200 && !a.startButton.isEnabled(); i++) {
            Thread.sleep(50);
            // Runs one queued main-looper task per round, so each update reaches the views in turn
            // and the ping is seen before later updates overwrite pingView.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            // Keeps the last text ending in " ms", since pingView ends on the speed rating.
            if (a.pingView.getText().toString().endsWith(" ms")) ping = a.pingView.getText().toString();
        }
        assertTrue(a.startButton.isEnabled());
        return ping;
    }

    @Test
    public void startMeasuresTheProviderServerAFailedDownloadMeasuresZeroAndBackCloses() throws Exception {
        activeProfile(AppHarness.provider().baseUrl() + "/get.php?username=demo&password=demo&type=m3u_plus");
        SpeedTestActivity a = AppHarness.open(new Intent(app, SpeedTestActivity.class));
        assertTrue(run(a).matches("\\d+ ms"));
        assertEquals("Test terminé avec succès !", a.speedView.getText().toString());
        double mbps = Double.parseDouble(a.infoView.getText().toString());
        assertTrue(mbps > 0);
        assertTrue(a.serverView.getText().toString().startsWith("Débit de " + a.infoView.getText() + " Mbps"));

        activeProfile("http://127.0.0.1:9/get.php?username=demo&password=demo&type=m3u_plus");
        assertEquals("0 ms", run(a));
        assertEquals("0.0", a.infoView.getText().toString());
        assertEquals("⚠️ Connexion Modeste (SD 480p Recommandé)", a.pingView.getText().toString());

        a.backButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void speedTiers() throws Exception {
        SpeedTestActivity a = AppHarness.open(new Intent(app, SpeedTestActivity.class));
        double[] speeds = {137.4, 25, 24.9, 10, 9.99, 5, 4.9};
        // Bounds these fix: 25 and up five stars, 10 up to 25 four, 5 up to 10 three, below 5 a
        // warning; colour good from 10, medium from 5, poor below.
        String[] stars = {"⭐⭐⭐⭐⭐", "⭐⭐⭐⭐⭐", "⭐⭐⭐⭐ ", "⭐⭐⭐⭐ ", "⭐⭐⭐ ", "⭐⭐⭐ ", "⚠️"};
        int[] colours = {R.color.speed_good, R.color.speed_good, R.color.speed_good, R.color.speed_good,
                R.color.speed_medium, R.color.speed_medium, R.color.speed_poor};
        for (int i = 0; i < speeds.length; i++) {
            // Runs the updater on the test thread with 0 as second argument, so the views change
            // without the looper.
            new SpeedTestProgressUpdater(a, speeds[i], 0).run();
            assertTrue(a.pingView.getText().toString().startsWith(stars[i]));
            assertEquals(a.getColor(colours[i]), a.pingView.getCurrentTextColor());
            // Progress is the speed capped at 100 and truncated: 137.4 gives 100, 24.9 gives 24,
            // 9.99 gives 9.
            assertEquals((int) Math.min(speeds[i], 100), a.progressBar.getProgress());
        }
    }
}
