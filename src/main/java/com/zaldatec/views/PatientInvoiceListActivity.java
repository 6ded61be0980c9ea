/*
 * Shows a patient's invoices in a vertical RecyclerView, with a search bar that queries again
 * using the typed text. onCreate reads the patient id, posts a blocking "Please wait" dialog
 * through showProgressBar, and asks the invoice controller for the unfiltered list. The static
 * updatePatientInvoiceList puts in a new adapter for the given invoices while keeping the scroll
 * position, then dismisses whatever dialog the static sweetAlertDialog field holds. The static
 * methods reach the screen only through class_instance, recyler_view and sweetAlertDialog, so
 * onCreate must set these before they run.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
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
import com.zaldatec.adapters.PatientInvoiceListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.PatientInvoiceListController;
import com.zaldatec.gettersetter.InvoiceListGetterSetter;

import java.util.ArrayList;

public class PatientInvoiceListActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance, which serves as the context for the progress
     * dialog and the list adapter. onDestroy clears it only while it still points at that
     * instance.
     */
    public static Activity class_instance;
    public static Handler handler;
    static RecyclerView recyler_view;
    PatientInvoiceListController patientInvoiceListController;

    /**
     * Holds only the most recently created dialog, and updatePatientInvoiceList dismisses only
     * that one.
     */
    static SweetAlertDialog sweetAlertDialog;

    /// //////////////////////////Code for hiding the keyboard when touched outside of edit text field //////////////
    public static void hideSoftKeyboard(Activity activity) {
        try{
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // With nothing focused, getCurrentFocus returns null. The exception is caught and
            // printed, so the call then does nothing.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the creation of a progress dialog to the main thread, so any thread may call this.
     * Neither the back key nor a touch outside can close the dialog; updatePatientInvoiceList
     * dismisses it.
     */
    public static void showProgressBar(){
        try {
            // The handler is created once, on first use, and both static methods share it.
            if(handler==null) {handler = new Handler(Looper.getMainLooper());}
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE);
                        sweetAlertDialog.setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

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
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the finished screen be freed; a newer instance keeps the statics it set.
        if (class_instance == this) {
            class_instance = null;
            recyler_view = null;
            sweetAlertDialog = null;
        }
    }

    /**
     * Walks the view tree depth-first and gives every view that is not an EditText a
     * keyboard-hiding touch listener, replacing any touch listener the view had. Only views
     * present at the time of the call are covered.
     */
    public void setupUI(View view) {
        try {
            // Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(PatientInvoiceListActivity.this);
                        // Returning false leaves the touch unconsumed, so the view's own click and
                        // scroll handling still run.
                        return false;
                    }
                });
            }

            //If a layout container, iterate over children and seed recursion.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setupUI(innerView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_patient_invoice_list);
            class_instance = this;
            // Gives the field a non-null dialog from the start. showProgressBar replaces it once
            // its posted runnable runs.
            sweetAlertDialog = new SweetAlertDialog(this);

            // A local that the search and cancel listeners capture. Missing extras throw here, and
            // the catch skips the rest of setup, including the list's layout manager.
            String pID = getIntent().getExtras().getString("pID");

            patientInvoiceListController = PatientInvoiceListController.getInstance(class_instance);

            recyler_view = findViewById(R.id.recyler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // Must be set before updatePatientInvoiceList runs, because that method reads and
            // restores this layout manager's state.
            recyler_view.setLayoutManager(linearLayoutManager);

            MaterialRippleLayout back_layout = findViewById(R.id.back_img_layout);
            back_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The dialog is posted before the request is made, so an update posted afterwards to
            // the same main-thread queue finds the dialog already created and dismisses it.
            showProgressBar();
            patientInvoiceListController.getInvoiceList("1", pID, "", "", "", "");

            LinearLayout search_img_layout = findViewById(R.id.search_img_layout);
            LinearLayout header_layout = findViewById(R.id.header_layout);
            LinearLayout search_layout = findViewById(R.id.search_layout);
            EditText search_edit_txt = findViewById(R.id.search_edit_txt);
            MaterialRippleLayout search_done_image_layout = findViewById(R.id.search_done_image_layout);
            MaterialRippleLayout cancel_img_layout = findViewById(R.id.cancel_img_layout);

            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);

                        search_edit_txt.requestFocus();
                        search_edit_txt.setText("");
                        InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManger.toggleSoftInputFromWindow(search_edit_txt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            search_done_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The search text goes in the fifth argument, with the other filters
                        // empty. Search and cancel reload the list without showing the progress
                        // dialog.
                        patientInvoiceListController.getInvoiceList("1", pID, "", "", search_edit_txt.getText().toString().trim(), "");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        search_layout.setVisibility(View.GONE);
                        header_layout.setVisibility(View.VISIBLE);

                        // Cancel repeats the unfiltered first-load call.
                        patientInvoiceListController.getInvoiceList("1", pID, "", "", "", "");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Set up touch listener for non-text box views to hide keyboard.
            RelativeLayout layout = findViewById(R.id.main_layout);
            setupUI(layout);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updatePatientInvoiceList(final ArrayList<InvoiceListGetterSetter> invoiceListGetterSetterArrayList){
        try {
            if(handler==null) {handler = new Handler(Looper.getMainLooper());}
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Parcelable recyclerViewState;
                        // The layout manager's state is saved before the adapter swap and restored
                        // after it, so the list keeps its scroll position when the new adapter
                        // replaces the old one.
                        recyclerViewState = recyler_view.getLayoutManager().onSaveInstanceState();
                        PatientInvoiceListAdapter patientInvoiceListAdapter = new PatientInvoiceListAdapter(class_instance, invoiceListGetterSetterArrayList);
                        recyler_view.setAdapter(patientInvoiceListAdapter);
                        recyler_view.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                        // Dismisses whichever dialog the field holds. If onDestroy has cleared
                        // recyler_view, the exception above is caught first and this line is
                        // skipped.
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
