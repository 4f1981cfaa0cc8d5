/*
 * Robolectric tests of LiveFragment as HomeActivity hosts it, against the AppHarness provider with
 * account demo/demo. setUp stores and activates a profile for that provider. syncLive writes three
 * categories and their channels the way a sync would. The remaining helpers lay out RecyclerView
 * rows, answer the dialog currently showing, and switch category. The tests cover browsing and
 * playback, both orientations, search, quality chips and sorting, favourites and history, custom
 * groups and moved positions, the parental PIN, hidden items, the EPG with replay and reminders,
 * and the inline player tools. They also check pure rules: quality labels, channel comparators,
 * paging, database queries and reminder times.
 */
package app.ui;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DataHelper;
import app.database.PreferenceStore;
import app.ui2.EpgFragment;
import app.ui2.EpgProgram;
import app.ui2.HiddenItemsFragment;
import app.util.FavoriteUtils;

import com.google.android.exoplayer2.C;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.testing.AppHarness;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Live TV as HomeActivity hosts it, on the provider stand-in (account demo/demo). */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    /**
     * Reset in setUp for every test, like db and base.
     */
    private Application app;
    private DataHelper db;
    /**
     * Provider root URL, built into every channel, image, stream and replay URL so playback and
     * EPG requests reach the provider.
     */
    private String base;

    @Before
    public void setUp() {
        app = AppHarness.app();
        db = DataHelper.getInstance(app);
        base = AppHarness.provider().baseUrl();
        // The profile as XtreamLoginActivity stores it.
        db.setActiveProfile((int) db.insertProfile("Demo", "xtream", "demo", "demo",
                base + "/get.php?username=demo&password=demo&type=m3u_plus"));
    }

    // ── Seeding and steps ──

    /** The provider's live catalog stored as SyncTask stores it, plus extra channels in News. */
    private void syncLive(String... extraNews) {
        // Category ids 1 to 3 match the second column of the channel rows below.
        db.upsertLiveCategory("1", "News");
        db.upsertLiveCategory("2", "Sports");
        db.upsertLiveCategory("3", "Kids");
        ArrayList<Channel> list = new ArrayList<>();
        // Each row is stream id, category id, name and archive flag; 101, 103 and 105 have an
        // archive and can be replayed.
        String[][] rows = {{"101", "1", "Stub News 24", "1"}, {"102", "1", "Stub World", "0"}, {"103", "2", "Stub Sport 1", "1"},
                {"104", "2", "Stub Sport 2", "0"}, {"105", "3", "Stub Kids", "1"}, {"106", "3", "Stub Toons", "0"}};
        for (String[] r : rows) list.add(channel(r[0], r[1], r[2], Integer.parseInt(r[3])));
        // Extra channels get ids from 900 in the News category without archive, so four extras
        // become 900 to 903.
        for (int i = 0; i < extraNews.length; i++) list.add(channel(String.valueOf(900 + i), "1", extraNews[i], 0));
        db.saveLiveChannels(list);
    }

    private Channel channel(String id, String cat, String name, int archive) {
        // The channel number is the id modulo 100, so 101 becomes 1 and 1149 becomes 49; the EPG
        // id is "epg" plus the stream id.
        return new Channel(name, base + "/img/live-" + id + ".png", base + "/live/demo/demo/" + id + ".ts", id, base,
                "demo", "demo", cat, archive, "epg" + id, Integer.parseInt(id) % 100);
    }

    private LiveFragment openLive() throws Exception {
        // The "live" target makes HomeActivity open on the live tab, under the tag "live".
        HomeActivity home = AppHarness.open(new Intent(app, HomeActivity.class).putExtra("target_fragment", "live"));
        LiveFragment f = (LiveFragment) home.getSupportFragmentManager().findFragmentByTag("live");
        // Returns only once the first page of the current category has loaded.
        await(() -> !f.allChannels.isEmpty());
        return f;
    }

    /** The bound row at an adapter position (laid out on a tall list first). */
    private static View row(RecyclerView rv, int position) {
        // Scrolling first starts the layout near the position; the 20,000 px exact height binds
        // enough rows that the lookup below finds a holder.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(List<?> channels) {
        ArrayList<String> out = new ArrayList<>();
        for (Object c : channels) out.add(((Channel) c).name);
        return out;
    }

    private static List<String> ids(List<?> sections) {
        ArrayList<String> out = new ArrayList<>();
        for (Object s : sections) out.add(((CategorySection) s).id);
        return out;
    }

    private static ListView listOf(Dialog d) {
        // The fragment shows both AppCompat and platform alert dialogs, and each exposes its list
        // through its own getListView.
        return d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
    }

    /** Picks the item of the dialog now showing whose label starts with the text. */
    private static void pick(String label) {
        ListView list = listOf(ShadowDialog.getLatestDialog());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching on the start of the label still finds items whose text carries more after
            // the given words.
            if (list.getAdapter().getItem(i).toString().startsWith(label)) {
                // performItemClick with a null view still calls the list's item click listener
                // with the index.
                list.performItemClick(null, i, i);
                // Lets the work the choice posts to the main looper run before the test goes on.
                AppHarness.idle(1);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static void longPress(RecyclerView rv, int position, String label) {
        // The long press opens the item's option dialog, which pick then reads as the latest
        // dialog.
        row(rv, position).performLongClick();
        pick(label);
    }

    private static EditText edit(View v, int index) {
        ArrayList<EditText> found = new ArrayList<>();
        // Depth-first collection, so index i is the i-th EditText in view order.
        collect(v, found);
        return found.get(index);
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Types into the EditTexts of the dialog now showing and presses its positive button. */
    private static void answer(String... texts) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The i-th text goes into the i-th field: answer("1234", "1234") fills a PIN and its
        // confirmation.
        for (int i = 0; i < texts.length; i++) edit(d.getWindow().getDecorView(), i).setText(texts[i]);
        // Button id -1 is DialogInterface.BUTTON_POSITIVE on both dialog types.
        View ok = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(-1)
                : ((android.app.AlertDialog) d).getButton(-1);
        ok.performClick();
        AppHarness.idle(1);
    }

    private void clickCategory(LiveFragment f, String id) {
        // Clicking search_toggle shows the category list; the row at the id's index is then
        // clicked, and an id not in the list gives index -1 and no row.
        f.getView().findViewById(R.id.search_toggle).performClick();
        row(f.categoryRecycler, ids(f.categories).indexOf(id)).performClick();
    }

    // ── Jobs ──

    @Test
    public void browseAndPlayFromTheProvider() throws Exception {
        // Only movies stored: the live categories and streams come from the provider.
        db.saveMovies(new ArrayList<>(Arrays.asList(new Movie("201", "Stub Runner", "", "7.4", "", "10"))));
        // No live data is stored, so the fragment fetches categories and streams from the
        // provider.
        LiveFragment f = openLive();
        await(() -> f.allChannels.size() == 2);
        // add_category and favorites always lead, ahead of the provider categories; no history
        // entry shows because nothing has been played.
        assertEquals(Arrays.asList("add_category", "favorites", "1", "2", "3"), ids(f.categories));
        assertEquals("1", f.currentCategory);
        assertEquals("News", f.headerTitle.getText().toString());
        // On the phone screen both channel rows show, and each shown control has its word or picture.
        assertTrue(f.channelRecycler.getChildCount() > 1); assertEquals(List.of(), MoviesTabTest.wordless(f.getView()));
        // The streams fetched for News were also stored: a database page of category 1 holds both.
        assertEquals(2, db.getLiveChannelsPage(100, 0, "1").size());

        row(f.channelRecycler, 0).performClick();
        // Waits until the click has filled placeholderAdapter with ten items.
        await(() -> f.placeholderAdapter.getItemCount() == 10);
        // The name is shown after the channel number, 101 % 100 = 1.
        assertEquals("1. Stub News 24", f.channelNameText.getText().toString());
        assertEquals(base + "/live/demo/demo/101.ts", f.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Playing a channel records it as the latest live entry, which the last-watched start mode
        // reads later.
        assertEquals("101", ((java.util.Map) db.getLastSeen(1, "live").get(0)).get("stream_id"));

        // The next-channel broadcast moves playback to the following channel in the current list.
        app.sendBroadcast(new Intent("ACTION_NEXT_CHANNEL"));
        AppHarness.idle(1);
        assertEquals("Stub World", f.currentChannel.name);
        // The previous-channel action's PendingIntent is sent just as a media notification button
        // would send it.
        NotificationCompat.Action prev = (NotificationCompat.Action) new ChannelCustomActionReceiver().createCustomActions(app, 0).get("PREV_CHANNEL");
        prev.actionIntent.send();
        AppHarness.idle(1);
        assertEquals("Stub News 24", f.currentChannel.name);

        clickCategory(f, "2");
        await(() -> names(f.allChannels).contains("Stub Sport 1"));
        // Startup channel "last watched": the new screen plays it before its list has loaded.
        Object lastId = ((java.util.Map) db.getLastSeen(1, "live").get(0)).get("stream_id");
        app.getSharedPreferences("app_prefs", 0).edit().putString("pref_startup_channel_mode", "last_watched").commit();
        LiveFragment again = openLive();
        assertEquals(lastId, again.currentChannel.streamId);
        // The reopened screen also comes back to the category last chosen, category 2, and lists
        // its channels.
        assertEquals("2", again.currentCategory);
        assertEquals(Arrays.asList("Stub Sport 1", "Stub Sport 2"), names(again.listAdapter.visibleItems));
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    public void inLandscapeCategoriesAndChannelsTakeTurnsInOnePlace() throws Exception {
        syncLive();
        LiveFragment f = openLive();
        // The landscape layout has no category panel, so categories and channels share one place.
        assertNull(f.categoryPanel);
        String[][] choices = {{"2", "Stub Sport 1"}, {"3", "Stub Kids"}};
        for (String[] c : choices) {
            // One tap on the toggle shows the categories in place of the channels.
            f.categoryToggleButton.performClick();
            // Visibilities compared as pairs: categories shown and channels hidden.
            assertEquals(List.of(View.VISIBLE, View.GONE), List.of(f.categoryRecycler.getVisibility(), f.channelRecycler.getVisibility()));
            row(f.categoryRecycler, ids(f.categories).indexOf(c[0])).performClick();
            await(() -> names(f.allChannels).contains(c[1]));
            assertEquals(List.of(View.GONE, View.VISIBLE), List.of(f.categoryRecycler.getVisibility(), f.channelRecycler.getVisibility()));
        }
    }

    @Test
    public void afterATurnChoosingACategoryClosesTheCategoriesInEitherLayout() throws Exception {
        syncLive();
        String portrait = "w411dp-h891dp", landscape = "w891dp-h411dp-land";
        for (String[] turn : new String[][] {{portrait, landscape}, {landscape, portrait}}) {
            // The qualifiers are set before the activity is built, so its first layout is the one
            // for turn[0].
            RuntimeEnvironment.setQualifiers(turn[0]);
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(app, HomeActivity.class).putExtra("target_fragment", "live")).setup();
            LiveFragment f = (LiveFragment) home.get().getSupportFragmentManager().findFragmentByTag("live");
            await(() -> !f.allChannels.isEmpty());
            // Turned as a device turns an activity that handles the change itself: no new layout.
            RuntimeEnvironment.setQualifiers(turn[1]);
            // Passing these handled-change flags delivers the turn to the running activity instead
            // of recreating it, so the fragment keeps the views it inflated for turn[0].
            home.configurationChange(app.getResources().getConfiguration(), app.getResources().getDisplayMetrics(),
                    ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_SCREEN_LAYOUT);
            f.categoryToggleButton.performClick();
            row(f.categoryRecycler, ids(f.categories).indexOf("2")).performClick();
            await(() -> names(f.allChannels).contains("Stub Sport 1"));
            assertEquals(List.of(View.GONE, View.VISIBLE), List.of(f.categoryRecycler.getVisibility(), f.channelRecycler.getVisibility()));
            // Some layouts have no category panel; where one exists it must be gone once a
            // category is chosen.
            assertTrue(f.categoryPanel == null || f.categoryPanel.getVisibility() == View.GONE);
            f.categoryToggleButton.performClick();
            // A second toggle brings the categories back in either layout.
            assertTrue(f.categoryRecycler.isShown());
        }
    }

    @Test
    public void searchChipsAndSortNarrowAndOrderTheList() throws Exception {
        // The four extras go into News, whose six channels are the first list shown.
        syncLive("Alpha 4K", "Beta FHD", "Gamma HD", "Delta SD");
        LiveFragment f = openLive();
        assertEquals(6, f.listAdapter.visibleItems.size());

        // live_retry_button opens the search container.
        f.getView().findViewById(R.id.live_retry_button).performClick();
        assertEquals(View.VISIBLE, f.searchContainer.getVisibility());
        f.searchInput.setText("sport");
        // After 100 ms the list is unchanged, so the search runs only after a longer delay.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(6, f.listAdapter.visibleItems.size());
        // The query then narrows the list to both sport channels, outside the News category.
        await(() -> f.listAdapter.visibleItems.size() == 2);
        assertEquals(Arrays.asList("Stub Sport 1", "Stub Sport 2"), names(f.listAdapter.visibleItems));
        f.getView().findViewById(R.id.live_close_search_button).performClick();
        // Closing the search brings back all six News channels.
        assertEquals(6, f.listAdapter.visibleItems.size());

        // Each chip keeps only the channel whose name carries that quality: the FHD chip does not
        // match "Gamma HD", and the HD chip matches neither "Beta FHD" nor "Alpha 4K".
        f.filterFhdText.performClick();
        assertEquals(Arrays.asList("Beta FHD"), names(f.listAdapter.visibleItems));
        f.filterHdText.performClick();
        assertEquals(Arrays.asList("Gamma HD"), names(f.listAdapter.visibleItems));
        f.filter4kText.performClick();
        assertEquals(Arrays.asList("Alpha 4K"), names(f.listAdapter.visibleItems));
        f.filterSdText.performClick();
        assertEquals(Arrays.asList("Delta SD"), names(f.listAdapter.visibleItems));
        f.filterAllText.performClick();
        assertEquals(6, f.listAdapter.visibleItems.size());

        // As the settings screen's sort spinner stores it.
        PreferenceStore store = PreferenceStore.getInstance(app);
        store.preferences.edit().putString("pref_sort_live_channels", "az").apply();
        // Writing the preference alone changes nothing shown; notifyStringChanged tells the
        // fragment to re-sort.
        store.notifyStringChanged("az", "pref_sort_live_channels");
        AppHarness.idle(1);
        // "az" sorts by name, so the extras starting with A to G come before the two Stub
        // channels.
        assertEquals(Arrays.asList("Alpha 4K", "Beta FHD", "Delta SD", "Gamma HD", "Stub News 24", "Stub World"),
                names(f.listAdapter.visibleItems));
    }

    @Test
    public void favouritesAndHistoryBecomeCategories() throws Exception {
        syncLive();
        LiveFragment f = openLive();
        // The heart on row 1 marks Stub World as a favourite.
        row(f.channelRecycler, 1).findViewById(R.id.favorite_button).performClick();
        assertTrue(db.isFavoriteChannel("Stub World"));
        // Row 0, Stub News 24, is now playing while row 1 is long-pressed.
        row(f.channelRecycler, 0).performClick();
        longPress(f.channelRecycler, 1, f.getString(R.string.favorite_toggle));
        assertFalse("the pressed channel, not the one playing", db.isFavoriteChannel("Stub World"));
        assertFalse(db.isFavoriteChannel("Stub News 24"));
        // News 24 becomes the only favourite for the reopened screen below.
        row(f.channelRecycler, 0).findViewById(R.id.favorite_button).performClick();

        LiveFragment again = openLive();
        // history appears only after something has been played; compare the list of a screen that
        // never played anything.
        assertEquals(Arrays.asList("add_category", "favorites", "history", "1", "2", "3"), ids(again.categories));
        clickCategory(again, "favorites");
        // The favorites category lists only the channel marked last.
        await(() -> "favorites".equals(again.currentCategory) && again.allChannels.size() == 1);
        assertEquals("Stub News 24", again.allChannels.get(0).name);
        clickCategory(again, "history");
        await(() -> "history".equals(again.currentCategory) && again.allChannels.size() == 1);
        // The history category holds stream 101, played by the row 0 tap above.
        assertEquals("101", again.allChannels.get(0).streamId);
    }

    @Test
    public void customGroupsAndMovedPositionsAreKept() throws Exception {
        syncLive();
        LiveFragment f = openLive();
        clickCategory(f, "add_category");
        // add_category first asks for the group name.
        answer("Mes chaînes");
        // After the name, the latest dialog is the channel picker of the new group.
        Dialog groupDialog = ShadowDialog.getLatestDialog();
        RecyclerView picker = groupDialog.findViewById(R.id.group_dialog_list);
        // The picker lists the two channels of the current category, News.
        await(() -> picker.getAdapter().getItemCount() == 2);
        for (int i : new int[] {0, 1}) row(picker, i).findViewById(2131362141).performClick();
        groupDialog.findViewById(R.id.group_dialog_done).performClick();
        // Closing the picker selects the new group, whose id starts with "custom_".
        await(() -> f.currentCategory.startsWith("custom_") && f.allChannels.size() == 2);
        assertEquals(Arrays.asList("Stub News 24", "Stub World"), names(f.allChannels));

        // remove_from_group on row 0 takes Stub News 24 out of the group, leaving Stub World.
        longPress(f.channelRecycler, 0, f.getString(R.string.remove_from_group));
        await(() -> f.allChannels.size() == 1);
        assertEquals("Stub World", f.allChannels.get(0).name);

        clickCategory(f, "1");
        await(() -> "1".equals(f.currentCategory) && f.allChannels.size() == 2);
        longPress(f.channelRecycler, 1, f.getString(R.string.move_item));
        // Entering 1 moves the channel at position 1 to the top, so the typed position counts from
        // 1.
        answer("1");
        assertEquals(Arrays.asList("Stub World", "Stub News 24"), names(f.listAdapter.visibleItems));
        // A fresh screen shows the same order, so the move is stored.
        LiveFragment again = openLive();
        assertEquals(Arrays.asList("Stub World", "Stub News 24"), names(again.listAdapter.visibleItems));

        // A category moves the same way, after the fixed add_category entry.
        List<String> before = ids(again.categories);
        again.getView().findViewById(R.id.search_toggle).performClick();
        longPress(again.categoryRecycler, before.indexOf("3"), again.getString(R.string.move_item));
        // Index 3 of "1" in the full list is "1"'s own place counted from 1 after add_category, so
        // "3" lands before it: the last three become 3, 1, 2.
        answer(String.valueOf(before.indexOf("1")));
        List<String> moved = ids(openLive().categories);
        assertEquals(Arrays.asList("3", "1", "2"), moved.subList(moved.size() - 3, moved.size()));
    }

    @Test
    public void lockedChannelsAndCategoriesAskForThePin() throws Exception {
        syncLive();
        LiveFragment f = openLive();
        longPress(f.channelRecycler, 0, f.getString(R.string.lock_item));
        // With no PIN stored yet, locking asks for a new PIN twice and saves it in
        // "parental_prefs".
        answer("1234", "1234");
        assertEquals("1234", app.getSharedPreferences("parental_prefs", 0).getString("parental_pin", null));

        row(f.channelRecycler, 0).performClick();
        // A wrong PIN shows a toast and leaves nothing playing.
        answer("0000");
        assertEquals(f.getString(R.string.parental_wrong_pin), ShadowToast.getTextOfLatestToast());
        assertNull(f.currentChannel);
        row(f.channelRecycler, 0).performClick();
        answer("1234");
        assertEquals("Stub News 24", f.currentChannel.name);

        f.getView().findViewById(R.id.search_toggle).performClick();
        // Index 3 is category 2, after add_category, favorites and 1.
        row(f.categoryRecycler, 3).performLongClick();
        pick(f.getString(R.string.lock_category));
        // Once a PIN exists, locking asks for it only once.
        answer("1234");
        clickCategory(f, "2");
        // A wrong PIN keeps category 1 selected.
        answer("9999");
        assertEquals("1", f.currentCategory);
        clickCategory(f, "2");
        answer("1234");
        await(() -> "2".equals(f.currentCategory) && names(f.allChannels).contains("Stub Sport 1"));
    }

    @Test
    public void hiddenItemsLeaveTheListsUntilRestored() throws Exception {
        syncLive();
        LiveFragment f = openLive();
        // hide_item on row 1 hides Stub World, leaving one News channel.
        longPress(f.channelRecycler, 1, f.getString(R.string.hide_item));
        await(() -> f.allChannels.size() == 1);
        f.getView().findViewById(R.id.search_toggle).performClick();
        // Index 4 is category 3, after add_category, favorites, 1 and 2.
        row(f.categoryRecycler, 4).performLongClick();
        pick(f.getString(R.string.hide_item));
        await(() -> !ids(f.categories).contains("3"));

        // live_retry_btn, not live_retry_button, opens the hidden-items screen.
        f.getView().findViewById(R.id.live_retry_btn).performClick();
        AppHarness.idle(1);
        // HiddenItemsFragment is added to the same fragment manager as the live screen, so it is
        // found there by class.
        HiddenItemsFragment hidden = (HiddenItemsFragment) f.getParentFragmentManager().getFragments().stream()
                .filter(x -> x instanceof HiddenItemsFragment).findFirst().get();
        RecyclerView list = hidden.getView().findViewById(R.id.hidden_recycler);
        // The screen first lists hidden channels: only Stub World.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.btnUnhide).performClick();
        assertTrue(db.getHiddenChannels().isEmpty());
        // hidden_button switches the list to hidden categories, which holds category 3.
        hidden.getView().findViewById(R.id.hidden_button).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.btnUnhide).performClick();
        assertTrue(db.getHiddenCategories().isEmpty());
        // The home tab still shows the dashboard.
        HomeActivity home = (HomeActivity) f.getActivity();
        home.homeTab.performClick();
        AppHarness.idle(1);
        // Opening the hidden list did not replace the dashboard.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(home.currentFragmentTag) instanceof HomeFragment);

        LiveFragment again = openLive();
        // With both items restored, the lists are back to their start.
        assertEquals(Arrays.asList("add_category", "favorites", "1", "2", "3"), ids(again.categories));
        assertEquals(2, again.allChannels.size());
    }

    private EpgFragment openChannelEpg(LiveFragment f) throws Exception {
        // The guide opens for the playing channel, so row 0 is played first.
        row(f.channelRecycler, 0).performClick();
        // live_bandwidth_button opens a menu whose guide item puts EpgFragment in panel_container.
        f.getView().findViewById(R.id.live_bandwidth_button).performClick();
        pick("📺 Guide TV");
        AppHarness.idle(1);
        EpgFragment epg = (EpgFragment) f.getActivity().getSupportFragmentManager().findFragmentById(R.id.panel_container);
        await(() -> epg.adapter.getItemCount() > 0);
        return epg;
    }

    private static int liveIndex(EpgFragment epg) {
        // Index of the first programme marked live, or -1 when none is.
        for (int i = 0; i < epg.adapter.items.size(); i++) if (((EpgProgram) epg.adapter.items.get(i)).isLive) return i;
        return -1;
    }

    @Test
    public void channelEpgScrollsToNowAndReplaysThePast() throws Exception {
        syncLive();
        LiveFragment f = openLive();
        EpgFragment epg = openChannelEpg(f);
        assertEquals("Stub News 24", ((android.widget.TextView) epg.getView().findViewById(R.id.epg_channel_name)).getText().toString());
        int now = liveIndex(epg);
        // The provider's guide has more than a hundred programmes before the live one, so reaching
        // it needs a scroll.
        assertTrue(now > 100);
        RecyclerView list = epg.epgList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        // After layout, the live programme lies between the first and last visible positions, so
        // the guide scrolled to it.
        assertTrue(lm.findFirstVisibleItemPosition() <= now && now <= lm.findLastVisibleItemPosition());

        // Two entries before the live one is a finished programme; channel 101 has an archive, so
        // it can be replayed.
        EpgProgram past = (EpgProgram) epg.adapter.items.get(now - 2);
        row(list, now - 2).performClick();
        Intent replay = AppHarness.nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), replay.getComponent().getClassName());
        assertFalse(replay.getBooleanExtra("is_live", true));
        String url = replay.getStringExtra("url");
        // The replay URL is the provider root, "timeshift", the credentials, 60, the start
        // formatted yyyy-MM-dd:HH-mm in the default time zone from startEpoch seconds × 1000, then
        // the stream id.
        assertEquals(base + "/timeshift/demo/demo/60/" + new java.text.SimpleDateFormat("yyyy-MM-dd:HH-mm", java.util.Locale.US)
                .format(new java.util.Date(past.startEpoch * 1000)) + "/101.ts", url);
        // The provider answers that replay URL with HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void reminderAlarmPostsANotificationThatOpensHome() throws Exception {
        syncLive();
        LiveFragment f = openLive();
        EpgFragment epg = openChannelEpg(f);
        // The second programme after the live one starts over 5 minutes from now at any time of day.
        int next = liveIndex(epg) + 2;
        EpgProgram upcoming = (EpgProgram) epg.adapter.items.get(next);
        row(epg.epgList, next).performClick();
        ListView options = listOf(ShadowDialog.getLatestDialog());
        assertTrue("the reminder choices are shown", options.isShown());
        // Choosing the 5-minute option schedules one alarm.
        pick("⏰ 5 minutes");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) f.requireActivity().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm fires 300 s before the start, converted to milliseconds.
        assertEquals((upcoming.startEpoch - 300) * 1000, alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent delivers the broadcast that posts the reminder.
        alarm.operation.send();
        AppHarness.idle(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().stream()
                .filter(x -> "epg_reminders_channel".equals(x.getChannelId())).findFirst().get();
        // The reminder goes to the "epg_reminders_channel" channel, and its title ends with the
        // programme title.
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith(upcoming.title));
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void playerToolsActOnTheInlinePlayer() throws Exception {
        syncLive();
        Channel radio = channel("107", "1", "Stub Radio", 0);
        radio.streamUrl = base + "/movie/demo/demo/201.mp4"; // the stand-in serves a WAV: one audio track
        // This save adds Stub Radio to category 1 without removing the six synced channels.
        db.saveLiveChannels(new ArrayList<>(Arrays.asList(radio)));
        LiveFragment f = openLive();
        row(f.channelRecycler, names(f.allChannels).indexOf("Stub Radio")).performClick();
        // Track selection tools need the track list, so the test waits until an audio track is
        // reported.
        await(() -> f.player.getCurrentTracks().containsType(C.TRACK_TYPE_AUDIO));

        // playPauseButton opens the tools menu, and each pick answers one level of it.
        f.playPauseButton.performClick();
        pick(f.getString(R.string.live_track_number, 1));
        // Choosing track 1 sets a track selection override of audio type.
        assertEquals(C.TRACK_TYPE_AUDIO, f.player.getTrackSelectionParameters().overrides.values().iterator().next().getType());
        f.playPauseButton.performClick();
        pick(f.getString(R.string.live_audio_booster));
        pick("🔊🔊 Boost Fort");
        // The strongest boost sets the level to 800.
        assertEquals(800, f.randomSource.level);
        f.playPauseButton.performClick();
        pick(f.getString(R.string.live_sleep_timer));
        pick("15 minutes");
        assertTrue(f.player.getPlayWhenReady());
        // Advancing the main looper 15 minutes and one second lets the sleep timer run out.
        ShadowLooper.idleMainLooper(15 * 60 + 1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse("the sleep timer pauses", f.player.getPlayWhenReady());

        f.stopButton.performClick();
        // stopButton offers subtitle choices; "Désactiver" disables text tracks in the player
        // parameters.
        pick("Désactiver");
        assertTrue(f.player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));

        f.prevChannelButton.performClick();
        // prevChannelButton changes the player view's resize mode to 1.
        assertEquals(1, f.playerView.getResizeMode());
        f.orientationButton.performClick();
        // orientationButton goes fullscreen and hides the list panel; pipButton then leaves
        // fullscreen.
        assertTrue(f.fullscreen);
        assertEquals(View.GONE, f.listPanelLayout.getVisibility());
        f.pipButton.performClick();
        assertFalse(f.fullscreen);
        assertEquals(View.VISIBLE, f.listPanelLayout.getVisibility());
        f.audioButton.performClick();
        // audioButton puts the activity into picture-in-picture mode.
        assertTrue(f.getActivity().isInPictureInPictureMode());
        // A device lets HomeActivity enter picture-in-picture only when its manifest entry says so.
        assertTrue(app.getPackageManager().getActivityInfo(f.getActivity().getComponentName(), 0).supportsPictureInPicture());
    }

    // ── Rules ──

    @Test
    public void categoryListOrdersLocalListsFirstAndLeavesOutHiddenAndLockedOnes() throws Exception {
        syncLive();
        // The custom group holds channel 103 of the locked category, so it still counts one
        // channel.
        long group = db.createCustomGroup("Zap", "live");
        db.addChannelToGroup((int) group, "103");
        // A history entry makes the history category appear with one channel.
        db.addWatchHistory("live", "105", "Stub Kids", "", base + "/live/demo/demo/105.ts");
        db.setCategoryVisible("live", "3", false);
        FavoriteUtils.setCategoryLocked(app, "2", true);
        // Category 3 is hidden, and category 2 is locked and dropped because locked categories are
        // set to be hidden, so only News remains of the provider's.
        app.getSharedPreferences("parental_prefs", 0).edit().putBoolean("hide_locked_categories", true).apply();
        LiveFragment f = openLive();
        assertEquals(Arrays.asList("add_category", "favorites", "custom_" + group, "history", "1"), ids(f.categories));
        int[] counts = new int[5];
        for (int i = 0; i < 5; i++) counts[i] = ((CategorySection) f.categories.get(i)).channelCount;
        // Counts per entry: 0 for add_category, 0 for favorites (none stored), 1 for the group, 1
        // for history, 2 for News.
        assertTrue(Arrays.equals(new int[] {0, 0, 1, 1, 2}, counts));
    }

    @Test
    public void channelPagesOfAHundredLoadAsTheListReachesItsEnd() throws Exception {
        db.upsertLiveCategory("1", "News");
        ArrayList<Channel> list = new ArrayList<>();
        // 150 channels in one category, named Chan 0 to Chan 149, more than one page.
        for (int i = 0; i < 150; i++) list.add(channel(String.valueOf(1000 + i), "1", "Chan " + i, 0));
        db.saveLiveChannels(list);
        LiveFragment f = openLive();
        // Only the first page of 100 is loaded when the screen opens.
        assertEquals(100, f.allChannels.size());
        RecyclerView rv = f.channelRecycler;
        // The first round loads the remaining 50; the second fetches an empty page, which marks
        // the category as fully loaded.
        for (int round = 0; round < 2; round++) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 800);
            // Scrolling far past the end brings the last row into view, which triggers the next
            // page load.
            rv.scrollBy(0, 1_000_000);
            AppHarness.idle(1);
            // The page is read off the main thread; the sleep gives it time, and the second idle
            // delivers the result.
            Thread.sleep(200);
            AppHarness.idle(1);
        }
        assertEquals(150, f.allChannels.size());
        assertEquals("Chan 149", f.allChannels.get(149).name);
        assertTrue("an empty page ends the category", f.categoryLoaded);
    }

    @Test
    public void qualityAndNumberRules() {
        // Names map to labels: UHD gives 4K, 1080 gives FHD, HEVC wins over FHD, and a null name
        // gives SD.
        assertEquals("4K", LiveFragment.resolutionLabel("Cine UHD"));
        assertEquals("FHD", LiveFragment.resolutionLabel("Sport 1080"));
        assertEquals("HEVC", LiveFragment.resolutionLabel("Film FHD HEVC"));
        assertEquals("SD", LiveFragment.resolutionLabel(null));
        // Leading spaces are skipped; a name that does not start with digits gives
        // Integer.MAX_VALUE.
        assertEquals(12, LiveFragment.parseLeadingNumber("  12 News"));
        assertEquals(Integer.MAX_VALUE, LiveFragment.parseLeadingNumber("News 12"));
        ArrayList<Channel> list = new ArrayList<>(Arrays.asList(channel("100", "1", "7 Seven", 0), channel("150", "1", "b", 0),
                channel("120", "1", "A", 0)));
        // The numbers are 0, 50 and 20 (ids mod 100); modes 5 and 4 both yield 7 Seven, A, b, and
        // mode 6 is checked only for its first entry.
        list.get(0).num = 0;
        list.sort(new app.sort.ChannelComparator(5));
        assertEquals(Arrays.asList("7 Seven", "A", "b"), names(list));
        list.sort(new app.sort.ChannelComparator(4));
        assertEquals(Arrays.asList("7 Seven", "A", "b"), names(list));
        list.sort(new app.sort.ChannelComparator(6));
        assertEquals("7 Seven", list.get(0).name);
    }

    @Test
    public void pinIsSetWithFourMatchingDigitsAndThenChecked() throws Exception {
        syncLive();
        HomeActivity home = AppHarness.open(new Intent(app, HomeActivity.class));
        boolean[] released = {false};
        // With no PIN stored, askPin asks for a new one twice and runs the callback only when it
        // is accepted.
        FavoriteUtils.askPin(home, () -> released[0] = true);
        // Three digits give the too-short toast.
        answer("123", "123");
        assertEquals(home.getString(R.string.pin_too_short), ShadowToast.getTextOfLatestToast());
        FavoriteUtils.askPin(home, () -> released[0] = true);
        answer("1234", "4321");
        assertEquals(home.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(released[0]);
        FavoriteUtils.askPin(home, () -> released[0] = true);
        // Surrounding spaces are trimmed before the check and the save, so " 1234" and "1234 "
        // match and "1234" is stored.
        answer(" 1234", "1234 ");
        assertEquals("1234", app.getSharedPreferences("parental_prefs", 0).getString("parental_pin", null));
        assertTrue(released[0]);

        released[0] = false;
        FavoriteUtils.askPin(home, () -> released[0] = true);
        // Once a PIN exists, askPin shows one field and a wrong PIN does not run the callback.
        answer("4321");
        assertFalse(released[0]);
        FavoriteUtils.askPin(home, () -> released[0] = true);
        // Surrounding spaces are trimmed when checking too.
        answer(" 1234 ");
        assertTrue(released[0]);
    }

    @Test
    public void hiddenChannelsAndCategoriesLeavePagesAndSearch() {
        syncLive();
        db.hideChannel("101");
        db.setCategoryVisible("live", "2", false);
        // News page 0 leaves out hidden channel 101, and the hidden category's page is empty.
        assertEquals(Arrays.asList("Stub World"), names(db.getLiveChannelsPage(100, 0, "1")));
        assertTrue(db.getLiveChannelsPage(100, 0, "2").isEmpty());
        // Search leaves out the hidden channel and both channels of the hidden category; the rest
        // come back in name order.
        assertEquals(Arrays.asList("Stub Kids", "Stub Toons", "Stub World"), names(db.searchLiveChannels(100, 0, "stub")));
        assertEquals(1, db.getHiddenChannels().size());
        assertEquals(1, db.getHiddenCategories().size());
    }

    @Test
    public void epgSplitsPastLiveAndUpcomingAndShowsItsErrors() throws Exception {
        syncLive();
        HomeActivity home = AppHarness.open(new Intent(app, HomeActivity.class));
        Channel wrong = channel("101", "1", "Stub News 24", 1);
        // The wrong password makes the provider answer the guide request with 401, shown as the
        // server error text.
        wrong.password = "nope";
        EpgFragment epg = EpgFragment.newInstance(wrong);
        // commitNow attaches the fragment and its views at once, so emptyView exists for the wait.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.panel_container, epg).commitNow();
        android.widget.TextView empty = (android.widget.TextView) epg.emptyView;
        await(() -> empty.getVisibility() == View.VISIBLE && empty.getText().length() > 0);
        assertEquals("Erreur serveur : 401", empty.getText().toString());

        long now = System.currentTimeMillis() / 1000;
        org.json.JSONArray rows = new org.json.JSONArray();
        // Four programmes: one that ended, one that is live, one upcoming, and one with both times
        // 0.
        long[][] times = {{now - 7200, now - 3600}, {now - 3600, now + 3600}, {now + 3600, now + 7200}, {0, 0}};
        for (long[] t : times) {
            // Titles are sent in the provider's encoded form; the assertion below checks the text
            // the fragment keeps after decoding.
            rows.put(new org.json.JSONObject().put("title", "VGl0bGU=").put("start_timestamp", String.valueOf(t[0]))
                    .put("stop_timestamp", String.valueOf(t[1])));
        }
        // The runner hands the rows to the fragment's handler on this thread, without a network
        // request.
        new app.ui.UiTaskRunner(new MultiCallbackHandler(epg, 0), 15, rows).run();
        List<?> items = epg.adapter.items;
        assertEquals("Title", ((EpgProgram) items.get(0)).title);
        java.text.SimpleDateFormat hhmm = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault());
        // Start and end are shown as HH:mm in the default locale and time zone.
        assertEquals(hhmm.format(new java.util.Date((now - 7200) * 1000)) + "-" + hhmm.format(new java.util.Date((now - 3600) * 1000)),
                ((EpgProgram) items.get(0)).startTime + "-" + ((EpgProgram) items.get(0)).endTime);
        boolean[][] flags = new boolean[4][];
        for (int i = 0; i < 4; i++) flags[i] = new boolean[] {((EpgProgram) items.get(i)).isLive, ((EpgProgram) items.get(i)).isUpcoming};
        // Zero timestamps count as upcoming, not live and not past.
        assertTrue(Arrays.deepEquals(new boolean[][] {{false, false}, {true, false}, {false, true}, {false, true}}, flags));
        // An empty array shows the no-programme message in the same empty view.
        new app.ui.UiTaskRunner(new MultiCallbackHandler(epg, 0), 15, new org.json.JSONArray()).run();
        assertEquals("Aucun programme disponible pour cette chaîne.", empty.getText().toString());
    }

    @Test
    public void reminderFiresFiveOrTenMinutesBeforeOrAtTheStartNeverInThePast() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A programme one hour from now, in epoch seconds.
        long start = System.currentTimeMillis() / 1000 + 3600;
        // Choice 0 fires 5 minutes before the start, choice 1 fires 10 minutes before, and choice
        // 2 fires at the start; all values are in milliseconds.
        long[] expected = {(start - 300) * 1000, (start - 600) * 1000, start * 1000};
        for (int which = 0; which < 3; which++) {
            new app.ads.EpgReminderListener(start, app, "Chan", "Prog").onClick(null, which);
            // Each new choice for the same programme replaces the earlier alarm, so only one stays
            // scheduled.
            assertEquals(1, shadowOf(am).getScheduledAlarms().size());
            assertEquals(expected[which], shadowOf(am).getScheduledAlarms().get(0).getTriggerAtMs());
        }
        // This programme started an hour ago, so 5 minutes before its start is already past.
        new app.ads.EpgReminderListener(start - 7200, app, "Chan", "Other").onClick(null, 0);
        // Picks the alarm earlier than any time for the first programme, which is the one just
        // set.
        long late = shadowOf(am).getScheduledAlarms().stream().filter(a -> a.getTriggerAtMs() < start * 1000 - 600_000)
                .findFirst().get().getTriggerAtMs();
        // A start time in the past is replaced by about 5 s from now, checked within 2 s.
        assertTrue(Math.abs(late - (System.currentTimeMillis() + 5000)) < 2000);
    }
}
