/*
 * Runnable that writes three counts, taken in constructor order as live, movie and series, into
 * the settings fragment's count labels. It does nothing once the fragment is no longer added, so a
 * late run never writes to a detached fragment's views.
 */
package app.ui;

public final class CountTextUpdater implements Runnable {
    public final SettingsFragment host;
    public final int first;
    public final int second;
    public final int third;

    public CountTextUpdater(SettingsFragment host, int i, int j, int k) {
        this.host = host;
        this.first = i;
        this.second = j;
        this.third = k;
    }

    @Override
    public final void run() {
        final SettingsFragment fragment = this.host;
        if (fragment.isAdded()) {
            fragment.liveCountText.setText(String.valueOf(this.first));
            fragment.movieCountText.setText(String.valueOf(this.second));
            fragment.seriesCountText.setText(String.valueOf(this.third));
        }
    }
}
