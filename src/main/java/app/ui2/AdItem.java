package app.ui2;

/**
 * Marks an ad slot in the global search list; ContentAdapter shows a banner row for it.
 */
public final class AdItem {
}
