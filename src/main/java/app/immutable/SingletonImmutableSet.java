/*
 * Represents a one-element immutable set directly by its element, answering size, membership,
 * hash, iteration and copying without a table.
 */
package app.immutable;

import util.LayoutInflaterUtils;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableSet {
    public final transient Object element;

    public SingletonImmutableSet(Object element) {
        this.element = element;
    }

    @Override // app.immutable.TaskGroup
    public final int copyInto(Object[] dst) {
        dst[0] = this.element;
        return 1;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean contains(Object target) {
        // Compares using the element's equals; the element is non-null, which construct enforces.
        return this.element.equals(target);
    }

    @Override // java.util.Collection
    public final int hashCode() {
        // Matches Set.hashCode, the sum of the element hashes, for a single element.
        return this.element.hashCode();
    }
    @Override
    public final Iterator iterator() {
        return new SingletonIterator(this.element);
    }

    @Override // java.util.Collection
    public final int size() {
        return 1;
    }
    @Override
    public final String toString() {
        return LayoutInflaterUtils.concat("[", this.element.toString(), "]");
    }
}
