/*
 * Gives code outside the package access to CollapsingToolbarLayout's package-private lastInsets.
 * This works only because the class sits in the same package as the layout.
 */
package com.google.android.material.appbar;

import androidx.core.view.WindowInsetsCompat;

/**
 * Reads and writes CollapsingToolbarLayout's package-private last insets for the copy of its
 * insets listener in app.immutable.MultiTypeAdapter.
 */
public final class CollapsingToolbarAccess {
    private CollapsingToolbarAccess() {
    }

    public static WindowInsetsCompat lastInsets(CollapsingToolbarLayout layout) {
        return layout.lastInsets;
    }

    public static void setLastInsets(CollapsingToolbarLayout layout, WindowInsetsCompat insets) {
        // Writes the field directly and triggers nothing else in the layout.
        layout.lastInsets = insets;
    }
}
