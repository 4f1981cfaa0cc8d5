/*
 * Checks the app's start under Robolectric. It covers the manifest's application class, where
 * MainActivity routes a new user and a user with an active profile, the upgrade of a version 3
 * database file, and whether TvMainActivity sets up its layout. AppHarness.app() in the @Before
 * method drops the database and profile state of earlier tests.
 */
package com.zallavo.iptvnova.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

    /**
     * Requires the launcher activity to be MainActivity and runs it. It then idles three seconds
     * of looper time so its delayed routing fires, and returns the intent it started.
     */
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
        // An active profile makes the launcher go to HomeActivity instead of login.
        db.setActiveProfile((int) db.insertProfile("Home", "xtream", "demo", "demo", "http://127.0.0.1:9/get.php?username=demo&password=demo"));
        Intent next = launch(app);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aVersion3DatabaseGetsItsCatalogTablesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The version 3 file is built by hand before DataHelper opens it, so getReadableDatabase
        // starts from version 3.
        java.io.File file = app.getDatabasePath("iptv.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE vod_movies (id TEXT PRIMARY KEY, title TEXT, category_id TEXT)");
        old.execSQL("CREATE TABLE vod_series (id TEXT PRIMARY KEY, title TEXT, category_id TEXT)");
        old.execSQL("CREATE TABLE live_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, stream_id TEXT, name TEXT, category_id TEXT)");
        // The version 2 step's indexes.
        old.execSQL("CREATE INDEX idx_vod_movies_title ON vod_movies(title)");
        old.execSQL("CREATE INDEX idx_vod_series_title ON vod_series(title)");
        old.execSQL("CREATE INDEX idx_live_channels_cat ON live_channels(category_id)");
        // The version is written into the file itself, which is what DataHelper reads when it
        // opens it.
        old.setVersion(3);
        old.close();
        // Lists the three catalog tables and vod_movies_old. The expected list has no
        // vod_movies_old, so the upgrade must keep all three tables and leave no such table
        // behind.
        Cursor tables = DataHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('vod_movies', 'vod_series', 'live_channels', 'vod_movies_old') ORDER BY name", null);
        java.util.List<String> names = new java.util.ArrayList<>();
        while (tables.moveToNext()) names.add(tables.getString(0));
        tables.close();
        assertEquals(java.util.Arrays.asList("live_channels", "vod_movies", "vod_series"), names);
    }

    @Test
    public void tvEntryScreenOpensWithItsLayout() {
        TvMainActivity tv = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        android.view.ViewGroup content = tv.findViewById(android.R.id.content);
        // The content frame holds exactly one child, the activity's own layout.
        assertEquals(1, content.getChildCount());
        assertFalse(tv.isFinishing());
    }
}
