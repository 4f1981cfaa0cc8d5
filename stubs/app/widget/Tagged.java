package widget;

import android.graphics.Typeface;

/**
 * Stand-in for a library font callback: receives the typeface once it is loaded.
 */
public interface Tagged {
    void onTypeface(Typeface typeface);
}
