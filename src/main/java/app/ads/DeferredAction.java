/*
 * Runs one of three deferred actions, chosen by `kind`, with `primary` and `secondary` cast to the
 * types that kind expects. Kind 0 shows a long toast on an Activity saying the sleep timer
 * finished and playback is stopping, then fires the timeout callback. Kind 1 shows a short
 * download-error toast. Every other kind runs a wrapped command and then has its executor schedule
 * the next task.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.room.TransactionExecutor;

import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor does not check types, so the caller must pair `kind` with matching `primary` and
 * `secondary` objects or `run` throws ClassCastException.
 */
public final class DeferredAction implements Runnable {
   public final int kind;
   public final Object primary;
   public final Object secondary;

   public DeferredAction(Object primary, int kind, Object secondary) {
      this.kind = kind;
      this.primary = primary;
      this.secondary = secondary;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         Activity activity = (Activity)this.primary;
         TimeoutCallback callback = (TimeoutCallback)this.secondary;
         Toast.makeText(activity, "Minuteur de veille termin\u00e9. Arr\u00eat de la lecture.", 1).show();
         callback.onTimeout();
         return;
      case 1:
         Context context = (Context)this.primary;
         Exception error = (Exception)this.secondary;
         Toast.makeText(context, "Erreur de t\u00e9l\u00e9chargement: " + error.getMessage(), 0).show();
         return;
      default:
         Runnable command = (Runnable)this.primary;
         TransactionExecutor runner = (TransactionExecutor)this.secondary;
         Intrinsics.checkNotNullParameter(command, "$command");
         Intrinsics.checkNotNullParameter(runner, "this$0");
         try {
            command.run();
         } finally {
            runner.scheduleNext();
         }
         return;
      }
   }
}
