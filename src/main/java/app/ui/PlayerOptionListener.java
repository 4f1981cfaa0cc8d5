/*
 * Turns a tap in a track-options list into a player action, for either a LiveFragment (mode 0) or
 * the VideoPlayerActivity (mode 1). Each instance holds the host, a menu kind in index and
 * parallel lists, so a tapped position maps to one track group and one track index. The last
 * entries of a list open other dialogs instead, such as the audio booster, SleepTimerHolder, the
 * subtitle offset dialog or the SubtitleUtils subtitle dialog. A track choice copies the player's
 * current TrackSelectionParameters, changes the disabled flag or override for one track type, and
 * sets the result back on the player.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.zallavo.iptvnova.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

import app.timer.SleepTimerHolder;
import app.ads.OffsetButtonListener;
import app.ads.SubtitleUtils;

public final class PlayerOptionListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the host branch: the LiveFragment constructor sets 0 and the VideoPlayerActivity
     * constructor sets 1. Any value other than 0 goes to the activity branch.
     */
    public final int mode;
    public final Object target;
    /**
     * Menu kind. For the fragment, 1 means a list that ends in the booster and timer entries, and
     * any other value means a list with an off entry first and a subtitle entry last. For the
     * activity, 3 means the off, offset and subtitle list, and any other value means the booster
     * and timer list.
     */
    public final int index;
    /**
     * In mode 0 this is an ArrayList of Integer track indices. In mode 1 it is the String[] of
     * shown labels, and its length fixes where the last entries sit.
     */
    public final Object values;
    /**
     * In mode 0 only its size is read, to find the last entries. In mode 1 it holds the
     * Tracks.Group for each track entry, while trackIds holds the matching Integer indices; in
     * mode 0 trackIds holds the groups instead.
     */
    public final ArrayList groups;
    public final ArrayList trackIds;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0: {
                LiveFragment liveFragment = (LiveFragment) this.target;
                ArrayList<Integer> arrayList = (ArrayList<Integer>) this.values;
                // Subtitle list: entry 0 turns text off, the last entry opens the subtitle dialog,
                // and each entry between maps to position which - 1. With groups.size() = 5, which
                // 0 is off, 4 opens the dialog, and 1 to 3 pick positions 0 to 2.
                if (index != 1) {
                    if (which == 0) {
                        Player mediaPlayer = liveFragment.player;
                        // Track type 3 is ExoPlayer's text type. Disabling it hides all subtitles,
                        // and buildUpon keeps any override that was already set.
                        mediaPlayer.setTrackSelectionParameters(mediaPlayer.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(3, true).build());
                        return;
                    }
                    if (which == groups.size() - 1) {
                        if (liveFragment.currentChannel != null) {
                            SubtitleUtils.showSubtitleDialog(liveFragment.requireActivity(), liveFragment.currentChannel.name, liveFragment.player);
                            return;
                        }
                        return;
                    }
                    int i3 = which - 1;
                    Player mediaPlayer2 = liveFragment.player;
                    // Text tracks are re-enabled in the same build, because an override on a
                    // disabled track type has no effect.
                    mediaPlayer2.setTrackSelectionParameters(mediaPlayer2.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(3, false).setOverrideForType(new TrackSelectionOverride(((Tracks.Group) trackIds.get(i3)).getMediaTrackGroup(), Collections.singletonList((Integer) arrayList.get(i3)))).build());
                    return;
                }
                // Booster and timer list: the last two entries are fixed actions, and every
                // earlier entry maps to the same track position with no offset.
                if (which == groups.size() - 2) {
                    if (liveFragment.getContext() != null) {
                        // Labels and numbers pair up by position, so both arrays must keep the
                        // same length and order.
                        String[] strArr = {"Désactivé (100% Normal)", "🔊 Boost Léger (+130%)", "🔊🔊 Boost Fort (+160%)", "🚀 Boost Maximum (+200% Super Loud)"};
                        int[] iArr = {0, 400, 800, 1400};
                        new AlertDialog.Builder(liveFragment.getContext()).setTitle("🔊 Amplificateur de son (Audio Booster)").setItems(strArr, new CategoryDialogListener(liveFragment, iArr, strArr, 0)).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).show();
                        return;
                    }
                    return;
                }
                if (which == groups.size() - 1) {
                    if (liveFragment.getActivity() != null) {
                        SleepTimerHolder.show(liveFragment.getActivity(), new CallbackAdapter(liveFragment, 1));
                        return;
                    }
                    return;
                }
                Player mediaPlayer3 = liveFragment.player;
                // Only the override for the chosen group's type is replaced; the disabled flags
                // stay as they are.
                mediaPlayer3.setTrackSelectionParameters(mediaPlayer3.getTrackSelectionParameters().buildUpon().setOverrideForType(new TrackSelectionOverride(((Tracks.Group) trackIds.get(which)).getMediaTrackGroup(), Collections.singletonList((Integer) arrayList.get(which)))).build());
                return;
            }
            default: {
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) this.target;
                String[] strArr2 = (String[]) this.values;
                // One builder copy serves every track branch below. It reaches the player only
                // through setTrackSelectionParameters, so the dialog branches leave the player
                // unchanged.
                TrackSelectionParameters.Builder buildUpon = videoPlayerActivity.exoPlayer.getTrackSelectionParameters().buildUpon();
                if (index != 3) {
                    if (which == strArr2.length - 2) {
                        String[] strArr3 = {"Désactivé (100% Volume standard)", "🔊 Boost Léger (+130%)", "🔊🔊 Boost Fort (+160%)", "🚀 Boost Maximum (+200% Super Loud)"};
                        int[] iArr2 = {0, 400, 800, 1400};
                        new AlertDialog.Builder(videoPlayerActivity).setTitle("🔊 Amplificateur de volume (Audio Booster)").setItems(strArr3, new CategoryDialogListener(videoPlayerActivity, iArr2, strArr3, 3)).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).show();
                        return;
                    }
                    if (which == strArr2.length - 1) {
                        SleepTimerHolder.show(videoPlayerActivity, new VideoPlayerCallback(videoPlayerActivity, 2));
                        return;
                    }
                    Tracks.Group group = (Tracks.Group) groups.get(which);
                    Integer trackIndex = (Integer) trackIds.get(which);
                    // Dereferencing the Integer makes a null entry throw NullPointerException
                    // before the builder is changed.
                    trackIndex.getClass();
                    // Type 1 is the audio type. Enabling it first lets the override take effect
                    // even if audio had been switched off.
                    buildUpon.setTrackTypeDisabled(1, false);
                    buildUpon.setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), Collections.singletonList(trackIndex)));
                    videoPlayerActivity.exoPlayer.setTrackSelectionParameters(buildUpon.build());
                    return;
                }
                // Subtitle list: entry 0 disables text, length - 2 opens the offset dialog, length
                // - 1 opens the subtitle dialog, and the rest map to which - 1. With five labels,
                // entries 1 and 2 pick positions 0 and 1.
                if (which == 0) {
                    buildUpon.setTrackTypeDisabled(3, true);
                    videoPlayerActivity.exoPlayer.setTrackSelectionParameters(buildUpon.build());
                    return;
                }
                if (which == strArr2.length - 2) {
                    ExoPlayer player = videoPlayerActivity.exoPlayer;
                    ExecutorService executorService = SubtitleUtils.executor;
                    if (player != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(videoPlayerActivity);
                        builder.setTitle("⏱️ Décalage des sous-titres");
                        LinearLayout linearLayout = new LinearLayout(videoPlayerActivity);
                        linearLayout.setOrientation(1);
                        linearLayout.setPadding(50, 40, 50, 20);
                        TextView textView = new TextView(videoPlayerActivity);
                        // The readout starts from the shared offset in SubtitleUtils. The same
                        // TextView and player are passed to every button listener.
                        textView.setText(SubtitleUtils.formatOffset(SubtitleUtils.subtitleOffsetMs));
                        textView.setTextSize(18.0f);
                        // -1 is opaque white as an ARGB int, and 17 is Gravity.CENTER.
                        textView.setTextColor(-1);
                        textView.setGravity(17);
                        textView.setPadding(0, 10, 0, 30);
                        linearLayout.addView(textView);
                        LinearLayout linearLayout2 = new LinearLayout(videoPlayerActivity);
                        linearLayout2.setOrientation(0);
                        linearLayout2.setGravity(17);
                        // The last argument, from 0 to 4, tells each listener which button it
                        // serves, in the same order as the labels from -1.0s to +1.0s.
                        Button createOffsetButton = SubtitleUtils.createOffsetButton(videoPlayerActivity, "-1.0s", new OffsetButtonListener(videoPlayerActivity, player, textView, 0));
                        Button createOffsetButton2 = SubtitleUtils.createOffsetButton(videoPlayerActivity, "-0.5s", new OffsetButtonListener(videoPlayerActivity, player, textView, 1));
                        Button createOffsetButton3 = SubtitleUtils.createOffsetButton(videoPlayerActivity, "0.0s", new OffsetButtonListener(videoPlayerActivity, player, textView, 2));
                        Button createOffsetButton4 = SubtitleUtils.createOffsetButton(videoPlayerActivity, "+0.5s", new OffsetButtonListener(videoPlayerActivity, player, textView, 3));
                        Button createOffsetButton5 = SubtitleUtils.createOffsetButton(videoPlayerActivity, "+1.0s", new OffsetButtonListener(videoPlayerActivity, player, textView, 4));
                        linearLayout2.addView(createOffsetButton);
                        linearLayout2.addView(createOffsetButton2);
                        linearLayout2.addView(createOffsetButton3);
                        linearLayout2.addView(createOffsetButton4);
                        linearLayout2.addView(createOffsetButton5);
                        linearLayout.addView(linearLayout2);
                        builder.setView(linearLayout);
                        builder.setPositiveButton("Fermer", (DialogInterface.OnClickListener) null);
                        builder.show();
                        return;
                    }
                    return;
                }
                if (which == strArr2.length - 1) {
                    SubtitleUtils.showSubtitleDialog(videoPlayerActivity, videoPlayerActivity.titleView.getText().toString(), videoPlayerActivity.exoPlayer);
                    return;
                }
                int i4 = which - 1;
                Tracks.Group group2 = (Tracks.Group) groups.get(i4);
                Integer trackIndex2 = (Integer) trackIds.get(i4);
                trackIndex2.getClass();
                buildUpon.setTrackTypeDisabled(3, false);
                buildUpon.setOverrideForType(new TrackSelectionOverride(group2.getMediaTrackGroup(), Collections.singletonList(trackIndex2)));
                videoPlayerActivity.exoPlayer.setTrackSelectionParameters(buildUpon.build());
                return;
            }
        }
    }

    public PlayerOptionListener(VideoPlayerActivity videoPlayerActivity, int i, String[] strArr, ArrayList arrayList, ArrayList arrayList2) {
        mode = 1;
        this.target = videoPlayerActivity;
        index = i;
        values = strArr;
        groups = arrayList;
        trackIds = arrayList2;
    }

    /**
     * The argument order differs from the activity form: the third list is stored as values and is
     * read as the Integer indices.
     */
    public PlayerOptionListener(LiveFragment liveFragment, int i, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3) {
        mode = 0;
        this.target = liveFragment;
        index = i;
        groups = arrayList;
        trackIds = arrayList2;
        values = arrayList3;
    }
}
