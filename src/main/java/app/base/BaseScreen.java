package app.base;

import core.AbstractScreen;
import host.ScreenOwner;

/**
 * Adds nothing to AbstractScreen; it only passes the owner to the superclass constructor.
 */
public final class BaseScreen extends AbstractScreen {
    public BaseScreen(ScreenOwner parent) {
        super(parent);
    }
}
