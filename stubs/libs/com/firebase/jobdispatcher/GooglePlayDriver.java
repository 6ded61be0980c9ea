// Small stand-in for Firebase JobDispatcher's GooglePlayDriver, written from the app's callers
// (services/MyFirebaseMessagingService): hands the job to the platform by starting its JobService.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts the job's service now; returns SCHEDULE_RESULT_SUCCESS or SCHEDULE_RESULT_UNKNOWN_ERROR. */
    int schedule(Job job) {
        Intent intent = new Intent(context, job.getService()).putExtra(JobService.EXTRA_TAG, job.getTag());
        return context.startService(intent) != null
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
    }
}
