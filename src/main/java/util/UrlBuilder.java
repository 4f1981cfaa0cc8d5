/*
 * Small static helpers that start a StringBuilder from one string or from two joined strings, with
 * newBuilder and startPath forwarding to of and concat, plus a decoder that turns a stored enum
 * state back into its ordinal.
 */
package util;

/**
 * String building helpers, and the ordinal of an unboxed enum state (states are numbered from 1).
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /** A builder that starts with the text. */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return of(text);
    }

    /** A builder holding the two texts one after the other. */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder startPath(String base, String path) {
        return concat(base, path);
    }

    /** Enum states are stored as ordinal + 1 (0 stands for null). */
    public static int ordinal(int state) {
        // A stored 0 stands for null, so it throws NullPointerException just as unboxing null
        // would; any other state drops by one, so state 3 gives ordinal 2.
        if (state == 0) throw new NullPointerException();
        return state - 1;
    }
}
