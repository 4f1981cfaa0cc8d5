package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Stand-in for the Play services data transport's upload job service (the transport runtime is not
 * served). app.ui.UiTaskRunner case 12 finishes its jobs; with no transport there is no upload, so
 * a job has no work to do.
 */
public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // Ends every job at once, where the real service runs an upload and returns true.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
