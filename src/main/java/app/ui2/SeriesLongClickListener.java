/*
 * Sends a long press on a series row or poster to onItemLongPress of the adapter's listener. With
 * the interface default nothing happens, but the press is still consumed.
 */
package app.ui2;

import android.view.View;

import com.zallavo.iptvnova.model.SeriesItem;

/**
 * Long-press handler for series rows and posters of a ContentAdapter2 in mode 3.
 */
public final class SeriesLongClickListener implements View.OnLongClickListener {

    /**
     * Stored like in the click listener; onLongClick ignores it.
     */
    public final int action;
    public final ContentAdapter2 adapter;
    public final SeriesItem series;

    public SeriesLongClickListener(ContentAdapter2 adapter, SeriesItem series, int action) {
        this.action = action;
        this.adapter = adapter;
        this.series = series;
    }

    @Override
    public final boolean onLongClick(View view) {
        ((SeriesActionListener) adapter.listener).onItemLongPress(series);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
