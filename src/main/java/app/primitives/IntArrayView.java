/*
 * Exposes part of an int array as a List<Integer> without copying it. Every get and set goes to
 * the shared array offset by fromIndex, so writes through the list show up in the array and the
 * other way round. Values are boxed on each read. subList returns another view over the same
 * array. equals compares element by element when both sides are IntArrayView and otherwise defers
 * to AbstractList.
 */
package app.primitives;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * Fixed-size list view over the range [fromIndex, toIndex) of an int array.
 */
public final class IntArrayView extends AbstractList<Integer>
    implements RandomAccess, Serializable {
  /**
   * Shared with the creator and with every subList view taken from this one.
   */
  public final int[] array;
  public final int fromIndex;
  public final int toIndex;

  /**
   * The range is taken as given with no checks, so callers must pass 0 <= fromIndex < toIndex <=
   * array.length.
   */
  public IntArrayView(int fromIndex, int toIndex, int[] array) {
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;
    this.array = array;
  }

  @Override
  public boolean contains(Object o) {
    if (o instanceof Integer) {
      // Unboxing lets the scan compare ints with ==; a non-Integer, null included, is never
      // contained.
      int val = (int) (Integer) o;
      return indexOf(array, val, fromIndex, toIndex) != -1;
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IntArrayView) {
      IntArrayView that = (IntArrayView) o;
      int size = size();
      if (that.size() != size) {
        return false;
      }

      for (int i = 0; i < size; i++) {
        // Each side is offset by its own fromIndex, so views at different positions or over
        // different arrays are equal when their values match.
        if (array[fromIndex + i] != that.array[that.fromIndex + i]) {
          return false;
        }
      }
      return true;
    }
    return super.equals(o);
  }

  @Override
  public Integer get(int index) {
    // Rejects index < 0 or index >= size() with IndexOutOfBoundsException before the array is
    // read, so a view never reads outside its own range.
    Preconditions.checkElementIndex(index, size());
    return array[fromIndex + index];
  }

  @Override
  public int hashCode() {
    int hashCode = 1;
    // Uses the List.hashCode formula, where an Integer's hash is its value, so it agrees with any
    // equal List<Integer>: [1, 2] gives 31*(31*1+1)+2 = 994.
    for (int i = fromIndex; i < toIndex; i++) {
      hashCode = (31 * hashCode) + array[i];
    }
    return hashCode;
  }

  @Override
  public int indexOf(Object o) {
    if (o instanceof Integer) {
      int i = indexOf(array, (int) (Integer) o, fromIndex, toIndex);
      if (i >= 0) {
        // Turns the absolute array index back into a list index: with fromIndex 3, a match at
        // array index 5 is list index 2.
        return i - fromIndex;
      }
    }
    return -1;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public int lastIndexOf(Object o) {
    if (o instanceof Integer) {
      int i;
      int target = (Integer) o;

      // Scans backwards from the end of the range, so the last occurrence is the first one found.
      for (i = toIndex - 1; i >= fromIndex; i--) {
        if (array[i] == target) {
          break;
        }
      }

      if (i >= 0) {
        return i - fromIndex;
      }
    }
    return -1;
  }

  @Override
  public int size() {
    return toIndex - fromIndex;
  }

  @Override
  public List<Integer> subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
    // An empty range returns the shared empty list rather than a zero-length view.
    if (fromIndex == toIndex) {
      return Collections.emptyList();
    }
    // The bounds are relative to this view: subList(1, 3) of a view starting at 4 covers array
    // indices 5 and 6.
    return new IntArrayView(this.fromIndex + fromIndex, this.fromIndex + toIndex, array);
  }

  @Override
  public String toString() {
    // The initial capacity assumes about five characters per element.
    StringBuilder sb = new StringBuilder(size() * 5);
    sb.append('[').append(array[fromIndex]);
    for (int i = fromIndex + 1; i < toIndex; i++) {
      sb.append(", ").append(array[i]);
    }
    return sb.append(']').toString();
  }

  @Override
  public Integer set(int index, Integer element) {
    Integer val = element;

    Preconditions.checkElementIndex(index, size());
    int realIndex = index + fromIndex;

    int result = array[realIndex];
    // Auto-unboxing a null element throws NullPointerException before the array slot is changed.
    array[realIndex] = val;

    return result;
  }

  /** Index of the first target in array[start, end), or -1 (Guava's Ints.indexOf). */
  private static int indexOf(int[] array, int target, int start, int end) {
    for (int i = start; i < end; i++) {
      if (array[i] == target) {
        return i;
      }
    }
    return -1;
  }
}
