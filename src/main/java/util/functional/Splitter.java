/*
 * Splits text into pieces using the DelegatingAdapter strategy; SplitterIterator reads the
 * strategy's target as the separator CharIsMatcher. The constructor fixes the trimmer to
 * CharMatchers.NONE and the limit to Integer.MAX_VALUE. split runs a fresh iterator to its end and
 * returns the pieces as an unmodifiable list.
 */
package util.functional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Splitter {
    public final DelegatingAdapter strategy;
    public final CharMatcher trimmer;
    public final int limit;

    public Splitter(DelegatingAdapter delegatingAdapter) {
        this.strategy = delegatingAdapter;
        this.trimmer = CharMatchers.NONE;
        this.limit = Integer.MAX_VALUE;
    }

    public final List split(CharSequence charSequence) {
        // The getClass calls throw NullPointerException early for a null input or strategy.
        charSequence.getClass();
        this.strategy.getClass();
        SplitterIterator splitterIterator = new SplitterIterator(this.strategy, this, charSequence);
        ArrayList pieces = new ArrayList();
        while (splitterIterator.hasNext()) {
            String piece = (String) splitterIterator.next();
            pieces.add(piece);
        }
        return Collections.unmodifiableList(pieces);
    }
}
