package compat;

import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Stand-in for appcompat's AppCompatDelegateImpl, which the served appcompat 1.6.1 keeps
 * package-private: the window and the action-menu close check its menu callback uses.
 */
public abstract class ActivityDelegate {
    public Window window;

    /**
     * Closes the action menu's panel when the given menu is closed.
     */
    public abstract void closeActionMenu(MenuBuilder menu);
}
