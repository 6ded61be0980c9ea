// Small stand-in for Firebase JobDispatcher's JobService, written from the app's callers
// (services/MyJobService): an android.app.Service that runs the job named in its start intent.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent.getStringExtra(EXTRA_TAG);
        Log.d("JobService", "Starting job " + tag);
        // The app's job finishes within onStartJob (it returns false), so the service stops after it.
        onStartJob(new JobParameters(tag));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
