/*
 * Backs an immutable list with an array whose first length slots hold the elements; slots past
 * length are ignored.
 */
package app.util.collect;

import com.google.common.base.Preconditions;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList {
  public final transient Object[] elements;
  public final transient int length;

  /**
   * Shared zero-length instance.
   */
  public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);

  public RegularImmutableList(int length, Object[] elements) {
    this.elements = elements;
    this.length = length;
  }

  @Override
  public final Object[] internalArray() {
    return this.elements;
  }

  @Override
  public final int getStartIndex() {
    return 0;
  }

  @Override
  public final int getEndIndex() {
    return this.length;
  }

  @Override
  public final Object get(int index) {
    // Bounds come from length, not from the array size, and a null slot throws
    // NullPointerException.
    Preconditions.checkElementIndex(index, this.length);
    Object obj = this.elements[index];
    Objects.requireNonNull(obj);
    return obj;
  }

  /**
   * Copies the first length elements to the start of dest and returns that count; dest must have
   * at least length slots.
   */
  @Override
  public final int copyInto(Object[] dest) {
    Object[] source = this.elements;
    int count = this.length;
    System.arraycopy(source, 0, dest, 0, count);
    return count;
  }

  @Override
  public final int size() {
    return this.length;
  }
}
