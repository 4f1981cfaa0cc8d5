/*
 * Snackbar subclass whose constructor passes its four arguments to BaseSnackbar and then takes the
 * platform AccessibilityManager from the parent group's context. It keeps that manager alongside a
 * pending flag and a pair of theme attribute ids.
 */
package app.ui.actions;

import android.content.Context;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class AccessibleSnackbar extends BaseSnackbar<AccessibleSnackbar> {
    public static final int[] THEME_ATTRS = {2130969771, 2130969773};
    public final AccessibilityManager accessibilityManager;
    public boolean pending;

    public AccessibleSnackbar(Context context, ViewGroup group, SnackbarContentLayout layout, SnackbarContentLayout layout1) {
        super(context, group, layout, layout1);
        accessibilityManager = (AccessibilityManager) group.getContext().getSystemService("accessibility");
    }
}
