package com.firebase.jobdispatcher;

/**
 * Replacement for Firebase JobDispatcher (not served; it ran jobs through Google Play services):
 * a JobDispatcher job service that the platform's JobScheduler runs. Schedule the subclass with
 * android.app.job.JobScheduler (its manifest entry needs the BIND_JOB_SERVICE permission).
 */
public abstract class JobService extends android.app.job.JobService {

    /** Returns true while work is still going on after this returns. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true to have the job run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }
}
