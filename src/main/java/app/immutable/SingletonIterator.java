/*
 * Iterates once over a single element: consumed becomes true on the first next, after which
 * hasNext is false and next throws NoSuchElementException.
 */
package app.immutable;

import java.util.NoSuchElementException;

import com.google.common.collect.UnmodifiableIterator;

public final class SingletonIterator extends UnmodifiableIterator {
   public final Object element;
   public boolean consumed;

   public SingletonIterator(Object element) {
      this.element = element;
   }

   @Override
   public final boolean hasNext() {
      return !this.consumed;
   }

   @Override
   public final Object next() {
      if(this.consumed) {
         throw new NoSuchElementException();
      } else {
         this.consumed = true;
         return this.element;
      }
   }
}
