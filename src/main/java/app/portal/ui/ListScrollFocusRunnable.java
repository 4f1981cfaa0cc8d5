/*
 * Focuses the visible ListView row for an adapter position; FocusRunnable posts it after changing
 * the selection.
 */
package app.portal.ui;

import android.view.View;
import android.widget.ListView;

public final class ListScrollFocusRunnable implements Runnable {
    public final int mode;
    public final ListView list;
    public final int position;

    public ListScrollFocusRunnable(ListView listView, int position, int mode) {
        this.mode = mode;
        this.list = listView;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                int targetPosition = this.position;
                ListView listView = this.list;
                // getChildAt counts only visible children, so the first visible position is
                // subtracted: position 7 with row 5 first visible gives child 2.
                View childAt = listView.getChildAt(targetPosition - listView.getFirstVisiblePosition());
                // A position outside the visible window gives null, and focus stays where it is.
                if (childAt != null) {
                    childAt.requestFocus();
                    return;
                }
                return;
            default:
                int targetPosition2 = this.position;
                ListView listView2 = this.list;
                View childAt2 = listView2.getChildAt(targetPosition2 - listView2.getFirstVisiblePosition());
                if (childAt2 != null) {
                    childAt2.requestFocus();
                    return;
                }
                return;
        }
    }
}
