/*
 * Provides the read-only List behaviour shared by immutable lists. Subclasses supply size() and
 * get(), and all querying, iteration, equality and hashing here is built on those two calls. The
 * positional mutators throw UnsupportedOperationException. Iterators, sublists and reversed views
 * are thin objects over this list. Empty results reuse a shared iterator and the shared
 * RegularImmutableList.EMPTY, so the empty cases allocate nothing.
 */
package app.immutable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import com.google.common.base.Preconditions;

import app.util.collect.ImmutableListIterator;
import app.util.collect.ReverseImmutableList;
import app.util.collect.SubImmutableList;

public abstract class ImmutableList extends TaskGroup implements List, RandomAccess {

    /** Shared iterator over the empty list. */
    public static final ImmutableListIterator EMPTY_ITERATOR =
            new ImmutableListIterator(RegularImmutableList.EMPTY, 0);

    @Override
    public int copyInto(Object[] dst) {
        int size = size();
        for (int i = 0; i < size; i++) {
            dst[i] = get(i);
        }
        return size;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ImmutableListIterator listIterator(int index) {
        int size = size();
        // Only an out-of-range index reaches the Guava check, which throws
        // IndexOutOfBoundsException. An index equal to size is allowed and places the cursor after
        // the last element.
        if (index < 0 || index > size) {
            Preconditions.checkPositionIndex(index, size, "index");
        }
        // This check runs after validation, so listIterator(1) on an empty list still throws
        // rather than returning the shared iterator.
        if (isEmpty()) {
            return EMPTY_ITERATOR;
        }
        return new ImmutableListIterator(this, index);
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        // Guava throws IndexOutOfBoundsException unless 0 <= fromIndex <= toIndex <= size.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.size());
        int length = toIndex - fromIndex;
        // The full range returns this list and an empty range returns the shared EMPTY. For
        // example, size 5 with subList(1, 4) gives a SubImmutableList of length 3 starting at 1.
        if (length == this.size()) {
            return this;
        } else if (length == 0) {
            return RegularImmutableList.EMPTY;
        } else {
            return new SubImmutableList(this, fromIndex, length);
        }
    }

    /** This list in reverse order, as a view. */
    public ImmutableList reverse() {
        // A list of zero or one element reads the same in both directions, so it is returned
        // unwrapped.
        return size() <= 1 ? this : new ReverseImmutableList(this);
    }

    @Override
    public final boolean addAll(int index, Collection newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(Object object) {
        return indexOf(object) >= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // Follows the List contract: the other list may be any List implementation, and it must
        // have the same size and pairwise equal elements in order. RandomAccess lists are compared
        // by index; other lists are walked with iterators.
        if (obj != this) {
            if (obj instanceof List) {
                List<?> list = (List) obj;

                int i;
                int listSize = this.size();
                if (listSize == list.size()) {
                    Iterator<?> iterator;
                    if (list instanceof RandomAccess) {

                        for (i = 0; i < listSize; ++i) {
                            Object thisElement = this.get(i);
                            Object otherElement = list.get(i);
                            // Identical references, including two nulls, match without calling
                            // equals.
                            if (thisElement != otherElement && (thisElement == null || !thisElement.equals(otherElement))) {
                                return false;
                            }
                        }

                        return true;
                    } else {
                        ImmutableListIterator immutableListIterator = this.listIterator(0);
                        iterator = list.iterator();

                        while (true) {
                            while (immutableListIterator.hasNext()) {
                                if (iterator.hasNext()) {
                                    Object thisElement = immutableListIterator.next();
                                    Object otherElement = iterator.next();
                                    if (thisElement == otherElement || thisElement != null && thisElement.equals(otherElement)) {
                                        continue;
                                    }
                                } else {
                                    return false;
                                }

                                return false;
                            }

                            // Reached once this list is exhausted; the other iterator must also be
                            // exhausted for the lists to match.
                            return !iterator.hasNext();
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the List.hashCode formula, starting at 1 and computing 31 * h plus each element's
        // hash, so equal lists of other types hash alike. For example, elements with hashes 2 and
        // 3 give 31 * (31 * 1 + 2) + 3 = 1026. A null element would throw here.
        int hashCode = 1;
        int n = this.size();

        for (int i = 0; i < n; ++i) {
            hashCode = 31 * hashCode + this.get(i).hashCode();
        }

        return hashCode;
    }

    @Override
    public int indexOf(Object object) {
        // Null is never searched for; it is reported as absent, which also keeps contains(null)
        // false.
        if (object == null) {
            return -1;
        }

        int i = 0;
        for (int n = this.size(); i < n; ++i) {
            if (object.equals(this.get(i))) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int lastIndexOf(Object object) {
        if (object == null) {
            return -1;
        }
        // Scans from the end so that the highest matching index is found first.
        for (int i = this.size() - 1; i >= 0; --i) {
            if (object.equals(this.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
