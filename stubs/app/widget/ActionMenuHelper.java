package widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * Stand-in for appcompat's ActionMenuPresenter, which the served appcompat 1.6.1 keeps
 * package-private: the menu, the outer callback and the id of the open submenu.
 */
public abstract class ActionMenuHelper {
    public MenuBuilder menu;
    public MenuPresenter.Callback callback;
    public int openSubMenuId;
}
