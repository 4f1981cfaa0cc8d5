package typeface;

import android.graphics.Typeface;

/**
 * Stand-in for the text-appearance font holder of a library view helper: the awaited typeface and
 * whether the text still needs it applied.
 */
public class TypefaceHolder {
    public Typeface typeface;
    public boolean dirty;

    public boolean matches(Typeface candidate) {
        return typeface == candidate;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
