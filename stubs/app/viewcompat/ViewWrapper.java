package viewcompat;

import android.view.View;

/**
 * Stand-in for androidx.core's SoftwareKeyboardControllerCompat API 30 implementation
 * (package-private in androidx.core): the view whose keyboard it controls.
 */
public class ViewWrapper {
    public final Object target;
    public final int kind;
    public View view;

    public ViewWrapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
