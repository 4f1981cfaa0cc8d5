package com.zallavo.iptvnova.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.database.DataHelper;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.NovaApplication;
import com.zallavo.iptvnova.TvMainActivity;
import com.zallavo.iptvnova.testing.AppHarness;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's application, then the launcher's routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void device() {
        AppHarness.app();
    }

    private static Intent launch(Application app) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("a LAUNCHER activity", intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherRoutesNewUserToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof NovaApplication);
        Intent next = launch(app);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
    }

    @Test
    public void launcherSendsUserWithActiveProfileHome() {
        Application app = RuntimeEnvironment.getApplication();
        DataHelper db = DataHelper.getInstance(app);
        db.setActiveProfile((int) db.insertProfile("Home", "xtream", "demo", "demo", "http://127.0.0.1:9/get.php?username=demo&password=demo"));
        Intent next = launch(app);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tvEntryScreenOpensWithItsLayout() {
        TvMainActivity tv = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        android.view.ViewGroup content = tv.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertFalse(tv.isFinishing());
    }
}
