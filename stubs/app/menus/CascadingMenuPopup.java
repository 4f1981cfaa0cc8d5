package menus;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Stand-in for appcompat's CascadingMenuPopup (package-private in the served appcompat 1.6.1), with
 * only the members DelegatingAdapter's copied hover listener reads: its submenu handler and the
 * menus it shows.
 */
public class CascadingMenuPopup {
    public Handler handler;
    public final ArrayList shownMenus = new ArrayList();
}
