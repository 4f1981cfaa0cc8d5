/*
 * Drives the free-TV screen end to end under Robolectric: each test opens it from LoginActivity,
 * with a FreeTvServer started once per class and a harness proxy sending the worldwide list's host
 * to it. Tests then act on ChannelFragment's views and fields and read results back from toasts,
 * dialogs and the Room database. Most steps finish asynchronously, so checks go through await, and
 * row forces a RecyclerView layout before a row can be clicked. The GithubIptvDatabase singleton
 * is reset before every test because each test gets a new application.
 */
package com.zallavo.iptvnova.ui.github;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.DeviceHelper;
import app.channels.Category;
import app.channels.ChannelFragment;
import app.data.playlist.Channel2;
import app.data.playlist.PlaylistSync;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.data.github.GithubIptvDatabase;
import com.zallavo.iptvnova.portal.LoginActivity;
import com.zallavo.iptvnova.testing.AppHarness;

import device.DeviceServer;
import freetv.FreeTvServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Free TV from the login menu: FreeTvActivity hosting ChannelFragment, on the free-TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FreeTvActivityTest {
    private static FreeTvServer server;
    private DeviceServer.Tunnel proxy;
    private static final String WORLD = "https://iptv-org.github.io/iptv/index.m3u";
    private Application app;
    private FreeTvActivity activity;

    @Before
    public void device() {
        app = AppHarness.app();
        if (server == null) server = FreeTvServer.start(0);
        proxy = AppHarness.proxy(server.baseUrl(), "iptv-org.github.io");
        GithubIptvDatabase.instance = null; // the singleton of the previous test's app
        GithubIptvDatabase.getInstance(app);
    }

    @After
    public void noProxy() {
        AppHarness.unproxy(proxy);
    }

    static void waitToast(String text) throws InterruptedException {
        // Polls until Robolectric has recorded a toast with exactly this text; toasts shown
        // earlier in the test count too.
        await(() -> ShadowToast.showedToast(text));
    }

    /** Login menu -> Free TV, until the first page of channels shows. */
    private ChannelFragment openFreeTv() throws Exception {
        LoginActivity login = AppHarness.open(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.btnGitHubPlaylist).performClick();
        // The click only starts an intent; the activity is built from the next started one.
        activity = AppHarness.open(AppHarness.nextStarted());
        ChannelFragment f = activity.freeTvFragment;
        // The first page of channels and the category list load asynchronously, so the fragment is
        // returned only once both are filled.
        await(() -> !f.visibleList.isEmpty() && !f.categories.isEmpty());
        return f;
    }

    private static View row(ChannelFragment f, int position) {
        RecyclerView list = f.recyclerView;
        // Without a measure and layout pass the RecyclerView binds no holders; a 480 by 4000 pixel
        // box is tall enough for the rows used here, and a position outside it would give a null
        // holder and fail on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(ChannelFragment f, String id) {
        for (Category c : f.categories) if (c.id.equals(id)) return c.count;
        // -1 marks an id no category has, which fails any count assertion.
        return -1;
    }

    private void openCategory(ChannelFragment f, String id) throws InterruptedException {
        f.allBtn.performClick();
        await(() -> f.recyclerView.getAdapter() == f.categoryAdapter);
        int i = 0;
        while (!(f.categories.get(i).id.equals(id))) i++;
        // Worked example: category index 9 sits at adapter position 9 + 9 / 7 = 10, one ad row
        // preceding it; index 6 stays at 6.
        row(f, i + i / 7).performClick(); // an ad row follows each 7 categories
        // The click only starts the load; waiting for both the flag and the selected category
        // keeps a check from seeing the previous category's list.
        await(() -> !f.isLoading && id.equals(f.viewModel.selectedCategory.getValue()));
    }

    private Cursor query(String sql) {
        // Reads Room's database through its open helper, so checks see stored rows rather than
        // what the fragment shows.
        return GithubIptvDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query(sql);
    }

    @Test
    public void firstOpenSyncsWorldwideListAndShowsCategoriesAndFirstPage() throws Exception {
        ChannelFragment f = openFreeTv();
        waitToast("Free TV: 105 chaînes chargées (Free TV (Sans Abonnement))");
        try (Cursor c = query("SELECT name, url, channelCount FROM github_playlists")) {
            assertTrue(c.moveToFirst());
            assertEquals("Free TV (Sans Abonnement)", c.getString(0));
            assertEquals(WORLD, c.getString(1));
            assertEquals(105, c.getInt(2));
        }
        // Favorites and All come first, All counting every channel.
        assertEquals("Favorites", f.categories.get(0).id);
        assertEquals("All", f.categories.get(1).id);
        assertEquals(105, f.categories.get(1).count);
        assertEquals(21, count(f, "News"));
        // Only the first 100 channels are bound at first; loadNextPage appends the remaining 5 to
        // make 105.
        assertEquals(100, f.channelAdapter.getItemCount());
        assertEquals("Action Movies", f.currentChannel.name);
        f.loadNextPage();
        await(() -> f.visibleList.size() == 105);
    }

    @Test
    public void presetsAndCustomUrlSyncTheirListsAndReportFailures() throws Exception {
        ChannelFragment f = openFreeTv();
        // Waits out the first sync so the preset click below starts a sync of its own rather than
        // overlapping it.
        await(() -> !PlaylistSync.running.get());
        f.favBtn.performClick(); // the add-list panel shows the custom list and the presets
        for (int id : new int[] {R.id.search_button, R.id.btn_search, R.id.btn_exit, R.id.button_guide, R.id.button_settings, R.id.btn_record, R.id.btnvol, R.id.btn_refresh}) {
            assertTrue(f.getView().findViewById(id).isShown());
        }
        View sports = f.getView().findViewById(R.id.btn_search);
        sports.performClick();
        waitToast("Free TV: 3 chaînes chargées (Sports TV ⚽)");
        // A second sync of the same preset finds nothing changed and reports the list as already
        // current.
        sports.performClick();
        waitToast("Free TV: Liste déjà à jour (Sports TV ⚽)");
        ((EditText) f.getView().findViewById(R.id.start)).setText("Ma liste");
        EditText url = f.getView().findViewById(R.id.end);
        url.setText(server.baseUrl() + "/lists/my-list.m3u");
        f.searchButton.performClick();
        waitToast("Free TV: 2 chaînes chargées (Ma liste)");
        // A 404, text that is not a URL and a blank field each fail differently; the blank one
        // gets the app's generic error string rather than a Free TV message.
        url.setText(server.baseUrl() + "/lists/missing.m3u");
        f.searchButton.performClick();
        waitToast("Free TV: Échec du téléchargement : HTTP 404");
        url.setText("not a url");
        f.searchButton.performClick();
        waitToast("Free TV: URL invalide");
        url.setText(" ");
        f.searchButton.performClick();
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Three lists are stored, the worldwide one, Sports and Ma liste; none of the three failed
        // attempts adds a row.
        try (Cursor c = query("SELECT COUNT(*) FROM github_playlists")) {
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
        }
    }

    @Test
    public void categorySearchAndSavedOrder() throws Exception {
        ChannelFragment f = openFreeTv();
        openCategory(f, "Sports");
        await(() -> f.visibleList.size() == 20);
        assertTrue(f.categoryText.getText().toString().contains("Sports (20)"));
        f.searchEditText.setText("goal");
        // The lowercase query matches Goal Sport, and clearing it restores all 20.
        await(() -> f.visibleList.size() == 1 && "Goal Sport".equals(f.visibleList.get(0).name));
        f.searchEditText.setText("");
        await(() -> f.visibleList.size() == 20);
        // Long press the third channel, "move", to position 1: the order is saved and kept on reload.
        String third = f.visibleList.get(2).name;
        row(f, 2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        android.app.AlertDialog move = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText position = (EditText) shadowOf(move).getView();
        // Positions are 1-based: 1 puts the channel at index 0, and the 3 below puts it at index
        // 2.
        position.setText("1");
        move.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        assertEquals(third, f.visibleList.get(0).name);
        // Reopening the category reloads it, so the order must come from storage rather than the
        // list in memory.
        openCategory(f, "Sports");
        await(() -> f.visibleList.size() == 20);
        assertEquals(third, f.visibleList.get(0).name);
        // The options menu's "move the channel" (the first) to position 3 is kept on reload too.
        options(f).performItemClick(null, 4, 0);
        move = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(move).getView()).setText("3");
        move.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        openCategory(f, "Sports");
        await(() -> f.visibleList.size() == 20);
        assertEquals(third, f.visibleList.get(2).name);
    }

    @Test
    public void queriesPageSortCountAndMatchSearchWordsInOrder() throws Exception {
        ChannelFragment f = openFreeTv();
        int sum = 0;
        // Starting at 2 skips Favorites and All, so the group counts must add up to the 105
        // channels, each in one group.
        for (int i = 2; i < f.categories.size(); i++) sum += f.categories.get(i).count;
        assertEquals(105, sum);
        assertEquals(16, count(f, "Music")); // "music" joins "Music"
        assertEquals(2, count(f, "Undefined")); // no group-title, or no #EXTINF
        for (int i = 1; i < 100; i++) assertTrue(f.visibleList.get(i - 1).name.compareTo(f.visibleList.get(i).name) <= 0);
        f.loadNextPage();
        await(() -> f.visibleList.size() == 105);
        // A load past the last page adds nothing and sets endReached.
        f.loadNextPage();
        await(() -> f.endReached && !f.isLoading);
        assertEquals(105, f.visibleList.size());
        f.searchEditText.setText("bbc news");
        // The words match separately, so "bbc news" finds the name with two spaces; swapped words
        // find nothing, as they must appear in order, and the status text shows.
        await(() -> f.visibleList.size() == 1 && "BBC  News".equals(f.visibleList.get(0).name));
        f.searchEditText.setText("news bbc");
        await(() -> f.visibleList.isEmpty() && f.statusText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void channelPlaysInlineFullscreenAndInThePlayerScreen() throws Exception {
        ChannelFragment f = openFreeTv();
        for (ImageButton b : new ImageButton[] {f.favBtn, f.refreshBtn, f.sortButton, f.backButton, f.playerBackBtn, f.fullscreenBtn, f.settingsBtn, f.menuBtn}) {
            assertNotNull(b.getDrawable()); // each icon button shows its icon
        }
        row(f, 1).performClick();
        Channel2 c = f.visibleList.get(1);
        assertEquals(c, f.currentChannel);
        assertEquals(c.streamUrl, f.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(f.player.getPlayWhenReady());
        assertEquals(c.name, f.channelNameText.getText().toString());
        // Fullscreen hides the side panel and requests landscape; a second click brings the panel
        // back.
        f.fullscreenBtn.performClick();
        assertTrue(f.isFullscreen);
        assertEquals(View.GONE, f.sidePanel.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        f.fullscreenBtn.performClick();
        assertEquals(View.VISIBLE, f.sidePanel.getVisibility());
        // The settings button changes the resize mode to 3 and announces it as Fill.
        f.settingsBtn.performClick();
        assertEquals(3, f.playerView.getResizeMode());
        assertEquals("Format : Fill", ShadowToast.getTextOfLatestToast());
        // playerBackBtn hands the current channel to VideoPlayerActivity, its id passed as a
        // string extra.
        f.playerBackBtn.performClick();
        Intent player = AppHarness.nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(c.streamUrl, player.getStringExtra("url"));
        assertEquals(String.valueOf(c.id), player.getStringExtra("stream_id"));
    }

    @Test
    public void favouritesAreStoredAndListed() throws Exception {
        ChannelFragment f = openFreeTv();
        Channel2 starred = f.visibleList.get(3);
        row(f, 3).findViewById(R.id.freetv_channel_favorite).performClick();
        f.playPauseBtn.performClick(); // the channel playing (the first)
        waitToast("Ajouté aux favoris ⭐");
        // The two favourites are written asynchronously, so the count is polled until both rows
        // are flagged.
        await(() -> {
            try (Cursor c = query("SELECT COUNT(*) FROM github_channels WHERE isFavorite = 1")) {
                return c.moveToFirst() && c.getInt(0) == 2;
            }
        });
        openCategory(f, "Favorites");
        await(() -> f.visibleList.size() == 2);
        assertEquals(2, f.categories.get(0).count);
        // The channel starred from its row comes second, after the one playing.
        assertEquals(starred.name, f.visibleList.get(1).name);
        assertTrue(f.visibleList.get(1).isFavorite);
    }

    @Test
    public void optionsMenuShowsLicenceActivatesRefreshesLogsOutAndBackLeaves() throws Exception {
        ChannelFragment f = openFreeTv();
        ListView menu = options(f);
        // Item 0 is the licence status with the device's virtual MAC, not an action.
        String status = menu.getAdapter().getItem(0).toString();
        assertTrue(status, status.contains("Version Gratuite (MAC: " + DeviceHelper.getVirtualMac(app) + ")"));
        menu.performItemClick(null, 1, 0); // activate
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        options(f).performItemClick(null, 5, 0); // refresh
        waitToast("Free TV: Liste déjà à jour (Free TV (Sans Abonnement))");
        // Back: first to the categories, then out to login.
        activity.onBackPressed();
        // The first back press returns to the categories and keeps the activity; the second starts
        // LoginActivity with skip_autologin set.
        assertTrue(f.showingCategories);
        activity.onBackPressed();
        Intent login = AppHarness.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("skip_autologin", false));
        // Logout from a fresh screen empties the local database.
        f = openFreeTv();
        // Item 2 is logout; it asks for confirmation before starting LoginActivity and clearing
        // github_channels.
        options(f).performItemClick(null, 2, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        assertEquals(LoginActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
        await(() -> {
            try (Cursor c = query("SELECT COUNT(*) FROM github_channels")) {
                return c.moveToFirst() && c.getInt(0) == 0;
            }
        });
    }

    private ListView options(ChannelFragment f) {
        // refreshBtn opens the options popup rather than refreshing; its content is either the
        // ListView itself or a layout holding android.R.id.list.
        f.refreshBtn.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        View content = popup.getContentView();
        return content instanceof ListView ? (ListView) content : content.findViewById(android.R.id.list);
    }
}
