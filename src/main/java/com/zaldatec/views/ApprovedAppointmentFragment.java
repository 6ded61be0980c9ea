package com.zaldatec.views;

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
import android.view.ViewGroup;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.ApprovedAppointmentListAdapter;
import com.zaldatec.adapters.PatientSearchListAdapter;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.ApprovedAppointmentController;
import com.zaldatec.gettersetter.ApprovedAppointmentGetterSetter;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;

public class ApprovedAppointmentFragment extends Fragment
        implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    /**
     * Holds the date most recently sent to the controller, as year-month-day. Values from the
     * picker are not zero-padded. onCreateView resets it to today.
     */
    public static String selectedDate = "";
    /**
     * The patient picked in the search popup, with "0" meaning none. onCreateView and each opening
     * of showPatientSearchPopup put it back to "0", and it is sent as the patientID extra to
     * FeesAmountPrescriptionActivity.
     */
    public static String selectedPatientID = "0";
    /**
     * Set together with selectedPatientID when a search row is picked and sent as the pID extra;
     * onCreateView clears it to an empty string.
     */
    public static String selectedPID;
    /**
     * Cleared by onCreateView and by a search pick; the activity launches in this class always
     * send an empty patientImage extra instead of reading it.
     */
    public static String selectedPatientImage;
    /**
     * Filled from a search pick, from the name in the new-patient popup or from the name field of
     * addNewPatient, and sent as the patientName extra.
     */
    public static String selectedPatientName;
    /**
     * Gender of the picked search row. It starts as "1", is overwritten only by a search pick and
     * is not reset by onCreateView.
     */
    static String selectedGender = "1";
    /**
     * Static view references set in onCreateView, so the static update methods draw into the most
     * recently built view; they stay null until the first view exists.
     */
    static RecyclerView recyclerView;
    static TextView no_content_txt;
    /**
     * Six parallel lists describing the search results, indexed by the row position in the search
     * list; updatePatientSearchDetails replaces all six together on the main thread.
     */
    static ArrayList<String> patientNameArrayList;
    static ArrayList<String> patientNumberArrayList;
    static ArrayList<String> patientIDArrayList;
    static ArrayList<String> pIDArrayList;
    static ArrayList<String> patientAgeList;
    static ArrayList<String> patientGenderList;
    /**
     * Rebuilt on every list update rather than reused.
     */
    static ApprovedAppointmentListAdapter approvedAppointmentListAdapter;
    /**
     * The one progress or status dialog the static methods share. showProgressBar replaces it,
     * while appointmentApproveRejectResponsePopup and dismissProgressBar close or reuse whichever
     * instance it holds last.
     */
    static SweetAlertDialog sweetAlertDialog;
    /**
     * Age of the picked search row, set together with selectedGender.
     */
    static String selectedAge;
    /**
     * Set each time showPatientSearchPopup inflates its dialog, so search results go to the views
     * of the newest popup.
     */
    static TextView no_content_txt_search;
    static ListView search_list_view;
    /**
     * The appointments the list shows. onCreateView starts it empty, and both update methods build
     * their adapter from it, showing the empty message when it has no items.
     */
    public static ArrayList<ApprovedAppointmentGetterSetter> appointmentGetterSetterArrayList;
    /**
     * Held statically so the static dialog handlers can send requests; setUserVisibleHint creates
     * it if it is still null.
     */
    public static ApprovedAppointmentController approvedAppointmentController;
    /**
     * Created lazily by the first static call that posts work and bound to the main looper, so
     * posted UI changes run on the UI thread in posting order.
     */
    public static Handler handler = null;
    /**
     * Instance field, null until onCreateView runs; setUserVisibleHint uses that null to recognise
     * a page whose view is not yet built.
     */
    TextView selected_date_txt;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so it has to
     * stay.
     */
    public ApprovedAppointmentFragment() {
    }

    /**
     * Called by the range picker opened from the date row. It stores the new start date, relabels
     * the header and asks for that day's list, passing the hospital ID from preferences and "-1"
     * like the other list requests in this class. If formatting throws, selectedDate already holds
     * the new value while the label and the list keep the old day.
     */
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog dialog, int year, int monthOfYear,
            int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        try {
            // The picker's month is zero-based, hence the + 1. Month and day are not padded, so
            // month 3 and day 5 give "-3-5" rather than "-03-05". Only the start date is used; the
            // end-of-range values are ignored.
            selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            // The label shows the new date as day, short month and year, through the same
            // formatter onCreateView uses.
            selected_date_txt.setText(CommonUtilities.formateDateFromstring(
                    "yyyy-MM-dd", "dd MMM yyyy", selectedDate));
            // selectedDate is stored first because updateApprovedAppointmentList and the OK button
            // in appointmentApproveRejectResponsePopup read it to label and reload the day.
            approvedAppointmentController.approvedAppointmentList(
                    selectedDate, AppPreference
                            .LoadHospitalPreferences(AppPreference.hospitalID), "-1");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the page, resets the shared selection and search state, sets the date to today and
     * requests today's list. Because the static fields are overwritten here, each new view takes
     * over the list, labels and dialogs the static methods use, and a date picked before the view
     * was rebuilt is lost.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.approved_appointment_fragment_layout, container, false);
        // Fresh empty search lists for each new view; updatePatientSearchDetails later replaces
        // them with the lists it is given.
        patientNameArrayList = new ArrayList<>();
        // Clearing the chosen patient here means FeesAmountPrescriptionActivity receives "0" and
        // empty strings until a patient is picked again.
        selectedPatientID = "0";
        selectedPID = "";
        selectedPatientImage = "";
        selectedPatientName = "";
        patientNumberArrayList = new ArrayList<>();
        patientIDArrayList = new ArrayList<>();
        pIDArrayList = new ArrayList<>();
        patientAgeList = new ArrayList<>();
        patientGenderList = new ArrayList<>();
        // Created but not shown, so the dismiss in appointmentApproveRejectResponsePopup has an
        // instance to act on even before showProgressBar has run.
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        selected_date_txt = (TextView) view
                .findViewById(R.id.selected_date_txt);
        // Today's date in year-month-day form, as CommonUtilities gives it; the label below
        // converts it to day, short month and year.
        selectedDate = CommonUtilities.getCurrentDateYearFormat();
        selected_date_txt.setText(CommonUtilities.formateDateFromstring(
                "yyyy-MM-dd", "dd MMM yyyy", selectedDate));
        // Kept in the static field so the popups and the static handlers share this controller.
        approvedAppointmentController = ApprovedAppointmentController
                .getInstance(getActivity());
        // A new empty list replaces any list left from an earlier view.
        appointmentGetterSetterArrayList = new ArrayList<>();
        no_content_txt = (TextView) view.findViewById(R.id.no_content_txt);
        // The RecyclerView gets a vertical LinearLayoutManager here; only the update methods
        // attach an adapter.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RelativeLayout date_picker_layout = (RelativeLayout) view
                .findViewById(R.id.date_picker_layout);
        // The date row is made visible in code, and a tap on it is the only way in this class to
        // move selectedDate away from today.
        date_picker_layout.setVisibility(View.VISIBLE);
        date_picker_layout.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view1) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    // The picker opens on today.
                    com.borax12.materialdaterangepicker.date.DatePickerDialog datePickerDialog = com.borax12.materialdaterangepicker.date.DatePickerDialog
                            .newInstance(ApprovedAppointmentFragment.this,
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH), 0);
                    datePickerDialog.setAutoHighlight(true);
                    // Shown through the activity's framework FragmentManager rather than this
                    // fragment's child manager; the tag names the dialog in that manager.
                    datePickerDialog.show(getActivity().getFragmentManager(),
                            "Datepickerdialog");
                } catch (Exception exception) {
                    // If the picker cannot be built or shown, the exception is printed and the
                    // page stays on its current date.
                    exception.printStackTrace();
                }
            }
        });
        // First list request, for today; the screen changes only when an update method redraws
        // from appointmentGetterSetterArrayList.
        approvedAppointmentController.approvedAppointmentList(selectedDate,
                AppPreference.LoadHospitalPreferences(AppPreference.hospitalID),
                "-1");
        return view;
    }

    /**
     * Redraws the appointment list after a search, on the main thread. A non-empty list gets a new
     * adapter and is shown; an empty list hides the RecyclerView and shows a message naming
     * searchStr. There is no null check on recyclerView here, so before onCreateView the exception
     * is caught and printed inside the posted task.
     */
    public static void updateApprovedAppointmentDetails(final String searchStr) {
        try {
            // Every posting method repeats this lazy creation, so whichever of them is called
            // first creates the shared main-looper handler.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        // Only the size of the shared list decides which branch runs.
                        if (appointmentGetterSetterArrayList.size() != 0) {
                            // ReceptionistActivity.class_instance supplies the context, because a
                            // static method has no fragment to take it from.
                            approvedAppointmentListAdapter = new ApprovedAppointmentListAdapter(
                                    ReceptionistActivity.class_instance,
                                    appointmentGetterSetterArrayList);
                            recyclerView
                                    .setAdapter(approvedAppointmentListAdapter);
                            no_content_txt.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            no_content_txt.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            // For searchStr "ab" the text reads "Sorry we could not find any
                            // result matching - ab".
                            no_content_txt
                                    .setText((new StringBuilder())
                                            .append("Sorry we could not find any result matching - ")
                                            .append(searchStr).toString());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Redraws the list for selectedDate on the main thread, with a date-based empty message. The
     * null check on recyclerView makes it do nothing when no view has been built yet, for example
     * when setUserVisibleHint requests a list before onCreateView.
     */
    public static void updateApprovedAppointmentList() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        if (recyclerView != null) {
                            // The list and selectedDate are read when the posted task runs, not
                            // when the method was called, so the list shows its contents at that
                            // moment and the message names the date current then.
                            if (appointmentGetterSetterArrayList.size() != 0) {
                                approvedAppointmentListAdapter = new ApprovedAppointmentListAdapter(
                                        ReceptionistActivity.class_instance,
                                        appointmentGetterSetterArrayList);
                                recyclerView
                                        .setAdapter(approvedAppointmentListAdapter);
                                no_content_txt.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                no_content_txt.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                // The message gives selectedDate in the label's day, short month
                                // and year form, then a newline and a request to pick another
                                // date.
                                no_content_txt
                                        .setText((new StringBuilder())
                                                .append("Currently there is no Appointment on ")
                                                .append(CommonUtilities
                                                        .formateDateFromstring(
                                                                "yyyy-MM-dd",
                                                                "dd MMM yyyy",
                                                                selectedDate))
                                                .append("\n Please select another date.")
                                                .toString());
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog and shows message in a dialog that only its OK button can close.
     * OK requests the list for selectedDate again before closing, so the list is refreshed after
     * every message shown this way.
     */
    public static void appointmentApproveRejectResponsePopup(final String message) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        // sweetAlertDialog is null only before onCreateView or showProgressBar has
                        // set it.
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                        View view = LayoutInflater
                                .from(ReceptionistActivity.class_instance)
                                .inflate(R.layout.appointment_book_layout, null);
                        final Button ok_btn = (Button) view
                                .findViewById(R.id.ok_btn);
                        TextView appointment_txt = (TextView) view
                                .findViewById(R.id.appointment_txt);
                        appointment_txt.setText(message);
                        final AlertDialog builder = (new AlertDialog.Builder(
                                ReceptionistActivity.class_instance)).create();
                        builder.setView(view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back and outside taps cannot close it, so the OK handler, and with it
                        // the list reload, is the only way out.
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        // A transparent window background lets only the inflated layout's own
                        // background show.
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        // The window animation comes from the app's dialog_animation style and is
                        // set before show, so the opening uses it.
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        // Set again after show with the same value as before, so the dialog still
                        // closes only through OK.
                        builder.setCanceledOnTouchOutside(false);
                        ok_btn.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view1) {
                                try {
                                    // Uses selectedDate as it is when OK is pressed.
                                    approvedAppointmentController
                                            .approvedAppointmentList(
                                                    selectedDate,
                                                    AppPreference
                                                            .LoadHospitalPreferences(AppPreference.hospitalID),
                                                    "-1");
                                    builder.dismiss();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows a fresh, non-cancelable "Please wait" progress dialog on the main thread and stores it
     * in sweetAlertDialog, so the next dismiss or change of alert type in this class acts on this
     * instance.
     */
    public static void showProgressBar() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        // setTitleText returns the dialog, so the result of the chain can be
                        // assigned directly.
                        sweetAlertDialog = (new SweetAlertDialog(
                                ReceptionistActivity.class_instance, SweetAlertDialog.PROGRESS_TYPE))
                                .setTitleText("Please wait");
                        sweetAlertDialog.show();
                        // Content text is cleared after show and the cancel button hidden, leaving
                        // only the title.
                        sweetAlertDialog.setContentText("");
                        // Back and outside taps cannot close it; it ends only through a dismiss or
                        // an alert-type change made in code.
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);
                        // The dismiss listener does nothing, so closing the dialog has no side
                        // effect.
                        sweetAlertDialog
                                .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

                                    public void onDismiss(
                                            DialogInterface dialog) {
                                    }
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Lets staff pick a time and sends it straight to the controller, as a check-in when type
     * equals "checkin" ignoring case and as a check-out for any other type. It shows the progress
     * dialog before the request and, when patientID is not "0", also calls updatePatientDetails
     * with the appointment and patient IDs.
     */
    public static void showTimePickerPopup(final Context context,
            final String appointmentID, final String type, final String patientID) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        View view = LayoutInflater.from(context).inflate(
                                R.layout.time_picker_layout, null);
                        final TimePicker time_picker = (TimePicker) view
                                .findViewById(R.id.time_picker);
                        final Button ok_btn = (Button) view
                                .findViewById(R.id.ok_btn);
                        android.widget.ImageView cross_img = (android.widget.ImageView) view
                                .findViewById(R.id.cross_img);
                        final TextView header_txt = (TextView) view
                                .findViewById(R.id.header_txt);
                        // Only "checkin" in any letter case picks the check-in header, and every
                        // other value picks check-out, matching the branch taken on OK. A null
                        // type throws here, the exception is printed and no dialog opens.
                        if (type.equalsIgnoreCase("checkin")) {
                            header_txt.setText("Choose Check In Time");
                        } else {
                            header_txt.setText("Choose Check Out Time");
                        }
                        final AlertDialog builder = (new AlertDialog.Builder(
                                context)).create();
                        // The picker is in AM/PM mode but still reports the hour as 0 to 23, which
                        // the OK handler turns back into a 12-hour string.
                        time_picker.setIs24HourView(false);
                        builder.setView(view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Unlike the message popup, this one closes on back or an outside tap, and
                        // closing it that way sends nothing.
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(true);
                        ok_btn.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view1) {
                                try {
                                    String am_pm;
                                    String hour_str;
                                    int hour;
                                    int min;
                                    // getHour and getMinute exist from API 23 (M); older devices
                                    // use the deprecated getCurrentHour and getCurrentMinute,
                                    // which return Integer and are unboxed here.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        min = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        min = time_picker.getCurrentMinute();
                                    }
                                    // A Calendar for now, with the hour and minute replaced, is
                                    // used only to split the 24-hour value into HOUR and AM_PM.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, min);
                                    am_pm = "";
                                    // AM_PM is always AM or PM, so am_pm never stays empty.
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                                        am_pm = "AM";
                                    } else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                                        am_pm = "PM";
                                    }
                                    hour_str = "";
                                    // Calendar.HOUR is 0 at both midnight and noon, so 0 is shown
                                    // as 12: picker hour 0 gives "12" with AM, hour 12 gives "12"
                                    // with PM and hour 13 gives "1" with PM.
                                    if (calendar.get(Calendar.HOUR) == 0) {
                                        hour_str = "12";
                                    } else {
                                        hour_str = (new StringBuilder())
                                                .append(calendar.get(Calendar.HOUR))
                                                .toString();
                                    }
                                    // The progress dialog goes up before the request and stays
                                    // until a later call, such as
                                    // appointmentApproveRejectResponsePopup or dismissProgressBar,
                                    // dismisses or reuses the shared sweetAlertDialog.
                                    showProgressBar();
                                    if (type.equalsIgnoreCase("checkin")) {
                                        // The minute is appended without padding, so 13:05 in the
                                        // picker becomes "1:5 PM" before conversion from the
                                        // "hh:mm a" pattern to "HH:mm:ss".
                                        approvedAppointmentController
                                                .checkIn(CommonUtilities
                                                        .formateDateFromstring(
                                                                "hh:mm a",
                                                                "HH:mm:ss",
                                                                (new StringBuilder())
                                                                        .append(hour_str)
                                                                        .append(":")
                                                                        .append(calendar
                                                                                .get(Calendar.MINUTE))
                                                                        .append(" ")
                                                                        .append(am_pm)
                                                                        .toString()),
                                                        appointmentID);
                                    } else {
                                        approvedAppointmentController
                                                .checkOut(CommonUtilities
                                                        .formateDateFromstring(
                                                                "hh:mm a",
                                                                "HH:mm:ss",
                                                                (new StringBuilder())
                                                                        .append(hour_str)
                                                                        .append(":")
                                                                        .append(calendar
                                                                                .get(Calendar.MINUTE))
                                                                        .append(" ")
                                                                        .append(am_pm)
                                                                        .toString()),
                                                        appointmentID);
                                    }
                                    // "0" is the same no-patient value selectedPatientID uses;
                                    // only a real patient ID adds the updatePatientDetails call
                                    // after the check-in or check-out.
                                    if (!patientID
                                            .equalsIgnoreCase("0")) {
                                        approvedAppointmentController
                                                .updatePatientDetails(
                                                        appointmentID,
                                                        patientID);
                                    }
                                    // The picker closes only after both requests are issued; if
                                    // one throws, the exception is printed and the picker stays
                                    // open.
                                    builder.dismiss();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                        // The cross closes the picker without sending anything.
                        cross_img
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    public void onClick(View view1) {
                                        try {
                                            builder.dismiss();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same picker as showTimePickerPopup, but OK only writes the chosen time into
     * check_in_time_txt as hour, minute and AM or PM, and sends nothing. showPatientSearchPopup
     * uses it for its check-in row, and the OK button there parses this text later.
     */
    public static void showCheckInTimePickerPopup(final Context context,
            final TextView check_in_time_txt) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        View view = LayoutInflater.from(context).inflate(
                                R.layout.time_picker_layout, null);
                        final TimePicker time_picker = (TimePicker) view
                                .findViewById(R.id.time_picker);
                        final Button ok_btn = (Button) view
                                .findViewById(R.id.ok_btn);
                        android.widget.ImageView cross_img = (android.widget.ImageView) view
                                .findViewById(R.id.cross_img);
                        TextView header_txt = (TextView) view
                                .findViewById(R.id.header_txt);
                        // The header always asks for a check-in time here, whoever the caller is.
                        header_txt.setText("Choose Check In Time");
                        final AlertDialog builder = (new AlertDialog.Builder(
                                context)).create();
                        time_picker.setIs24HourView(false);
                        builder.setView(view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(true);
                        ok_btn.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view1) {
                                try {
                                    String am_pm;
                                    String hour_str;
                                    int hour;
                                    int min;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        min = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        min = time_picker.getCurrentMinute();
                                    }
                                    // Hour and minute become a 12-hour string exactly as in
                                    // showTimePickerPopup: hour 0 shows as 12 AM and hour 12 as 12
                                    // PM.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, min);
                                    am_pm = "";
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                                        am_pm = "AM";
                                    } else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                                        am_pm = "PM";
                                    }
                                    hour_str = "";
                                    if (calendar.get(Calendar.HOUR) == 0) {
                                        hour_str = "12";
                                    } else {
                                        hour_str = (new StringBuilder())
                                                .append(calendar.get(Calendar.HOUR))
                                                .toString();
                                    }
                                    // The text keeps the unpadded minute, so midnight gives "12:0
                                    // AM" and 21:30 gives "9:30 PM"; showPatientSearchPopup parses
                                    // it back with "hh:mm a" and treats text containing "--" as
                                    // unset.
                                    check_in_time_txt
                                            .setText((new StringBuilder())
                                                    .append(hour_str)
                                                    .append(":")
                                                    .append(calendar.get(Calendar.MINUTE))
                                                    .append(" ")
                                                    .append(am_pm).toString());
                                    // The picker closes only after the text is written; the cross
                                    // closes it and leaves the earlier text.
                                    builder.dismiss();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                        cross_img
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    public void onClick(View view1) {
                                        try {
                                            builder.dismiss();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Overload that dismissProgressBar opens when its result is "true". The picked time is
     * converted to "HH:mm:ss", and FeesAmountPrescriptionActivity is started for the appointment,
     * with the patient fields taken from the static selection rather than from parameters.
     */
    public static void showCheckInTimePickerPopup(final Context context,
            final String appointmentID, final String doctorID) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        View view = LayoutInflater.from(context).inflate(
                                R.layout.time_picker_layout, null);
                        final TimePicker time_picker = (TimePicker) view
                                .findViewById(R.id.time_picker);
                        final Button ok_btn = (Button) view
                                .findViewById(R.id.ok_btn);
                        android.widget.ImageView cross_img = (android.widget.ImageView) view
                                .findViewById(R.id.cross_img);
                        TextView header_txt = (TextView) view
                                .findViewById(R.id.header_txt);
                        header_txt.setText("Choose Check In Time");
                        final AlertDialog builder = (new AlertDialog.Builder(
                                context)).create();
                        time_picker.setIs24HourView(false);
                        builder.setView(view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(true);
                        ok_btn.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view1) {
                                try {
                                    String am_pm;
                                    String hour_str;
                                    int hour;
                                    int min;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        min = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        min = time_picker.getCurrentMinute();
                                    }
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, min);
                                    am_pm = "";
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                                        am_pm = "AM";
                                    } else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                                        am_pm = "PM";
                                    }
                                    hour_str = "";
                                    if (calendar.get(Calendar.HOUR) == 0) {
                                        hour_str = "12";
                                    } else {
                                        hour_str = (new StringBuilder())
                                                .append(calendar.get(Calendar.HOUR))
                                                .toString();
                                    }
                                    // Built the same way as in showTimePickerPopup, so 13:05 is
                                    // passed as "1:5 PM".
                                    String checkInTime = CommonUtilities
                                            .formateDateFromstring(
                                                    "hh:mm a",
                                                    "HH:mm:ss",
                                                    (new StringBuilder())
                                                            .append(hour_str)
                                                            .append(":")
                                                            .append(calendar
                                                                    .get(Calendar.MINUTE))
                                                            .append(" ")
                                                            .append(am_pm)
                                                            .toString());
                                    // ReceptionistActivity.class_instance is both the context of
                                    // the Intent and the activity that starts it, whatever context
                                    // was passed in for the dialog.
                                    Intent intent = new Intent(ReceptionistActivity.class_instance, FeesAmountPrescriptionActivity.class);
                                    intent.putExtra("appointmentID",
                                            appointmentID);
                                    // selectedPatientName is the name the new-patient popup
                                    // stored. selectedPatientID and selectedPID are whatever the
                                    // last search pick or reset left, which is "0" and an empty
                                    // string after onCreateView.
                                    intent.putExtra("patientName",
                                            selectedPatientName);
                                    // The image extra is always an empty string in this class.
                                    intent
                                            .putExtra("patientImage", "");
                                    intent.putExtra("patientID",
                                            selectedPatientID);
                                    intent.putExtra("pID",
                                            selectedPID);
                                    intent.putExtra("doctorID",
                                            doctorID);
                                    intent.putExtra("checkInTime",
                                            checkInTime);
                                    // The activity starts before the picker is dismissed, so if
                                    // starting it fails the picker stays open.
                                    ReceptionistActivity.class_instance.startActivity(intent);
                                    builder.dismiss();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                        cross_img
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    public void onClick(View view1) {
                                        try {
                                            builder.dismiss();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Asks whether the appointment's patient already exists or is new. Existing opens the search
     * popup. New shows the progress dialog and sends the appointment's name, number, age and
     * gender to the controller's updatePatient. Either choice closes this dialog, and the cross
     * closes it with no request.
     */
    public static void showAddUpdatePatientPopup(final String patientName,
            final String patientImage, final String appointmentID,
            final String number, final String doctorID, final String age,
            final String gender) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        View view = LayoutInflater.from(ReceptionistActivity.class_instance).inflate(
                                R.layout.patient_add_update_popup_layout, null);
                        ImageView patient_img = (ImageView) view.findViewById(R.id.patient_img);
                        TextView name_text_img = (TextView) view.findViewById(R.id.name_text_img);
                        TextView old_txt = (TextView) view.findViewById(R.id.old_txt);
                        TextView new_txt = (TextView) view.findViewById(R.id.new_txt);
                        final TextView patient_name_txt = (TextView) view.findViewById(R.id.patient_name_txt);
                        ImageView cross_img = (ImageView) view.findViewById(R.id.cross_img);
                        LinearLayout patient_details_layout = (LinearLayout) view.findViewById(R.id.patient_details_layout);
                        // The details row is made visible in code, whatever the layout's default
                        // is.
                        patient_details_layout.setVisibility(View.VISIBLE);
                        patient_name_txt.setText(patientName);
                        final AlertDialog builder = (new AlertDialog.Builder(
                                ReceptionistActivity.class_instance)).create();
                        builder.setView(view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back and outside taps cannot close it, so one of its three controls has
                        // to end it.
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(false);
                        cross_img
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    public void onClick(View view1) {
                                        // The cross closes the dialog without any request or
                                        // search.
                                        builder.dismiss();
                                    }
                                });
                        old_txt
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    public void onClick(View view1) {
                                        try {
                                            // showPatientSearchPopup only posts its work, so this
                                            // dialog is dismissed before the search dialog is
                                            // built on a later pass of the main looper.
                                            showPatientSearchPopup(appointmentID, doctorID);
                                            builder.dismiss();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                        new_txt
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    public void onClick(View view1) {
                                        try {
                                            // The progress shows first; dismissProgressBar can
                                            // later close it and, on a "true" result, open the
                                            // check-in time picker that launches the prescription
                                            // screen.
                                            showProgressBar();
                                            // The name is read back from the dialog's text, which
                                            // was set from patientName, and kept for the later
                                            // activity launch.
                                            selectedPatientName = patient_name_txt
                                                    .getText()
                                                    .toString().trim();
                                            // The popup's parameters are passed through unchanged,
                                            // with fixed "" and "1" values and the login ID read
                                            // from preferences; the untrimmed patientName is sent,
                                            // while selectedPatientName keeps the trimmed copy.
                                            approvedAppointmentController
                                                    .updatePatient(
                                                            "",
                                                            "1",
                                                            patientName,
                                                            number,
                                                            age,
                                                            gender,
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            AppPreference
                                                                    .LoadHospitalPreferences(AppPreference.loginID),
                                                            "",
                                                            appointmentID,
                                                            doctorID);
                                            // Closed right after the request is issued; the
                                            // progress dialog posted above appears once this click
                                            // handler returns.
                                            builder.dismiss();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                        // The string "null" and an empty string, in any letter case, both count as
                        // no image, and initials are shown instead.
                        if (patientImage.equalsIgnoreCase("null")
                                || patientImage.equalsIgnoreCase("")) {
                            patient_img.setVisibility(View.GONE);
                            name_text_img.setVisibility(View.VISIBLE);
                            // Two or more words give the upper-cased first letters of the first
                            // two, so "ab cd ef" shows "AC". A single word shows its first
                            // character as typed, so "xy" shows "x". An empty name throws at
                            // charAt, and the exception is printed after the dialog is already
                            // showing.
                            if (patientName.trim().contains(" ")) {
                                String[] words = patientName.trim().split("\\s+");
                                name_text_img
                                        .setText((String.valueOf(words[0]
                                                .toUpperCase().charAt(0)) + String
                                                .valueOf(words[1].toUpperCase()
                                                        .charAt(0))));
                            } else {
                                name_text_img.setText(String
                                        .valueOf(patientName.charAt(0)));
                            }
                        } else {
                            // Glide loads patientImage and crops it to a circle before showing it
                            // in patient_img.
                            Glide
                                    .with(ReceptionistActivity.class_instance)
                                    .load(patientImage)
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(patient_img);
                            patient_img.setVisibility(View.VISIBLE);
                            name_text_img.setVisibility(View.GONE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows a dialog to enter a new patient's name and number. Unlike most methods here it runs on
     * the caller's thread without the handler, so it has to be called from the main thread. OK
     * checks both fields, then shows the progress dialog and stores the trimmed name in
     * selectedPatientName.
     */
    public static void addNewPatient(final String search_text_data) {
        try {
            View view = LayoutInflater.from(ReceptionistActivity.class_instance).inflate(R.layout.add_patient_details_layout, null);
            final ImageView cross_img = (ImageView) view.findViewById(R.id.cross_img);
            final EditText patient_number_txt = (EditText) view.findViewById(R.id.patient_number_txt);
            final EditText patient_name_txt = (EditText) view.findViewById(R.id.patient_name_txt);
            final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
            final AlertDialog builder = (new AlertDialog.Builder(
                    ReceptionistActivity.class_instance)).create();
            builder.setView(view);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Closes on back or an outside tap, which sends nothing.
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            builder.show();
            builder.setCanceledOnTouchOutside(true);
            cross_img
                    .setOnClickListener(new android.view.View.OnClickListener() {

                        public void onClick(View view1) {
                            builder.dismiss();
                        }
                    });
            ok_btn.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1) {
                    try {
                        // Name is checked before number, so at most one toast shows per press.
                        if (patient_name_txt.getText().toString().trim()
                                .equalsIgnoreCase("")) {
                            Toast.makeText(ReceptionistActivity.class_instance, "Please enter Patient name", Toast.LENGTH_SHORT).show();
                        } else if (patient_number_txt.getText().toString().trim()
                                .equalsIgnoreCase("")) {
                            Toast.makeText(ReceptionistActivity.class_instance, "Please enter Patient number", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reached only when both trimmed fields are non-empty, so input made
                            // of spaces alone still gets a toast.
                            showProgressBar();
                            selectedPatientName = patient_name_txt
                                    .getText().toString().trim();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens a search dialog for an existing patient. Typing sends each non-blank query to the
     * controller, and updatePatientSearchDetails fills the list. Picking a row stores the patient
     * in the static selection and reveals name, number, check-in time and OK. OK, given a check-in
     * time without "--", closes the dialog and starts FeesAmountPrescriptionActivity with that
     * patient and the time as "HH:mm:ss".
     */
    public static void showPatientSearchPopup(final String appointmentID, final String doctorID) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        // Starting from "0" keeps an earlier pick from reaching this popup's
                        // launch.
                        selectedPatientID = "0";
                        View view = LayoutInflater.from(ReceptionistActivity.class_instance).inflate(R.layout.search_patient_details_layout, null);
                        ImageView search_img = (ImageView) view.findViewById(R.id.search_img);
                        ImageView cross_img = (ImageView) view.findViewById(R.id.cross_img);
                        final TextView patient_number_txt = (TextView) view.findViewById(R.id.patient_number_txt);
                        final TextView patient_name_txt = (TextView) view.findViewById(R.id.patient_name_txt);
                        final TextView check_in_time_txt = (TextView) view.findViewById(R.id.check_in_time_txt);
                        // These statics are overwritten each time the popup opens, so search
                        // results go to the newest popup.
                        no_content_txt_search = (TextView) view.findViewById(R.id.no_content_txt);
                        search_list_view = (ListView) view.findViewById(R.id.search_list_view);
                        final LinearLayout check_in_time_layout = (LinearLayout) view.findViewById(R.id.check_in_time_layout);
                        final LinearLayout patient_name_layout = (LinearLayout) view.findViewById(R.id.patient_name_layout);
                        final LinearLayout patient_number_layout = (LinearLayout) view.findViewById(R.id.patient_number_layout);
                        final EditText patient_autocomplete_text = (EditText) view.findViewById(R.id.patient_autocomplete_text);
                        final Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
                        patient_autocomplete_text.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable editable) {
                                try {
                                    // Only text changed while the field has focus starts a search;
                                    // after a pick the field loses focus, and changes made to it
                                    // without focus are ignored.
                                    if (patient_autocomplete_text.hasFocus()) {
                                        // Each non-blank change, one per keystroke, hides the
                                        // patient details and OK and sends a new search, so a
                                        // patient has to be picked again from the fresh results.
                                        if (!patient_autocomplete_text.getText().toString().trim().equalsIgnoreCase("")) {
                                            patient_name_layout.setVisibility(View.GONE);
                                            patient_number_layout.setVisibility(View.GONE);
                                            check_in_time_layout.setVisibility(View.GONE);
                                            ok_btn.setVisibility(View.GONE);
                                            approvedAppointmentController.searchPatientDetails(patient_autocomplete_text.getText().toString().trim());
                                        } else {
                                            // Clearing the field hides the results and the empty
                                            // message, but the details stay hidden until a new
                                            // pick.
                                            search_list_view.setVisibility(View.GONE);
                                            no_content_txt_search.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                            }

                            public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                            }
                        });
                        check_in_time_layout.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view1) {
                                try {
                                    // The picker only writes into check_in_time_txt; nothing is
                                    // sent until OK.
                                    showCheckInTimePickerPopup(ReceptionistActivity.class_instance, check_in_time_txt);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                        search_list_view.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> adapterview, View view1,
                                                    int i, long l) {
                                try {
                                    patient_name_layout.setVisibility(View.VISIBLE);
                                    patient_number_layout.setVisibility(View.VISIBLE);
                                    check_in_time_layout.setVisibility(View.VISIBLE);
                                    ok_btn.setVisibility(View.VISIBLE);
                                    search_list_view.setVisibility(View.GONE);
                                    no_content_txt_search.setVisibility(View.GONE);
                                    // Position i indexes all six lists, which
                                    // updatePatientSearchDetails set together, so a pick reads one
                                    // patient's values across them; this holds only while the
                                    // lists keep equal lengths and the same order.
                                    selectedPatientID = patientIDArrayList.get(i);
                                    selectedPID = pIDArrayList.get(i);
                                    selectedGender = patientGenderList.get(i);
                                    selectedAge = patientAgeList.get(i);
                                    selectedPatientName = patientNameArrayList.get(i);
                                    selectedPatientImage = "";
                                    patient_name_txt.setText(patientNameArrayList.get(i));
                                    patient_number_txt.setText(patientNumberArrayList.get(i));
                                    ((InputMethodManager) ReceptionistActivity.class_instance.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                    // toggleSoftInput above flips the keyboard's state rather than
                                    // hiding it outright; focus then leaves the search field, so
                                    // the watcher's focus check stops further searches.
                                    patient_autocomplete_text.clearFocus();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                        // Details and OK start hidden and only a row pick shows them, so OK cannot
                        // be pressed before a patient is chosen.
                        patient_name_layout.setVisibility(View.GONE);
                        patient_number_layout.setVisibility(View.GONE);
                        check_in_time_layout.setVisibility(View.GONE);
                        ok_btn.setVisibility(View.GONE);
                        final AlertDialog builder = (new AlertDialog.Builder(
                                ReceptionistActivity.class_instance)).create();
                        builder.setView(view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back and outside taps cannot close it; the cross or a valid OK must.
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(false);
                        cross_img
                                .setOnClickListener(new android.view.View.OnClickListener() {

                                    public void onClick(View view1) {
                                        builder.dismiss();
                                    }
                                });
                        ok_btn.setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View view1) {
                                try {
                                    // The initial value written at the end of this method counts
                                    // as set unless it contains "--", so OK can work without the
                                    // picker being opened.
                                    if (!check_in_time_txt
                                            .getText()
                                            .toString()
                                            .trim()
                                            .contains(
                                                    "--")) {
                                        // The "h:m AM" text from showCheckInTimePickerPopup is
                                        // converted from the "hh:mm a" pattern to "HH:mm:ss" for
                                        // the launch.
                                        String checkInTime = CommonUtilities
                                                .formateDateFromstring(
                                                        "hh:mm a",
                                                        "HH:mm:ss",
                                                        check_in_time_txt
                                                                .getText()
                                                                .toString()
                                                                .trim());
                                        // The dialog is dismissed before the launch, so a failing
                                        // startActivity leaves no search dialog behind.
                                        builder.dismiss();
                                        Intent intent = new Intent(
                                                ReceptionistActivity.class_instance,
                                                FeesAmountPrescriptionActivity.class);
                                        intent.putExtra("appointmentID",
                                                appointmentID);
                                        intent.putExtra("patientName",
                                                selectedPatientName);
                                        intent
                                                .putExtra("patientImage", "");
                                        intent.putExtra("patientID",
                                                selectedPatientID);
                                        intent.putExtra("pID",
                                                selectedPID);
                                        intent.putExtra("doctorID",
                                                doctorID);
                                        intent.putExtra("checkInTime",
                                                checkInTime);
                                        ReceptionistActivity.class_instance.startActivity(intent);
                                    } else {
                                        // A time containing "--" keeps the dialog open and only
                                        // shows this toast.
                                        Toast.makeText(
                                                ReceptionistActivity.class_instance,
                                                "Please select Check In time",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                        // Set last, after the listeners exist; this label has no text watcher, so
                        // setting it starts no search.
                        check_in_time_txt.setText(CommonUtilities.getCurrentTime());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores a search's results and shows them in the latest search popup on the main thread. The
     * six lists are assigned, not copied, and must share one order and length, because a row pick
     * reads the same index from each. An empty name list hides the results and shows a message
     * naming searchStr.
     */
    public static void updatePatientSearchDetails(
            final String searchStr,
            final ArrayList<String> patientNameArrayListValue,
            final ArrayList<String> patientNumberArrayListValue,
            final ArrayList<String> patientIDArrayListValue,
            final ArrayList<String> pIDArrayListValue,
            final ArrayList<String> patientAgeListValue,
            final ArrayList<String> patientGenderListValue) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        // Assigned inside the posted task, so item clicks, which also run on the
                        // main thread, never see a half-replaced set.
                        patientNameArrayList = patientNameArrayListValue;
                        patientNumberArrayList = patientNumberArrayListValue;
                        patientIDArrayList = patientIDArrayListValue;
                        pIDArrayList = pIDArrayListValue;
                        patientAgeList = patientAgeListValue;
                        patientGenderList = patientGenderListValue;
                        if (patientNameArrayList.size() != 0) {
                            // The adapter gets only names, numbers and patient IDs; ages, genders
                            // and pIDs stay in the statics for the pick handler.
                            PatientSearchListAdapter patientSearchListAdapter = new PatientSearchListAdapter(
                                    ReceptionistActivity.class_instance,
                                    R.layout.search_list_item_layout,
                                    patientNameArrayList,
                                    patientNumberArrayList,
                                    patientIDArrayList);
                            // search_list_view is null until showPatientSearchPopup has run once;
                            // in that case the exception is caught after the lists were already
                            // stored.
                            search_list_view
                                    .setAdapter(patientSearchListAdapter);
                            search_list_view.setVisibility(View.VISIBLE);
                            no_content_txt_search
                                    .setVisibility(View.GONE);
                        } else {
                            no_content_txt_search
                                    .setVisibility(View.VISIBLE);
                            search_list_view.setVisibility(View.GONE);
                            // For searchStr "ab" this reads "Sorry we couldn't find any result
                            // matching- ab".
                            no_content_txt_search
                                    .setText((new StringBuilder())
                                            .append("Sorry we couldn't find any result matching- ")
                                            .append(searchStr).toString());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Passes search_text to the controller's getApprovedAppointmentDetails on the caller's thread;
     * while the controller is still null the call throws and the exception is printed.
     */
    public static void getApprovedAppointmentDetails(String search_text) {
        try {
            approvedAppointmentController
                    .getApprovedAppointmentDetails(search_text);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The pager calls this when the page becomes visible, which can happen before onCreateView.
     * That is why the controller is created here if it is still missing. Each time the page is
     * shown, the list is reloaded for the date its label shows (today before the view exists).
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                // The fragment's name is saved with the activity each time the page becomes
                // visible; nothing is saved when it is hidden.
                AppPreference.saveCurrentFragment("ApprovedAppointmentFragment", getActivity());
                // Once the view exists its date label names selectedDate, so only an unbuilt
                // page starts from today.
                if (selected_date_txt == null) selectedDate = CommonUtilities.getCurrentDateYearFormat();
                // Apart from onCreateView, this is the only place that creates the controller.
                if (approvedAppointmentController == null) {
                    approvedAppointmentController = ApprovedAppointmentController
                            .getInstance(getActivity());
                }
                // Reloaded on every change to visible; while recyclerView is still null,
                // updateApprovedAppointmentList draws nothing.
                approvedAppointmentController
                        .approvedAppointmentList(
                                selectedDate,
                                AppPreference
                                        .LoadHospitalPreferences(AppPreference.hospitalID),
                                "-1");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Ends the shared progress dialog. A result of "true", in any letter case, closes it and opens
     * the check-in time picker for appointmentID and doctorID. Any other result turns the same
     * dialog into an error alert titled "Sorry" that shows message and closes with its confirm
     * button.
     */
    public static void dismissProgressBar(final String result,
            final String message, final String appointmentID,
            final String doctorID) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {

                public void run() {
                    try {
                        if (result.equalsIgnoreCase("true")) {
                            // Both methods post to the same main-looper handler, so when
                            // showProgressBar was called first its dialog already exists by the
                            // time this runs.
                            sweetAlertDialog.dismiss();
                            // The picker is opened with ReceptionistActivity.class_instance as its
                            // context.
                            showCheckInTimePickerPopup(
                                    ReceptionistActivity.class_instance,
                                    appointmentID, doctorID);
                        } else {
                            // The progress dialog is reused and switched to the error type rather
                            // than replaced, so no second dialog appears.
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            // The no-op listener means closing the error alert triggers nothing
                            // further.
                            sweetAlertDialog
                                    .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

                                        public void onDismiss(
                                                DialogInterface dialog) {
                                        }
                                    });
                            // The confirm click only dismisses the alert; no retry or list reload
                            // follows.
                            sweetAlertDialog
                                    .setTitleText("Sorry")
                                    .setContentText(message)
                                    .setConfirmClickListener(
                                            new com.zaldatec.commons.SweetAlertDialog.OnSweetClickListener() {

                                                public void onClick(
                                                        SweetAlertDialog sDialog) {
                                                    try {
                                                        sDialog
                                                                .dismiss();
                                                    } catch (Exception exception) {
                                                        exception
                                                                .printStackTrace();
                                                    }
                                                }
                                            }).show();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
