package com.zallavo.iptvnova.worker;

import app.jobs.Constraints;
import app.jobs.PeriodicWorkRequestBuilder;
import app.jobs.Retry;
import app.jobs.Success;
import app.jobs.WorkData;
import app.jobs.WorkRequest;
import app.jobs.WorkRequestBuilder;
import app.jobs.WorkResult;

import app.work.WorkManagerImpl;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.internal.measurement.f2_2;
import com.zallavo.iptvnova.NovaApplication;

import activation.LocalActivationManager;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import v4.CollectionUtils;

/**
 * Periodic background revalidation of the activation state.
 */
public class ActivationRevalidationWorker extends Worker {

    public ActivationRevalidationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * May be called repeatedly. Any failure is logged and never thrown to the caller.
     */
    public static void scheduleRevalidation(NovaApplication application) {
        try {
            Set set = CollectionUtils.toSet(new LinkedHashSet<>());
            Constraints constraints = new Constraints(2, false, false, false, false, -1L, -1L, set);
            TimeUnit unit = TimeUnit.HOURS;

            // 12h repeat interval with a 1h flex window
            WorkRequestBuilder builder = new PeriodicWorkRequestBuilder(ActivationRevalidationWorker.class);
            // The work runs once per 12 h (43,200,000 ms), somewhere within the last hour
            // (3,600,000 ms) of each period.
            builder.workSpec.setPeriodic(unit.toMillis(12L), unit.toMillis(1L));
            builder.workSpec.constraints = constraints;
            TimeUnit minutes = TimeUnit.MINUTES;
            WorkRequest workRequest = (WorkRequest) ((PeriodicWorkRequestBuilder) builder.self()).build();

            // The fixed unique name keeps at most one periodic revalidation chain registered.
            WorkManagerImpl.getInstance(application.getApplicationContext()).enqueueUniquePeriodicWork(
                    "nova_activation_revalidation_work",
                    2,
                    workRequest
            );
            Log.i("ActivationRevalidation", "Periodic activation revalidation enqueued (12h cycle)");
        } catch (Throwable t) {
            f2_2.s(t, new StringBuilder("Failed to schedule ActivationRevalidationWorker: "), "ActivationRevalidation");
        }
    }

    /**
     * Blocks this worker thread until the asynchronous revalidation reports back or 25 s pass.
     */
    @Override
    public final WorkResult doWork() {
        Log.d("ActivationRevalidation", "Starting periodic activation revalidation...");
        Context context = getApplicationContext();
        LocalActivationManager manager = LocalActivationManager.getInstance(context);

        // The latch turns the callback into a synchronous result. Its result is held in an
        // AtomicBoolean because the callback may run on another thread.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean(false);

        // Call the revalidation on a background thread (safe inside doWork)
        manager.revalidate(context, new LocalActivationManager.Callback() {
            @Override
            public void onResult(boolean transientFailure) {
                // A transient failure asks for a retry. Any other outcome counts as success,
                // whatever state results.
                success.set(!transientFailure);
                latch.countDown();
            }
        });

        try {
            // Wait up to 25 seconds for completion
            boolean completed = latch.await(25, TimeUnit.SECONDS);
            // On timeout a late callback still counts down, but its result is ignored.
            if (!completed) {
                Log.w("ActivationRevalidation", "Revalidation timed out in background worker");
                return new Retry();
            }

            if (success.get()) {
                Log.i("ActivationRevalidation", "Periodic revalidation succeeded. Current state: ".concat(f2_2.z(manager.state)));
                return new Success(WorkData.EMPTY);
            } else {
                Log.w("ActivationRevalidation", "Revalidation reported transient failure, scheduling retry with backoff.");
                return new Retry();
            }
        } catch (InterruptedException e) {
            return new Retry();
        }
    }
}
