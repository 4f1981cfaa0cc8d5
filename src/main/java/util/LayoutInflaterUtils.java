/*
 * Static helpers: one inflates a layout with the parent's context, and the rest join strings with
 * no separator, all through a single StringBuilder loop. unexpectedEntry builds an exception from
 * an iterator's next element.
 */
package util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

/**
 * Small static helpers: inflating a row layout and joining strings.
 */
public final class LayoutInflaterUtils {
    private LayoutInflaterUtils() {
    }

    /** Inflates a layout with the parent's context. */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // The context comes from parent, but root decides attachment. With a non-null root and
        // attachToRoot false, root only supplies layout parameters and the view returns
        // unattached. With attachToRoot true, inflate returns root, not the new view.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /** The parts joined with no separator. */
    public static String concat(String... parts) {
        return concat(new StringBuilder(), parts);
    }

    /** Appends the parts to the builder and returns its whole text. */
    public static String concat(StringBuilder sb, String... parts) {
        // The builder is not cleared first, so its earlier text stays in the result. For example,
        // a builder holding "a" with parts "b" and "c" returns "abc", and a null part appends
        // "null".
        for (String part : parts) sb.append(part);
        return sb.toString();
    }

    public static String appendAll(StringBuilder sb, String... parts) {
        return concat(sb, parts);
    }

    public static String join(String... parts) {
        return concat(parts);
    }

    public static String joinQuery(String... parts) {
        return concat(parts);
    }

    /** The error for a map entry that should not be there: the iterator's next entry. */
    public static IllegalStateException unexpectedEntry(Iterator it) {
        // This advances the iterator; if it has no next element, next throws
        // NoSuchElementException before this exception is built.
        return new IllegalStateException("Unexpected entry: " + it.next());
    }
}
