/*
 * Collects a medicine's name, strength, medicine type and strength type, checks that name and
 * strength are filled in, shows a progress dialog and passes the values with the hospital ID from
 * AppPreference to DoctorAddUpdateMedicinceController.addUpdateMedicine. When started with extras
 * it edits an existing medicine, otherwise it sends medicineID "-1". The public static methods
 * post their work to a main-looper Handler, so they can be called from any thread; they read the
 * static fields set in onCreate (class_instance, the spinners, the dialog) and the four public
 * type lists. Those lists are never filled here and must be set before the spinner methods run.
 * dismissProgressBar turns the dialog made by showProgressBar into a success or error dialog.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorAddUpdateMedicinceController;

import java.util.ArrayList;

/**
 * Purpose - This acitivty manages medicine details UI operations
 */
public class DoctorAddUpdateMedicineActivity extends AppCompatActivity {
    //Activity instance
    public static Activity class_instance;

    //Spinners to choose medicine type and strength type
    static Spinner type_spinner,strength_spinner;

    //Progress and result dialog
    static SweetAlertDialog sweetAlertDialog;

    //Variable will have all medicine type name
    public static ArrayList<String> medicineTypeNameList;

    //Variable will have all medicine type id's
    public static ArrayList<String> medicineTypeIDList;

    //Variable will have all strength type id's
    public static ArrayList<String> strengthTypeIdList;

    //Variable will have all strength type name
    public static ArrayList<String> strengthTypeList;

    //Variable will have selected medicine type id
    static String selectedMedicineType;

    //Variable will have selected medicine Strength type id
    static String selectedStrengthType;

    //Variable will have existing medicine ID
    //Value should be -1 initially
    static String medicineID="-1";

    //Handler to run UI updates on the main thread
    public static Handler handler;

    /**
     * Registers this screen with AppController as the current activity each time it comes to the
     * front, using the instance stored by onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup is inside one try; if any step throws, the trace is printed and the steps
        // after it are skipped, leaving the screen partly set up.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_add_update_medicine);
            // Stored statically before anything else, since every static method below builds its
            // dialogs and adapters from class_instance.
            class_instance= DoctorAddUpdateMedicineActivity.this;

            //Intializing functional object of activity
            final EditText strength_edit_text=(EditText)findViewById(R.id.strength_edit_text);
            final EditText medicine_name_edit_text=(EditText)findViewById(R.id.medicine_name_edit_text);
            // The controller is fetched once here and captured by the submit listener, so every
            // submit on this screen goes to this same object.
            final DoctorAddUpdateMedicinceController doctorAddUpdateMedicinceController=DoctorAddUpdateMedicinceController.getInstance(this);

            //Initializing spinner UI variables
            type_spinner=(Spinner)findViewById(R.id.type_spinner);
            strength_spinner=(Spinner)findViewById(R.id.strength_spinner);

            // Gives sweetAlertDialog a non-null starting value; showProgressBar later replaces it
            // with a progress dialog.
            sweetAlertDialog=new SweetAlertDialog(class_instance);

            //Initializing default values of variable
            selectedMedicineType="1";
            selectedStrengthType="1";
            medicineID="-1";

            //Defining On click listner for back button
            MaterialRippleLayout back_img_layout=(MaterialRippleLayout) findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        finish();

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });

            Button submit_btn=(Button)findViewById(R.id.submit_btn);
            Button cancel_btn=(Button)findViewById(R.id.cancel_btn);

            //Defining on click listner for cancel button
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //Defining On click listner for submit button
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Checks run in order, name then strength, and only the first empty field
                        // is reported; trim makes a value of only spaces count as empty, and
                        // nothing is sent until both pass.
                        if(medicine_name_edit_text.getText().toString().trim().equalsIgnoreCase(""))
                        {
                            Toast.makeText(DoctorAddUpdateMedicineActivity.this,"Please Enter Medicine Name",Toast.LENGTH_SHORT).show();
                        }
                        else if(strength_edit_text.getText().toString().trim().equalsIgnoreCase(""))
                        {
                            Toast.makeText(DoctorAddUpdateMedicineActivity.this,"Please Enter Medicine Strength",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            //Show progress bar untill process complete
                            showProgressBar();

                            //Call add and update medicine method of controller
                            doctorAddUpdateMedicinceController.addUpdateMedicine( AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),medicine_name_edit_text.getText().toString().trim(),selectedMedicineType,
                                    strength_edit_text.getText().toString().trim(),selectedStrengthType,medicineID,"3");

                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            // Edit mode: extras overwrite the ID and both selected type IDs and pre-fill the two
            // text fields; Bundle.getString gives null for any key that is absent.
            if(getIntent().getExtras()!=null)
            {
                medicineID=getIntent().getExtras().getString("medicineID");
                selectedStrengthType=getIntent().getExtras().getString("strengthType");
                selectedMedicineType=getIntent().getExtras().getString("medicineType");
                medicine_name_edit_text.setText(getIntent().getExtras().getString("name"));
                strength_edit_text.setText(getIntent().getExtras().getString("strength"));
            }

            //Get list of medication types
            doctorAddUpdateMedicinceController.getMedicineType(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));

            //Get list of medication strength
            doctorAddUpdateMedicinceController.getStreangthType(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows Progress bar
     */
    public static void showProgressBar()
    {
        try
        {
            // The handler is created on first use by whichever static method runs first and then
            // shared; being bound to the main looper, its runnables touch views on the UI thread
            // whatever thread called the method.
            if(handler==null)
            {
                handler=new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // Each call makes a new progress dialog and stores it in the shared field;
                        // dismissProgressBar changes this same object, so it relies on this
                        // runnable having run first, which posting order on the one handler gives.
                        sweetAlertDialog=new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        // With cancel off, outside touches ignored and no cancel button, the user
                        // cannot close the dialog; only the confirm handlers set by
                        // dismissProgressBar end it.
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });


                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the medicine type spinner and selects the current medicine type
     */
    public static void updateMedicineTypeDetails()
    {
        try
        {
            if(handler==null)
            {
                handler=new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // The adapter shows medicineTypeNameList while selections are mapped
                        // through medicineTypeIDList, so the two lists must have the same length
                        // and order, name i belonging to ID i.
                        ArrayAdapter medicineTypeAdapter = new ArrayAdapter(class_instance, R.layout.spinner_item , medicineTypeNameList);
                        medicineTypeAdapter.setDropDownViewResource(R.layout.spinner_item_drop_down);
                        type_spinner.setAdapter(medicineTypeAdapter);
                        type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try
                                {
                                    // Stores the ID, not the shown name, so submit sends the ID of
                                    // the chosen row; if the position is past the end of the ID
                                    // list the exception is only printed and the old ID is kept.
                                    selectedMedicineType=medicineTypeIDList.get(position);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Selects the row whose ID equals selectedMedicineType, ignoring case;
                        // with IDs "1","2","5" and selected "5" it calls setSelection(2). The loop
                        // does not stop at a match, so with duplicate IDs the last one wins, and
                        // with no match no selection is set here.
                        for(int i=0;i<medicineTypeIDList.size();i++)
                        {
                            if(selectedMedicineType.equalsIgnoreCase(medicineTypeIDList.get(i)))
                            {
                                type_spinner.setSelection(i);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the strength type spinner and selects the current strength type
     */
    public static void updateStrengthTypeDetails()
    {
        try
        {
            if(handler==null)
            {
                handler=new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // Same pairing as the medicine type spinner: strengthTypeList supplies the
                        // shown text and strengthTypeIdList the IDs, index for index.
                        ArrayAdapter strengthTypeAdapter = new ArrayAdapter(class_instance, R.layout.spinner_item , strengthTypeList);
                        strengthTypeAdapter.setDropDownViewResource(R.layout.spinner_item_drop_down);
                        strength_spinner.setAdapter(strengthTypeAdapter);
                        strength_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try
                                {
                                    // Keeps selectedStrengthType in step with the spinner so the
                                    // next submit sends the chosen strength type ID.
                                    selectedStrengthType=strengthTypeIdList.get(position);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Picks the row matching selectedStrengthType case-insensitively; for
                        // example ID "3" with IDs "2","3" gives setSelection(1). The last match
                        // wins and no match leaves the selection untouched here.
                        for(int i=0;i<strengthTypeIdList.size();i++)
                        {
                            if(selectedStrengthType.equalsIgnoreCase(strengthTypeIdList.get(i)))
                            {
                                strength_spinner.setSelection(i);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Dismiss progress bar
     * @param result
     * @param message
     * @param medicineId
     * @param medicineName
     */
    public static void dismissProgressBar(final String result, final String message, final String medicineId, final String medicineName)
    {
        try
        {
            if(handler==null)
            {
                handler=new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // Only a result equal to "true", ignoring case, counts as success; any
                        // other string, such as "false", takes the error branch.
                        if(result.equalsIgnoreCase("true"))
                        {
                            // Turns the progress dialog from showProgressBar into a success dialog
                            // in place instead of opening a new one, keeping it uncancelable so
                            // the confirm button is the only way out.
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Success").setContentText(message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    try
                                    {
                                        // Closes this screen first and then the dialog that
                                        // belongs to it.
                                        class_instance.finish();
                                        sDialog.dismiss();

                                        //Add the saved medicine's ID and name to the
                                        //selected lists of choose medicine acitivty
                                        try
                                        {
                                            // Only when ChooseMedicineListActivity's selected ID
                                            // list exists are the saved medicine's ID and name
                                            // appended to its two lists together, so they stay
                                            // index-aligned; this has its own try so a failure
                                            // here does not affect the finish and dismiss above.
                                            if(ChooseMedicineListActivity.selectedMedicineIDList!=null)
                                            {
                                                ChooseMedicineListActivity.selectedMedicineIDList.add(medicineId);
                                                ChooseMedicineListActivity.selectedMedicineNameList.add(medicineName);
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }
                            }).show();
                        }
                        else
                        {
                            // On failure the same dialog becomes an error dialog with the returned
                            // message; the screen stays open so the entered values can be
                            // corrected and submitted again.
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Sorry").setContentText(message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    try
                                    {
                                        // Dismissing only closes the dialog; the fields and
                                        // selected IDs keep their values for a retry.
                                        sDialog.dismiss();

                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }
                            }).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
