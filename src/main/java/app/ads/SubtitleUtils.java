/*
 * Subtitle helpers for an ExoPlayer: attaching an SRT file as a text track, shifting its cue times
 * by a user offset, and building the subtitle search dialog. Shared static state holds the last
 * real subtitle file, its language and the running offset. attachSubtitles sets that state.
 * applySubtitleOffset adds to the offset and re-times the source file into a cache copy, which is
 * attached again without resetting the state. Inside shiftSrtTimes, each timestamp goes through
 * parseSrtTime, gets the offset added, and comes back through formatSrtTime.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.zallavo.iptvnova.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SubtitleUtils {

    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is the last real subtitle file attached, and the source that every offset change
     * re-times; it stays null until attachSubtitles receives a file whose name lacks synced_.
     */
    public static File subtitleFile = null;
    public static String subtitleLanguage = "ar";
    /**
     * Running total in milliseconds, reset to 0 when a real file is attached. Each re-time applies
     * the whole total to the original file, never to an already shifted copy.
     */
    public static long subtitleOffsetMs = 0;

    /**
     * Same order as LANGUAGE_CODES, so position i in one list matches position i in the other.
     */
    public static final String[] LANGUAGE_LABELS = {
            "العربية (Arabic)",
            "Français (French)",
            "English",
            "Español (Spanish)",
            "Deutsch (German)",
            "Türkçe (Turkish)",
            "Italiano (Italian)",
            "Português (Portuguese)"
    };

    public static final String[] LANGUAGE_CODES = {
            "ar", "fr", "en", "es", "de", "tr", "it", "pt"
    };

    /**
     * Adds deltaMs to the running offset even when there is no file. If the source file exists, it
     * reads the file as UTF-8, shifts every cue by the full total, writes synced_sub.srt to the
     * cache dir and attaches that copy. Example: total 0 and delta -500 move a 00:00:10,000 cue to
     * 00:00:09,500.
     */
    public static void applySubtitleOffset(Context context, ExoPlayer player, long deltaMs) {
        subtitleOffsetMs += deltaMs;
        File current = subtitleFile;
        if (current == null || !current.exists()) {
            Toast.makeText(context, formatOffset(subtitleOffsetMs), Toast.LENGTH_SHORT).show();
            return;
        }
        // Errors from reading, writing or attaching are only logged, and subtitleOffsetMs keeps
        // the added delta.
        try {
            java.io.FileInputStream fis = new java.io.FileInputStream(current);
            byte[] data = new byte[(int) current.length()];
            fis.read(data); fis.close();
            String content = shiftSrtTimes(new String(data, java.nio.charset.StandardCharsets.UTF_8), subtitleOffsetMs);
            // The fixed name contains synced_, which tells attachSubtitles not to replace
            // subtitleFile and the offset with this copy.
            File synced = new File(context.getCacheDir(), "synced_sub.srt");
            java.io.FileOutputStream fos = new java.io.FileOutputStream(synced);
            fos.write(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)); fos.close();
            attachSubtitles(context, player, synced, subtitleLanguage);
            Toast.makeText(context, formatOffset(subtitleOffsetMs), Toast.LENGTH_SHORT).show();
        } catch (Exception e) { Log.e("SubtitlesManager", "Failed to apply subtitle offset: " + e.getMessage()); }
    }


    /**
     * Rebuilds the current media item with this file as an SRT track and resets the player to it
     * at the saved position. Playback restarts only if it was running before. Nothing happens
     * without a player, a current media item or an existing file, and a null or empty language
     * becomes ar.
     */
    public static void attachSubtitles(Context context, ExoPlayer player, File file, String language) {
        if (player == null || !file.exists()) return;
        MediaItem currentItem = player.getCurrentMediaItem();
        if (currentItem == null) return;
        long resumePos = player.getCurrentPosition();
        boolean wasPlaying = player.isPlaying();
        if (language == null || language.isEmpty()) language = "ar";
        // When attaching a real file (not a synced_ temp), update tracked state
        if (!file.getName().contains("synced_")) {
            subtitleFile = file;
            subtitleLanguage = language;
            subtitleOffsetMs = 0;
        }
        // The default and forced flags, together with the preferred language set below, favour
        // selecting this track without user action.
        MediaItem.SubtitleConfiguration subtitleConfig =
                new MediaItem.SubtitleConfiguration.Builder(android.net.Uri.fromFile(file))
                        .setMimeType("application/x-subrip")
                        .setLanguage(language)
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT | C.SELECTION_FLAG_FORCED)
                        .setRoleFlags(C.ROLE_FLAG_SUBTITLE)
                        .setLabel("En ligne (" + language.toUpperCase() + ")")
                        .build();
        ArrayList<MediaItem.SubtitleConfiguration> configs = new ArrayList<>();
        // Existing subtitle configurations are kept, except one with the same label: a re-timed
        // copy replaces the track it was made from instead of adding a twin the selector prefers.
        if (currentItem.localConfiguration != null && currentItem.localConfiguration.subtitleConfigurations != null)
            for (MediaItem.SubtitleConfiguration c : currentItem.localConfiguration.subtitleConfigurations)
                if (!subtitleConfig.label.equals(c.label)) configs.add(c);
        configs.add(subtitleConfig);
        MediaItem updatedItem = currentItem.buildUpon().setSubtitleConfigurations(configs).build();
        // Passing resumePos keeps the position instead of starting the rebuilt item from zero;
        // prepare is still needed afterwards.
        player.setMediaItem(updatedItem, resumePos);
        // Text tracks are re-enabled in case they were disabled, and the chosen language is
        // preferred.
        player.setTrackSelectionParameters(
                player.getTrackSelectionParameters()
                        .buildUpon()
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                        .setPreferredTextLanguage(language)
                        .build());
        player.prepare();
        if (wasPlaying) player.play();
        Toast.makeText(context, "✅ Sous-titres (" + language.toUpperCase() + ") activés et synchronisés !", Toast.LENGTH_LONG).show();
    }


    /**
     * Width 0 with weight 1 makes buttons in a horizontal LinearLayout share the row equally; the
     * margins are 6 px on each side.
     */
    public static Button createOffsetButton(Context context, String label, View.OnClickListener listener) {
        Button btn = new Button(context);
        btn.setText(label);
        btn.setTextSize(12);
        btn.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        lp.setMargins(6, 0, 6, 0);
        btn.setLayoutParams(lp);
        btn.setOnClickListener(listener);
        return btn;
    }

    /**
     * Output is signed with a decimal point from Locale.US: -1500 gives "Décalage : -1500 ms (-1.5
     * s)" and 500 gives "+500 ms (+0.5 s)", while zero gets its own text.
     */
    public static String formatOffset(long ms) {
        if (ms == 0) return "Décalage : 0 ms (Synchronisé)";
        return String.format(Locale.US, "Décalage : %+d ms (%+.1f s)", ms, ms / 1000f);
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and millis; 3723004 gives 01:02:03,004. In
     * shiftSrtTimes both times are clamped to 0 or more before they reach this method.
     */
    public static String formatSrtTime(long ms) {
        long h = ms / 3_600_000; ms %= 3_600_000;
        long m = ms / 60_000;    ms %= 60_000;
        long s = ms / 1_000;     ms %= 1_000;
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", h, m, s, ms);
    }

    /**
     * Splits on colons and the comma into four fields; 00:01:02,500 gives 62500. Any malformed or
     * missing field makes the result 0 instead of throwing.
     */
    public static long parseSrtTime(String t) {
        try {
            String[] p = t.split("[:,]");
            return Long.parseLong(p[0].trim()) * 3_600_000L
                    + Long.parseLong(p[1].trim()) * 60_000L
                    + Long.parseLong(p[2].trim()) * 1_000L
                    + Long.parseLong(p[3].trim());
        } catch (Exception e) { return 0; }
    }

    /**
     * Rewrites every "start --> end" timestamp pair by offsetMs and copies cue numbers and text
     * unchanged; an offset of zero returns the input as it is.
     */
    public static String shiftSrtTimes(String srt, long offsetMs) {
        if (offsetMs == 0) return srt;
        Matcher m = Pattern.compile(
                        "(\\d{2}:\\d{2}:\\d{2},\\d{3})\\s*-->\\s*(\\d{2}:\\d{2}:\\d{2},\\d{3})")
                .matcher(srt);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Start clamps at 0 and end clamps at start, so a cue never ends before it begins:
            // 00:00:01,000 --> 00:00:02,000 with -1500 becomes 00:00:00,000 --> 00:00:00,500.
            long start = Math.max(0, parseSrtTime(m.group(1)) + offsetMs);
            long end   = Math.max(start, parseSrtTime(m.group(2)) + offsetMs);
            // The replacement holds only digits, colons, commas, spaces and an arrow, so it has no
            // $ or backslash that appendReplacement would treat specially.
            m.appendReplacement(sb, formatSrtTime(start) + " --> " + formatSrtTime(end));
        }
        m.appendTail(sb);
        return sb.toString();
    }


    /**
     * Builds and shows the subtitle search dialog with a cleaned title and the first language
     * preset, then starts a search at once. Nothing happens without a context or a player.
     */
    public static void showSubtitleDialog(Context context, String videoTitle, ExoPlayer player) {
        if (context == null || player == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_subtitles, null, false);
        builder.setView(dialogView);

        EditText editQuery = dialogView.findViewById(R.id.edit_query);
        Spinner spinnerLanguage = dialogView.findViewById(R.id.spinner_language);
        RecyclerView recyclerResults = dialogView.findViewById(R.id.recycler_results);
        ProgressBar progressLoading = dialogView.findViewById(R.id.progress_loading);
        TextView textStatus = dialogView.findViewById(R.id.text_status);

        String localQuery = (videoTitle != null) ? videoTitle : "";
        // Release tags are removed as whole words, then brackets, dashes, underscores and dots
        // become spaces, then runs of spaces collapse: Movie.2020.1080p.x264 becomes Movie 2020.
        localQuery = localQuery.replaceAll("(?i)\\b(1080p|720p|4k|2160p|hevc|x264|x265|fhd|hd|uhd|web-dl|bluray|aac|h264|h265|dvdrip)\\b", "");
        localQuery = localQuery.replaceAll("[\\[\\]\\(\\)\\-_.]+", " ");
        localQuery = localQuery.replaceAll("\\s+", " ").trim();
        editQuery.setText(localQuery);


        spinnerLanguage.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, LANGUAGE_LABELS));
        spinnerLanguage.setSelection(0);


        ArrayList displayItems = new ArrayList<>();
        app.ui.MultiTypeAdapter secondaryAdapter = new app.ui.MultiTypeAdapter(displayItems);
        recyclerResults.setLayoutManager(new LinearLayoutManager(context));
        recyclerResults.setAdapter(secondaryAdapter);

        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }


        // This one task is run right after the dialog shows and is also handed to the search
        // button's handler.
        app.category.DeviceTask downloadTask = new app.category.DeviceTask(editQuery, spinnerLanguage, progressLoading, textStatus, displayItems, secondaryAdapter, context);

        secondaryAdapter.secondary = new SubtitleDialogUpdater(progressLoading, context, dialog, player);

        dialogView.findViewById(R.id.btn_search).setOnClickListener(new app.actions.ClickHandler(downloadTask, 9));
        dialogView.findViewById(R.id.btn_close).setOnClickListener(new app.ui2.DismissClickListener(dialog, 1));

        dialog.show();
        downloadTask.run();
    }
}
