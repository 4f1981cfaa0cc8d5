package viewcompat;

import java.util.WeakHashMap;

/**
 * Stand-in for androidx.core ViewCompat's private view map, which ActionDispatcher's copied
 * CoordinatorLayout insets listener reads.
 */
public final class ViewHelper {
    public static WeakHashMap viewMap;

    private ViewHelper() {
    }
}
