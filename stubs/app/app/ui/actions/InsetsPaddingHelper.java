package app.ui.actions;

/**
 * Stand-in for Material's snackbar layout insets state (BaseTransientBottomBar keeps these fields
 * private), which ActionDispatcher's copied insets listener fills.
 */
public class InsetsPaddingHelper {
    public int insetBottom;
    public int insetLeft;
    public int insetRight;

    /** Applies the stored insets as margins. */
    public void applyInsets() {
    }
}
