/*
 * Shows a live-channel browser with a category list, a filtered channel list and a replay panel
 * for the chosen channel. onCreateView binds the optional views, wires four SectionAdapter
 * instances (kinds 0 to 3) that read this fragment's lists directly, builds the last eight days
 * and hands the initial load to a single-thread executor. filterChannels rebuilds filteredChannels
 * from allChannels by category and search text. selectChannel requests the channel's replay table
 * over OkHttp and keeps the call in activeCall, and filterArchiveByDay narrows archivePrograms to
 * the selected day in visibleArchivePrograms. The lists are changed in place and the adapters are
 * told to redraw through notifyDataSetChanged.
 */
package app.ui2;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallavo.iptvnova.model.Channel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Request;

import tasks.LoadRunnable;
import util.functional.DelegatingAdapter;

public class LiveTvFragment extends androidx.fragment.app.Fragment {

    public View rootView;
    public ImageButton backButton;
    public TextView countText;
    public EditText searchField;
    public View clearSearchView;
    public RecyclerView categoryList;
    public RecyclerView channelList;
    public ProgressBar loadingIndicator;
    public View emptyView;
    public FrameLayout adContainer;
    /**
     * categoryAdapter and channelAdapter stay null when their RecyclerView is absent from the
     * layout, so uses of them must be null-checked.
     */
    public SectionAdapter categoryAdapter;
    public SectionAdapter channelAdapter;
    /**
     * Untyped lists: SectionAdapter casts categories elements to CategorySection and the channel
     * lists to Channel, so a wrong element type fails only when a row is bound.
     */
    public final ArrayList categories = new ArrayList();
    public final ArrayList allChannels = new ArrayList();
    public final ArrayList filteredChannels = new ArrayList();
    /**
     * "all" is compared ignoring case in filterChannels and means no category filter; any other
     * value must equal a channel's categoryId exactly.
     */
    public String selectedCategoryId = "all";
    public View archivePanel;
    public ImageButton archiveButton;
    public ImageView channelLogo;
    public TextView selectedChannelName;
    public TextView archiveLabel;
    public RecyclerView dayList;
    public SectionAdapter dayAdapter;
    /**
     * Index 0 is today and index 7 is seven days ago; selectedDayIndex indexes into this list.
     */
    public final ArrayList days = new ArrayList();
    public Channel selectedChannel = null;
    public RecyclerView archiveProgramList;
    public SectionAdapter programAdapter;
    public ProgressBar archiveLoading;
    public TextView archiveEmptyText;
    /**
     * archivePrograms keeps every fetched program; visibleArchivePrograms is the day-filtered
     * subset the program adapter shows.
     */
    public final ArrayList archivePrograms = new ArrayList();
    public final ArrayList visibleArchivePrograms = new ArrayList();
    /**
     * Starts at 0, which is today's entry once onCreateView has filled days.
     */
    public int selectedDayIndex = 0;
    /**
     * A single background thread, so submitted load tasks run one at a time in submission order.
     */
    public final ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread where views
     * may be touched.
     */
    public final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    public final okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
    /**
     * The replay request in flight, if any; replaced on each selectChannel that has a streamId and
     * cancelled in onDestroyView.
     */
    public Call activeCall = null;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        // Each lookup below may return null and the later code guards the ones it uses, so a view
        // absent from the layout only disables its part.
        rootView = layoutInflater.inflate(2131558505, parent, false);
        backButton = (ImageButton) rootView.findViewById(2131361955);
        TextView titleText = (TextView) rootView.findViewById(2131363212);
        countText = (TextView) rootView.findViewById(2131363211);
        searchField = (EditText) rootView.findViewById(2131362326);
        clearSearchView = rootView.findViewById(2131362103);
        categoryList = (RecyclerView) rootView.findViewById(2131362861);
        channelList = (RecyclerView) rootView.findViewById(2131362862);
        loadingIndicator = (ProgressBar) rootView.findViewById(2131362769);
        emptyView = rootView.findViewById(2131362563);
        TextView subtitleText = (TextView) rootView.findViewById(2131363091);
        adContainer = (FrameLayout) rootView.findViewById(2131361869);
        archivePanel = rootView.findViewById(2131362516);
        archiveButton = (ImageButton) rootView.findViewById(2131361990);
        channelLogo = (ImageView) rootView.findViewById(2131362466);
        selectedChannelName = (TextView) rootView.findViewById(2131363232);
        archiveLabel = (TextView) rootView.findViewById(2131363234);
        dayList = (RecyclerView) rootView.findViewById(2131362863);
        archiveProgramList = (RecyclerView) rootView.findViewById(2131362864);
        archiveLoading = (ProgressBar) rootView.findViewById(2131362771);
        archiveEmptyText = (TextView) rootView.findViewById(2131363233);
        if (categoryList != null) {
            // Catégories horizontales quand la vue 2131362524 est absente du layout
            boolean horizontalCategories = rootView.findViewById(2131362524) == null;
            categoryList.setLayoutManager(new LinearLayoutManager(getContext(), horizontalCategories ? 0 : 1, false));
            // The kind number picks the list SectionAdapter reads: 0 categories, 1
            // filteredChannels, 2 days, 3 visibleArchivePrograms.
            categoryAdapter = new SectionAdapter(this, 0);
            categoryList.setAdapter(categoryAdapter);
        }
        if (channelList != null) {
            channelList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
            channelAdapter = new SectionAdapter(this, 1);
            channelList.setAdapter(channelAdapter);
        }
        if (dayList != null) {
            dayList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            dayAdapter = new SectionAdapter(this, 2);
            dayList.setAdapter(dayAdapter);
        }
        if (archiveProgramList != null) {
            archiveProgramList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
            programAdapter = new SectionAdapter(this, 3);
            archiveProgramList.setAdapter(programAdapter);
        }
        if (backButton != null) {
            // The ids 0, 1 and 2 tell the back, clear-search and archive buttons apart inside the
            // one shared listener class.
            backButton.setOnClickListener(new OverlayClickListener(this, 0));
        }
        if (clearSearchView != null) {
            clearSearchView.setOnClickListener(new OverlayClickListener(this, 1));
        }
        if (archiveButton != null) {
            archiveButton.setOnClickListener(new OverlayClickListener(this, 2));
        }
        if (searchField != null) {
            searchField.addTextChangedListener(new app.ui.SearchTextWatcher(this, 6));
        }
        // Cleared first because days is a field of the fragment and outlives the view; a recreated
        // view would otherwise append a second set of eight days.
        days.clear();
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.text.DateFormat dayOfWeekFormat = new java.text.SimpleDateFormat("EEE", java.util.Locale.getDefault());
        java.text.DateFormat dayOfMonthFormat = new java.text.SimpleDateFormat("dd MMM", java.util.Locale.getDefault());
        // Locale.US keeps the digits ASCII so isoDate can be compared exactly with
        // ArchiveProgram.dayKey in filterArchiveByDay.
        java.text.DateFormat isoFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        // Eight entries, i from 0 to 7, each cloned from today and moved back i days with Calendar
        // field 6 (DAY_OF_YEAR), which rolls correctly across month and year ends.
        for (int i = 0; i <= 7; ++i) {
            java.util.Calendar cal = (java.util.Calendar) today.clone();
            cal.add(6, -i);
            // Today uses a string resource, yesterday the fixed word "Hier", and older days the
            // locale's short weekday name; for i = 3 that is the weekday three days back.
            String label = (i == 0) ? getString(2131886864) : (i == 1) ? "Hier" : dayOfWeekFormat.format(cal.getTime());
            String displayDate = dayOfMonthFormat.format(cal.getTime());
            String isoDate = isoFormat.format(cal.getTime());
            DayItem dayItem = new DayItem();
            dayItem.label = label;
            dayItem.displayDate = displayDate;
            dayItem.isoDate = isoDate;
            days.add(dayItem);
        }
        // Notified once, after the whole list is built.
        if (dayAdapter != null) {
            dayAdapter.notifyDataSetChanged();
        }
        if (loadingIndicator != null) {
            // The spinner is shown and the empty view hidden before the background load begins, so
            // the empty message does not show over a list that has not loaded yet.
            loadingIndicator.setVisibility(0);
        }
        if (emptyView != null) {
            emptyView.setVisibility(8);
        }
        // The load runs off the main thread on the single-thread executor; the task is handed this
        // fragment.
        executor.execute(new LoadRunnable(this, 4));
        // The banner is requested only while the fragment is attached to an activity.
        if (adContainer != null && getActivity() != null) {
            app.ads.AdsManager.loadBanner(getActivity(), adContainer, null);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancels a replay request still pending, since the views it would fill are being torn
        // down.
        if (activeCall != null) {
            activeCall.cancel();
        }
        if (adContainer != null) {
            app.ads.AdsManager.clearBannerContainer(adContainer);
        }
    }

    public final void filterChannels(String query) {
        // Rebuilt from scratch on each call; allChannels is only read here.
        filteredChannels.clear();
        // Trimmed and lower-cased with Locale.ROOT, like each channel name below, so matching
        // ignores case whatever the device locale; "  News " becomes "news" and matches a channel
        // named "World NEWS".
        String lowercaseQuery = query.trim().toLowerCase(java.util.Locale.ROOT);
        for (Object obj : allChannels) {
            Channel ch = (Channel) obj;
            // A channel is kept only when both tests pass; a channel whose name is null passes the
            // search test only when the query is empty.
            boolean matchesCategory = "all".equalsIgnoreCase(selectedCategoryId) || selectedCategoryId.equals(ch.categoryId);
            boolean matchesSearch = lowercaseQuery.isEmpty() || (ch.name != null && ch.name.toLowerCase(java.util.Locale.ROOT).contains(lowercaseQuery));
            if (matchesCategory && matchesSearch) {
                filteredChannels.add(ch);
            }
        }
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            // 0 is View.VISIBLE and 8 is View.GONE, so the empty view shows exactly when no
            // channel matched.
            emptyView.setVisibility(filteredChannels.isEmpty() ? 0 : 8);
        }
    }

    public final void filterArchiveByDay() {
        // An out-of-range index, for example before days is filled, leaves the shown list
        // untouched.
        if (selectedDayIndex < 0 || selectedDayIndex >= days.size()) return;
        DayItem selected = (DayItem) days.get(selectedDayIndex);
        visibleArchivePrograms.clear();
        // With 12 fetched programs only those whose dayKey equals the selected isoDate exactly are
        // kept; with 9 every one is kept.
        for (Object obj : archivePrograms) {
            ArchiveProgram pi = (ArchiveProgram) obj;
            // Moins de 10 programmes : tout est affiché, quel que soit le jour choisi
            if (!pi.dayKey.equals(selected.isoDate) && archivePrograms.size() >= 10) {
                continue;
            }
            visibleArchivePrograms.add(pi);
        }
        
        // The archive spinner is hidden whichever branch follows.
        if (archiveLoading != null) archiveLoading.setVisibility(View.GONE);
        // When nothing matches, the list is hidden and the adapter is not notified; the message
        // names the day by label and short date, such as "Hier" with its dd MMM date.
        if (visibleArchivePrograms.isEmpty()) {
            if (archiveEmptyText != null) {
                archiveEmptyText.setText("Aucun programme archivé pour " + selected.label + " (" + selected.displayDate + ")");
                archiveEmptyText.setVisibility(View.VISIBLE);
            }
            if (archiveProgramList != null) archiveProgramList.setVisibility(View.GONE);
        } else {
            if (archiveEmptyText != null) archiveEmptyText.setVisibility(View.GONE);
            if (archiveProgramList != null) {
                archiveProgramList.setVisibility(View.VISIBLE);
                if (programAdapter != null) programAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void selectChannel(Channel channel) {
        selectedChannel = channel;
        // Redraws the channel list so SectionAdapter moves the highlight, which it decides by
        // comparing each row's streamId with selectedChannel.
        if (channelAdapter != null) channelAdapter.notifyDataSetChanged();
        if (selectedChannelName != null) selectedChannelName.setText(channel.name);
        if (archiveLabel != null) archiveLabel.setText("Archives Timeshift (Replay)");
        if (channelLogo != null) {
            // Glide loads the logo asynchronously, tied to this fragment's lifecycle, with one
            // drawable used as both placeholder and error image.
            Glide.with(this)
               .load(channel.logo)
               .placeholder(2131231185)
               .error(2131231185)
               .into(channelLogo);
        }
        if (archivePanel != null) archivePanel.setVisibility(View.VISIBLE);
        
        // Without a streamId no request is made; the panel shows the new name and logo but keeps
        // whatever archive list it already had.
        if (channel != null && channel.streamId != null) {
            if (archiveLoading != null) archiveLoading.setVisibility(View.VISIBLE);
            if (archiveEmptyText != null) archiveEmptyText.setVisibility(View.GONE);
            if (archiveProgramList != null) archiveProgramList.setVisibility(View.GONE);
            
            // Cancelling the previous call before replacing activeCall leaves at most one replay
            // request from this method running.
            if (activeCall != null) activeCall.cancel();
            String host = channel.baseUrl;
            if (host != null) {
                if (host.contains("/get.php")) host = host.substring(0, host.indexOf("/get.php"));
                else if (host.contains("/player_api.php")) host = host.substring(0, host.indexOf("/player_api.php"));
                else if (host.contains("?")) host = host.substring(0, host.indexOf("?"));
            }
            if (host != null && !host.startsWith("http://") && !host.startsWith("https://")) {
                host = "http://" + host;
            }
            
            // The request targets player_api.php on that host with the channel's username,
            // password, action get_simple_data_table and its stream id.
            StringBuilder urlBuilder = new StringBuilder(String.valueOf(host));
            urlBuilder.append("/player_api.php");
            urlBuilder.append("?username=").append(channel.username);
            urlBuilder.append("&password=").append(channel.password);
            urlBuilder.append("&action=get_simple_data_table");
            urlBuilder.append("&stream_id=").append(channel.streamId);
            
            // A fixed User-Agent is sent together with an Accept header asking for JSON.
            Request request = new Request.Builder()
                    .url(urlBuilder.toString())
                    .addHeader("User-Agent", "IPTVSmartersPlayer")
                    .addHeader("Accept", "application/json")
                    .build();
            // enqueue runs the call on OkHttp's own threads, so the callback receives the response
            // off the main thread.
            activeCall = httpClient.newCall(request);
            activeCall.enqueue(new DelegatingAdapter(this, 8));
        }
    }

    /* ── Base64 detection & decode ─────────────────────────────────────────── */
    public static String decodeIfBase64(String value) {
        // Null, empty and shorter-than-four values come back unchanged; four characters make one
        // Base64 block.
        if (value == null || value.isEmpty() || value.length() < 4) {
            return value;
        }
        // All whitespace, line breaks included, is removed before testing so wrapped Base64 text
        // is still recognised.
        String stripped = value.replaceAll("\\s+", "");
        // The pattern accepts only the standard alphabet in whole groups of four, with one or two
        // "=" padding characters only at the end; anything else comes back unchanged.
        if (!stripped.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$")) {
            return value;
        }
        try {
            byte[] decoded = Base64.decode(stripped, Base64.DEFAULT);
            String decodedStr = new String(decoded, StandardCharsets.UTF_8).trim();
            // An empty result or the literal text "null" falls back to the input, as does any
            // exception from decoding; otherwise the trimmed UTF-8 text is returned.
            return (decodedStr.isEmpty() || decodedStr.equals("null")) ? value : decodedStr;
        } catch (Exception e) {
            return value;
        }
    }

    /* ── Formatters ───────────────────────────────────────────────────────────── */
    public static String formatTime(String start, String timestamp) {
        // A non-empty timestamp is read as Unix seconds, multiplied by 1000 for Date and printed
        // as HH:mm in the device time zone; non-numeric text falls through to start.
        if (!timestamp.isEmpty()) {
            try {
                long ts = Long.parseLong(timestamp) * 1000L;
                java.text.DateFormat fmt = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault());
                return fmt.format(new java.util.Date(ts));
            } catch (Exception ignored) {
            }
        }
        // In text shaped "yyyy-MM-dd HH:mm..." the hour and minute sit at indices 11 to 15, so
        // substring(11, 16) yields "HH:mm".
        if (start != null && start.length() >= 16) {
            try {
                return start.substring(11, 16);
            } catch (Exception ignored) {
            }
        }
        // Shorter start text is returned whole, and null gives "--:--".
        return start != null ? start : "--:--";
    }

    public static String formatDuration(long totalSeconds) {
        // Zero or negative durations give an empty string.
        if (totalSeconds <= 0L) return "";
        // 5400 seconds give 1 hour and 30 minutes, "1h 30m"; 3600 gives "1h " with a trailing
        // space; 150 gives "2m", leftover seconds being dropped.
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        if (hours > 0L) {
            return hours + "h " + (minutes > 0L ? minutes + "m" : "");
        }
        return minutes + "m";
    }
}
