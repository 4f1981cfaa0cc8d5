/*
 * Steps through a list in both directions with a cursor between elements. add and set always
 * throw, and the Guava parent class refuses remove.
 */
package app.util.collect;

import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableIterator;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ImmutableListIterator extends UnmodifiableIterator implements ListIterator {
  public final List list;
  public final int size;
  /**
   * Position of the element next would return, kept between 0 and size.
   */
  public int index;

  public ImmutableListIterator(List list, int index) {
    super();
    int size = list.size();
    // Only an index outside 0..size reaches checkPositionIndex, which then throws
    // IndexOutOfBoundsException; an index equal to size starts the cursor at the end.
    if (index < 0 || index > size) {
      Preconditions.checkPositionIndex(index, size, "index");
    }
    // Size is captured once, so hasNext ignores later changes to the list's size.
    this.size = size;
    this.index = index;
    this.list = list;
  }

  public final Object getElement(int index) {
    return this.list.get(index);
  }

  @Override
  public void add(Object obj) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasNext() {
    return this.index < this.size;
  }

  @Override
  public boolean hasPrevious() {
    return this.index > 0;
  }

  /**
   * Returns the element at the cursor, then advances. For a three-element list started at index 3,
   * next throws and previous returns the element at 2.
   */
  @Override
  public Object next() {
    if (!this.hasNext()) {
      throw new NoSuchElementException();
    }
    Object element = this.getElement(this.index);
    this.index++;
    return element;
  }

  @Override
  public int nextIndex() {
    return this.index;
  }

  @Override
  public Object previous() {
    if (!this.hasPrevious()) {
      throw new NoSuchElementException();
    }
    int previousIndex = this.index - 1;
    this.index = previousIndex;
    return this.getElement(previousIndex);
  }

  @Override
  public int previousIndex() {
    return this.index - 1;
  }

  @Override
  public void set(Object obj) {
    throw new UnsupportedOperationException();
  }
}
