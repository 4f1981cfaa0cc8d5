/*
 * Runs the app's launch path under Robolectric and reports what the user would first see. start()
 * resolves the launcher intent, then builds and sets up each activity, idles the main looper and
 * follows whatever activity was started next, for at most five activities. The last activity's
 * window is walked by printTexts, which prints its visible texts, and is then drawn into a PNG
 * file.
 */
package com.zallavo.iptvnova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as Android does it, under Robolectric: the manifest's providers and then
 * NovaApplication (TestNovaApplication runs both), then the LAUNCHER activity, the main looper run
 * until idle, and each activity it starts in turn. Prints the texts of the screen that shows and
 * saves a screenshot. Not part of the test run: started by
 * `mvn -q test -Dtest=AppStart` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Made by Robolectric with the host's part (Keystore, the manifest's providers) before its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Stops when an activity starts nothing else or after five activities, so a screen that
        // keeps relaunching cannot loop forever.
        for (int hops = 0; intent != null && hops < 5; hops++) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs posted and delayed main-thread work up to 3 s of looper time, so a hand-off
            // scheduled with a delay shows up as a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // Bitmap.createBitmap rejects a zero width or height, which a view that was never laid out
        // can report; the floor of 1 keeps the capture from throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The start.screenshot system property overrides the path; otherwise the file lands under
        // target.
        File png = new File(System.getProperty("start.screenshot", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        // Returns at the first view that is INVISIBLE or GONE, so nothing inside a hidden
        // container is printed; the walk is depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
