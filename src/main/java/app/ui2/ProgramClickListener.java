/*
 * Click handler for one EPG program row, with the mode chosen by type. Replay (0) builds a
 * timeshift stream URL from the host, credentials and stream id in the owning EpgFragment's
 * arguments and opens VideoPlayerActivity with it. Any other type offers a start reminder, but
 * only for a program that has not begun yet.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zallavo.iptvnova.VideoPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ads.EpgReminderListener;
import app.ui.MultiTypeAdapter;
import dialog.AlertBuilder;

public final class ProgramClickListener implements View.OnClickListener {
    public final int type; // 0: Replay, other: Reminder
    public final MultiTypeAdapter adapter;
    public final EpgProgram program;

    public ProgramClickListener(MultiTypeAdapter adapter, EpgProgram program, int type) {
        this.type = type;
        this.adapter = adapter;
        this.program = program;
    }

    @Override
    public final void onClick(View v) {
        if (this.type == 0) {
            // adapter.secondary has to be an EpgFragment, or this cast throws.
            Fragment owner = (EpgFragment) this.adapter.secondary;
            // Replay needs arguments, a program and a positive start time; otherwise the click
            // does nothing, and the same holds when any of the four argument strings is missing.
            if (owner.getArguments() != null && this.program != null && program.startEpoch > 0) {
                String host = owner.getArguments().getString("base_url");
                String username = owner.getArguments().getString("user");
                String password = owner.getArguments().getString("pass");
                String streamId = owner.getArguments().getString("stream_id");

                if (host != null && username != null && password != null && streamId != null) {
                    if (!host.endsWith("/")) {
                        host = host + "/";
                    }

                    long timestampSec = program.startEpoch;
                    long endTimestampSec = program.endEpoch;

                    // Whole minutes, rounded down: an end 5400 s after the start gives 90. When
                    // the end is not after the start, or the gap is under 60 s so the division
                    // yields 0, 60 is used.
                    long durationMin = (endTimestampSec > timestampSec) ? 
                            (long) ((endTimestampSec - timestampSec) / 60L) : 60L;
                    if (durationMin <= 0) durationMin = 60L;

                    // The start second is turned into milliseconds for Date and printed in the
                    // device's default time zone; Locale.US keeps the digits ASCII.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
                    String dateStr = sdf.format(new Date(timestampSec * 1000L));

                    // Result shape: host + "timeshift/" + user/pass/minutes/date/streamId + ".ts".
                    String streamUrl = host + "timeshift/" + username + "/" + password + "/" + durationMin + "/" + dateStr + "/" + streamId + ".ts";

                    Intent intent = new Intent(owner.requireContext(), VideoPlayerActivity.class);
                    intent.putExtra("url", streamUrl);
                    intent.putExtra("title", "\ud83d\udd04 " + program.title + " (Replay)");
                    intent.putExtra("is_live", false);
                    owner.startActivity(intent);
                }
            }
        } else {
            Fragment owner = (EpgFragment) this.adapter.secondary;
            // A fixed default name is used when the fragment has no arguments or no "name" entry.
            String channelName = owner.getArguments() != null ? owner.getArguments().getString("name", "Cha\u00eene") : "Cha\u00eene";
            
            Context ctx = v.getContext();
            String progTitle = this.program.title;
            long progStartTime = this.program.startEpoch;
            if (ctx != null && progTitle != null) {
                // The current millisecond clock is divided by 1000 to compare in seconds, the unit
                // startEpoch is multiplied out of in the replay branch.
                long now = System.currentTimeMillis() / 1000L;
                // A program starting now or earlier gets a short toast instead of the reminder
                // choice.
                if (progStartTime <= now) {
                    Toast.makeText(ctx, "Ce programme a d\u00e9j\u00e0 commenc\u00e9.", Toast.LENGTH_SHORT).show();
                } else {
                    String[] options = new String[]{"\u23f0 5 minutes avant le d\u00e9but", "\u23f0 10 minutes avant le d\u00e9but", "\u23f0 \u00c0 l'heure exacte du d\u00e9but"};
                    // An AlertDialog shows a message or a list, not both: the question goes in the title.
                    AlertBuilder builder = new AlertBuilder(ctx, 0)
                            .setTitle("\u23f0 Rappel : \"" + progTitle + "\" sur " + channelName + " ?");
                    // EpgReminderListener receives the start time, context, channel name and
                    // title, and handles whichever of the three options is picked.
                    builder.setItems(options, new EpgReminderListener(progStartTime, ctx, channelName, progTitle));
                    builder.addCancelButton();
                    builder.show();
                }
            }
        }
    }
}
