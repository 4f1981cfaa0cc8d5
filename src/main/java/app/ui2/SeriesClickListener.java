/*
 * Sends a tap on a series row or poster to the adapter's listener as onItemClick, with the series
 * bound at creation. The action is stored but does not change what onClick does.
 */
package app.ui2;

import android.view.View;

import com.zallavo.iptvnova.model.SeriesItem;

/**
 * Click handler for series rows and posters of a ContentAdapter2 in mode 3.
 */
public final class SeriesClickListener implements View.OnClickListener {

    /**
     * Both actions give the same result: 0 is set on the row, 1 on the poster.
     */
    public final int action;
    /**
     * The listener is read from the adapter at click time, not copied here.
     */
    public final ContentAdapter2 adapter;
    public final SeriesItem series;

    public SeriesClickListener(ContentAdapter2 adapter, SeriesItem series, int action) {
        this.action = action;
        this.adapter = adapter;
        this.series = series;
    }

    @Override
    public final void onClick(View view) {
        // Needs a mode 3 adapter, where `listener` is a SeriesActionListener.
        ((SeriesActionListener) adapter.listener).onItemClick(series);
    }
}
