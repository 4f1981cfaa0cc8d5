package menus;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo (package-private in the served
 * appcompat 1.6.1): one shown menu.
 */
public class ShownMenu {
    public MenuBuilder menu;
}
