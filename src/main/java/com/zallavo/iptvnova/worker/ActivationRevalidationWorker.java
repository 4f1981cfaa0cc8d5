/*
 * Keeps the activation state current in the background. scheduleRevalidation enqueues one unique
 * periodic job that needs a network connection. Each run of doWork asks LocalActivationManager to
 * revalidate, then blocks until the asynchronous callback reports or 25 seconds pass. A reported
 * success ends the run. A timeout, a reported failure or an interruption returns retry, so
 * WorkManager runs the job again with backoff.
 */
package com.zallavo.iptvnova.worker;

import app.callback.AsyncResult;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.internal.measurement.f2_2;
import com.zallavo.iptvnova.NovaApplication;

import activation.LocalActivationManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Periodic background revalidation of the activation state.
 */
public class ActivationRevalidationWorker extends Worker {

    public ActivationRevalidationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleRevalidation(NovaApplication application) {
        try {
            // A CONNECTED constraint holds each run back until some network is available.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            TimeUnit unit = TimeUnit.HOURS;

            // 12h repeat interval with a 1h flex window
            // The work runs once per 12 h (43,200,000 ms), somewhere within the last hour
            // (3,600,000 ms) of each period.
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                    ActivationRevalidationWorker.class, 12L, unit, 1L, unit)
                    .setConstraints(constraints)
                    .build();

            // With KEEP and a fixed unique name, repeated calls leave the already enqueued job and
            // its timing unchanged instead of restarting the 12-hour cycle.
            WorkManager.getInstance(application.getApplicationContext()).enqueueUniquePeriodicWork(
                    "nova_activation_revalidation_work",
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest
            );
            Log.i("ActivationRevalidation", "Periodic activation revalidation enqueued (12h cycle)");
        } catch (Throwable t) {
            // Catching Throwable stops a scheduling failure from reaching the caller; it is only
            // logged.
            f2_2.s(t, new StringBuilder("Failed to schedule ActivationRevalidationWorker: "), "ActivationRevalidation");
        }
    }

    @Override
    public final Result doWork() {
        Log.d("ActivationRevalidation", "Starting periodic activation revalidation...");
        Context context = getApplicationContext();
        LocalActivationManager manager = LocalActivationManager.getInstance(context);

        // A count of one means the single callback release ends the wait. The AtomicBoolean
        // carries the result written on the callback's thread to this one.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean(false);

        // Call the revalidation on a background thread (safe inside doWork)
        // The revalidation stores true in success when it went through, false asks for a retry.
        manager.revalidate(context, new AsyncResult(success, latch));

        try {
            // Wait up to 25 seconds for completion
            boolean completed = latch.await(25, TimeUnit.SECONDS);
            if (!completed) {
                Log.w("ActivationRevalidation", "Revalidation timed out in background worker");
                return Result.retry();
            }

            if (success.get()) {
                Log.i("ActivationRevalidation", "Periodic revalidation succeeded. Current state: ".concat(f2_2.z(manager.state)));
                return Result.success(Data.EMPTY);
            } else {
                Log.w("ActivationRevalidation", "Revalidation reported transient failure, scheduling retry with backoff.");
                return Result.retry();
            }
        } catch (InterruptedException e) {
            // An interruption during the wait is handled the same way as a timeout.
            return Result.retry();
        }
    }
}
