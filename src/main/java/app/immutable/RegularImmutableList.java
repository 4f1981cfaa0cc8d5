/*
 * Backs an immutable list with an array whose first length slots hold the elements. It reports
 * offset 0 and exposes that array and its length through the TaskGroup accessors.
 */
package app.immutable;

import java.util.Objects;

import com.google.common.base.Preconditions;

public final class RegularImmutableList extends ImmutableList {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int length;

    /**
     * Stores the array reference as given. length may be smaller than elements.length; get and
     * copyInto read only the first length slots.
     */
    public RegularImmutableList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    @Override // app.immutable.TaskGroup
    public final int copyInto(Object[] dst) {
        Object[] objArr = this.elements;
        int i = this.length;
        System.arraycopy(objArr, 0, dst, 0, i);
        return i;
    }

    @Override // app.immutable.TaskGroup
    public final int internalLength() {
        return this.length;
    }

    @Override // app.immutable.TaskGroup
    public final int getOffset() {
        return 0;
    }

    @Override // java.util.List
    public final Object get(int index) {
        // Guava rejects any index outside 0 to length - 1; a null slot inside that range throws
        // NullPointerException.
        Preconditions.checkElementIndex(index, this.length);
        Object obj = this.elements[index];
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override // app.immutable.TaskGroup
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.length;
    }
}
