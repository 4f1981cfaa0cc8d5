/*
 * Robolectric tests that drive the replay tab and the multi-view screen through their real widgets
 * and check the fragment fields, started intents and toasts that result. setUp gives every test
 * the application, the provider's base URL (the prefix of every expected stream URL) and a 4 GB
 * memory report, and the last test overrides that report to show the two-slot limit. The helpers
 * lay out recycler rows so they can be clicked, pick dialog items by label, and format days and
 * timeshift stamps the way the screens do. Preferences under "app_prefs" and
 * "device_identity_prefs" are written mid-test with commit(), so the next click already sees them.
 * Tests that call seededProfile must do so before openReplay, because HomeActivity checks for a
 * synced channel when it opens.
 */
package app.ui2;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DataHelper;
import app.ui.HomeFragment;
import app.ui.LiveFragment;
import app.ui.UiTaskRunner;
import app.ui.actions.ClickDispatcher;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.MultiViewActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.CategorySection;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.testing.AppHarness;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.functional.DelegatingAdapter;

/** The replay tab (LiveTvFragment) and multi-view (MultiViewActivity) on the provider stand-in (account demo/demo). */
@RunWith(RobolectricTestRunner.class)
public class ReplayMultiViewTest {
    private Application app;
    private String base;

    @Before
    public void setUp() {
        app = AppHarness.app();
        // Every expected stream, timeshift and channel URL below is built on this prefix.
        base = AppHarness.provider().baseUrl();
        // A device with 4 GB: all four multi-view slots may play.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With this total and no low-RAM flag, multi-view lets all four slots play, as
        // multiViewFromTheLiveMenuFillsAndFreesSlots relies on when it fills slot 3.
        memory.totalMem = 4_000_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    // ── Steps ──

    /** The bound row at an adapter position (laid out on a tall list first). */
    private static View row(RecyclerView rv, int position) {
        // Scrolling first makes the list bind a holder for the position; without it
        // findViewHolderForAdapterPosition returns null and the last line throws a
        // NullPointerException.
        rv.scrollToPosition(position);
        // An exact 20000 px height lets many rows bind in one layout pass, so positions well below
        // the first screen still get a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the item of the dialog now showing whose label starts with the text. */
    private static void pick(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the AppCompat and platform AlertDialog are handled; any other dialog type fails
        // with a ClassCastException instead of the AssertionError below.
        ListView list = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching is by prefix and the first match wins, so a short label such as "News"
            // selects the first row whose text begins with it.
            if (list.getAdapter().getItem(i).toString().startsWith(label)) {
                list.performItemClick(null, i, i);
                // The click handlers post their work, so the looper is run once before the next
                // step inspects the outcome.
                AppHarness.idle(1);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static List<String> names(List<?> channels) {
        ArrayList<String> out = new ArrayList<>();
        // Every element must be a Channel; anything else throws a ClassCastException.
        for (Object c : channels) out.add(((Channel) c).name);
        return out;
    }

    private static String isoDay(int daysBack) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -daysBack);
        // The default calendar and time zone are used, so isoDay(0) is today's local date in the
        // same yyyy-MM-dd form the fragment stores in DayItem.isoDate and ArchiveProgram.dayKey.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    private static List<String> dayKeys(List<?> programs) {
        ArrayList<String> out = new ArrayList<>();
        // Keys are de-duplicated in first-seen order, so a list holding only one day's programmes
        // collapses to a single key, which is what the assertions compare against.
        for (Object p : programs) if (!out.contains(((ArchiveProgram) p).dayKey)) out.add(((ArchiveProgram) p).dayKey);
        return out;
    }

    private static String stamp(long seconds) {
        // The argument is multiplied by 1000, so it is taken as seconds; tests pass startMillis
        // into it, and timeshiftUrl… sets startMillis to a seconds value, so that field holds
        // seconds. The local yyyy-MM-dd:HH-mm form is the start segment of the timeshift URL.
        return new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(new Date(seconds * 1000));
    }

    /** The replay tab as HomeActivity opens it for target "replay", on a seeded profile. */
    private LiveTvFragment openReplay() throws Exception {
        // The "target_fragment" extra makes HomeActivity open the fragment tagged "replay"
        // directly instead of the dashboard.
        HomeActivity home = AppHarness.open(new Intent(app, HomeActivity.class).putExtra("target_fragment", "replay"));
        LiveTvFragment f = (LiveTvFragment) home.getSupportFragmentManager().findFragmentByTag("replay");
        // Tests read categories and the loading indicator right after this, so it waits until both
        // the category list is filled and loading has finished.
        await(() -> !f.categories.isEmpty() && f.loadingIndicator.getVisibility() == View.GONE);
        return f;
    }

    private DataHelper seededProfile() {
        DataHelper db = DataHelper.getInstance(app);
        // insertProfile returns a long row id, which is narrowed to the int profile id that
        // setActiveProfile takes.
        db.setActiveProfile((int) db.insertProfile("Demo", "xtream", "demo", "demo",
                base + "/get.php?username=demo&password=demo&type=m3u_plus"));
        // One synced channel, so HomeActivity does not send the profile to SyncActivity.
        db.upsertLiveCategory("1", "News");
        // The archive argument of 1 makes this channel appear in the replay lists.
        db.saveLiveChannels(new ArrayList<>(Arrays.asList(channel("101", "1", "Stub News 24", base + "/live/demo/demo/101.ts", 1))));
        return db;
    }

    private Channel channel(String id, String cat, String name, String url, int archive) {
        // The account's base URL is passed into every channel; tests later overwrite baseUrl or
        // password on a single channel to reach other server answers.
        return new Channel(name, "", url, id, base, "demo", "demo", cat, archive, "", 0);
    }

    // ── Jobs ──

    /** Dashboard → replay tab → category, channel and day → the programme's timeshift URL plays, or goes to VLC. */
    @Test
    public void replayTabPlaysAPastProgrammeOfTheChosenDay() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        HomeFragment dash = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("home");
        // The navLive button leads to the fragment tagged "replay", not to the one tagged "live".
        dash.getView().findViewById(R.id.navLive).performClick();
        AppHarness.idle(1);
        LiveTvFragment f = (LiveTvFragment) home.getSupportFragmentManager().findFragmentByTag("replay");
        await(() -> !f.filteredChannels.isEmpty());

        List<String> sections = new ArrayList<>();
        for (Object s : f.categories) sections.add(((CategorySection) s).id + "=" + ((CategorySection) s).channelCount);
        // "all" counts every replay channel, so here it is the sum of the three single-channel
        // categories.
        assertEquals(Arrays.asList("all=3", "1=1", "2=1", "3=1"), sections);
        assertEquals(Arrays.asList("Stub News 24", "Stub Sport 1", "Stub Kids"), names(f.filteredChannels));
        // Eight days: today at index 0 and the seven days before it, so index 7 is isoDay(7).
        assertEquals(8, f.days.size());
        assertEquals(f.getString(R.string.replay_today), ((DayItem) f.days.get(0)).label);
        assertEquals(isoDay(7), ((DayItem) f.days.get(7)).isoDate);

        // Row 0 is "all" and the categories follow in id order, so row 2 is category 2, which
        // holds only the sport channel.
        row(f.categoryList, 2).performClick();
        await(() -> names(f.filteredChannels).equals(Arrays.asList("Stub Sport 1")));
        row(f.categoryList, 0).performClick();
        await(() -> f.filteredChannels.size() == 3);

        row(f.channelList, 0).performClick();
        assertEquals(View.VISIBLE, f.archivePanel.getVisibility());
        assertEquals("Stub News 24", f.selectedChannelName.getText().toString());
        await(() -> !f.visibleArchivePrograms.isEmpty());
        // Each list gets a real layout pass, and the test requires a non-zero height and at least
        // one child, so a list that collapses to nothing fails here.
        for (RecyclerView list : new RecyclerView[] {f.categoryList, f.channelList, f.dayList, f.archiveProgramList}) {
            list.requestLayout();
            AppHarness.idle(1);
            assertTrue(list.getHeight() > 0 && list.getChildCount() > 0); // laid out as on the screen, each list shows rows
        }
        // archivePrograms keeps every loaded programme, while visibleArchivePrograms holds only
        // the selected day's, so the first list is larger.
        assertTrue(f.archivePrograms.size() > f.visibleArchivePrograms.size());
        assertEquals(Arrays.asList(isoDay(0)), dayKeys(f.visibleArchivePrograms));
        // Day row 1 is yesterday, and selecting it swaps the visible programmes without a new
        // request.
        row(f.dayList, 1).performClick();
        assertEquals(Arrays.asList(isoDay(1)), dayKeys(f.visibleArchivePrograms));
        row(f.dayList, 0).performClick();

        ArchiveProgram first = (ArchiveProgram) f.visibleArchivePrograms.get(0);
        row(f.archiveProgramList, 0).performClick();
        Intent play = AppHarness.nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertFalse(play.getBooleanExtra("is_live", true));
        // The timeshift URL is server root, /timeshift/, username and password, the length in
        // minutes, the local start stamp and the stream id with .ts.
        String url = base + "/timeshift/demo/demo/60/" + stamp(first.startMillis) + "/101.ts";
        assertEquals(url, play.getStringExtra("url"));
        // The URL the player receives must also be served by the provider with status 200, not
        // merely have the right shape.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        // With this engine value the same click starts an ACTION_VIEW intent aimed at a fixed
        // external player package, with the timeshift URL as its data instead of an extra.
        app.getSharedPreferences("app_prefs", 0).edit().putString("player_engine", "vlc").commit();
        row(f.archiveProgramList, 0).performClick();
        Intent vlc = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, vlc.getAction());
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals(url, vlc.getDataString());
    }

    /** Live menu → multi-view, refused without a licence; with one, "+" → category → channel fills a slot. */
    @Test
    public void multiViewFromTheLiveMenuFillsAndFreesSlots() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        HomeFragment dash = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("home");
        dash.getView().findViewById(R.id.navHome).performClick();
        AppHarness.idle(1);
        LiveFragment live = (LiveFragment) home.getSupportFragmentManager().findFragmentByTag("live");
        await(() -> !live.allChannels.isEmpty());
        // A long click on a channel row opens an options dialog, from which pick chooses the
        // multi-screen entry.
        row(live.channelRecycler, 0).performLongClick();
        pick(live.getString(R.string.multi_screen));
        Intent next = AppHarness.nextStarted();
        assertEquals(MultiViewActivity.class.getName(), next.getComponent().getClassName());

        // The device-server stand-in refuses the licence: the gate shows its message and closes the screen.
        ActivityController<MultiViewActivity> refused = Robolectric.buildActivity(MultiViewActivity.class, next).create();
        assertTrue(refused.get().isFinishing());
        assertEquals("La fonction Multi-View nécessite un abonnement actif.", ShadowToast.getTextOfLatestToast());
        refused.destroy();

        // These two preference values make the licence gate pass when the same intent is built
        // again below.
        app.getSharedPreferences("device_identity_prefs", 0).edit().putBoolean("is_license_valid", true)
                .putString("license_status", "active").commit();
        ActivityController<MultiViewActivity> shown = Robolectric.buildActivity(MultiViewActivity.class, next).setup();
        MultiViewActivity mv = shown.get();
        AppHarness.idle(1);
        // The "+" of a slot opens a category dialog and then a channel dialog, and the chosen
        // channel's stream URL is stored in that slot.
        mv.addButtons[0].performClick();
        pick("Sports");
        pick("Stub Sport 1");
        assertEquals(base + "/live/demo/demo/103.ts", mv.slotUrls[0]);
        // The first filled slot gets the sound (volume 1), and slots filled later start muted.
        assertEquals(1f, mv.exoPlayers[0].getVolume(), 0f);
        assertEquals(View.GONE, mv.addButtons[0].getVisibility());
        assertEquals(View.VISIBLE, mv.removeButtons[0].getVisibility());
        mv.addButtons[3].performClick();
        pick("News");
        pick("Stub World");
        assertEquals(base + "/live/demo/demo/102.ts", mv.slotUrls[3]);
        assertEquals(0f, mv.exoPlayers[3].getVolume(), 0f);
        // Leaving and coming back rebuilds both slots, and the one that had the sound keeps it.
        shown.pause().stop().restart().resume();
        assertEquals(1f, mv.exoPlayers[0].getVolume(), 0f);
        assertEquals(0f, mv.exoPlayers[3].getVolume(), 0f);

        // Removing a slot clears its URL and player and shows its "+" again; since the removed
        // slot had the sound, it passes to slot 3, the only one still playing.
        mv.removeButtons[0].performClick();
        assertNull(mv.slotUrls[0]);
        assertNull(mv.exoPlayers[0]);
        assertEquals(View.VISIBLE, mv.addButtons[0].getVisibility());
        assertEquals(1f, mv.exoPlayers[3].getVolume(), 0f);
        mv.findViewById(R.id.btn_exit_multiview).performClick();
        assertTrue(mv.isFinishing());
    }

    // ── Rules ──

    @Test
    public void catchupChannelsAreArchivedOrNamedOrLinkedForCatchup() throws Exception {
        DataHelper db = seededProfile();
        db.upsertLiveCategory("2", "Sports");
        db.upsertLiveCategory("3", "Kids");
        // The six channels cover each way into the replay list: the archive flag, "replay" or
        // "catchup" in the name in any case, and "/catchup/" in the URL. "Plain" and "Cartoons"
        // match none of these.
        db.saveLiveChannels(new ArrayList<>(Arrays.asList(
                channel("1", "1", "Archived", base + "/live/demo/demo/1.ts", 1),
                channel("2", "1", "Plain", base + "/live/demo/demo/2.ts", 0),
                channel("3", "2", "Sport REPLAY", base + "/live/demo/demo/3.ts", 0),
                channel("4", "2", "Feed", base + "/catchup/demo/4.ts", 0),
                channel("5", "3", "Kids CatchUp", base + "/live/demo/demo/5.ts", 0),
                channel("6", "3", "Cartoons", base + "/live/demo/demo/6.ts", 0))));
        assertEquals(Arrays.asList("Sport REPLAY", "Feed"), names(db.getCatchupChannels("2")));

        LiveTvFragment f = openReplay();
        List<String> sections = new ArrayList<>();
        for (Object s : f.categories) sections.add(((CategorySection) s).id + "=" + ((CategorySection) s).channelCount);
        // The seeded channel adds one to category 1, so the counts are 2, 2 and 1, and "all" is
        // their sum of 5.
        assertEquals(Arrays.asList("all=5", "1=2", "2=2", "3=1"), sections);
        // The seeded channel comes first, then the new replay channels in the order they were
        // saved.
        assertEquals(Arrays.asList("Stub News 24", "Archived", "Sport REPLAY", "Feed", "Kids CatchUp"), names(f.filteredChannels));
        // Surrounding spaces and letter case do not stop the search from matching "Feed".
        f.searchField.setText(" feed ");
        assertEquals(Arrays.asList("Feed"), names(f.filteredChannels));
        f.searchField.setText("nothing");
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
    }

    @Test
    public void programmesAreFilteredPerDayFromTenOnAndEmptyOrFailedAnswersSayWhy() throws Exception {
        seededProfile();
        LiveTvFragment f = openReplay();
        // The test builds this adapter around the fragment and hands it directly the programme
        // arrays and server responses below, without a network call.
        DelegatingAdapter answer = new DelegatingAdapter(f, 8);
        Calendar noon = Calendar.getInstance();
        // Starting from noon keeps each whole-day step back inside a different local day, even
        // when a daylight-saving change shifts one step by an hour.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long today = noon.getTimeInMillis() / 1000;
        JSONArray few = new JSONArray();
        for (int d = 0; d < 3; d++) few.put(programme(today - d * 86400L));
        new UiTaskRunner(answer, 20, few).run();
        // With only three programmes, one on each of three days, all three stay visible even
        // though today is the selected day.
        assertEquals(3, f.visibleArchivePrograms.size());
        JSONArray many = new JSONArray();
        // Twelve programmes alternate between today and yesterday (i % 2), six each; with this
        // many, only the selected day's six stay visible.
        for (int i = 0; i < 12; i++) many.put(programme(today - (i % 2) * 86400L));
        new UiTaskRunner(answer, 20, many).run();
        assertEquals(Arrays.asList(isoDay(0)), dayKeys(f.visibleArchivePrograms));
        assertEquals(6, f.visibleArchivePrograms.size());
        row(f.dayList, 1).performClick();
        assertEquals(Arrays.asList(isoDay(1)), dayKeys(f.visibleArchivePrograms));
        row(f.dayList, 5).performClick();
        DayItem day5 = (DayItem) f.days.get(5);
        // Day 5 has no programme, so the empty text names that day's label and date, and the list
        // is hidden.
        assertEquals("Aucun programme archivé pour " + day5.label + " (" + day5.displayDate + ")", f.archiveEmptyText.getText().toString());
        assertEquals(View.GONE, f.archiveProgramList.getVisibility());
        row(f.dayList, 0).performClick();

        // From the provider: no programme, then a refused account, then no server at all.
        TextView text = f.archiveEmptyText;
        // The provider has no programme for id 999, so the answer is empty and the message names
        // today.
        f.selectChannel(channel("999", "1", "Unknown", "", 1));
        await(() -> f.archiveLoading.getVisibility() == View.GONE);
        assertTrue(text.getText().toString().startsWith("Aucun programme archivé pour " + f.getString(R.string.replay_today)));
        Channel refused = channel("101", "1", "Stub News 24", "", 1);
        // With a wrong password the provider answers 401, and the status code appears in the
        // message.
        refused.password = "nope";
        f.selectChannel(refused);
        await(() -> f.archiveLoading.getVisibility() == View.GONE);
        assertEquals("Aucun programme trouvé (Erreur HTTP 401)", text.getText().toString());
        Channel offline = channel("101", "1", "Stub News 24", "", 1);
        // Nothing listens on port 1, so the connection fails and the message starts with the
        // load-failure text followed by the error.
        offline.baseUrl = "http://127.0.0.1:1";
        f.selectChannel(offline);
        await(() -> f.archiveLoading.getVisibility() == View.GONE);
        assertTrue(text.getText().toString().startsWith("Impossible de charger les programmes : "));
        // The body is cut off after an opening bracket, so it cannot be parsed even though the
        // status is 200.
        Response broken = new Response.Builder().request(new Request.Builder().url(base).build()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create("{\"epg_listings\": [", MediaType.get("application/json"))).build();
        // Loading is set visible by hand so that the await below waits for the failure handler to
        // hide it; without this the await would pass at once on the earlier GONE.
        f.archiveLoading.setVisibility(View.VISIBLE);
        answer.onResponse(null, broken);
        await(() -> f.archiveLoading.getVisibility() == View.GONE);
        assertEquals("Impossible de lire les programmes archivés.", text.getText().toString());
    }

    private static JSONObject programme(long start) throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Each programme lasts 1800 s (30 minutes); start and end are local date strings, the two
        // timestamps are seconds as strings, and the title is a fixed encoded string.
        return new JSONObject().put("title", "U2hvdw==").put("start", fmt.format(new Date(start * 1000)))
                .put("end", fmt.format(new Date((start + 1800) * 1000)))
                .put("start_timestamp", String.valueOf(start)).put("stop_timestamp", String.valueOf(start + 1800));
    }

    @Test
    public void timeshiftUrlTakesTheServerRootTheLengthInMinutesAndTheLocalStart() throws Exception {
        seededProfile();
        LiveTvFragment f = openReplay();
        Channel ch = channel("101", "1", "Stub News 24", "", 1);
        // This base URL has no scheme and carries a path and query, and the expected URLs keep
        // only host and port with an added scheme.
        ch.baseUrl = "127.0.0.1:8080/player_api.php?username=demo";
        f.selectedChannel = ch;
        long start = 1_700_000_000L;
        // The first case lasts 5400 s, giving 90 minutes. In the second, the end comes before the
        // start, and the expected length falls back to 60.
        long[][] cases = {{start, start + 5400}, {start, start - 60}};
        String[] minutes = {"90", "60"};
        for (int i = 0; i < 2; i++) {
            ArchiveProgram p = new ArchiveProgram();
            p.programId = "Show";
            p.startMillis = cases[i][0];
            p.endMillis = cases[i][1];
            // Runs the program adapter's click path for p, as tapping a programme row does, so the
            // resulting intent can be read from AppHarness.
            new ClickDispatcher(f.programAdapter, 19, p).onClick(null);
            assertEquals("http://127.0.0.1:8080/timeshift/demo/demo/" + minutes[i] + "/" + stamp(start) + "/101.ts",
                    AppHarness.nextStarted().getStringExtra("url"));
        }
        ArchiveProgram unknown = new ArchiveProgram();
        while (AppHarness.nextStarted() != null) continue; // HomeActivity's own requests (permissions)
        // A programme with no fields set starts nothing and shows the "not available in Replay"
        // toast instead.
        new ClickDispatcher(f.programAdapter, 19, unknown).onClick(null);
        assertNull(AppHarness.nextStarted());
        assertEquals("Programme indisponible en Replay", ShadowToast.getTextOfLatestToast());

        // The "external" engine sends ACTION_VIEW with no package, so the system picks the player;
        // 1800 s gives 30 minutes in the URL.
        app.getSharedPreferences("app_prefs", 0).edit().putString("player_engine", "external").commit();
        ArchiveProgram p = new ArchiveProgram();
        p.programId = "Show";
        p.startMillis = start;
        p.endMillis = start + 1800;
        new ClickDispatcher(f.programAdapter, 19, p).onClick(null);
        Intent view = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertNull(view.getPackage());
        assertEquals("http://127.0.0.1:8080/timeshift/demo/demo/30/" + stamp(start) + "/101.ts", view.getDataString());
    }

    @Test
    public void slotsGiveTheSoundToTheFirstAndLowMemoryDevicesGetTwo() throws Exception {
        seededProfile();
        app.getSharedPreferences("device_identity_prefs", 0).edit().putBoolean("is_license_valid", true)
                .putString("license_status", "active").commit();
        MultiViewActivity mv = AppHarness.open(new Intent(app, MultiViewActivity.class));
        String a = base + "/live/demo/demo/101.ts", b = base + "/live/demo/demo/103.ts";
        // Slot 2 starts first and gets the sound; slot 0 then starts muted, and an empty URL
        // leaves slot 1 without a player.
        mv.startSlot(2, a);
        mv.startSlot(0, b);
        mv.startSlot(1, "");
        assertEquals(2, mv.activeIndex);
        assertEquals(0f, mv.exoPlayers[0].getVolume(), 0f);
        assertNull(mv.exoPlayers[1]);
        // Removing the slot with the sound hands it to the remaining slot 0, and removing that one
        // too leaves activeIndex at -1.
        mv.removeButtons[2].performClick();
        assertEquals(0, mv.activeIndex);
        assertEquals(1f, mv.exoPlayers[0].getVolume(), 0f);
        mv.removeButtons[0].performClick();
        assertEquals(-1, mv.activeIndex);

        // Once the device reports low RAM, slot index 2 is refused with a toast and its URL stays
        // null. Index 1 is accepted and, as the only player, gets the sound.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        mv.startSlot(2, a);
        assertNull(mv.slotUrls[2]);
        assertEquals("MultiView limité à 2 écrans sur cet appareil pour garantir la fluidité", ShadowToast.getTextOfLatestToast());
        mv.startSlot(1, a);
        assertEquals(1, mv.activeIndex);
        assertEquals(1f, mv.exoPlayers[1].getVolume(), 0f);
    }
}
