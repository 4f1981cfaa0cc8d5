/*
 * Adds scheduling to the delegating executor. Each schedule call wraps the work in a listenable
 * task, gives that task to the wrapped scheduler, and pairs both in a DelegatingScheduledFuture.
 * That future takes results and listeners from the task and delay data from the scheduler.
 */
package app.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelegatingScheduledExecutorService extends DelegatingExecutorService implements ScheduledExecutorService {
   /**
    * Same object as the base delegate, kept with its scheduled type.
    */
   public final ScheduledExecutorService scheduled;

   public DelegatingScheduledExecutorService(ScheduledExecutorService service) {
      super(service);
      this.scheduled = service;
   }

   @Override
   public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
      CallableTask task = new CallableTask(callable);
      return new DelegatingScheduledFuture(task, this.scheduled.schedule(task, delay, unit));
   }

   @Override
   public final ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
      // Periodic work uses RunnableTask, whose run rethrows failures, so the scheduler suppresses
      // later executions after one throws.
      RunnableTask task = new RunnableTask(command);
      return new DelegatingScheduledFuture(task, this.scheduled.scheduleAtFixedRate(task, initialDelay, period, unit));
   }

   @Override
   public final ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
      RunnableTask task = new RunnableTask(command);
      return new DelegatingScheduledFuture(task, this.scheduled.scheduleWithFixedDelay(task, initialDelay, delay, unit));
   }

   @Override
   public final ScheduledFuture schedule(Runnable command, long delay, TimeUnit unit) {
      // Wrapped with a null result, so the future completes with null.
      CallableTask task = new CallableTask(Executors.callable(command, (Object)null));
      return new DelegatingScheduledFuture(task, this.scheduled.schedule(task, delay, unit));
   }
}
