/*
 * Builds immutable hash sets and supplies their shared equality test. construct removes duplicates
 * by inserting into an open-addressed table sized by chooseTableSize. It then returns the shared
 * empty set, a single-element set, or a RegularImmutableSet that holds the unique elements in
 * first-seen order together with the probe table. asList caches a list view that subclasses fill
 * in on first use.
 */
package app.immutable;

import com.google.android.gms.internal.measurement.f2_2;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

public abstract class ImmutableSet extends TaskGroup implements Set {
    public transient ImmutableList asList;

    public static int chooseTableSize(int setSize) {
        // Returns a power of two that keeps the load at or below 0.7. For size 5, highestOneBit(4)
        // << 1 = 8, and 8 * 0.7 = 5.6 >= 5, so the result is 8. Size 6 doubles the table to 16.
        // Very large sizes are capped or rejected.
        int minSize = Math.max(setSize, 2);
        if (minSize < 751619276) {
            int tableSize = Integer.highestOneBit(minSize - 1) << 1;
            while (tableSize * 0.7d < minSize) {
                tableSize += tableSize;
            }
            return tableSize;
        }
        if (minSize >= 1073741824) {
            throw new IllegalArgumentException("collection too large");
        }
        return 1073741824;
    }

    @Override
    public abstract int hashCode();

    /**
     * Overwrites the front of elements with the unique values and sets the rest to null, so the
     * caller must pass an array it owns. n must not exceed elements.length.
     */
    public static ImmutableSet construct(int n, Object... elements) {
        switch (n) {
            case 0:
                return RegularImmutableSet.EMPTY_SET;
            case 1:
                Object obj = elements[0];
                Objects.requireNonNull(obj);
                return new SingletonImmutableSet(obj);
            default:
                int tableSize = chooseTableSize(n);
                Object[] table = new Object[tableSize];
                int mask = tableSize - 1;
                int hashCode = 0;
                int uniques = 0;
                for (int i = 0; i < n; i++) {
                    Object element = elements[i];
                    if (element == null) {
                        throw new NullPointerException(f2_2.i(i, "at index "));
                    }
                    int hash = element.hashCode();
                    // Spread the hash bits before probing the table.
                    for (int index = (int) (Integer.rotateLeft((int) (hash * -862048943L), 15) * 461845907L); true; index++) {
                        int tableIndex = index & mask;
                        Object candidate = table[tableIndex];
                        if (candidate == null) {
                            // Writing back into elements cannot overwrite unread input, because
                            // uniques is never greater than i.
                            elements[uniques] = element;
                            table[tableIndex] = element;
                            // The set hash is the sum of the element hashes, matching
                            // Set.hashCode.
                            hashCode += hash;
                            uniques++;
                            break;
                        }
                        if (candidate.equals(element)) {
                            break;
                        }
                    }
                }
                Arrays.fill(elements, uniques, n, (Object) null);
                if (uniques == 1) {
                    Object element = elements[0];
                    Objects.requireNonNull(element);
                    return new SingletonImmutableSet(element);
                }
                // Keeps the table only if it is not oversized for the deduplicated count. For
                // example, 20 inputs give a table of 32; if they collapse to 3 unique values,
                // chooseTableSize(3) = 8 < 16, so construction is redone with the smaller count.
                if (chooseTableSize(uniques) >= tableSize / 2) {
                    Object[] uniqueElements = uniques < 3 ? Arrays.copyOf(elements, uniques) : elements;
                    return new RegularImmutableSet(hashCode, mask, uniques, uniqueElements, table);
                }
                return construct(uniques, elements);
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Two RegularImmutableSets with different cached hashes cannot be equal, so this skips the
        // element-by-element check.
        if ((object instanceof ImmutableSet) && (this instanceof RegularImmutableSet) && (object instanceof RegularImmutableSet) && hashCode() != object.hashCode()) {
            return false;
        }
        if (object == this) {
            return true;
        }
        if (!(object instanceof Set)) {
            return false;
        }
        Set set = (Set) object;
        // When the other set's contains rejects a null or a foreign type, the comparison returns
        // false instead of throwing.
        try {
            if (size() == set.size()) {
                return containsAll(set);
            }
            return false;
        } catch (NullPointerException e) {
            return false;
        } catch (ClassCastException e) {
            return false;
        }
    }
}
