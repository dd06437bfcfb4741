package com.obralix.email2018.service;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.util.AppLogger;
import app.util.AppPreferences;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.obralix.email2018.service.notifynewemail.NewMailWatcherIntentService;
import com.utility.FileUriUtils;

import scheduler.JobScheduler;

/**
 * Runs the periodic check by handing the actual mail fetch to NewMailWatcherIntentService; this
 * job only decides whether to start it.
 */
public class EmailJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        AppLogger.log("EmailJobService onStartJob");
        AppPreferences appPreferences = null;
        try {
            appPreferences = AppPreferences.getInstance();
        } catch (Exception e) {
            AppLogger.log("EmailJobService onStartJob :" + e.toString());
            // getInstance can throw before preferences are set up in this process, so they are
            // initialized here from the service context.
            try {
                appPreferences = AppPreferences.initialize(this);
            } catch (Exception e1) {}
        }
        if (appPreferences == null) return false;

        if (appPreferences.isNotifyNewMailEnabled()) {
            try {
                if (FileUriUtils.isServiceRunning(this, NewMailWatcherIntentService.class)) {
                    stopService(new Intent(this, NewMailWatcherIntentService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same job id must be reused for every enqueue of this class.
            JobIntentService.enqueueWork(this, NewMailWatcherIntentService.class, 1, new Intent());
        }

        //Let the system know that we've completed our task
        return false;
    }

    /**
     * Returning true asks the dispatcher to reschedule the job if it is stopped early.
     */
    @Override
    public boolean onStopJob(final JobParameters jobParameters) {
        return true;
    }

    public static void cancelScheduledJobs() {
        JobScheduler.cancelAll();
    }
}
