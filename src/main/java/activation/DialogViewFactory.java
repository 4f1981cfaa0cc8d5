/*
 * Builds a bold TextView used as a dialog title, converting its dp padding to pixels with the
 * screen density. createHeaderView only delegates, so both menus and other dialogs get identical
 * rows.
 */
package activation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the custom title row that option dialogs show above their list: the item's name in bold.
 */
public final class DialogViewFactory {
    private DialogViewFactory() {
    }

    /**
     * A bold title with the dialog's usual padding; long names wrap to two lines and are cut with
     * an ellipsis.
     */
    public static View createTitleView(Context context, String title) {
        TextView view = new TextView(context);
        // At density 2.0 this is 48 px sideways and 32 px on top; the bottom gets half the
        // vertical value (8 dp) so the list below sits closer.
        int horizontal = dp(context, 24);
        int vertical = dp(context, 16);
        view.setPadding(horizontal, vertical, horizontal, vertical / 2);
        // SP units make the title follow the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(title);
        return view;
    }

    /** The same title row, used by the channel and episode menus. */
    public static View createHeaderView(Context context, String title) {
        return createTitleView(context, title);
    }

    private static int dp(Context context, int value) {
        // Rounds to the nearest pixel: 16 dp at density 1.5 gives 24 px, at 1.33 it gives 21.28
        // and so 21.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
