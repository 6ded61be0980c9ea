/*
 * Lists a patient's medical procedures grouped under headers, and lets the user search them or
 * open one to see its notes. onCreate reads the patient id from the intent, asks the
 * procedure-list controller for the unfiltered list, and wires a search bar that queries again
 * with the typed text or, on cancel, without it. The static updateMedicalProcedureDetails draws
 * the rows. It has no instance of its own, so it reaches the screen through the static
 * class_instance, medical_procedure_layout and pID fields, which onCreate must set before it runs.
 * Touching outside a text field closes the soft keyboard.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.controllers.PatientIncompleteMedicalProcedureListController;
import com.zaldatec.gettersetter.MedicalProcedureGetterSetter;

import java.util.ArrayList;

public class PatientIncompleteProcedureListActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance. The static update method and its row click
     * listeners use it as their Context, and onDestroy clears it only while it still points at
     * that instance.
     */
    public static Activity class_instance;
    public static Handler handler;
    /**
     * Receives the header and row views that updateMedicalProcedureDetails inflates.
     */
    static LinearLayout medical_procedure_layout;
    static RecyclerView recyler_view;
    /**
     * Patient id from the launching intent. It is static so that click listeners built inside the
     * static update method can pass it on.
     */
    public static String pID;

    PatientIncompleteMedicalProcedureListController medicalProcedureListController;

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
            medical_procedure_layout = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_medical_procedure_list);
            // Must be set before the controller is created and before any update runs, because
            // both use class_instance as their context.
            class_instance = this;

            medical_procedure_layout = findViewById(R.id.medical_procedure_layout);
            // Throws if the launching intent has no extras. The outer catch then prints the error
            // and skips everything below, including the first load and the search wiring.
            pID = getIntent().getExtras().getString("pID");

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

            medicalProcedureListController = PatientIncompleteMedicalProcedureListController.getInstance(class_instance);
            // First load: the patient id goes in the second argument and empty strings in the last
            // four. The cancel button repeats this same call to reset the list.
            medicalProcedureListController.medicalProcedureList("1", pID, "", "", "", "");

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

                        // Focus and an empty field are set before the keyboard is shown, so typing
                        // starts fresh each time the bar opens.
                        search_edit_txt.requestFocus();
                        search_edit_txt.setText("");
                        InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInputFromWindow with SHOW_FORCED opens the keyboard for the
                        // search field's window. Because it is a toggle, calling it while the
                        // keyboard is already showing can close it instead.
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
                        // Sends the trimmed text in the sixth argument and leaves the other
                        // filters empty. An empty box produces the same call as the first load.
                        medicalProcedureListController.medicalProcedureList("1", pID, "", "", "", search_edit_txt.getText().toString().trim());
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

                        // Closing the bar drops the filter by repeating the unfiltered first-load
                        // call.
                        medicalProcedureListController.medicalProcedureList("1", pID, "", "", "", "");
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

    /// //////////////////////////Code for hiding the keyboard when touched outside of edit text field //////////////
    public static void hideSoftKeyboard(Activity activity) {
        try{
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. The resulting exception is
            // caught and printed, so in that case the call does nothing.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth-first from the given view and gives every view that is not an
     * EditText a touch listener that hides the keyboard. It covers only the views that exist when
     * it runs, so rows added later by updateMedicalProcedureDetails get no such listener.
     * setOnTouchListener replaces any touch listener a view already had.
     */
    public void setupUI(View view) {
        try {
            // Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(PatientIncompleteProcedureListActivity.this);
                        // Returning false leaves the touch unconsumed, so clicks and scrolling on
                        // the same view still work.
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

    /**
     * Rebuilds the list from groups of procedures and their header names, where
     * headerNameList.get(i) titles medicalProcedureGroupList.get(i). The work is posted to a
     * main-thread handler, so any thread may call this, and the rebuild runs later on the UI
     * thread. If there are fewer header names than groups, the index error is caught after the
     * earlier groups are drawn, which leaves a partial list.
     */
    public static void updateMedicalProcedureDetails(final ArrayList<ArrayList<MedicalProcedureGetterSetter> > medicalProcedureGroupList, final ArrayList<String> headerNameList){
        try {
            // The handler is created once, on first use, and every later call shares it.
            if(handler==null) {handler = new Handler(Looper.getMainLooper());}
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Clears the previous result so that a new search replaces the rows
                        // instead of adding to them; an empty group list leaves the screen blank.
                        // After the screen is destroyed this field is null, and the exception is
                        // caught, so nothing is drawn.
                        medical_procedure_layout.removeAllViews();

                        LayoutInflater inflater = LayoutInflater.from(class_instance);

                        for(int i=0; i<medicalProcedureGroupList.size(); i++){
                            View view = inflater.inflate(R.layout.medical_procedure_list_header_view, null);
                            TextView header_txt = view.findViewById(R.id.header_txt);
                            header_txt.setText(headerNameList.get(i));
                            medical_procedure_layout.addView(view);

                            // Each group's list is captured by that group's own click listeners,
                            // so a row index only has meaning within its group.
                            final ArrayList<MedicalProcedureGetterSetter> medicalProcedureGetterSetterArrayList = medicalProcedureGroupList.get(i);
                            for(int j=0; j<medicalProcedureGetterSetterArrayList.size(); j++){
                                Log.d(headerNameList.get(i), medicalProcedureGetterSetterArrayList.get(j).getMedicalProName());
                                view = inflater.inflate(R.layout.medical_procedure_list_item_layout, null);
                                LinearLayout test_list_item_layout = view.findViewById(R.id.test_list_item_layout);
                                TextView procedure_name_txt = view.findViewById(R.id.procedure_name_txt);
                                TextView doctor_name_txt = view.findViewById(R.id.doctor_name_txt);
                                TextView status = view.findViewById(R.id.status);
                                TextView test_type_txt = view.findViewById(R.id.test_type_txt);
                                TextView wave_off_txt = view.findViewById(R.id.wave_off_txt);
                                TextView cost_txt = view.findViewById(R.id.cost_txt);
                                TextView disc_txt = view.findViewById(R.id.disc_txt);
                                TextView paid_txt = view.findViewById(R.id.paid_txt);
                                TextView due_txt = view.findViewById(R.id.due_txt);

                                procedure_name_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getMedicalProName());
                                doctor_name_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getDoctorName());
                                status.setText(medicalProcedureGetterSetterArrayList.get(j).getStatus());
                                test_type_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getType());
                                wave_off_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getWaveOff());
                                cost_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getCost());
                                disc_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getDisc());
                                paid_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getPaid());
                                due_txt.setText(medicalProcedureGetterSetterArrayList.get(j).getDue());
                                medical_procedure_layout.addView(view);

                                // The tag stores the row's index within its group, not its overall
                                // position. For groups [[A,B],[C]] the tags are A "0", B "1" and C
                                // "0"; clicking C reads 0 and looks it up in the second group's
                                // list.
                                test_list_item_layout.setTag(String.valueOf(j));
                                test_list_item_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try{
                                            int position = Integer.parseInt(v.getTag().toString());
                                            // Opens the notes screen for the clicked procedure,
                                            // passing its pmppid, doctor, type, description and
                                            // name together with the patient id.
                                            Intent patientMedicalProcedureNotesListIntent = new Intent(class_instance, PatientMedicalProcedureNotesListActivity.class);
                                            patientMedicalProcedureNotesListIntent.putExtra("pmppid", medicalProcedureGetterSetterArrayList.get(position).getPmppid());
                                            patientMedicalProcedureNotesListIntent.putExtra("pID", pID);
                                            patientMedicalProcedureNotesListIntent.putExtra("doctorName", medicalProcedureGetterSetterArrayList.get(position).getDoctorName());
                                            patientMedicalProcedureNotesListIntent.putExtra("type", medicalProcedureGetterSetterArrayList.get(position).getType());
                                            patientMedicalProcedureNotesListIntent.putExtra("description", medicalProcedureGetterSetterArrayList.get(position).getDescription());
                                            patientMedicalProcedureNotesListIntent.putExtra("procedure", medicalProcedureGetterSetterArrayList.get(position).getMedicalProName());
                                            class_instance.startActivity(patientMedicalProcedureNotesListIntent);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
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
