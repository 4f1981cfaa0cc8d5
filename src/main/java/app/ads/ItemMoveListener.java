/*
 * Callback that receives the new index and the reordered list after a move.
 */
package app.ads;

import java.util.List;

public interface ItemMoveListener {
    void onItemMoved(int i, List list);
}
