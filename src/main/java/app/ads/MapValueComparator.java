/*
 * Sorts items by a numeric score in ascending order. Each item is mapped to a key by the
 * extractor, and CacheStore.scoreOf looks that key up in the shared score map under the given
 * score type.
 */
package app.ads;

import java.util.Comparator;
import java.util.HashMap;

import app.cache.CacheStore;

public final class MapValueComparator implements Comparator {
    public final HashMap scores;
    public final int scoreType;
    public final KeyExtractor keyExtractor;

    @Override
    public int compare(Object left, Object right) {
        String leftKey = this.keyExtractor.toKey(left);
        String rightKey = this.keyExtractor.toKey(right);
        return Double.compare(CacheStore.scoreOf(leftKey, this.scores, this.scoreType), CacheStore.scoreOf(rightKey, this.scores, this.scoreType));
    }

    public MapValueComparator(KeyExtractor keyExtractor, HashMap scores, int i) {
        this.keyExtractor = keyExtractor;
        this.scores = scores;
        this.scoreType = i;
    }
}
