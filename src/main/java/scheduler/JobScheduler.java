package scheduler;

import android.app.job.JobInfo;
import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.util.AppPreferences;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.service.EmailJobService;
import com.obralix.email2018.service.notifynewemail.NewMailWatcherWorker;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the periodic new-mail check (NewMailWatcherWorker through WorkManager) and cancels it
 * and the platform jobs (EmailJobService).
 */
public class JobScheduler {

    public static final String NEW_MAIL_WATCHER_WORK = "NewMailWatcherWorker";

    /**
     * Starts the periodic new-mail check after delayMinutes, while new-mail notifications are on.
     */
    public static void register(Context context, int delayMinutes) {
        if (!AppPreferences.getInstance().isNotifyNewMailEnabled()) {
            return;
        }
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NewMailWatcherWorker.class, 15, TimeUnit.MINUTES)
                .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(NEW_MAIL_WATCHER_WORK, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public static void cancelWorker() {
        WorkManager.getInstance(BaseApplication.getInstance()).cancelUniqueWork(NEW_MAIL_WATCHER_WORK);
    }

    /**
     * Cancels the pending platform jobs of EmailJobService only; WorkManager's job (the watcher)
     * stays.
     */
    public static void cancelAll() {
        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler)
                BaseApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(EmailJobService.class.getName())) {
                scheduler.cancel(job.getId());
            }
        }
    }
}
