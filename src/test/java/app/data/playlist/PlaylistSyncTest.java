/*
 * Robolectric tests of the M3U parser and the name and category normalisers in PlaylistSync, the
 * sync's skip of a list whose hash has not changed, and PlaylistDao's per-playlist channel
 * replacement. The database tests clear the GithubIptvDatabase singleton, run DAO work on another
 * thread through off, and read counts with raw SQL through scalar. The sync test downloads from a
 * local FreeTvServer tunnelled in place of the public list host.
 */
package app.data.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase;
import com.zallavo.iptvnova.testing.AppHarness;

import device.DeviceServer;
import freetv.FreeTvServer;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a free-TV sync rests on: the M3U parser, normalisation, the unchanged-list skip, the DAO. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistSyncTest {

    @Test
    public void parserReadsAttributesTitlesAndOddLines() {
        // The input covers header attributes, a title with a comma, an option line, a blank line,
        // a padded URL, an empty title, CRLF endings, a bare URL and a trailing #EXTINF with no
        // URL. That last entry is dropped, leaving 4 channels, and 7L becomes each channel's
        // lastUpdatedAt.
        ArrayList<Channel2> list = PlaylistSync.parse("#EXTM3U x-tvg-url=\"e.xml\"\n"
                + "#EXTINF:-1 tvg-id=\"a.fr\" tvg-name=\"A TV\" tvg-logo=\"http://l/a.png\" group-title=\"news;General\""
                + " tvg-language=\"fra\" tvg-country=\"fr\",A, la chaîne\n#EXTVLCOPT:http-referrer=x\n\n http://s/a.m3u8 \n"
                + "#EXTINF:-1 tvg-name=\"Only Name\" group-title=\"\",\nrtmp://s/b\n"
                + "#EXTINF:-1 tvg-logo=\"http://l/c,1.png\",C\r\nc.m3u8\r\n"
                + "http://s/bare.ts\n#EXTINF:-1,Dangling\n", 7L);
        assertEquals(4, list.size());
        Channel2 a = list.get(0);
        assertEquals("a.fr", a.tvgId);
        assertEquals("A TV", a.tvgName);
        assertEquals("http://l/a.png", a.logoUrl);
        assertEquals("news;General", a.groupTitle);
        // Only the segment before the first semicolon is used, capitalised: "news;General" gives
        // "News".
        assertEquals("News", a.normalizedCategory);
        assertEquals("fra", a.language);
        assertEquals("fr", a.country);
        assertEquals("A, la chaîne", a.name);
        // The normalised name is lower case with accents removed and keeps inner punctuation.
        assertEquals("a, la chaine", a.normalizedName);
        assertEquals("http://s/a.m3u8", a.streamUrl);
        assertTrue(a.isPlayable);
        assertEquals(7L, a.lastUpdatedAt);
        Channel2 b = list.get(1);
        assertEquals("Only Name", b.name); // no title: tvg-name
        // An empty group-title is stored as null, not "".
        assertNull(b.groupTitle);
        assertNull(b.tvgId);
        assertEquals(PlaylistSync.DEFAULT_CATEGORY, b.normalizedCategory);
        Channel2 c = list.get(2);
        assertEquals("http://l/c,1.png", c.logoUrl); // a comma inside quotes does not start the title
        assertEquals("C", c.name);
        // "c.m3u8" has no scheme, so the channel is kept but marked not playable.
        assertFalse(c.isPlayable);
        assertEquals("http://s/bare.ts", list.get(3).name); // a URL with no #EXTINF is named after itself
    }

    @Test
    public void namesCategoriesAndHashAreNormalised() {
        // Trims, collapses runs of spaces, strips accents and lowercases; null gives "".
        assertEquals("tele education", PlaylistSync.normalizeName("  Télé   Éducation "));
        assertEquals("", PlaylistSync.normalizeName(null));
        assertEquals("Undefined", PlaylistSync.normalizeCategory(null));
        // An empty first segment gives "Undefined" even when a later segment has text.
        assertEquals("Undefined", PlaylistSync.normalizeCategory(" ; News"));
        assertEquals("Sports", PlaylistSync.normalizeCategory("sports"));
        // Collapses spaces and capitalises only the first letter of the first segment.
        assertEquals("Kids and family", PlaylistSync.normalizeCategory("  kids   and family ;Animation"));
        // The digest comes back as 64 lowercase hex characters.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", PlaylistSync.sha256("abc"));
    }

    private static <T> T off(Callable<T> work) throws Exception {
        // get blocks until the work finishes and rethrows any failure wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get(); // Room refuses the main thread
    }

    @Test
    public void unchangedListIsSkippedAndOtherHashRewritesChannels() throws Exception {
        Application app = AppHarness.app();
        // Clearing the singleton makes the database open again against this test's fresh
        // application.
        GithubIptvDatabase.instance = null;
        PlaylistDao dao = GithubIptvDatabase.getInstance(app).getDao();
        FreeTvServer lists = FreeTvServer.start(0);
        // Sends requests for the public list host to the local server.
        DeviceServer.Tunnel proxy = AppHarness.proxy(lists.baseUrl(), "iptv-org.github.io");
        try {
            String url = "https://iptv-org.github.io/iptv/categories/sports.m3u";
            PlaylistSync sync = new PlaylistSync(app);
            PlaylistSync.Result first = off(() -> sync.sync("Sports", url));
            assertTrue(first.changed);
            assertEquals(3, first.playlist.channelCount);
            SupportSQLiteDatabase db = GithubIptvDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
            // Marks one channel as a favourite, to see whether a later sync rewrites the rows.
            db.execSQL("UPDATE github_channels SET isFavorite = 1 WHERE name = 'Goal Sport'");
            PlaylistSync.Result again = off(() -> sync.sync("Sports", url));
            // The same content hash means no rewrite: the same playlist row comes back and the
            // favourite survives.
            assertFalse(again.changed);
            assertEquals(first.playlist.id, again.playlist.id);
            assertEquals(1, scalar(db, "SELECT COUNT(*) FROM github_channels WHERE isFavorite = 1"));
            // An altered stored hash makes the next sync see a change and rewrite all 3 channels,
            // which drops the favourite flag.
            again.playlist.playlistHash = "older";
            off(() -> { dao.update(again.playlist); return null; });
            assertTrue(off(() -> sync.sync("Sports", url)).changed);
            assertEquals(0, scalar(db, "SELECT COUNT(*) FROM github_channels WHERE isFavorite = 1"));
            assertEquals(3, scalar(db, "SELECT COUNT(*) FROM github_channels"));
            // Still one playlist row, so a changed list updates its row instead of adding another.
            assertEquals(1, off(() -> dao.getAll()).size());
        } finally {
            AppHarness.unproxy(proxy);
            lists.stop();
        }
    }

    @Test
    public void daoStoresPlaylistsAndReplacesOnlyTheirChannels() throws Exception {
        Application app = AppHarness.app();
        GithubIptvDatabase.instance = null;
        PlaylistDao dao = GithubIptvDatabase.getInstance(app).getDao();
        SupportSQLiteDatabase db = GithubIptvDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        long a = off(() -> dao.insert(new PlaylistEntity("A", "http://a")));
        long b = off(() -> dao.insert(new PlaylistEntity("B", "http://b")));
        // Bare URLs parse into channels named after themselves, which is enough to fill rows.
        ArrayList<Channel2> two = PlaylistSync.parse("http://s/1\nhttp://s/2\n", 1L);
        for (Channel2 c : two) c.playlistId = a;
        off(() -> { PlaylistDao.replaceChannels(dao, a, two); return null; });
        ArrayList<Channel2> one = PlaylistSync.parse("http://s/3\n", 1L);
        one.get(0).playlistId = b;
        // Replacing b and then a again shows that replaceChannels touches only the given
        // playlist's rows: a keeps 2 and b keeps 1.
        off(() -> { PlaylistDao.replaceChannels(dao, b, one); PlaylistDao.replaceChannels(dao, a, two); return null; });
        assertEquals(2, scalar(db, "SELECT COUNT(*) FROM github_channels WHERE playlistId = " + a));
        assertEquals(1, scalar(db, "SELECT COUNT(*) FROM github_channels WHERE playlistId = " + b));
        PlaylistEntity stored = off(() -> dao.getByUrl("http://b"));
        assertEquals("B", stored.name);
        assertNull(off(() -> dao.getByUrl("http://c")));
        ArrayList<Channel2> orphan = PlaylistSync.parse("http://s/4\n", 1L);
        orphan.get(0).playlistId = 99; // no such playlist: the foreign key refuses it
        assertTrue(off(() -> {
            // Any RuntimeException from the insert counts as the refusal.
            try { PlaylistDao.replaceChannels(dao, 99, orphan); return false; } catch (RuntimeException e) { return true; }
        }));
    }

    private static int scalar(SupportSQLiteDatabase db, String sql) {
        // The query returns one row with one column; try-with-resources closes the cursor.
        try (android.database.Cursor c = db.query(sql)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
