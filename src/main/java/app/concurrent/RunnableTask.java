/*
 * Runs a Runnable as a listenable future for scheduled work; a throw from the command is recorded
 * as the future's exception and then rethrown.
 */
package app.concurrent;

import java.util.Objects;

public final class RunnableTask extends FutureBase implements Runnable {
   public final Runnable task;

   public RunnableTask(Runnable task) {
      Objects.requireNonNull(task);
      this.task = task;
   }

   @Override
   public final String pendingToString() {
      Runnable currentTask = this.task;
      String taskText = String.valueOf(currentTask);
      StringBuilder builder = new StringBuilder(taskText.length() + 7);
      builder.append("task=[");
      builder.append(taskText);
      builder.append("]");
      return builder.toString();
   }

   @Override
   public final void run() {
      try {
         this.task.run();
      } catch (Throwable e) {
         // The failure is stored first so waiting callers see it. Because run cannot declare
         // checked exceptions, any other Throwable is wrapped in RuntimeException.
         this.setException(e);
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else if (e instanceof Error) {
            throw (Error)e;
         } else {
            throw new RuntimeException(e);
         }
      }
   }
}
