/*
 * Holds state arrays for building colour state lists, plus three static methods that forward to
 * appcompat's ThemeUtils to resolve a colour, a disabled colour or a colour state list for a theme
 * attribute in a context.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ThemeUtils;

/**
 * Theme colour lookups of appcompat's tint hooks: the state sets (package-private in
 * androidx.appcompat.widget.ThemeUtils) and its public colour resolvers.
 */
public final class ThemeColors {
    /**
     * The negated attribute matches a view that is not enabled.
     */
    public static final int[] DISABLED_STATE = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    /**
     * An empty state set matches every state, and a ColorStateList uses the first set that
     * matches. It therefore has to come last, after the more specific sets, or it hides them.
     */
    public static final int[] DEFAULT_STATE = new int[0];

    private ThemeColors() {
    }

    public static int getThemeAttrColor(Context context, int attr) {
        return ThemeUtils.getThemeAttrColor(context, attr);
    }

    public static int getDisabledThemeAttrColor(Context context, int attr) {
        return ThemeUtils.getDisabledThemeAttrColor(context, attr);
    }

    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        return ThemeUtils.getThemeAttrColorStateList(context, attr);
    }
}
