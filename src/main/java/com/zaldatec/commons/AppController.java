/*
 * Keeps process-wide static references for the app's helpers: onCreate saves the Application as
 * the shared Context, and the current-activity slot holds whichever Activity was last passed to
 * setCurrentActivity.
 */
package com.zaldatec.commons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class AppController extends Application {

    private static AppController mInstance;
    private static Context context;
    /**
     * Stays null until a caller registers an activity; getCurrentActivity returns whatever was set
     * last.
     */
    private static Activity mCurrentActivity = null;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity mCurrentActivity) {
        try {
            AppController.mCurrentActivity = mCurrentActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext(){
        return context;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            mInstance = this;
            // Until this runs, getContext() returns null, and the preference and utility helpers
            // that read preferences through it would fail.
            AppController.context=this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
