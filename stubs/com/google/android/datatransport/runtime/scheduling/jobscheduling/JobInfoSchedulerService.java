package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Stand-in for datatransport's JobInfoSchedulerService (no release has the static field a): a job
 * service whose jobs run on until jobFinished is called. a: how many jobs it has started.
 */
public class JobInfoSchedulerService extends JobService {
    public static int a;

    @Override
    public boolean onStartJob(JobParameters params) {
        a++;
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
