// Small stand-in for Firebase JobDispatcher's JobParameters, written from the app's callers
// (services/MyJobService): what JobService hands to onStartJob/onStopJob for one run of a job.
package com.firebase.jobdispatcher;

public final class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
