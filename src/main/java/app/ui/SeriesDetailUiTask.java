/*
 * Main-thread UI step posted by SeriesDetailLoadTask. Kind 0 writes the text onto the play button,
 * and any other kind shows it as a short toast.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.iptvnova.SeriesDetailActivity;

public final class SeriesDetailUiTask implements Runnable {
    public final int kind;
    public final SeriesDetailActivity activity;
    public final String text;

    public SeriesDetailUiTask(SeriesDetailActivity seriesDetailActivity, String str, int i) {
        this.kind = i;
        this.activity = seriesDetailActivity;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        String str = this.text;
        SeriesDetailActivity seriesDetailActivity = this.activity;
        switch (i) {
            case 0:
                View view = seriesDetailActivity.playButton;
                // Button is tested first, although as a TextView subclass it would also match the
                // next test. Any other view type, or null, is left unchanged.
                if (view instanceof Button) {
                    ((Button) view).setText(str);
                    return;
                } else {
                    if (view instanceof TextView) {
                        ((TextView) view).setText(str);
                        return;
                    }
                    return;
                }
            default:
                // Used by the loader for errors such as timeouts or failed reads.
                Toast.makeText(seriesDetailActivity, str, 0).show();
                return;
        }
    }
}
