// Small stand-in for Firebase JobDispatcher's JobService, written from the app's callers
// (services/MyJobService): an android.app.Service that runs the job named in its start intent.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    /** Jobs whose onStartJob returned true (still working), by start id. */
    private final Map<Integer, JobParameters> running = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent != null ? intent.getStringExtra(EXTRA_TAG) : null;
        if (tag == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        JobParameters params = new JobParameters(tag);
        Log.d("JobService", "Starting job " + tag);
        if (onStartJob(params)) {
            running.put(startId, params);
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Jobs still working when the service goes away are stopped, as the library does.
        for (JobParameters params : running.values()) {
            onStopJob(params);
        }
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
