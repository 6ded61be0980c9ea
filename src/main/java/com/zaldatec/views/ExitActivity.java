package com.zaldatec.views;

import android.app.Activity;
import android.os.Bundle;

/** Started in a cleared task when the account is made inactive in the background: closes the app. */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
