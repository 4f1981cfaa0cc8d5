/*
 * Shows the sleep timer's duration list and keeps the single running CountDownTimer in a static
 * field shared by every player. The chosen index goes to a CategoryDialogListener built from the
 * minutes table, the activity and the callback.
 */
package app.timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import app.ads.TimeoutCallback;
import app.ui.CategoryDialogListener;

/**
 * Sleep timer shared by the players: at most one countdown runs at a time; when it ends the
 * callback's onTimeout runs on the UI thread.
 */
public final class SleepTimerHolder {

    /** The running countdown, or null. */
    public static CountDownTimer timer;

    private SleepTimerHolder() {
    }

    /**
     * Lets the user pick a duration; 0 turns a running timer off.
     */
    public static void show(Activity activity, TimeoutCallback callback) {
        String[] labels = {"Désactivé", "15 minutes", "30 minutes", "45 minutes", "60 minutes", "90 minutes", "120 minutes"};
        // minutes[i] belongs to labels[i], so both arrays must keep the same length and order; for
        // example index 2 is 30 minutes, and index 0 turns the timer off.
        int[] minutes = {0, 15, 30, 45, 60, 90, 120};
        // The cancel button has no listener, so it only closes the dialog and leaves any running
        // timer as it is.
        new AlertDialog.Builder(activity)
                .setTitle("⏱️ Minuteur de veille (Sleep Timer)")
                .setItems(labels, new CategoryDialogListener(minutes, activity, callback))
                .setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null)
                .show();
    }
}
