/*
 * Exposes a window of length elements, starting at offset, within another immutable list, shifting
 * each index by offset.
 */
package app.util.collect;

import com.google.common.base.Preconditions;

import app.immutable.ImmutableList;

public final class SubImmutableList extends ImmutableList {
  public final ImmutableList original;
  public final transient int offset;
  public final transient int length;

  public SubImmutableList(ImmutableList list, int offset, int length) {
    this.original = list;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final Object[] internalArray() {
    return this.original.internalArray();
  }

  @Override
  public final int getOffset() {
    return this.original.getOffset() + this.offset;
  }

  /**
   * End of the window inside the shared internal array: with original offset 0, offset 2 and
   * length 3, it returns 5.
   */
  @Override
  public final int internalLength() {
    return this.original.getOffset() + this.offset + this.length;
  }

  /**
   * With offset 2, get(1) checks 1 against length and then reads original.get(3).
   */
  @Override
  public final Object get(int index) {
    Preconditions.checkElementIndex(index, this.length);
    return this.original.get(index + this.offset);
  }

  /**
   * Adds this offset to both bounds and cuts the new window from the original directly, not from
   * this view.
   */
  @Override
  public final ImmutableList subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, this.length);
    ImmutableList original = this.original;
    int offset = this.offset;
    return original.subList(fromIndex + offset, toIndex + offset);
  }

  @Override
  public final int size() {
    return this.length;
  }
}
