/*
 * Stores a language, two price strings and two labels when it is built, and on run passes them
 * unchanged to DeviceHelper.setPriceLabels. The labels are therefore written on whichever thread
 * runs the task, so it must run on the UI thread.
 */
package views;

import android.widget.TextView;

import app.ads.DeviceHelper;

/**
 * Writes the loaded store prices into the VIP dialog's two plan labels, in the dialog's language
 * (SubtitleDialogUpdater posts it to the UI thread).
 */
public final class TextUpdateTask implements Runnable {
    private final String lang;
    private final String yearlyPrice;
    private final String sixMonthPrice;
    private final TextView yearlyView;
    private final TextView sixMonthView;

    public TextUpdateTask(String lang, String yearlyPrice, String sixMonthPrice, TextView yearlyView, TextView sixMonthView) {
        this.lang = lang;
        this.yearlyPrice = yearlyPrice;
        this.sixMonthPrice = sixMonthPrice;
        this.yearlyView = yearlyView;
        this.sixMonthView = sixMonthView;
    }

    @Override
    public void run() {
        // The yearly price and view come before the six-month pair, matching the order of the
        // constructor's parameters.
        DeviceHelper.setPriceLabels(lang, yearlyPrice, sixMonthPrice, yearlyView, sixMonthView);
    }
}
