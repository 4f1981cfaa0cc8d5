package app.immutable;

import java.util.NoSuchElementException;

/**
 * Yields element exactly once. After that, hasNext is false and next throws.
 */
public final class SingletonIterator extends AbstractIterator {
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
