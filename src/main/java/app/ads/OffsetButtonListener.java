/*
 * Click listener for the subtitle offset buttons: each action applies one step through
 * SubtitleUtils.applySubtitleOffset and then shows the new total offset in the label.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

public final class OffsetButtonListener implements View.OnClickListener {
    /**
     * 0 is -1000 ms, 1 is -500 ms, 2 resets to zero, 3 is +500 ms, and any other value is +1000
     * ms.
     */
    public final int action;
    public final Context context;
    public final ExoPlayer player;
    public final TextView label;

    public OffsetButtonListener(Context context, ExoPlayer player, TextView label, int action) {
        this.action = action;
        this.context = context;
        this.player = player;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                SubtitleUtils.applySubtitleOffset(context, player, -1000);
                // The label reads the shared subtitleOffsetMs after the call, so it shows the
                // running total, not this step.
                label.setText(SubtitleUtils.formatOffset(SubtitleUtils.subtitleOffsetMs));
                break;
            case 1:
                SubtitleUtils.applySubtitleOffset(context, player, -500);
                label.setText(SubtitleUtils.formatOffset(SubtitleUtils.subtitleOffsetMs));
                break;
            case 2:
                // Passing the negative of the current total brings the sum to zero: with a total
                // of 750 ms the delta is -750 and the new total is 0.
                SubtitleUtils.applySubtitleOffset(context, player, -SubtitleUtils.subtitleOffsetMs);
                label.setText(SubtitleUtils.formatOffset(SubtitleUtils.subtitleOffsetMs));
                break;
            case 3:
                SubtitleUtils.applySubtitleOffset(context, player, 500);
                label.setText(SubtitleUtils.formatOffset(SubtitleUtils.subtitleOffsetMs));
                break;
            default:
                SubtitleUtils.applySubtitleOffset(context, player, 1000);
                label.setText(SubtitleUtils.formatOffset(SubtitleUtils.subtitleOffsetMs));
                break;
        }
    }
}
