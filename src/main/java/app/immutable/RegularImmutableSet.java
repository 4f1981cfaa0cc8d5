/*
 * Holds a hash set built by ImmutableSet.construct. elements keeps insertion order for iteration
 * and copying, while table is an open-addressed array that lookups probe linearly under mask. The
 * set hash is computed ahead of time, and iteration goes through a list view that is created on
 * first use and cached in asList.
 */
package app.immutable;

import java.util.Iterator;

import app.util.collect.ImmutableListIterator;

public final class RegularImmutableSet extends ImmutableSet {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Has an empty table and mask 0; contains returns false early for a zero-length table, so no
     * probe ever indexes into it.
     */
    public static final RegularImmutableSet EMPTY_SET = new RegularImmutableSet(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);
    public final transient Object[] elements;
    public final transient int hashCode;
    public final transient Object[] table;
    public final transient int mask;
    public final transient int size;

    public RegularImmutableSet(int hashCode, int mask, int size, Object[] elements, Object[] table) {
        this.elements = elements;
        this.hashCode = hashCode;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override // app.immutable.TaskGroup
    public final int copyInto(Object[] dst) {
        Object[] objArr = this.elements;
        int i = this.size;
        System.arraycopy(objArr, 0, dst, 0, i);
        return i;
    }

    @Override // app.immutable.TaskGroup
    public final int internalLength() {
        return this.size;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean contains(Object o) {
        if (o != null && this.table.length != 0) {
            // Spreads the hash exactly as construct does, so the lookup starts at the same slot
            // where insertion began probing.
            int hash = (int) (Integer.rotateLeft((int) (o.hashCode() * -862048943L), 15) * 461845907L);
            for (int i = hash; true; i++) {
                int index = i & this.mask;
                Object candidate = this.table[index];
                // An empty slot ends the probe chain, so a miss costs one run of occupied slots.
                if (candidate == null) {
                    return false;
                }
                if (candidate.equals(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // app.immutable.TaskGroup
    public final int getOffset() {
        return 0;
    }

    @Override // app.immutable.ImmutableSet
    public final int hashCode() {
        return this.hashCode;
    }

    @Override // java.util.Set, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        ImmutableList immutableList = this.asList;
        // The list view is created once and then reused; it shares the elements array and is
        // bounded by size.
        if (immutableList == null) {
            ImmutableListIterator immutableListIterator = ImmutableList.EMPTY_ITERATOR;
            int i = this.size;
            if (i != 0) {
                immutableList = new RegularImmutableList(i, this.elements);
            } else {
                RegularImmutableList regularImmutableList = RegularImmutableList.EMPTY;
                immutableList = regularImmutableList;
            }
            this.asList = immutableList;
        }
        return immutableList.listIterator(0);
    }

    @Override // app.immutable.TaskGroup
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.size;
    }
}
