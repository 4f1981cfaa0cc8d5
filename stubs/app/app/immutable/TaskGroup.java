package app.immutable;

import java.util.AbstractCollection;

/**
 * Stand-in for Guava's ImmutableCollection (its constructor and array hooks are package-private
 * in guava 31.1, so the copied ImmutableList/ImmutableSet cannot extend it): a read-only
 * collection that can copy itself into an array and may expose its backing array.
 */
public abstract class TaskGroup extends AbstractCollection {

    /** Copies the elements into dst from index 0 and returns how many were copied. */
    public abstract int copyInto(Object[] dst);

    /** The backing array, or null when the elements are not held in one. */
    public Object[] internalArray() {
        return null;
    }

    /** Index of the first element in internalArray(). */
    public int getOffset() {
        throw new UnsupportedOperationException();
    }

    /** Index after the last element in internalArray(). */
    public int internalLength() {
        throw new UnsupportedOperationException();
    }
}
