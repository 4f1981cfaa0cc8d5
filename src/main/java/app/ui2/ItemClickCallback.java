/*
 * Receives taps on movie rows; long clicks default to doing nothing.
 */
package app.ui2;

import com.zallavo.iptvnova.model.Movie;

public interface ItemClickCallback {
    void onItemClick(Movie movie); default void onItemLongClick(Movie movie) {}
}
