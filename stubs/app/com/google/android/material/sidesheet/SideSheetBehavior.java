package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Stand-in for material's SideSheetBehavior, which exists only from material 1.8.0 (the served
 * material 1.4.0 has no side sheets), with only the members app.task.UiTaskRunner's copy of its
 * deferred settle step uses. No layout of the app has a side sheet.
 */
public class SideSheetBehavior<V extends View> {
    /** The sheet view, once laid out. */
    public WeakReference<V> viewRef;

    /** Moves the sheet to the state; this stand-in has no sheet to move. */
    public void startSettling(View child, int state, boolean isReleasingView) {
    }
}
