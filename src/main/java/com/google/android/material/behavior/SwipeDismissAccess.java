/*
 * Gives outside code read access to SwipeDismissBehavior's package-private swipeDirection, by
 * sitting in the same package.
 */
package com.google.android.material.behavior;

/**
 * Reads SwipeDismissBehavior's package-private swipe direction for the copy of its accessibility
 * dismiss command in app.ui.MultiCallbackHandler.
 */
public final class SwipeDismissAccess {
    private SwipeDismissAccess() {
    }

    public static int swipeDirection(SwipeDismissBehavior<?> behavior) {
        return behavior.swipeDirection;
    }
}
