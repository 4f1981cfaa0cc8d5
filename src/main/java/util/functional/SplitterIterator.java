/*
 * Produces the pieces of the input between single separator characters lazily, computing each
 * piece in hasNext and handing it out in next. state tracks progress: 2 means the next piece is
 * not computed yet, 1 means nextItem holds it, 3 means the input is exhausted, and 4 means a
 * computation is under way or has failed. Empty pieces are kept. Splitting "a,,b" on ',' gives
 * "a", "" and "b"; "a," gives "a" and ""; "" gives one empty piece.
 */
package util.functional;

import com.google.common.base.Preconditions;


import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitterIterator implements Iterator {
    public String nextItem;
    public final DelegatingAdapter splitter;
    public int state;
    public int offset = 0;
    public final CharMatcher trimmer;
    public int remainingLimit;
    public final CharSequence input;

    public SplitterIterator(DelegatingAdapter delegatingAdapter, Splitter config, CharSequence sequence) {
        this.splitter = delegatingAdapter;
        this.state = 2;
        this.trimmer = config.trimmer;
        this.remainingLimit = config.limit;
        this.input = sequence;
    }

    @Override
    public final boolean hasNext() {
        // Finding state 4 here means an earlier computation threw, so the iterator refuses to
        // continue.
        if (this.state == 4) {
            throw new IllegalStateException();
        }
        int currentState = this.state;
        // Ordinal 0 (state 1) means a piece is ready, and ordinal 2 (state 3) means iteration is
        // done. Any other state computes the next piece.
        int ordinal = currentState - 1;
        if (ordinal != 0) {
            if (ordinal != 2) {
                this.state = 4;

                int startOffset = this.offset;
                String nextSubstring;
                block8:
                {
                    int separatorStart;
                    while (true) {

                        // An offset of -1 means the last piece has already been produced.
                        if (this.offset == -1) {
                            this.state = 3;
                            nextSubstring = null;
                            break block8;
                        }
                        int offset = this.offset;
                        // The strategy's target must be a CharIsMatcher; otherwise the cast throws
                        // and the iterator is left in state 4.
                        CharIsMatcher separator = (CharIsMatcher) this.splitter.target;

                        Preconditions.checkPositionIndex(offset, this.input.length());
                        int index = offset;
                        while (true) {
                            if (index >= this.input.length()) {
                                separatorStart = -1;
                                break;
                            }
                            if (separator.matches(this.input.charAt(index))) {
                                separatorStart = index;
                                break;
                            }
                            ++index;
                        }
                        // With no separator the piece runs to the end of the input and offset
                        // becomes -1; otherwise the next search starts just past the separator.
                        // For example, "a,,b" at offset 0 finds ',' at index 1, so the piece is
                        // [0,1), "a", and offset moves to 2.
                        if (separatorStart == -1) {
                            separatorStart = this.input.length();
                            this.offset = -1;
                        } else {
                            this.offset = separatorStart + 1;
                        }
                        int separatorEnd = this.offset;
                        // an empty piece right at the start offset is skipped
                        if (separatorEnd == startOffset) {
                            this.offset = ++separatorEnd;
                            if (this.offset <= this.input.length()) continue;
                            this.offset = -1;
                            continue;
                        }

                        // Trimming narrows the piece from both ends but never lets the ends cross,
                        // so a piece made only of trimmed characters becomes empty.
                        while (startOffset < separatorStart && this.trimmer.matches(this.input.charAt(startOffset))) {
                            ++startOffset;
                        }
                        while (separatorStart > startOffset && this.trimmer.matches(this.input.charAt(separatorStart - 1))) {
                            --separatorStart;
                        }
                        // A remaining count of one ends the split: the end moves to the input's
                        // end, trailing trimmed characters are dropped again, and offset -1 stops
                        // any further piece. Otherwise the count drops by one.
                        if (this.remainingLimit == 1) {
                            // last allowed piece takes the rest of the input
                            separatorStart = this.input.length();
                            this.offset = -1;
                            while (separatorStart > startOffset && this.trimmer.matches(this.input.charAt(separatorStart - 1))) {
                                --separatorStart;
                            }
                        } else {
                            --this.remainingLimit;
                        }
                        break;
                    }
                    nextSubstring = this.input.subSequence(startOffset, separatorStart).toString();
                }

                this.nextItem = nextSubstring;
                // State 1 lets the next hasNext call return true without recomputing; an exhausted
                // input leaves nextItem null.
                if (this.state != 3) {
                    this.state = 1;
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        // Resetting to state 2 makes the following hasNext compute a fresh piece, and clearing
        // nextItem stops the iterator from holding the returned string.
        this.state = 2;
        String string = this.nextItem;
        this.nextItem = null;
        return string;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
