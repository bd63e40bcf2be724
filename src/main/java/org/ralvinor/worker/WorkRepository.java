/*
 * Enqueues a single location-update run. It is requested as expedited work but runs as ordinary
 * work when the app's expedited quota is used up.
 */
package org.ralvinor.worker;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

public class WorkRepository {
    public static void enqueueLocationWork(Context context) {
        OneTimeWorkRequest locationRequest =
                new OneTimeWorkRequest.Builder(LocationUpdateWorker.class)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .build();

        WorkManager.getInstance(context).enqueue(locationRequest);
    }
}
