package widget;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.MenuHostHelper;

/**
 * Stand-in for the two parts of appcompat's Toolbar that its menu-mode callback reads, both private
 * in the served appcompat 1.6.1: the menu view and the helper holding the menu providers.
 */
public abstract class ToolbarMenus {
    public ActionMenuView menuView;
    public MenuHostHelper menuHostHelper;
}
