/*
 * Future completed from outside, either with a value or by following another ListenableFuture.
 * Each path claims the value slot with a compare-and-set from null, so only the first completion
 * wins and later attempts return false.
 */
package app.concurrent;

import java.util.Objects;

import com.google.common.util.concurrent.ListenableFuture;

public final class SettableFuture extends FutureBase {
   public final boolean set(Object value) {
      // Null is replaced by a sentinel because a null slot is what marks the future as still
      // pending.
      Object newValue = value == null ? FutureImpl.NULL_SENTINEL : value;
      if (FutureImpl.ATOMIC_HELPER.compareAndSet(this, (Object)null, newValue)) {
         FutureImpl.complete(this);
         return true;
      }
      return false;
   }

   public final boolean setFuture(ListenableFuture future) {
      Objects.requireNonNull(future);
      Object currentValue = this.value;
      if (currentValue == null) {
         if (future.isDone()) {
            Object doneValue = FutureImpl.getDoneValue(future);
            if (FutureImpl.ATOMIC_HELPER.compareAndSet(this, (Object)null, doneValue)) {
               FutureImpl.complete(this);
               return true;
            }
            return false;
         }

         // While the source is pending the setter holds the slot, so later set or setFuture calls
         // fail.
         FutureSetter setter = new FutureSetter(this, future);
         if (FutureImpl.ATOMIC_HELPER.compareAndSet(this, (Object)null, setter)) {
            try {
               future.addListener(setter, com.google.common.util.concurrent.MoreExecutors.directExecutor());
               return true;
            } catch (Throwable e) {
               // If attaching the listener throws, the future fails with that throwable, or with a
               // fallback failure when wrapping it throws too. The swap applies only if the setter
               // is still in the slot.
               Failure failure;
               try {
                  failure = new Failure(e);
               } catch (Throwable failureError) {
                  failure = Failure.FALLBACK;
               }

               FutureImpl.ATOMIC_HELPER.compareAndSet(this, setter, failure);
               return true;
            }
         }

         currentValue = this.value;
      }

      // Already cancelled: propagate the cancellation to the given future
      if (currentValue instanceof Cancellation) {
         future.cancel(((Cancellation)currentValue).mayInterrupt);
      }
      return false;
   }
}
