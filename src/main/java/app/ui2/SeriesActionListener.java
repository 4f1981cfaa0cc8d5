/*
 * Callback contract for series grids: taps select an item, onRefresh asks for more data, and
 * implementers may override long press.
 */
package app.ui2;

import com.zallavo.iptvnova.model.SeriesItem;

/**
 * Receives taps on a series grid and its requests for the next page. Long press is optional and
 * does nothing by default.
 */
public interface SeriesActionListener {
    void onItemClick(SeriesItem item);

    default void onItemLongPress(SeriesItem item) {}

    void onRefresh();
}
