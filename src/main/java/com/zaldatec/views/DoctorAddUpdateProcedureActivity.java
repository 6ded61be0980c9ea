/*
 * Collects a procedure's name, body part and cost plus a two-way type choice, checks the name and
 * body part, shows a progress dialog and passes the values with the hospital ID to
 * DoctorAddUpdateProcedureController.addUpdateProcedure. Two text views act as a toggle that sets
 * selectedType to "1" or "2" and restyles both views; choosing "2" also clears and disables the
 * cost field. Started with extras it edits an existing procedure, otherwise it sends procedureID
 * "-1". The static showProgressBar and dismissProgressBar post through a shared main-looper
 * Handler and use the class_instance and dialog fields set in onCreate, with dismissProgressBar
 * turning the progress dialog into a success or error dialog.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorAddUpdateProcedureController;

/**
 * Purpose - Manages procedure add and update activity functionality
 */
public class DoctorAddUpdateProcedureActivity extends AppCompatActivity {

    //Activity instance
    public static Activity class_instance;

    //Progress and result dialog
    static SweetAlertDialog sweetAlertDialog;

    //Variable will have selected procedure type
    static String selectedType;

    //Variable will have existing procedure ID
    //Value should be -1 initiall
    static String procedureID="-1";

    //Handler to run UI updates on the main thread
    public static Handler handler;

    /**
     * Registers this screen with AppController as the current activity whenever it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.setCurrentActivity(class_instance);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in one try; an exception prints its trace and skips the remaining steps,
        // including any listeners set after it.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_add_update_procedure);
            // Set first because the static dialog methods build their dialogs from class_instance.
            class_instance= DoctorAddUpdateProcedureActivity.this;
            sweetAlertDialog=new SweetAlertDialog(class_instance);
            // The static fields keep values across openings of this screen, so the new-procedure
            // defaults, type "1" and ID "-1", are restored on each create.
            selectedType="1";
            procedureID="-1";

            //Intializing functional object of activity
            final DoctorAddUpdateProcedureController doctorAddUpdateProcedureController=DoctorAddUpdateProcedureController.getInstance(this);
            final EditText  procedure_on_body_part_edit_text=(EditText)findViewById(R.id.procedure_on_body_part_edit_text);
            final EditText procedure_name_edit_text=(EditText)findViewById(R.id.procedure_name_edit_text);
            final EditText cost_edit_text=(EditText)findViewById(R.id.cost_edit_text);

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
            // These two views serve as the type toggle; they are final so each listener below can
            // restyle both of them.
            final TextView inhouse_text=(TextView)findViewById(R.id.inhouse_text);
            final TextView other_text=(TextView)findViewById(R.id.other_text);

            //Defining On click listner for submit button
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Name is checked before body part and only the first empty one is
                        // reported; cost is not checked, so an empty cost is sent as an empty
                        // string.
                        if(procedure_name_edit_text.getText().toString().trim().equalsIgnoreCase(""))
                        {
                            Toast.makeText(DoctorAddUpdateProcedureActivity.this,"Please Enter Procedure Name",Toast.LENGTH_SHORT).show();
                        }
                        else if(procedure_on_body_part_edit_text.getText().toString().trim().equalsIgnoreCase(""))
                        {
                            Toast.makeText(DoctorAddUpdateProcedureActivity.this,"Please Enter Procedure on body part",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                                //Showing progress bar untill process complete
                                showProgressBar();

                                //Call add and update procedure method of controller
                                doctorAddUpdateProcedureController.addUpdateProcedure(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),procedure_name_edit_text.getText().toString().trim(),
                                        procedure_on_body_part_edit_text.getText().toString().trim(),
                                        selectedType,procedureID,"3","",cost_edit_text.getText().toString().trim());

                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            // Edit mode: extras replace the procedure ID and type and pre-fill name, body part and
            // cost; Bundle.getString returns null for an absent key.
            if(getIntent().getExtras()!=null)
            {
                procedureID=getIntent().getExtras().getString("procedureID");
                selectedType=getIntent().getExtras().getString("type");
                procedure_name_edit_text.setText(getIntent().getExtras().getString("name"));
                procedure_on_body_part_edit_text.setText(getIntent().getExtras().getString("bodyPart"));
                cost_edit_text.setText(getIntent().getExtras().getString("cost"));

            }
            // Paints the toggle for the starting type: "1" highlights the in-house view and any
            // other value highlights the other view. Only colors and backgrounds change here; the
            // cost field's enabled state is left as it is.
            if(selectedType.equalsIgnoreCase("1"))
            {
                inhouse_text.setTextColor(Color.parseColor("#ffffff"));
                inhouse_text.setBackgroundResource(R.drawable.edittext_dark_boarder_blue_round);
                other_text.setTextColor(Color.parseColor("#333333"));
                other_text.setBackgroundResource(R.drawable.edittext_dark_boarder_round);
            }
            else
            {
                other_text.setTextColor(Color.parseColor("#ffffff"));
                other_text.setBackgroundResource(R.drawable.edittext_dark_boarder_blue_round);
                inhouse_text.setTextColor(Color.parseColor("#333333"));
                inhouse_text.setBackgroundResource(R.drawable.edittext_dark_boarder_round);
            }
            // Choosing "2" highlights this view, greys the in-house one and clears and disables
            // cost, so a submit after this sends an empty cost.
            other_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        selectedType="2";
                        other_text.setTextColor(Color.parseColor("#ffffff"));
                        other_text.setBackgroundResource(R.drawable.edittext_dark_boarder_blue_round);
                        inhouse_text.setTextColor(Color.parseColor("#333333"));
                        inhouse_text.setBackgroundResource(R.drawable.edittext_dark_boarder_round);
                        cost_edit_text.setText("");
                        cost_edit_text.setEnabled(false);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            // Choosing "1" swaps the styles back and re-enables cost; text cleared by the other
            // choice is not restored, so the cost must be typed again.
            inhouse_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        selectedType="1";
                        inhouse_text.setTextColor(Color.parseColor("#ffffff"));
                        inhouse_text.setBackgroundResource(R.drawable.edittext_dark_boarder_blue_round);
                        other_text.setTextColor(Color.parseColor("#333333"));
                        other_text.setBackgroundResource(R.drawable.edittext_dark_boarder_round);
                        cost_edit_text.setEnabled(true);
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
     * Shows Progress bar
     */
    public static void showProgressBar()
    {
        try
        {
            // Created on first use and shared by both static methods; the main looper makes the
            // posted runnables touch the dialog on the UI thread from whatever thread called.
            if(handler==null)
            {
                handler=new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // A new progress dialog replaces the field each time; dismissProgressBar
                        // edits this same object, and because both are posted to one handler the
                        // show runs before a later dismiss.
                        sweetAlertDialog=new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        // Cancel, outside touch and the cancel button are all off, so only the
                        // confirm handlers set by dismissProgressBar can close it.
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
     * Dismiss progress bar
     * @param result
     * @param message
     */
    public static void dismissProgressBar(final String result, final String message)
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
                        // Success is only a result equal to "true", ignoring case; every other
                        // value shows the error dialog.
                        if(result.equalsIgnoreCase("true"))
                        {
                            // Converts the open progress dialog in place and keeps it
                            // uncancelable, so its confirm button is the only exit.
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
                                        // Confirming a success closes this screen and then the
                                        // dialog.
                                        class_instance.finish();
                                        sDialog.dismiss();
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
                            // On failure the dialog turns into an error showing the returned
                            // message, and its confirm only closes the dialog, leaving the form
                            // filled in for another submit.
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
