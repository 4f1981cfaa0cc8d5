/*
 * refresh is empty here, while Material's helper recalculates the layout.
 */
package fontstate;

import android.graphics.Typeface;

/**
 * (Package "fontstate", not the code's "fonts": a classes/fonts/ folder hides Robolectric's font files.)
 * Stand-in for Material's CollapsingTextHelper typeface state (its typeface setter that reports a
 * change is private in the served material 1.4.0).
 */
public class FontTextState {
    public Typeface typeface;

    /** Stores the typeface; true when it changed. */
    public boolean applyTypeface(Typeface typeface) {
        if (this.typeface == typeface) {
            return false;
        }
        this.typeface = typeface;
        return true;
    }

    /** Recomputes the text layout. */
    public void refresh(boolean force) {
    }
}
