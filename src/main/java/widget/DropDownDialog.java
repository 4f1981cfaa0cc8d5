/*
 * Holds a list view subclass whose public listSelectionHidden flag, set through
 * setListSelectionHidden, records whether the selection highlight is hidden.
 */
package widget;

import android.content.Context;
import android.widget.ListView;

/**
 * A list drop-down (the role of appcompat's ListPopupWindow, whose list view is not public): its
 * list hides the selection highlight until an item is selected.
 */
public class DropDownDialog {
    public DropDownList dropDownList;

    /** The drop-down's list view. */
    public static class DropDownList extends ListView {
        public boolean listSelectionHidden;

        public DropDownList(Context context) {
            super(context);
        }

        public void setListSelectionHidden(boolean hidden) {
            this.listSelectionHidden = hidden;
            // Forces a redraw, so the new flag shows on screen at once instead of waiting for some
            // other change to redraw the list.
            invalidate();
        }
    }
}
