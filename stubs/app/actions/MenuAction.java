package actions;

/**
 * Stand-in for appcompat CascadingMenuPopup's delayed submenu runnable (package-private in the
 * served appcompat 1.6.1), which DelegatingAdapter's copied hover listener posts.
 */
public final class MenuAction implements Runnable {
    public final Object popup;
    public final Object nextMenu;
    public final Object item;
    public final Object menu;
    public final int kind;
    public final boolean flag;

    public MenuAction(Object popup, Object nextMenu, Object item, Object menu, int kind, boolean flag) {
        this.popup = popup;
        this.nextMenu = nextMenu;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * Empty, unlike appcompat's, which closes the open submenu and opens this item's.
     */
    @Override
    public void run() {
    }
}
