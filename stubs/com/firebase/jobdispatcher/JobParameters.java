package com.firebase.jobdispatcher;

/**
 * Replacement for Firebase JobDispatcher (not served; it ran jobs through Google Play services):
 * the parameters of one run. The jobs here read none of them.
 */
public class JobParameters {

    JobParameters(android.app.job.JobParameters platformParameters) {
    }
}
