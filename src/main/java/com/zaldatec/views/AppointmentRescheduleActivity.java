/*
 * Runs the screen that moves an existing appointment to another doctor, date, slot or arrival
 * time, first filled from intent extras and then from data that AppointmentRescheduleController
 * returns through the static update methods. Because those callbacks are static, the views, the
 * current selections and the progress dialog live in static fields that onCreate sets and the
 * callbacks read, so onCreate must run before any callback arrives. Each static method posts its
 * UI work to one shared main-looper Handler, so the controller may call it from any thread.
 * Choosing a doctor loads that doctor's slots, choosing a slot lists the patients already booked
 * in it, and submitting shows a progress dialog that updateRescheduleDetails later turns into a
 * success or error message.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.AppointmentRescheduleController;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class AppointmentRescheduleActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The live screen, set in onCreate. The static methods use it as the Context for adapters,
     * inflaters, toasts and dialogs, and onResume hands it to AppController.
     */
    public static Activity class_instance;
    /**
     * Shared by every static method here. It stays null until the first one needs it and is then
     * bound to the main looper, so posted work always touches views on the UI thread.
     */
    public static Handler handler;
    static LinearLayout slot_details_layout;
    static Spinner slot_spinner,doctor_spinner;
    static TextView arrival_time_txt,appointment_date_txt;
    /**
     * Current selection state. slotID and selectedDoctorID start from the extras and are
     * overwritten by spinner choices, and submit sends whatever values they hold at that moment.
     */
    static String appointmentID,appointmentNumber,pID,slotID,allotedTime,selectedDoctorID,selectedDoctorName;
    static AppointmentRescheduleController appointmentRescheduleController;
    /**
     * showProgressBar replaces this with a progress dialog, and updateRescheduleDetails changes
     * that same instance into a result dialog, so the progress dialog must exist before a result
     * arrives.
     */
    static SweetAlertDialog sweetAlertDialog;
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with AppController each time it returns to the foreground, not
        // only when it is first created.
        AppController.setCurrentActivity(class_instance);
    }

    /**
     * Only the start date of the range picker is used; the three end values are ignored.
     */
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        try {
            // monthOfYear is zero-based, so it is raised by one and not zero-padded: month 0 with
            // day 7 becomes "year-1-7".
            String selectedDate= year+"-"+(++monthOfYear)+"-"+dayOfMonth;
            appointment_date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate));
            // Slots are reloaded for the new date using the displayed "dd MMM yyyy" text, not the
            // raw selectedDate string.
            appointmentRescheduleController.getBookingSlot(selectedDoctorID,appointment_date_txt.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_appointment_reschedule);
            // Assigned before the SweetAlertDialog and the controller are built, because the
            // static callbacks and the next line read it.
            class_instance=this;
            sweetAlertDialog=new SweetAlertDialog(class_instance);
            slot_details_layout=(LinearLayout)findViewById(R.id.slot_details_layout);
            appointmentRescheduleController=AppointmentRescheduleController.getInstance(AppointmentRescheduleActivity.this);
            TextView appointment_number_txt=(TextView)findViewById(R.id.appointment_number_txt);
            TextView patient_name_txt=(TextView)findViewById(R.id.patient_name_txt);
            TextView patient_number_txt=(TextView)findViewById(R.id.patient_number_txt);
            TextView patient_id_txt=(TextView)findViewById(R.id.patient_id_txt);
            appointment_date_txt=(TextView)findViewById(R.id.appointment_date_txt);
            arrival_time_txt=(TextView)findViewById(R.id.arrival_time_txt);
            slot_spinner=(Spinner)findViewById(R.id.slot_spinner);
            doctor_spinner=(Spinner)findViewById(R.id.doctor_spinner);
            // If the intent carries no extras, getExtras() returns null and the exception is
            // caught by the outer catch, so none of the listeners below get attached.
            appointmentID=getIntent().getExtras().getString("appointmentID");
            appointmentNumber=getIntent().getExtras().getString("appointmentNumber");
            allotedTime=getIntent().getExtras().getString("allotedTime");
            // The allotted time from the extras is what submit sends, unless the time picker
            // replaces it.
            arrival_time_txt.setText(allotedTime);
            slotID=getIntent().getExtras().getString("slotID");
            selectedDoctorID=getIntent().getExtras().getString("doctorID");
            selectedDoctorName=getIntent().getExtras().getString("doctorName");
            pID=getIntent().getExtras().getString("pID");


            appointment_number_txt.setText(appointmentNumber);
            patient_name_txt.setText(getIntent().getExtras().getString("patientName"));
            patient_number_txt.setText(getIntent().getExtras().getString("patientNumber"));
            patient_id_txt.setText(getIntent().getExtras().getString("patientID"));
            // The date extra is shown as it arrives. The slot requests and submit read this same
            // text, so they use the caller's format until a date is picked.
            appointment_date_txt.setText(getIntent().getExtras().getString("date"));

            // Both requests answer through updateDoctorList and updateSlotDetails. Those
            // callbacks preselect the doctor and slot taken from the extras.
            appointmentRescheduleController.doctorList();
            appointmentRescheduleController.getBookingSlot(selectedDoctorID,appointment_date_txt.getText().toString().trim());
            LinearLayout date_layout=(LinearLayout)findViewById(R.id.date_layout);
            date_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The picker opens on today's date, not on the appointment date shown on
                        // screen.
                        Calendar now = Calendar.getInstance();
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                AppointmentRescheduleActivity.this,
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH),
                                0
                        );
                        dpd.setAutoHighlight(true);
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            arrival_time_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The picker writes its formatted result straight into arrival_time_txt,
                        // which submit reads.
                        showTimePickerPopup(AppointmentRescheduleActivity.class_instance,arrival_time_txt);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            Button submit_btn=(Button)findViewById(R.id.submit_btn);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Arrival time is the only field checked. Doctor, slot and date are sent
                        // exactly as they are currently held.
                        if(arrival_time_txt.getText().toString().trim().equalsIgnoreCase("")){
                            Toast.makeText(AppointmentRescheduleActivity.class_instance, "Allotted time can not be left blank", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            // The dialog is posted to the handler, so it appears after this click
                            // returns. updateRescheduleDetails later reuses the same instance.
                            showProgressBar();
                            // Patient id, name and number are read back from the text views filled
                            // from the extras. The doctor name comes from the latest spinner
                            // choice, or from the extra if none was made.
                            appointmentRescheduleController.rescheduleAppointment(appointmentID, appointmentNumber, pID,patient_id_txt.getText().toString().trim(), slotID, arrival_time_txt.getText().toString().trim(), appointment_date_txt.getText().toString().trim(), patient_name_txt.getText().toString().trim(), patient_number_txt.getText().toString().trim(), selectedDoctorName);
                        }


                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives parallel lists from the controller: the selection listener reads both at the same
     * position, so index i of each must describe the same doctor.
     */
    public static void updateDoctorList(final ArrayList<String> doctorIDList,final ArrayList<String>doctorNameList) {
        try{
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // The spinner shows names only; the matching ids stay in doctorIDList.
                        ArrayAdapter<String> adapter=new ArrayAdapter<String>(class_instance,R.layout.spinner_item,doctorNameList);
                        adapter.setDropDownViewResource(R.layout.spinner_item_drop_down);
                        doctor_spinner.setAdapter(adapter);
                        // Runs for user choices and also for programmatic selections such as the
                        // one below. Each selection stores the doctor and requests that doctor's
                        // slots for the current date text.
                        doctor_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    selectedDoctorID=doctorIDList.get(position);
                                    selectedDoctorName=doctorNameList.get(position);
                                    appointmentRescheduleController.getBookingSlot(selectedDoctorID,appointment_date_txt.getText().toString().trim());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {
                                return;
                            }
                        });
                        // Preselects the doctor whose id matches selectedDoctorID, ignoring case.
                        // If nothing matches, the spinner keeps its first item. A null
                        // selectedDoctorID throws here and is caught, so no preselection happens.
                        for(int i=0;i<doctorIDList.size();i++){
                            if(selectedDoctorID.equalsIgnoreCase(doctorIDList.get(i))){
                                doctor_spinner.setSelection(i);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives parallel slot id and display time lists; a position in the spinner indexes both
     * lists.
     */
    public static void updateSlotDetails(final ArrayList<String> slotIDList,final ArrayList<String> slotTimeList) {
        try{
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        ArrayAdapter<String> adapter=new ArrayAdapter<String>(class_instance,R.layout.spinner_item,slotTimeList);
                        adapter.setDropDownViewResource(R.layout.spinner_item_drop_down);
                        slot_spinner.setAdapter(adapter);
                        slot_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // The chosen slot's id becomes what submit sends, and the
                                    // patients already booked in it are requested.
                                    slotID=slotIDList.get(position);
                                    appointmentRescheduleController.bookedAppointmentDetails(selectedDoctorID,appointment_date_txt.getText().toString().trim(),slotID);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {
                                return;
                            }
                        });
                        // Preselects the slot matching slotID, ignoring case. When a match is
                        // found, its bookings are requested directly as well as through the
                        // listener.
                        for(int i=0;i<slotIDList.size();i++){
                            if(slotID.equalsIgnoreCase(slotIDList.get(i))){
                                slot_spinner.setSelection(i);
                                appointmentRescheduleController.bookedAppointmentDetails(selectedDoctorID,appointment_date_txt.getText().toString().trim(),slotID);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * arrivalTimeList sets the row count, so patientNameList must be at least as long; an empty
     * list leaves the panel empty.
     */
    public static void updateAppointmentSlotDetails(final ArrayList<String> arrivalTimeList,final ArrayList<String>patientNameList) {
        try{
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // Clears the old rows so that switching slot replaces the list rather than
                        // appending to it.
                        slot_details_layout.removeAllViews();
                        LayoutInflater inflater = LayoutInflater.from(class_instance);
                        for(int i=0;i<arrivalTimeList.size();i++){
                            View view=inflater.inflate(R.layout.arrival_list_item_layout,null);
                            TextView patient_name_txt=(TextView)view.findViewById(R.id.patient_name_txt);
                            TextView arrival_time_txt=(TextView)view.findViewById(R.id.arrival_time_txt);
                            patient_name_txt.setText(patientNameList.get(i));
                            arrival_time_txt.setText(arrivalTimeList.get(i));
                            slot_details_layout.addView(view);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a new non-cancellable progress dialog on the main thread and stores it in
     * sweetAlertDialog for updateRescheduleDetails to convert.
     */
    public static void showProgressBar(){
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        sweetAlertDialog = new SweetAlertDialog(class_instance,
                                SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);

                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result is compared with "true" ignoring case, so "TRUE" counts as success and any other text
     * shows the error dialog. A null result throws and is caught, leaving the progress dialog
     * showing.
     */
    public static void updateRescheduleDetails(final String result,final String message) {
        try{
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if(result.equalsIgnoreCase("true")){
                            // Converts the progress dialog in place instead of opening a second
                            // dialog.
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
                                    try {
                                        // Confirming success closes the whole screen; the dialog
                                        // is dismissed after finish is requested.
                                        class_instance.finish();
                                        sDialog.dismiss();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }).show();

                        }
                        else{
                            // On failure the screen stays open, so the user can change the fields
                            // and submit again.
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
                                    try {
                                        sDialog.dismiss();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so it can fill any TextView from any Context. The dialog is built on the main thread
     * through the shared handler.
     */
    public static void showTimePickerPopup(final Context context, final TextView textView) {
        try {
            if (AppointmentRescheduleActivity.handler == null) {
                AppointmentRescheduleActivity.handler = new Handler(
                        Looper.getMainLooper());
            }

            AppointmentRescheduleActivity.handler.post(new Runnable() {
                public void run() {

                    try {
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        View promptView = layoutInflater.inflate(
                                R.layout.time_picker_layout, null);
                        final TimePicker time_picker=(TimePicker)promptView.findViewById(R.id.time_picker);
                        Button ok_btn=(Button)promptView.findViewById(R.id.ok_btn);
                        ImageView cross_img=(ImageView) promptView.findViewById(R.id.cross_img);
                        TextView header_txt=(TextView)promptView.findViewById(R.id.header_txt);
                        header_txt.setText("Choose Allotted Time");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                context);

                        final AlertDialog builder= alertDialogBuilder.create();
                        // A 12-hour picker; it still reports hours from 0 to 23.
                        time_picker.setIs24HourView(false);
                        builder.setView(promptView);
                        // Requested before show(), because a window feature must be set before the
                        // dialog's content is installed.
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        // A transparent window background, so only the inflated layout's own
                        // background is visible.
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(true);


                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{
                                    int hour = 0;
                                    int min = 0;
                                    // getHour and getMinute exist from API 23. Older devices use
                                    // the getCurrent methods, which return the same 0 to 23 hour.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
                                        hour = time_picker.getHour();
                                        min = time_picker.getMinute();
                                    }
                                    else{
                                        hour = time_picker.getCurrentHour();
                                        min = time_picker.getCurrentMinute();
                                    }

                                    // Today's calendar with the chosen hour and minute, used only
                                    // to derive AM or PM and the 12-hour value.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, min);

                                    String am_pm="";
                                    // AM_PM follows HOUR_OF_DAY: hours 0 to 11 are AM and 12 to 23
                                    // are PM.
                                    int am_pm_val = calendar.get(Calendar.AM_PM);
                                    if(am_pm_val==Calendar.AM){
                                        am_pm="AM";
                                    }
                                    else if(am_pm_val==Calendar.PM){
                                        am_pm="PM";
                                    }

                                    // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. Hour
                                    // 0, minute 30 gives "12:30 AM". Hour 13, minute 5 gives "1:05
                                    // PM", because minutes are zero-padded.
                                    int current_hour = calendar.get(Calendar.HOUR);
                                    String current_hour_str=""+current_hour;
                                    // Noon also lands here: hour 12 gives Calendar.HOUR 0 and so
                                    // "12:00 PM".
                                    if(current_hour==0){
                                        current_hour_str=""+12;
                                    }

                                    String time = current_hour_str+":"+(calendar.get(Calendar.MINUTE) < 10 ? "0" : "")+calendar.get(Calendar.MINUTE)+" "+am_pm;
                                    textView.setText(time);

                                    // The dialog closes only after the text is set; closing
                                    // through the cross or outside touch leaves the text
                                    // unchanged.
                                    builder.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });


                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    builder.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
