/*
 * Turns a sync interval in hours into WorkManager work: a positive interval enqueues a periodic
 * AutoSyncWorker under one unique name, and zero or less cancels that work. The work needs a
 * connected network, so a run that is due waits until one is available.
 */
package app.sync;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zallavo.iptvnova.worker.AutoSyncWorker;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the periodic background refresh of the live catalog (AutoSyncWorker).
 */
public final class AutoSyncScheduler {

    /**
     * Every call targets the work entry with this name; changing it would leave an existing
     * schedule running beside a new one.
     */
    public static final String WORK_NAME = "nova_auto_sync_work";

    private AutoSyncScheduler() {
    }

    /**
     * One unique periodic AutoSyncWorker every intervalHours hours while a network is connected;
     * 0 (manual sync only) cancels it. A changed interval updates the existing schedule.
     */
    public static void schedule(Context context, int intervalHours) {
        WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
        if (intervalHours <= 0) {
            workManager.cancelUniqueWork(WORK_NAME);
            return;
        }
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // WorkManager raises periods below its 15-minute minimum, and one hour is already above
        // it, so every positive value is used as given.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(AutoSyncWorker.class, intervalHours, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build();
        // UPDATE keeps the existing work entry and replaces its request, so calling schedule again
        // with a new interval does not add a second schedule.
        workManager.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request);
    }
}
