package app.util.collect;

import com.google.common.base.Preconditions;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Stand-in for Guava's ImmutableList (its constructor and array hooks are package-private in
 * guava 31.1, so the copied RegularImmutableList, SubImmutableList and ReverseImmutableList cannot
 * extend it): a read-only random-access list with sub-list and reversed views.
 */
public abstract class ImmutableList extends AbstractList implements RandomAccess {

    /** The backing array, or null when the elements are not held in one. */
    public Object[] internalArray() {
        return null;
    }

    /** Index of the first element in internalArray(). */
    public int getStartIndex() {
        throw new UnsupportedOperationException();
    }

    /** Index after the last element in internalArray(). */
    public int getEndIndex() {
        throw new UnsupportedOperationException();
    }

    /** Copies the elements into dst from index 0 and returns how many were copied. */
    public int copyInto(Object[] dst) {
        int size = size();
        for (int i = 0; i < size; i++) {
            dst[i] = get(i);
        }
        return size;
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new SubImmutableList(this, fromIndex, length);
    }

    /** This list in reverse order, as a view. */
    public ImmutableList reverse() {
        return size() <= 1 ? this : new ReverseImmutableList(this);
    }
}
