/*
 * Adapts any ExecutorService to Guava's ListeningExecutorService. Execution and lifecycle queries
 * go straight to the wrapped executor. The inherited AbstractExecutorService submit methods build
 * each task through newTaskFor and pass it to execute, so all submitted work runs on the delegate.
 * close shuts the delegate down and blocks until it terminates, and toString appends the
 * delegate's text.
 */
package app.concurrent;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Forwards execution and lifecycle calls to the delegate. newTaskFor wraps every submitted task in
 * a CallableTask, and the submit overloads rely on that when they cast the result to ListenableFuture.
 */
public class DelegatingExecutorService extends AbstractExecutorService implements ListeningExecutorService, AutoCloseable {
   /**
    * Wrapped executor; the constructor rejects null, so every forwarding method can call it
    * directly.
    */
   public final ExecutorService delegate;

   public DelegatingExecutorService(ExecutorService delegate) {
      Objects.requireNonNull(delegate);
      this.delegate = delegate;
   }

   @Override
   public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
      return this.delegate.awaitTermination(timeout, unit);
   }

   /**
    * Behaves exactly like submit(Callable), offered under a distinct name.
    */
   public final ListenableFuture submitCallable(Callable task) {
      return (ListenableFuture)super.submit(task);
   }

   @Override
   public final void close() {
      // The shared common pool is never shut down
      if (this.delegate != ForkJoinPool.commonPool()) {
         // An already terminated delegate needs neither shutdown nor waiting.
         boolean terminated = this.isTerminated();
         if (!terminated) {
            this.shutdown();
            // Ensures shutdownNow is sent at most once and the interrupt is re-asserted after the
            // loop.
            boolean interrupted = false;
            // Waits in one-day slices. An interrupt never ends the wait, it only escalates to
            // shutdownNow, so close returns only once the delegate has terminated.
            while (!terminated) {
               try {
                  terminated = this.awaitTermination(1L, TimeUnit.DAYS);
               } catch (InterruptedException e) {
                  if (!interrupted) {
                     this.shutdownNow();
                     interrupted = true;
                  }
               }
            }

            // Restores the interrupt status that the caught InterruptedException cleared.
            if (interrupted) {
               Thread.currentThread().interrupt();
            }
         }
      }
   }

   @Override
   public final void execute(Runnable command) {
      this.delegate.execute(command);
   }

   @Override
   public final boolean isShutdown() {
      return this.delegate.isShutdown();
   }

   @Override
   public final boolean isTerminated() {
      return this.delegate.isTerminated();
   }

   @Override
   public final RunnableFuture newTaskFor(Callable task) {
      return new CallableTask(task);
   }

   @Override
   public final void shutdown() {
      this.delegate.shutdown();
   }

   @Override
   public final List shutdownNow() {
      return this.delegate.shutdownNow();
   }

   @Override
   public final ListenableFuture submit(Runnable task) {
      return (ListenableFuture)super.submit(task);
   }

   /**
    * Yields Object's default text followed by the delegate in brackets, e.g. Name@1a2b[delegate];
    * the builder is presized with 2 extra characters for the brackets.
    */
   @Override
   public final String toString() {
      String base = super.toString();
      String delegateText = String.valueOf(this.delegate);
      StringBuilder builder = new StringBuilder(base.length() + 2 + delegateText.length());
      builder.append(base);
      builder.append("[");
      builder.append(delegateText);
      builder.append("]");
      return builder.toString();
   }

   /**
    * Runnable submissions are adapted with Executors.callable, so the future completes with the
    * supplied result after the runnable returns.
    */
   @Override
   public final RunnableFuture newTaskFor(Runnable task, Object result) {
      return new CallableTask(Executors.callable(task, result));
   }

   @Override
   public final ListenableFuture submit(Runnable task, Object result) {
      return (ListenableFuture)super.submit(task, result);
   }

   @Override
   public final ListenableFuture submit(Callable task) {
      return (ListenableFuture)super.submit(task);
   }
}
