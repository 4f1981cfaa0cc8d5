/*
 * Turns a list item into the string key used to score it or to save its order.
 */
package app.ads;

public interface KeyExtractor {
    String toKey(Object obj);
}
