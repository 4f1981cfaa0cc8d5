/*
 * PriceCallback that receives two strings and, if the host activity is present and not finishing,
 * posts a TextUpdateTask onto its UI thread with the stored label and two text views. The four
 * fields are loosely typed. The first constructor stores them in the given order. The second
 * places a progress bar, context, dialog and player into the same slots.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

public final class SubtitleDialogUpdater implements PriceCallback {
    public final KeyEvent.Callback activity;
    public final Object label;
    public final Object leftView;
    public final Object rightView;

    public SubtitleDialogUpdater(KeyEvent.Callback activity, Object label, Object leftView, Object rightView) {
        this.activity = activity;
        this.label = label;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    public SubtitleDialogUpdater(ProgressBar progressBar, Context context, AlertDialog dialog, ExoPlayer player) {
        this.activity = progressBar;
        this.leftView = context;
        this.label = dialog;
        this.rightView = player;
    }

    @Override
    public void onResult(String s, String s2) {
        KeyEvent.Callback activity = this.activity;
        String label = (String) this.label;
        TextView leftView = (TextView) this.leftView;
        TextView rightView = (TextView) this.rightView;
        Activity host = (Activity) activity;
        // The null and finishing checks keep the update from reaching an activity that is closing.
        if (host != null && !host.isFinishing()) {
            host.runOnUiThread(new views.TextUpdateTask(label, s, s2, leftView, rightView));
        }
    }
}
