/*
 * Presents another immutable list in reverse order without copying it, mapping index i to size - 1
 * - i, so for five elements get(0) reads forward.get(4). Reversing it again returns the wrapped
 * list itself.
 */
package app.util.collect;

import com.google.common.base.Preconditions;

import app.immutable.ImmutableList;

public final class ReverseImmutableList extends ImmutableList {

    public final transient ImmutableList forward;

    public ReverseImmutableList(ImmutableList list) {
        this.forward = list;
    }

    @Override 
    public final boolean contains(Object obj) {
        return this.forward.contains(obj);
    }

    @Override 
    public final Object get(int index) {
        ImmutableList list = this.forward;
        Preconditions.checkElementIndex(index, list.size());
        return list.get((list.size() - 1) - index);
    }

    /**
     * The first match in reverse order is the last match in forward order: for forward [a, b, a],
     * lastIndexOf(a) is 2, so indexOf returns 0.
     */
    @Override 
    public final int indexOf(Object obj) {
        ImmutableList list = this.forward;
        int lastIndexOf = list.lastIndexOf(obj);
        if (lastIndexOf >= 0) {
            return (list.size() - 1) - lastIndexOf;
        }
        return -1;
    }

    @Override 
    public final int lastIndexOf(Object obj) {
        ImmutableList list = this.forward;
        int indexOf = list.indexOf(obj);
        if (indexOf >= 0) {
            return (list.size() - 1) - indexOf;
        }
        return -1;
    }

    @Override 
    public final ImmutableList reverse() {
        return this.forward;
    }

    /**
     * The bounds are mirrored: on five elements, subList(1, 3) becomes forward.subList(2, 4),
     * reversed.
     */
    @Override 
    public final ImmutableList subList(int fromIndex, int toIndex) {
        ImmutableList list = this.forward;
        Preconditions.checkPositionIndexes(fromIndex, toIndex, list.size());
        return list.subList(list.size() - toIndex, list.size() - fromIndex).reverse();
    }

    @Override 
    public final int size() {
        return this.forward.size();
    }
}
