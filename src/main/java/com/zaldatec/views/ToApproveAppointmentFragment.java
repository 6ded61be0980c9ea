/*
 * Lists appointment requests for one chosen date and lets the user approve one at a chosen time.
 * onCreateView sets the date to today, shows it and asks RequestedAppointmentController for the
 * list; picking another date through the date picker repeats the request. The static update
 * methods post to the main thread and fill the RecyclerView from the static list, or show a
 * no-content message when it is empty. Approval runs in order: time picker popup, progress dialog,
 * controller approval, then a result popup whose OK button dismisses the progress dialog's
 * successor and reloads the list. All of these share the static fields, and several dialogs use
 * ReceptionistActivity.class_instance rather than the fragment's own activity as their context.
 */
package com.zaldatec.views;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.RequestedAppointmentListAdapter;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.RequestedAppointmentController;
import com.zaldatec.gettersetter.RequestedAppointmentGetterSetter;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class ToApproveAppointmentFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    //Date Picker
    TextView selected_date_txt;

    /**
     * Date of the list on screen, as a year-month-day string. It is set in onCreateView and
     * onDateSet, and read by posted tasks and by the result popup's OK button to reload or to word
     * the empty message.
     */
    static String selectedDate="";

    //Sweet Alert Dialog
    static SweetAlertDialog sweetAlertDialog;

    //RecyclerView
    static RecyclerView recyclerView;

    /**
     * Main-looper handler, created by whichever static method runs first and shared by all the
     * posted UI updates.
     */
    public static Handler handler;

    //Static text for holding text messages
    static TextView no_content_txt;

    //Define Controllers
    public static RequestedAppointmentController requestedAppointmentController;
    /**
     * Both update methods read this list at the moment their posted task runs; onCreateView
     * replaces it with a new empty list, and an empty list makes them show the no-content text
     * instead of rows.
     */
    public static ArrayList<RequestedAppointmentGetterSetter> requestedAppointmentGetterSetterArrayList;
    /**
     * Rebuilt from the current list on every update rather than refreshed in place.
     */
    static RequestedAppointmentListAdapter requestedAppointmentListAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.to_approve_appointment_fragment_layout, container, false);

        // Gives the static field a value, so the dismiss in appointmentApproveRejectResponsePopup
        // has a dialog to call even before showProgressBar has run.
        sweetAlertDialog = new SweetAlertDialog(getActivity());

        //Date Picker
        selected_date_txt = (TextView)view.findViewById(R.id.selected_date_txt);
        selectedDate = CommonUtilities.getCurrentDateYearFormat();
        // The date is kept in "yyyy-MM-dd" for requests and converted to "dd MMM yyyy" only for
        // display.
        String dateStr = CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate);
        selected_date_txt.setText(dateStr);

        requestedAppointmentController = RequestedAppointmentController.getInstance(getActivity());
        // A fresh empty list each time the view is created, so rows from an earlier view are not
        // shown again.
        requestedAppointmentGetterSetterArrayList=new ArrayList<RequestedAppointmentGetterSetter>();

        //Recycleview
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        no_content_txt=(TextView)view.findViewById(R.id.no_content_txt);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        //Date Picker Initialization
        RelativeLayout date_picker_layout = (RelativeLayout)view.findViewById(R.id.date_picker_layout);
        date_picker_layout.setVisibility(View.VISIBLE);
        date_picker_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Calendar now = Calendar.getInstance();
                    // Opens the picker on today. Calendar.MONTH is zero-based, matching the month
                    // index the picker hands back in onDateSet.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            ToApproveAppointmentFragment.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH),
                            0
                    );
                    dpd.setAutoHighlight(true);
                    // Shown through the activity's framework fragment manager, getFragmentManager,
                    // not the support one.
                    dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //Get all the consultation requests
        requestedAppointmentController.requestedAppointmentList(selectedDate, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"-1");

        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        try {
            // The month arrives zero-based, hence the +1, and nothing is zero-padded: month index
            // 2 and day 7 give "Y-3-7". Only the start date is used; the three end-date values are
            // ignored.
            selectedDate = "" + year+"-"+(month+1)+"-"+day;
            String dateStr = CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate);
            // The label is updated before the request, so it shows the new date even while the old
            // rows are still on screen.
            selected_date_txt.setText(dateStr);

            //Get all the consultation requests
            requestedAppointmentController.requestedAppointmentList(selectedDate, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"-1");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main thread. A non-empty list gets a new adapter and the list view is shown; an
     * empty list hides it and shows a message naming selectedDate in display format.
     */
    public static void updateRequestedAppointmentList(){
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (requestedAppointmentGetterSetterArrayList.size() != 0) {
                            // The adapter takes ReceptionistActivity.class_instance as its
                            // context, not this fragment's activity.
                            requestedAppointmentListAdapter = new RequestedAppointmentListAdapter(ReceptionistActivity.class_instance, requestedAppointmentGetterSetterArrayList);
                            recyclerView.setAdapter(requestedAppointmentListAdapter);
                            no_content_txt.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else{
                            no_content_txt.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            no_content_txt.setText("Currently there is no Appointment on " +CommonUtilities.formateDateFromstring("yyyy-MM-dd","dd MMM yyyy",selectedDate) + "\n Please select another date.");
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
     * Works like updateRequestedAppointmentList, except that when the list is empty the message
     * quotes searchStr instead of the date.
     */
    public static void updateRequestedAppointmentDetails(final String searchStr){
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (requestedAppointmentGetterSetterArrayList.size() != 0) {
                            requestedAppointmentListAdapter = new RequestedAppointmentListAdapter(ReceptionistActivity.class_instance, requestedAppointmentGetterSetterArrayList);
                            recyclerView.setAdapter(requestedAppointmentListAdapter);
                            no_content_txt.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else{
                            no_content_txt.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            no_content_txt.setText("Sorry we could not find any result matching - "+searchStr);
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

    public static void getRequestedAppointmentDetails(String searchStr){
        try {
            // Only starts the controller request; nothing here changes the views.
            requestedAppointmentController.getRequestedAppointmentDetails(searchStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Approve Appointment
    public static void showTimePickerPopup(final Context context, final String appointmentID) {
        // Builds the time picker dialog from the given context on the main thread. Its OK button
        // turns the chosen time into a string and starts approval of appointmentID; the cross only
        // closes the dialog.
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View view = inflater.inflate(R.layout.time_picker_layout, null);

                        final TimePicker time_picker=(TimePicker)view.findViewById(R.id.time_picker);
                        Button ok_btn = (Button)view.findViewById(R.id.ok_btn);
                        ImageView cross_img=(ImageView)view.findViewById(R.id.cross_img);

                        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                        // The 12-hour view changes only the display; the hour read back below is
                        // still 0 to 23.
                        time_picker.setIs24HourView(false);
                        alertDialog.setView(view);
                        // Window features have to be requested before the dialog is shown, so this
                        // comes ahead of show().
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(true);

                        // A transparent window background means only the inflated layout's own
                        // drawing is visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        //setting the animation of the Custom Alert Dialog
                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(true);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    int hour;
                                    int minutes;

                                    // getHour and getMinute exist from API 23 (M); older versions
                                    // use getCurrentHour and getCurrentMinute, whose Integer
                                    // results are unboxed here.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        minutes = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        minutes = time_picker.getCurrentMinute();
                                    }

                                    // Converts to 12-hour text with no zero-padding. Hour 13 with
                                    // minute 5 gives HOUR 1 and PM, so "1:5 PM". Hour 0 gives HOUR
                                    // 0, which is shown as "12", so "12:5 AM".
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, minutes);
                                    String amPm = calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : (calendar.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "");
                                    String hourLocal = calendar.get(Calendar.HOUR) == 0 ? "12" : calendar.get(Calendar.HOUR) + "";
                                    String selected_time = hourLocal + ":" + calendar.get(Calendar.MINUTE) + " " + amPm;


                                    // The progress dialog is posted first, then approval is
                                    // requested with the text converted by the pattern pair "hh:mm
                                    // a" to "HH:mm:ss", and only then does the picker close.
                                    showProgressBar();
                                    requestedAppointmentController.approveAppointment(appointmentID, CommonUtilities.formateDateFromstring("hh:mm a", "HH:mm:ss", selected_time));
                                    alertDialog.dismiss();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    alertDialog.dismiss();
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

    //Show progress bar during the network calls
    public static void showProgressBar(){
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // Uses ReceptionistActivity.class_instance as the context. Each call
                        // overwrites the static field, so a later dismiss closes only the newest
                        // dialog.
                        sweetAlertDialog =  new SweetAlertDialog(ReceptionistActivity.class_instance, SweetAlertDialog.PROGRESS_TYPE);
                        sweetAlertDialog.setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        // Back and outside touches cannot close it;
                        // appointmentApproveRejectResponsePopup dismisses it when the result
                        // arrives.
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

    /**
     * Closes the progress dialog, then shows message in a dialog that cannot be cancelled, so only
     * its OK button closes it.
     */
    public static void appointmentApproveRejectResponsePopup (final String message){
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (sweetAlertDialog!=null)
                            sweetAlertDialog.dismiss();

                        LayoutInflater inflater = LayoutInflater.from(ReceptionistActivity.class_instance);
                        View view = inflater.inflate(R.layout.appointment_book_layout, null);

                        Button ok_btn = (Button)view.findViewById(R.id.ok_btn);
                        TextView appointment_txt=(TextView)view.findViewById(R.id.appointment_txt);

                        appointment_txt.setText(message);

                        final AlertDialog alertDialog = new AlertDialog.Builder(ReceptionistActivity.class_instance).create();
                        alertDialog.setView(view);
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        //setting the animation of the Custom Alert Dialog
                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(false);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    //Get all the consultation requests
                                    requestedAppointmentController.requestedAppointmentList(selectedDate, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),"-1");
                                    // The reload for selectedDate starts before the dialog closes,
                                    // so the list refreshes even though the popup is gone.
                                    alertDialog.dismiss();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // Saves this fragment's name through AppPreference only when it becomes visible; a
            // call with false records nothing.
            if (isVisibleToUser) {
                AppPreference.saveCurrentFragment("ToApproveAppointmentFragment",getActivity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
