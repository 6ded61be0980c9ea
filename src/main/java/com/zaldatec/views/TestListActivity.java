/*
 * Shows a patient's tests, which it fetches through TestListController, and offers a search bar
 * that can take the place of the header. onCreate wires up the views, takes the patient id from
 * the intent, shows a progress dialog and asks the controller for the list. The search and cancel
 * buttons repeat that request, with or without the typed text. updateTestList is static, so code
 * that holds no reference to the activity can hand it a list. It posts to the main thread and
 * works only on the static view and dialog fields, so those fields must point at this instance
 * before a list arrives; onRestart points them here again and reloads.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.PatientTestListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.TestListController;
import com.zaldatec.gettersetter.TestListGetterSetter;

import java.util.ArrayList;

/**
 * Screen listing a patient's tests. Static fields let the static update methods reach the views of
 * the instance created or restarted last.
 */
public class TestListActivity extends AppCompatActivity {
    //define static instance of the class
    public static Activity class_instance;
    //Sweet Alert Dialog
    static SweetAlertDialog sweetAlertDialog;

    /**
     * Obtained once in onCreate through TestListController.getInstance and reused by every later
     * request, including the search buttons and onRestart.
     */
    TestListController testListController;

    //Recycler view
    static RecyclerView recyler_view;

    /**
     * Main-looper handler, created by whichever static method runs first; posting through it lets
     * any thread call the static methods while the UI work still runs on the UI thread.
     */
    public static Handler handler;

    /**
     * Patient id read from the intent extra "pID" and passed as the third argument of every
     * getTest call.
     */
    public static String pID;



    //Method hides the keyboard
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus returns null, the token lookup throws and the
            // catch swallows it, so the call then does nothing.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(this);
    }

    //Method hides the keyboard while touching scene
    public void setupUI(View view) {
        try {
            // Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(TestListActivity.this);
                        // Returning false leaves the touch unconsumed, so after the keyboard is
                        // hidden the view still handles the touch as usual.
                        return false;
                    }
                });
            }
            //If a layout container, iterate over children and seed recursion.
            if (view instanceof ViewGroup) {
                // Recursion walks the whole tree, so a single call on the root layout reaches
                // every descendant.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setupUI(innerView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Show progress bar during the network calls
    public static void showProgressBar(){
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // Each call builds a new dialog and overwrites the static field, so the
                        // dismiss in updateTestList closes only the newest one. The dialog takes
                        // class_instance as its context, which is why onCreate sets that field
                        // before calling this.
                        sweetAlertDialog =  new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE);
                        sweetAlertDialog.setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        // Neither back nor an outside touch closes it, so it stays up until
                        // updateTestList dismisses it.
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                            @Override
                            public void onDismiss(DialogInterface arg0) {
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All of the setup shares one try block, so an exception at any step leaves every later
        // step undone. For example, an intent without extras fails at the pID lookup.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_test_list);
            // Must come before the controller lookup and the progress dialog, because both take
            // class_instance.
            class_instance=this;

            // Gives the static field a value before any posted task reads it; showProgressBar
            // below replaces it with the progress dialog.
            sweetAlertDialog = new SweetAlertDialog(this);
            testListController = TestListController.getInstance(class_instance);
            //Recycler view
            recyler_view = (RecyclerView) findViewById(R.id.recyler_view);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyler_view.setLayoutManager(llm);

            pID = getIntent().getExtras().getString("pID");
            MaterialRippleLayout back_img_layout = (MaterialRippleLayout) findViewById(R.id.back_img_layout);

            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The dialog is only posted, so it appears after onCreate returns, while getTest
            // starts right away. An empty second argument requests the unfiltered list.
            showProgressBar();
            testListController.getTest("1","",pID);


            //Declare layouts
            LinearLayout search_img_layout = (LinearLayout)findViewById(R.id.search_img_layout);
            LinearLayout header_layout = (LinearLayout)findViewById(R.id.header_layout);
            LinearLayout search_layout = (LinearLayout)findViewById(R.id.search_layout);
            EditText search_edit_txt = (EditText)findViewById(R.id.search_edit_txt);

            //Ripple layout
            MaterialRippleLayout search_done_image_layout = (MaterialRippleLayout)findViewById(R.id.search_done_image_layout);
            MaterialRippleLayout cancel_img_layout = (MaterialRippleLayout)findViewById(R.id.cancel_img_layout);

            /** Make visible the search layout **/
            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        //Show search layout
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);
                        search_edit_txt.requestFocus();
                        // Clearing the text means a query left from an earlier search is not shown
                        // or sent again.
                        search_edit_txt.setText("");
                        //Toggle the keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // SHOW_FORCED opens the keyboard for the field that just took focus.
                        imm.toggleSoftInputFromWindow(
                                search_edit_txt.getApplicationWindowToken(),
                                InputMethodManager.SHOW_FORCED, 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            search_done_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Sends the trimmed text, so leading and trailing spaces are not part of
                        // the query; this request shows no progress dialog.
                        testListController.getTest("1",search_edit_txt.getText().toString().trim(),pID);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            /** Cancel the search layout **/
            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        //Hide search layout
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);
                        // Reloads with an empty search string, which brings back the full list the
                        // header view had.
                        testListController.getTest("1","",pID);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            //Hide Key board i outside clicked
            RelativeLayout main_layout = (RelativeLayout)findViewById(R.id.main_layout);
            // Attaches the keyboard-hiding listener to every view under the root that is not an
            // EditText.
            setupUI(main_layout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        try{
            super.onRestart();
            // Another instance may have replaced the static fields while this one was stopped, so
            // they are pointed back here before the reload.
            class_instance = this;
            recyler_view = (RecyclerView) findViewById(R.id.recyler_view);
            pID = getIntent().getStringExtra("pID");
            // Reloads without showing a progress dialog, unlike the first load in onCreate.
            testListController.getTest("1","",pID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateTestList(final ArrayList<TestListGetterSetter> testListGetterSetterArrayList){
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        //Saving the layout state
                        Parcelable recylerViewState;
                        // Saves the scroll position so it can be restored after the adapter swap;
                        // otherwise the new adapter would show the list from the top.
                        recylerViewState = recyler_view.getLayoutManager().onSaveInstanceState(); //Save list state

                        //Set Adapter for the layout
                        PatientTestListAdapter patientTestListAdapter = new PatientTestListAdapter(class_instance,testListGetterSetterArrayList);
                        recyler_view.setAdapter(patientTestListAdapter);

                        //Setting the layout state
                        recyler_view.getLayoutManager().onRestoreInstanceState(recylerViewState);
                        // Closes whatever dialog the field holds, which is normally the progress
                        // dialog from the last showProgressBar call.
                        if (sweetAlertDialog != null) sweetAlertDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
