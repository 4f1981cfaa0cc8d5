/*
 * Pairs two futures for one scheduled job. The task future supplies the result, cancellation state
 * and listeners, while the scheduler's future supplies the remaining delay and ordering. Every
 * get, isDone and listener call goes to the task; getDelay and compareTo go to the scheduler, and
 * cancel reaches both.
 */
package app.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

public final class DelegatingScheduledFuture extends ForwardingListenableFuture implements ScheduledFuture, ListenableFuture, Future {
   public final FutureImpl listener;
   public final ScheduledFuture scheduled;

   public DelegatingScheduledFuture(FutureImpl listener, ScheduledFuture scheduled) {
      this.listener = listener;
      this.scheduled = scheduled;
   }

   @Override
   public final void addListener(Runnable runnable, Executor executor) {
      this.listener.addListener(runnable, executor);
   }

   /**
    * Cancels only the task future, leaving the scheduler's entry untouched.
    */
   public final boolean cancelDelegate(boolean mayInterruptIfRunning) {
      return this.listener.cancel(mayInterruptIfRunning);
   }

   @Override
   public final boolean cancel(boolean mayInterruptIfRunning) {
      // The scheduler's future is cancelled only when cancelling the task succeeded, so a job
      // already finished or cancelled is left alone; the result reports the task's cancellation.
      boolean cancelled = this.cancelDelegate(mayInterruptIfRunning);
      if (cancelled) {
         this.scheduled.cancel(mayInterruptIfRunning);
      }
      return cancelled;
   }

   @Override
   public final int compareTo(Object other) {
      // Ordering is the scheduler's; other must be a Delayed or the cast throws
      // ClassCastException.
      return this.scheduled.compareTo((Delayed)other);
   }

   @Override
   public final ListenableFuture delegate() {
      return this.listener;
   }

   @Override
   public final Object get() throws InterruptedException, ExecutionException {
      return this.listener.get();
   }

   @Override
   public final long getDelay(TimeUnit unit) {
      return this.scheduled.getDelay(unit);
   }

   @Override
   public final boolean isCancelled() {
      return this.listener.isCancelled();
   }

   @Override
   public final boolean isDone() {
      return this.listener.isDone();
   }

   @Override
   public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return this.listener.get(timeout, unit);
   }
}
