/*
 * Drives a doctor's home dashboard: it loads today's appointments and counters through
 * DoctorDetailsController, shows them in a RecyclerView and a row of tiles, and routes taps on
 * tiles, drawer items and header areas to other screens. Most behaviour sits in public static
 * methods that post their work to a Handler bound to the main looper, so they can be called from
 * any thread and act on views held in static fields by the last created instance. A
 * patient-linking flow runs through chained dialogs: the doctor picks an existing patient from a
 * search list or registers a new one, then picks a check-in time that opens
 * FeesAmountPrescriptionActivity. The chosen patient's name, number and IDs wait in static fields
 * between those dialogs. One shared SweetAlertDialog serves as both the progress spinner and the
 * error box for the controller calls, and separate popups handle the check-out time and the result
 * of an approve or reject action.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorAppointmentListAdapter;
import com.zaldatec.adapters.PatientSearchListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorDetailsController;
import com.zaldatec.controllers.NotificationController;
import com.zaldatec.gettersetter.DoctorAppointmentGetterSetter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The static views and the static class_instance are assigned only in onCreate, and every static
 * method below dereferences them. None of those methods can work before onCreate has run. Once a
 * newer instance has been created, they act on that instance's views.
 */
public class DoctorDetailsActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the current instance. The static methods use it as the Context for
     * dialogs, adapters, toasts and startActivity calls.
     */
    public static Activity class_instance;

    /**
     * Created lazily by whichever static method runs first, always on the main looper. Runnables
     * posted to it therefore run on the UI thread, in the order they were posted.
     */
    public static Handler handler;
    /**
     * The drawer's sliding panel. The side-menu tap opens it, and it is closed once during setup
     * so the screen starts with the drawer shut.
     */
    View drawerView;
    /**
     * Holds today's appointment list. updateDoctorAppointments gives it a new adapter each time
     * data arrives instead of updating the old one.
     */
    static RecyclerView appointment_recyler_view;
    /**
     * Dashboard counters written by updateDoctorAppointments, the empty-state text for the
     * appointment list, the empty-state text of the current search popup, and the unread-badge
     * text. Three of these counters are also read back as strings to decide whether their tiles
     * open a detail screen.
     */
    static TextView incomplete_procedure_txt,examination_complete,todays_appointment_count_txt,todays_appointment_txt,total_collection_txt,requested_appointment_count_txt,
            no_content_txt,no_content_txt_search,notification_count_txt;

    /**
     * Shared progress and error dialog. showProgressBar replaces it with a fresh progress dialog.
     * dismissProgressBar either dismisses it or switches it to an error box.
     * appointmentApproveRejectResponsePopup dismisses it before showing its own popup.
     */
    static SweetAlertDialog sweetAlertDialog;

    /**
     * Singleton controller obtained with this activity as its context. The static methods call it
     * to load appointments, search patients, update a patient and record a check-out.
     */
    static DoctorDetailsController doctorDetailsController;
    RequestOptions options = new RequestOptions();

    /**
     * Supplies the unread-notification count and performs logout and notification deletion.
     */
    NotificationController notificationController;
    RelativeLayout notification_count_layout;
    /**
     * Selection shared between the patient dialogs and the check-in picker. selectedPatientID
     * starts at "0" and goes back to "0" whenever the search popup opens. Picking a search row
     * sets all four fields. The new-patient paths set only the name and the number.
     */
    public static String selectedPatientID="0",selectedPatientName,selectPatientNumber,selectedPID;
    /**
     * The list inside the most recently opened search popup. updatePatientSearchDetails fills it,
     * so results always appear in the newest popup.
     */
    static ListView search_list_view;

    /**
     * Four parallel lists from the latest search result: index i in each list describes the same
     * patient. A search row's position is used as the index into all four. Each update replaces
     * the list references rather than copying the contents.
     */
    static ArrayList<String>patientNameArrayList;
    static ArrayList<String>patientNumberArrayList;
    static ArrayList<String>patientIDArrayList;
    static ArrayList<String>pIDArrayList;

    /**
     * Pull-to-refresh container. Its spinner keeps turning until updateDoctorAppointments stops it
     * after applying data.
     */
    static SwipeRefreshLayout swipe_refresh_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All of setup, including super.onCreate, is inside one try block. An exception at any
        // step is logged, and every step after it in this method is skipped, so the listeners it
        // would have set stay unset.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_details);
            // Must be assigned before the dialog and the two controllers below, which are created
            // with it as their context.
            class_instance = this;
            sweetAlertDialog = new SweetAlertDialog(class_instance);
            doctorDetailsController = DoctorDetailsController.getInstance(class_instance);
            notificationController = NotificationController.getInstance(class_instance);
            // Declared final so the side-menu click listener can open the drawer from inside the
            // anonymous class.
            final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            notification_count_layout=(RelativeLayout)findViewById(R.id.notification_count_layout);
            no_content_txt=(TextView)findViewById(R.id.no_content_txt);
            notification_count_txt=(TextView)findViewById(R.id.notification_count_txt);
            requested_appointment_count_txt=(TextView)findViewById(R.id.requested_appointment_count_txt);
            total_collection_txt=(TextView)findViewById(R.id.total_collection_txt);
            todays_appointment_txt=(TextView)findViewById(R.id.todays_appointment_txt);
            incomplete_procedure_txt=(TextView)findViewById(R.id.incomplete_procedure_txt);
            examination_complete=(TextView)findViewById(R.id.examination_complete);
            todays_appointment_count_txt=(TextView)findViewById(R.id.todays_appointment_count_txt);
            appointment_recyler_view=(RecyclerView)findViewById(R.id.appointment_recyler_view);
            // Appointments scroll as one vertical column.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            appointment_recyler_view.setLayoutManager(mLayoutManager);
            drawerView = (View) findViewById(R.id.drawer);
            LinearLayout side_menu_layout = (LinearLayout) findViewById(R.id.side_menu_layout);
            side_menu_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        drawer.openDrawer(drawerView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Makes the screen start with the drawer panel closed, whatever state the layout gives
            // it. The side-menu tap above reopens it.
            drawer.closeDrawer(drawerView);
            LinearLayout search_img_layout=(LinearLayout)findViewById(R.id.search_img_layout);
            LinearLayout header_layout=(LinearLayout)findViewById(R.id.header_layout);
            LinearLayout search_layout=(LinearLayout)findViewById(R.id.search_layout);
            EditText search_edit_txt=(EditText)findViewById(R.id.search_edit_txt);
            MaterialRippleLayout cancel_img_layout =(MaterialRippleLayout)findViewById(R.id.cancel_img_layout);
            cancel_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Swaps the header for the search bar, clears any earlier query and raises the soft
            // keyboard with SHOW_FORCED so typing can start at once. The cancel control above it
            // has an empty handler, so nothing in this method swaps the header back.
            search_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        search_layout.setVisibility(View.VISIBLE);
                        header_layout.setVisibility(View.GONE);
                        search_edit_txt.requestFocus();
                        search_edit_txt.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInputFromWindow(search_edit_txt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Initial load of today's appointments for the doctor and hospital IDs stored in
            // preferences. onRestart, pull-to-refresh and the OK button of the approve/reject
            // popup repeat the same call. In this class, updateDoctorAppointments is the method
            // that writes appointment data to the screen.
            doctorDetailsController.getDoctorAppointments(AppPreference.LoadHospitalPreferences(AppPreference.loginID),AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),
                    CommonUtilities.getCurrentDate());
            // Opens the full patient list with no extras.
            TextView patient_list_txt = (TextView) findViewById(R.id.patient_list_txt);
            patient_list_txt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(class_instance, PatientListActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // This tile and the three text items below each open their list screen with a plain
            // intent and no extras.
            RelativeLayout create_prescription_layout = (RelativeLayout) findViewById(R.id.create_prescription_layout);
            create_prescription_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent=new Intent(class_instance,DoctorPrescriptionListActivity.class);
                    startActivity(intent);
                }
            });

            TextView medicine_txt = (TextView) findViewById(R.id.medicine_txt);
            medicine_txt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent=new Intent(class_instance,DoctorMedicineListActivity.class);
                    startActivity(intent);
                }
            });
            TextView test_txt = (TextView) findViewById(R.id.test_txt);
            test_txt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent=new Intent(class_instance,DoctorTestListActivity.class);
                    startActivity(intent);
                }
            });
            TextView procedure_txt = (TextView) findViewById(R.id.procedure_txt);
            procedure_txt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent=new Intent(class_instance,DoctorProcedureListActivity.class);
                    startActivity(intent);
                }
            });
            // Opens the doctor's schedule screen.
            TextView schedule_txt = (TextView) findViewById(R.id.schedule_txt);
            schedule_txt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(class_instance, DoctorScheduleActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            TextView doctor_name_text_img=(TextView)findViewById(R.id.doctor_name_text_img);
            TextView user_name_txt=(TextView)findViewById(R.id.user_name_txt);
            TextView qualification_txt=(TextView)findViewById(R.id.qualification_txt);
            ImageView doctor_img=(ImageView)findViewById(R.id.doctor_img);

            // The header shows the stored doctor name. A non-empty stored image URL is loaded by
            // Glide and circle-cropped, and the initials view is hidden. An empty value shows the
            // initials view instead.
            user_name_txt.setText(AppPreference.LoadHospitalPreferences(AppPreference.name));
            if (!AppPreference.LoadHospitalPreferences(AppPreference.image).equalsIgnoreCase("")){
                Glide.with(class_instance).load(AppPreference.LoadHospitalPreferences(AppPreference.image)).apply(RequestOptions.circleCropTransform()).into(doctor_img);
                doctor_img.setVisibility(View.VISIBLE);
                doctor_name_text_img.setVisibility(View.GONE);
            }else{
                doctor_img.setVisibility(View.GONE);
                doctor_name_text_img.setVisibility(View.VISIBLE);
                // Builds initials from the trimmed stored name. If it has inner whitespace, it
                // splits on runs of whitespace and joins the upper-cased first letters of the
                // first two words. For example, "  anna   lee " gives "AL", and "anna lee ross"
                // also gives "AL". Otherwise it shows the first character of the stored name in
                // its original case, so "maria" gives "m".
                if (AppPreference.LoadHospitalPreferences(AppPreference.name).trim().contains(" ")){
                    String[] parts = AppPreference.LoadHospitalPreferences(AppPreference.name).trim().split("\\s+");
                    doctor_name_text_img.setText(String.valueOf(parts[0].toUpperCase().charAt(0))+String.valueOf(parts[1].toUpperCase().charAt(0)));
                }else{
                    doctor_name_text_img.setText(String.valueOf(AppPreference.LoadHospitalPreferences(AppPreference.name).charAt(0)));
                }
            }

            // Pull-to-refresh repeats the same appointment load as startup. The spinner stops only
            // when updateDoctorAppointments runs.
            swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            swipe_refresh_layout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            try {
                                doctorDetailsController.getDoctorAppointments(AppPreference.LoadHospitalPreferences(AppPreference.loginID),AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),
                                        CommonUtilities.getCurrentDate());
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
            );


            LinearLayout logout_layout = (LinearLayout) findViewById(R.id.logout_layout);
            logout_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The controller's logout runs first. LoginActivity is then started with
                        // CLEAR_TASK plus NEW_TASK, which removes this dashboard's task.
                        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the login screen out of the
                        // back stack and the recents list. The nine stored preference values are
                        // then overwritten with empty strings, and stored app notifications are
                        // deleted.
                        notificationController.logout();
                        Intent intent = new Intent(class_instance, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        AppPreference.SaveHospitalPreferences("", "", "", "", "", "", "", "", "");
                        notificationController.deleteAppNotification();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            RelativeLayout notification_layout=(RelativeLayout)findViewById(R.id.notification_layout);
            notification_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(class_instance, NotificationListActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            LinearLayout incomplete_procedure_layout=(LinearLayout)findViewById(R.id.incomplete_procedure_layout);
            incomplete_procedure_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the incomplete-procedure list only when the tile's count text,
                    // trimmed, is not "0". Any other text, including an empty one, opens it. The
                    // examination and collection tiles below use the same rule.
                    if (!incomplete_procedure_txt.getText().toString().trim().equalsIgnoreCase("0")){
                        Intent intent = new Intent(class_instance, DoctorIncompleteProcedureList.class);
                        startActivity(intent);
                    }

                }
            });
            // Opens today's completed examinations, gated by its counter as above.
            LinearLayout examination_complete_layout=(LinearLayout)findViewById(R.id.examination_complete_layout);
            examination_complete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!examination_complete.getText().toString().trim().equalsIgnoreCase("0")){
                            Intent intent = new Intent(class_instance, DoctorTodaysExaminationCompleteActivity.class);
                            startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Opens today's collection details, gated by the collection text as above.
            LinearLayout total_collection_layout=(LinearLayout)findViewById(R.id.total_collection_layout);
            total_collection_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!total_collection_txt.getText().toString().trim().equalsIgnoreCase("0")){
                            Intent intent = new Intent(class_instance, DoctorTodaysTotalCollectionActivity.class);
                            startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Unread badge rules: a count of 0 hides the badge, 1 to 99 shows the number, and
            // anything above 99 is capped, so 150 shows "99+". onResume repeats this block so the
            // badge catches up after returning from another screen.
            int notification_count=notificationController.getBoardUnreadNotificationCount();
            if (notification_count!=0){
                if (notification_count>99){
                    notification_count_txt.setText("99+");
                }
                else{
                    notification_count_txt.setText(String.valueOf(notification_count));
                }
                notification_count_layout.setVisibility(View.VISIBLE);
            }else{
                notification_count_layout.setVisibility(View.GONE);

            }

            // This body area and the header block below both open the doctor's profile editor.
            RelativeLayout doctor_details_layout=(RelativeLayout)findViewById(R.id.doctor_details_layout);
            doctor_details_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(class_instance, DoctorDetailsUpdateActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            LinearLayout header_doctor_details_layout=(LinearLayout)findViewById(R.id.header_doctor_details_layout);
            header_doctor_details_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(class_instance, DoctorDetailsUpdateActivity.class);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Opens the list of requested appointments, whose count is shown on this tile.
            RelativeLayout doctor_requested_appointment_layout=(RelativeLayout)findViewById(R.id.doctor_requested_appointment_layout);
            doctor_requested_appointment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(class_instance, DoctorAppointmentListActivity.class);
                        startActivity(intent);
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
    protected void onRestart() {
        try {
            super.onRestart();
            // Reloads appointments when the activity comes back after being stopped, for example
            // when a screen opened from here is closed.
            doctorDetailsController.getDoctorAppointments(AppPreference.LoadHospitalPreferences(AppPreference.loginID),AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),
                    CommonUtilities.getCurrentDate());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Refreshes the unread badge using the same thresholds as onCreate: hidden at 0, the
            // number up to 99, "99+" above.
            int notification_count=notificationController.getBoardUnreadNotificationCount();
            if (notification_count!=0){
                if (notification_count>99){
                    notification_count_txt.setText("99+");
                }
                else{
                    notification_count_txt.setText(String.valueOf(notification_count));
                }
                notification_count_layout.setVisibility(View.VISIBLE);
            }else{
                notification_count_layout.setVisibility(View.GONE);
            }
            // Registers this instance as the current activity with AppController each time it
            // comes to the foreground.
            AppController.setCurrentActivity(this);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies one appointment load on the main thread. A non-empty list gets a fresh
     * DoctorAppointmentListAdapter and is shown. An empty list hides the RecyclerView and shows
     * the empty-state text. The counters are written in both cases, with today's count going into
     * two views. A null list throws inside the Runnable before anything is written; the exception
     * is logged and the views and spinner stay as they were.
     */
    public static void updateDoctorAppointments( final String todaysAppointment, final String totalCollection,final String incompleteProcedure, final String examinationComplete,
                                                 final ArrayList<DoctorAppointmentGetterSetter> doctorAppointmentGetterSetterArrayList, final String totalAppointment){

        try {
            // Lazy creation shared by all the static entry points. Because they all use this one
            // main-looper Handler, their posted work runs in the order the calls were made.
            if (handler==null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (doctorAppointmentGetterSetterArrayList.size()!=0){
                            DoctorAppointmentListAdapter doctorAppointmentListAdapter=new DoctorAppointmentListAdapter(class_instance,doctorAppointmentGetterSetterArrayList);
                            appointment_recyler_view.setAdapter(doctorAppointmentListAdapter);
                            no_content_txt.setVisibility(View.GONE);
                            appointment_recyler_view.setVisibility(View.VISIBLE);
                        }
                        else{
                            no_content_txt.setVisibility(View.VISIBLE);
                            appointment_recyler_view.setVisibility(View.GONE);
                        }
                        todays_appointment_count_txt.setText(todaysAppointment);
                        todays_appointment_txt.setText(todaysAppointment);
                        total_collection_txt.setText(totalCollection);
                        requested_appointment_count_txt.setText(totalAppointment);
                        incomplete_procedure_txt.setText(incompleteProcedure);
                        examination_complete.setText(examinationComplete);
                        try{
                            // Stopping the spinner comes last, so a pull-to-refresh ends only
                            // after the new data is on screen.
                            if (swipe_refresh_layout!=null)
                                swipe_refresh_layout.setRefreshing(false);
                        }catch (Exception e){
                            e.printStackTrace();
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

    /**
     * Asks whether the appointment's patient is an existing record or a new one. "Old" opens the
     * search popup for the same appointmentID. "New" shows the progress dialog, stores the name
     * and number as the selection, and sends the appointment's own patient details to
     * updatePatient. This popup closes in either case.
     */
    public static void showAddUpdatePatientPopup(final String appointmentID, final String name, final String image, final String number, final String dob, final String gender){
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View addPatientView = LayoutInflater.from(class_instance).inflate(R.layout.patient_add_update_popup_layout, null);
                        ImageView patient_img=(ImageView)addPatientView.findViewById(R.id.patient_img);
                        TextView name_text_img=(TextView)addPatientView.findViewById(R.id.name_text_img);
                        LinearLayout patient_name_layout=(LinearLayout)addPatientView.findViewById(R.id.patient_name_layout);
                        TextView old_txt=(TextView)addPatientView.findViewById(R.id.old_txt);
                        TextView new_txt=(TextView)addPatientView.findViewById(R.id.new_txt);
                        TextView patient_name_txt=(TextView)addPatientView.findViewById(R.id.patient_name_txt);
                        patient_name_txt.setText(name);

                        final AlertDialog alert = new AlertDialog.Builder(class_instance).create();
                        alert.setView(addPatientView);
                        // The dialog setup shared by every popup here: no title bar, a transparent
                        // window background so the inflated layout draws its own shape, the
                        // dialog_animation style for entering and leaving, and cancellation by
                        // back or an outside tap. requestWindowFeature has to run before show,
                        // which is when the dialog installs its content.
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alert.setCancelable(true);
                        alert.setCanceledOnTouchOutside(true);
                        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alert.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        alert.show();
                        alert.setCanceledOnTouchOutside(true);

                        old_txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // showPatientSearchPopup only posts its work, so the search
                                    // dialog appears after this popup has been dismissed.
                                    showPatientSearchPopup(appointmentID);
                                    alert.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        new_txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    showProgressBar();
                                    selectedPatientName=name;
                                    selectPatientNumber=number;
                                    // Passes an empty first value, the literal "1", the patient's
                                    // name, number, birth date, gender and image, the literal "3",
                                    // and the appointment ID. addNewPatient sends the same two
                                    // literals. The result is handled by whatever the controller
                                    // reports, for example through dismissProgressBar.
                                    doctorDetailsController.updatePatient("","1",name,number,dob,gender,"","","",image,"3","",appointmentID);
                                    alert.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        RequestOptions options=new RequestOptions();
                        // The image counts as absent when it is empty or is the literal text
                        // "null", compared ignoring case. The initials fallback then follows the
                        // same rule as the doctor's header: "ravi kumar" gives "RK", and a single
                        // word gives its first character unchanged.
                        if (!image.equalsIgnoreCase("null")&&!image.equalsIgnoreCase("")){
                            Glide.with(class_instance).load(image).apply(RequestOptions.circleCropTransform()).into(patient_img);
                            patient_img.setVisibility(View.VISIBLE);
                            name_text_img.setVisibility(View.GONE);
                        }else{
                            patient_img.setVisibility(View.GONE);
                            name_text_img.setVisibility(View.VISIBLE);
                            if (name.trim().contains(" ")){
                                String[] parts = name.trim().split("\\s+");
                                name_text_img.setText(String.valueOf(parts[0].toUpperCase().charAt(0))+String.valueOf(parts[1].toUpperCase().charAt(0)));
                            }else{
                                name_text_img.setText(String.valueOf(name.charAt(0)));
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

    /**
     * Registers a patient typed in by hand. Unlike the other popups, it is not posted to the
     * handler, so it has to be called on the main thread. OK checks the name first and then the
     * number, showing a toast for the first empty field only. With both fields filled, it starts
     * the progress dialog, stores the trimmed values as the selection and sends them to
     * updatePatient with the other fields empty. OK leaves this dialog open; only the cross closes
     * it.
     */
    public static void addNewPatient(final String appointmentID){

        try {
            View addPatientView = LayoutInflater.from(class_instance).inflate(R.layout.add_patient_details_layout, null);
            ImageView cross_img=(ImageView)addPatientView.findViewById(R.id.cross_img);
            EditText patient_number_txt=(EditText)addPatientView.findViewById(R.id.patient_number_txt);
            EditText patient_name_txt=(EditText)addPatientView.findViewById(R.id.patient_name_txt);
            Button ok_btn=(Button)addPatientView.findViewById(R.id.ok_btn);
            final AlertDialog alert = new AlertDialog.Builder(class_instance).create();
            alert.setView(addPatientView);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(true);
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            alert.show();
            alert.setCanceledOnTouchOutside(true);
            cross_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Trimming makes whitespace-only input count as empty.
                        if (patient_name_txt.getText().toString().trim().equalsIgnoreCase("")){
                            Toast.makeText(class_instance, "Please enter Patient name", Toast.LENGTH_SHORT).show();
                        }
                        else if (patient_number_txt.getText().toString().trim().equalsIgnoreCase("")){
                            Toast.makeText(class_instance, "Please enter Patient number", Toast.LENGTH_SHORT).show();
                        }else{
                            showProgressBar();
                            selectedPatientName=patient_name_txt.getText().toString().trim();
                            selectPatientNumber=patient_number_txt.getText().toString().trim();
                            doctorDetailsController.updatePatient("","1",patient_name_txt.getText().toString().trim(),patient_number_txt.getText().toString().trim(),
                                    "","","","","","","3","",appointmentID);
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
    /**
     * Posts the creation of a new progress dialog titled "Please wait" that can't be cancelled by
     * back or an outside tap, and stores it in the shared field. dismissProgressBar posts to the
     * same handler, so a dismiss requested after this call finds this dialog in the field.
     */
    public static void showProgressBar(){

        try {
            if (handler==null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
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
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the existing-patient search dialog. It resets selectedPatientID to "0" and points the
     * static search list and empty-state text at this dialog's views. The detail rows and OK stay
     * hidden until a result is picked. OK then hands over to the check-in picker with the same
     * appointmentID.
     */
    public static void showPatientSearchPopup(final String appointmentID) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any earlier pick is forgotten, so patientID is "0" unless a row is
                        // chosen in this dialog.
                        selectedPatientID = "0";
                        View addPatientView = LayoutInflater.from(class_instance).inflate(R.layout.search_patient_details_layout, null);
                        ImageView search_img = (ImageView) addPatientView.findViewById(R.id.search_img);
                        ImageView cross_img = (ImageView) addPatientView.findViewById(R.id.cross_img);
                        TextView patient_number_txt = (TextView) addPatientView.findViewById(R.id.patient_number_txt);
                        TextView patient_name_txt = (TextView) addPatientView.findViewById(R.id.patient_name_txt);
                        TextView check_in_time_txt = (TextView) addPatientView.findViewById(R.id.check_in_time_txt);
                        // Stored statically so that updatePatientSearchDetails, which receives the
                        // results, can reach this dialog's views.
                        no_content_txt_search = (TextView) addPatientView.findViewById(R.id.no_content_txt);
                        search_list_view = (ListView) addPatientView.findViewById(R.id.search_list_view);
                        LinearLayout check_in_time_layout = (LinearLayout) addPatientView.findViewById(R.id.check_in_time_layout);
                        LinearLayout patient_name_layout = (LinearLayout) addPatientView.findViewById(R.id.patient_name_layout);
                        LinearLayout patient_number_layout = (LinearLayout) addPatientView.findViewById(R.id.patient_number_layout);
                        final EditText patient_autocomplete_text = (EditText) addPatientView.findViewById(R.id.patient_autocomplete_text);
                        Button ok_btn = (Button) addPatientView.findViewById(R.id.ok_btn);

                        patient_autocomplete_text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                try {
                                    // Reacts only while the field has focus, so text changes made
                                    // while it is unfocused start no search. Each edit with
                                    // non-empty text hides the detail rows and OK and sends the
                                    // trimmed query to the controller. Clearing the field hides
                                    // both the result list and the empty-state text.
                                    if (patient_autocomplete_text.hasFocus()) {
                                        if (!patient_autocomplete_text.getText().toString().trim().equalsIgnoreCase("")) {
                                            patient_name_layout.setVisibility(View.GONE);
                                            patient_number_layout.setVisibility(View.GONE);
                                            check_in_time_layout.setVisibility(View.GONE);
                                            ok_btn.setVisibility(View.GONE);
                                            doctorDetailsController.searchPatientDetails(patient_autocomplete_text.getText().toString().trim());
                                        } else {
                                            search_list_view.setVisibility(View.GONE);
                                            no_content_txt_search.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                        search_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking a row shows the name and number rows and OK, and hides
                                // the list and the empty-state text. It then toggles the soft
                                // keyboard and clears focus so the watcher above stops reacting.
                                // Finally it copies the row's entries from the four parallel lists
                                // into the selection fields.
                                try {
                                    patient_name_layout.setVisibility(View.VISIBLE);
                                    patient_number_layout.setVisibility(View.VISIBLE);
                                    check_in_time_layout.setVisibility(View.GONE);
                                    ok_btn.setVisibility(View.VISIBLE);
                                    search_list_view.setVisibility(View.GONE);
                                    no_content_txt_search.setVisibility(View.GONE);
                                    // The position indexes the lists from the latest search
                                    // result, which are the lists the adapter was built from. All
                                    // four must line up for the name, number and IDs to belong to
                                    // the same patient.
                                    patient_name_txt.setText(patientNameArrayList.get(position));
                                    patient_number_txt.setText(patientNumberArrayList.get(position));
                                    InputMethodManager imm = (InputMethodManager) class_instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                    patient_autocomplete_text.clearFocus();
                                    selectedPatientID = patientIDArrayList.get(position);
                                    selectedPID = pIDArrayList.get(position);
                                    selectedPatientName = patientNameArrayList.get(position);
                                    selectPatientNumber = patientNumberArrayList.get(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The dialog opens showing only the search field. The detail rows and OK
                        // appear after a row is picked.
                        patient_name_layout.setVisibility(View.GONE);
                        patient_number_layout.setVisibility(View.GONE);
                        check_in_time_layout.setVisibility(View.GONE);
                        ok_btn.setVisibility(View.GONE);

                        final AlertDialog alert = new AlertDialog.Builder(class_instance).create();
                        alert.setView(addPatientView);
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alert.setCancelable(true);
                        alert.setCanceledOnTouchOutside(true);
                        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alert.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        alert.show();
                        alert.setCanceledOnTouchOutside(true);
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    alert.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The picker is posted, so it appears after this dialog has
                                    // been dismissed. It reads the selection fields that the row
                                    // click set.
                                    showCheckInTimePickerPopup(class_instance, appointmentID);
                                    alert.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        check_in_time_txt.setText(CommonUtilities.getCurrentTime());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a 12-hour time picker for the check-in. OK turns the picked time into an unpadded "h:m
     * AM/PM" string, reformats it to "HH:mm:ss" through CommonUtilities, and opens
     * FeesAmountPrescriptionActivity with the appointment, the static selection, the logged-in
     * doctor's ID and that time as extras. It is reached from the search popup's OK and from
     * dismissProgressBar after a successful patient update.
     */
    public static void showCheckInTimePickerPopup(final Context context, final String appointmentID) {
        try {
            if (handler==null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final View timePickerView = LayoutInflater.from(context).inflate(R.layout.time_picker_layout,null);
                        TimePicker time_picker=(TimePicker)timePickerView.findViewById(R.id.time_picker);
                        Button ok_btn=(Button)timePickerView.findViewById(R.id.ok_btn);
                        ImageView cross_img=(ImageView)timePickerView.findViewById(R.id.cross_img);
                        TextView header_txt=(TextView)timePickerView.findViewById(R.id.header_txt);
                        header_txt.setText("Choose Check In Time");

                        final AlertDialog time_picker_alert = new AlertDialog.Builder(context).create();
                        // Only the picker's display is 12-hour. The values it returns are still
                        // hours 0 to 23.
                        time_picker.setIs24HourView(false);
                        time_picker_alert.setView(timePickerView);
                        time_picker_alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        time_picker_alert.setCancelable(true);
                        time_picker_alert.setCanceledOnTouchOutside(true);
                        time_picker_alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        time_picker_alert.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        time_picker_alert.show();
                        time_picker_alert.setCanceledOnTouchOutside(true);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int hour;
                                    int minute;
                                    // getHour and getMinute exist from API 23. Older releases use
                                    // the deprecated getCurrentHour and getCurrentMinute, which
                                    // return the same values.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        minute = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        minute = time_picker.getCurrentMinute();
                                    }
                                    // Takes today's date and sets the picked hour and minute.
                                    // Reading AM_PM and HOUR afterwards makes Calendar recompute
                                    // them from HOUR_OF_DAY.
                                    Calendar datetime = Calendar.getInstance();
                                    datetime.set(Calendar.HOUR_OF_DAY, hour);
                                    datetime.set(Calendar.MINUTE, minute);
                                    String time = "";
                                    if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                                        time = "AM";
                                    else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                                        time = "PM";

                                    String hour12;
                                    // Calendar.HOUR is 0 at midnight and at noon, so 0 becomes
                                    // "12". Traces: 0:30 gives "12:30 AM", 12:00 gives "12:0 PM",
                                    // and 13:07 gives "1:7 PM", because neither part is
                                    // zero-padded.
                                    if (datetime.get(Calendar.HOUR) == 0) {
                                        hour12 = "12";
                                    } else {
                                        hour12 = datetime.get(Calendar.HOUR) + "";
                                    }
                                    String time_checkIn = hour12 + ":" + datetime.get(Calendar.MINUTE) + " " + time;
                                    // The 12-hour string goes to the formatter with input pattern
                                    // "hh:mm a" and output pattern "HH:mm:ss". The result becomes
                                    // the checkInTime extra.
                                    String check_in_time_value = CommonUtilities.formateDateFromstring("hh:mm a", "HH:mm:ss", time_checkIn);
                                    Intent intent = new Intent(class_instance, FeesAmountPrescriptionActivity.class);
                                    intent.putExtra("appointmentID", appointmentID);
                                    intent.putExtra("patientName", selectedPatientName);
                                    // This path always sends an empty image.
                                    intent.putExtra("patientImage", "");
                                    // patientID and pID are read from the static selection as it
                                    // stands now. Only a search-row pick sets them, and opening
                                    // the search popup resets patientID to "0".
                                    intent.putExtra("patientID", selectedPatientID);
                                    intent.putExtra("pID", selectedPID);
                                    intent.putExtra("doctorID", AppPreference.LoadHospitalPreferences(AppPreference.loginID));
                                    intent.putExtra("checkInTime",check_in_time_value);
                                    // Started through class_instance rather than the context
                                    // parameter, so the new screen opens from the dashboard's
                                    // activity.
                                    class_instance.startActivity(intent);
                                    time_picker_alert.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    time_picker_alert.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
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

    /**
     * Applies one search result on the main thread. The four lists become the shared selection
     * source. A non-empty name list fills the popup's list through PatientSearchListAdapter, which
     * is given names, numbers and patient IDs but not pIDs. An empty one shows "Sorry we couldn't
     * find any result matching- " followed by the query. Only the name list's size is checked, so
     * the other three lists have to be at least as long.
     */
    public static void updatePatientSearchDetails(final String searchStr, final ArrayList<String>patientNameArrayListValue,
                                                            final ArrayList<String>patientNumberArrayListValue, final ArrayList<String>patientIDArrayListValue, final ArrayList<String>pIDArrayListValue){
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        patientNameArrayList=patientNameArrayListValue;
                        patientNumberArrayList=patientNumberArrayListValue;
                        patientIDArrayList=patientIDArrayListValue;
                        pIDArrayList=pIDArrayListValue;
                        if (patientNameArrayList.size()!=0){
                            PatientSearchListAdapter patientSearchListAdapter=new PatientSearchListAdapter(class_instance,R.layout.search_list_item_layout,patientNameArrayList,
                                    patientNumberArrayList,patientIDArrayList);
                            // Each result set gets a new adapter, so the list always reflects the
                            // most recent response to arrive.
                            search_list_view.setAdapter(patientSearchListAdapter);
                            search_list_view.setVisibility(View.VISIBLE);
                            no_content_txt_search.setVisibility(View.GONE);
                        }else{
                            no_content_txt_search.setVisibility(View.VISIBLE);
                            search_list_view.setVisibility(View.GONE);
                            no_content_txt_search.setText("Sorry we couldn't find any result matching- "+searchStr);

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

    /**
     * Finishes waiting for a patient update. A result equal to "true", ignoring case, dismisses
     * the progress dialog and opens the check-in picker for the appointment. Any other result,
     * such as "false" or an error text, turns the same dialog into an error box titled "Sorry"
     * that shows the given message. That box can't be cancelled by back or an outside tap and is
     * closed only by its confirm button.
     */
    public static void dismissProgressBar(final String result, final String message, final String appointmentID){
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (result.equalsIgnoreCase("true")){
                            sweetAlertDialog.dismiss();
                            // The picker call posts to the same handler, so it runs after this
                            // Runnable finishes.
                            showCheckInTimePickerPopup(class_instance,appointmentID);

                        }else{
                            // Switches the open dialog to the error type instead of opening a
                            // second dialog, so the spinner is replaced where it stands.
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Sorry")
                                    .setContentText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            try{
                                                sweetAlertDialog.dismiss();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }


                                        }
                                    })
                                    .show();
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

    /**
     * Uses the same picker and the same 12-hour string building as the check-in picker, but is
     * titled for check-out. OK shows the progress dialog, sends the reformatted "HH:mm:ss" time
     * and the appointment ID to the controller's checkOut, then closes the picker. It reads no
     * selection fields.
     */
    public static void showTimePickerPopup(final Context context, final String appointmentID) {
        try {
            if (handler==null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final View timePickerView = LayoutInflater.from(context).inflate(R.layout.time_picker_layout,null);
                        TimePicker time_picker=(TimePicker)timePickerView.findViewById(R.id.time_picker);
                        Button ok_btn=(Button)timePickerView.findViewById(R.id.ok_btn);
                        ImageView cross_img=(ImageView)timePickerView.findViewById(R.id.cross_img);
                        TextView header_txt=(TextView)timePickerView.findViewById(R.id.header_txt);
                        header_txt.setText("Choose Check Out Time");

                        final AlertDialog time_picker_alert = new AlertDialog.Builder(context).create();
                        time_picker.setIs24HourView(false);
                        time_picker_alert.setView(timePickerView);
                        time_picker_alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        time_picker_alert.setCancelable(true);
                        time_picker_alert.setCanceledOnTouchOutside(true);
                        time_picker_alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        time_picker_alert.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        time_picker_alert.show();
                        time_picker_alert.setCanceledOnTouchOutside(true);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int hour;
                                    int minute;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        minute = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        minute = time_picker.getCurrentMinute();
                                    }
                                    Calendar datetime = Calendar.getInstance();
                                    datetime.set(Calendar.HOUR_OF_DAY, hour);
                                    datetime.set(Calendar.MINUTE, minute);
                                    String time = "";
                                    if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                                        time = "AM";
                                    else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                                        time = "PM";

                                    String hour12;
                                    if (datetime.get(Calendar.HOUR) == 0) {
                                        hour12 = "12";
                                    } else {
                                        hour12 = datetime.get(Calendar.HOUR) + "";
                                    }
                                    // With 23:45 picked, this builds "11:45 PM". The formatter
                                    // below is asked to turn it into the "HH:mm:ss" form.
                                    String time_checkOut = hour12 + ":" + datetime.get(Calendar.MINUTE) + " " + time;
                                    // The progress dialog is requested before the controller call,
                                    // so its creation is queued on the handler ahead of any later
                                    // posts to that handler.
                                    showProgressBar();
                                    doctorDetailsController.checkOut(CommonUtilities.formateDateFromstring("hh:mm a", "HH:mm:ss", time_checkOut), appointmentID);
                                    time_picker_alert.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    time_picker_alert.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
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

    /**
     * Closes the shared progress dialog if one exists, then shows the given message in a popup
     * that back and outside taps can't cancel, so OK is its only exit. OK reloads today's
     * appointments and then closes the popup.
     */
    public static void appointmentApproveRejectResponsePopup(final String message){
        try {
            if (handler==null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sweetAlertDialog!=null)
                            sweetAlertDialog.dismiss();
                        View appointmentApproveRejectResponsePopup = LayoutInflater.from(class_instance).inflate(R.layout.appointment_book_layout,null);
                        Button ok_btn=(Button)appointmentApproveRejectResponsePopup.findViewById(R.id.ok_btn);
                        TextView appointment_txt = (TextView)appointmentApproveRejectResponsePopup.findViewById(R.id.appointment_txt);
                        appointment_txt.setText(message);

                        final AlertDialog appointmentApproveRejectResponsePopupAlert = new AlertDialog.Builder(class_instance).create();
                        appointmentApproveRejectResponsePopupAlert.setView(appointmentApproveRejectResponsePopup);
                        appointmentApproveRejectResponsePopupAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancellable, which makes pressing OK, and therefore reloading the
                        // dashboard, the only way to close this popup.
                        appointmentApproveRejectResponsePopupAlert.setCancelable(false);
                        appointmentApproveRejectResponsePopupAlert.setCanceledOnTouchOutside(false);
                        appointmentApproveRejectResponsePopupAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        appointmentApproveRejectResponsePopupAlert.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        appointmentApproveRejectResponsePopupAlert.show();
                        appointmentApproveRejectResponsePopupAlert.setCanceledOnTouchOutside(false);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Uses the same stored doctor and hospital IDs and the current
                                    // date as the startup load, so the counters and the list
                                    // reflect the approve or reject that was just made.
                                    doctorDetailsController.getDoctorAppointments(AppPreference.LoadHospitalPreferences(AppPreference.loginID),AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),
                                            CommonUtilities.getCurrentDate());
                                    appointmentApproveRejectResponsePopupAlert.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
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
}
