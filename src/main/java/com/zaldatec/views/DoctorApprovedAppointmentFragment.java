/*
 * Shows a doctor's approved appointments for one chosen day and drives the dialogs for checking a
 * patient in or out and for tying an appointment to an existing or new patient record.
 * onCreateView builds the list and the date header, stores the views in static fields, and asks
 * DoctorApprovedAppointmentController for that day's list. The static methods then read those
 * fields to redraw the list, show progress and result dialogs, and open time pickers and search
 * popups. Every static UI method except addNewPatient posts its work to one shared main-looper
 * Handler, so the work runs on the UI thread in call order. The selected patient fields are
 * written by the search and add popups and read later when FeesAmountPrescriptionActivity is
 * started, so a pick or entry must come before those intents.
 */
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
import com.zaldatec.adapters.DoctorApprovedAppointmentListAdapter;
import com.zaldatec.adapters.PatientSearchListAdapter;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorApprovedAppointmentController;
import com.zaldatec.gettersetter.ApprovedAppointmentGetterSetter;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the range picker's OnDateSetListener so the date dialog opened from the header
 * reports back to this instance. Nearly all state lives in static fields, so there is one shared
 * set of views, lists and selections for the class, and the most recent onCreateView decides which
 * views the static methods touch.
 */
public class DoctorApprovedAppointmentFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Created lazily on the main looper by the first static method that needs it. Because every
     * method posts to this single Handler, runnables run on the UI thread in the order they were
     * posted, which keeps the work of showProgressBar ahead of a later dismissProgressBar.
     */
    public static Handler handler;
    /**
     * Never updated in place: each refresh builds a new adapter over the current appointment list
     * and sets it on the RecyclerView.
     */
    static DoctorApprovedAppointmentListAdapter approvedAppointmentListAdapter;
    /**
     * Set in onCreateView and static so the static refresh methods can reach it; it is null until
     * some instance has created its view, which updateApprovedAppointmentList checks.
     */
    static RecyclerView recyclerView;
    /**
     * no_content_txt belongs to the page and is set in onCreateView; no_content_txt_search belongs
     * to the search popup and is replaced each time showPatientSearchPopup builds a new one.
     */
    static TextView no_content_txt, no_content_txt_search;
    /**
     * Obtained through getInstance in onCreateView and, if still null, in setUserVisibleHint,
     * which can run before the view exists.
     */
    public static DoctorApprovedAppointmentController approvedAppointmentController;
    /**
     * The rows the two update methods render. onCreateView replaces it with an empty list, and
     * each refresh shows whatever it holds at the moment the posted runnable runs, not when the
     * refresh was requested.
     */
    public static ArrayList<ApprovedAppointmentGetterSetter> appointmentGetterSetterArrayList;
    /**
     * An instance field, unlike the others, so the null check in setUserVisibleHint tells whether
     * this instance's view has been built yet.
     */
    TextView selected_date_txt;
    /**
     * Four parallel lists describing the current search hits; index i in each one refers to the
     * same patient, which the search item click relies on when it reads all four with one
     * position.
     */
    static ArrayList<String> patientNameArrayList, patientNumberArrayList, patientIDArrayList, pIDArrayList;
    /**
     * "0" means no existing patient has been picked. showTimePickerPopup skips
     * updatePatientDetails for that value, and showPatientSearchPopup resets to it each time it
     * opens.
     */
    public static String selectedPatientID = "0";
    /**
     * Filled from the chosen search row or from an entered name, and read when the check-in flow
     * starts FeesAmountPrescriptionActivity; onCreateView clears all three to empty text.
     */
    public static String selectedPID, selectedPatientImage, selectedPatientName;
    /**
     * The progress dialog. showProgressBar replaces this reference on each call, so a later
     * dismiss or the error switch in dismissProgressBar acts on the most recently shown one.
     */
    static SweetAlertDialog sweetAlertDialog;
    /**
     * Set by showPatientSearchPopup and filled by updatePatientSearchDetails, so search results
     * can only appear in a popup that has already been built.
     */
    static ListView search_list_view;
    /**
     * Held as year-month-day text. onCreateView, onDateSet and setUserVisibleHint write it, and
     * every list reload and the empty-list message read it.
     */
    static String selectedDate = "";

    /**
     * Resets the patient selection and the search lists, sets the date to today, wires the date
     * header and starts the first load, so reopening the page never keeps an earlier selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.approved_appointment_fragment_layout, container, false);

        patientNameArrayList = new ArrayList<>();
        selectedPatientID = "0";
        selectedPID = "";
        selectedPatientImage = "";
        selectedPatientName = "";
        patientNumberArrayList = new ArrayList<>();
        patientIDArrayList = new ArrayList<>();
        pIDArrayList = new ArrayList<>();

        sweetAlertDialog = new SweetAlertDialog(getActivity());
        selected_date_txt = (TextView) rootView.findViewById(R.id.selected_date_txt);
        // The date is stored in yyyy-MM-dd and converted to dd MMM yyyy only for the label,
        // because the controller receives the stored form.
        selectedDate = CommonUtilities.getCurrentDateYearFormat();
        selected_date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate));
        approvedAppointmentController = DoctorApprovedAppointmentController.
                getInstance(getActivity());

        appointmentGetterSetterArrayList = new ArrayList<>();

        no_content_txt = (TextView) rootView.findViewById(R.id.no_content_txt);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // A vertical LinearLayoutManager makes the appointments scroll as one top-to-bottom
        // column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RelativeLayout date_picker_layout = (RelativeLayout) rootView.findViewById(R.id.date_picker_layout);

        date_picker_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The picker always opens on today's date, not on the date currently in
                    // selectedDate.
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            DoctorApprovedAppointmentFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH), 0
                    );
                    dpd.setAutoHighlight(true);
                    // This range picker is shown through the activity's platform fragment manager
                    // from getFragmentManager, not the support one used by androidx fragments.
                    dpd.show(
                            getActivity().getFragmentManager(),
                            "Datepickerdialog"
                    );
                } catch (Exception e) {
                    // A failure to open the picker is only printed; the page keeps its current
                    // date.
                    e.printStackTrace();
                }
            }
        });

        // First load for today. The same hospital ID from preferences and the same "-1" third
        // argument are passed by every list request in this class.
        approvedAppointmentController.approvedAppointmentList(selectedDate, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), "-1");

        return rootView;

    }

    /**
     * Only the start of the range is used; the end values are ignored. monthOfYear counts from
     * zero, so it gets one added, and the parts are joined without zero padding, so month index 2
     * and day 5 give a string ending in "-3-5" rather than "-03-05".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        try {
            selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            selected_date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate));
            // Reloads the list for the new date; the reply redraws through the static update
            // methods.
            approvedAppointmentController.approvedAppointmentList(selectedDate, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the outcome of a text search over appointments: a new adapter over
     * appointmentGetterSetterArrayList when it has rows, otherwise the not-found message quoting
     * searchStr. Unlike updateApprovedAppointmentList it does not check recyclerView first, so
     * before any view exists the posted runnable throws and the inner catch only prints the trace.
     */
    public static void updateApprovedAppointmentDetails(final String searchStr) {

        try {

            // Lazily creates the shared main-looper Handler so the caller's thread does not
            // matter.
            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty list switches the page from the RecyclerView to the message
                        // view; a non-empty one does the reverse, so exactly one of the two is
                        // visible afterwards.
                        if (appointmentGetterSetterArrayList.size() != 0) {
                            // The adapter uses the host activity's class_instance as its context,
                            // so that field must be set when this runs.
                            approvedAppointmentListAdapter = new DoctorApprovedAppointmentListAdapter(DoctorAppointmentListActivity.class_instance, appointmentGetterSetterArrayList);
                            recyclerView.setAdapter(approvedAppointmentListAdapter);
                            no_content_txt.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            no_content_txt.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            no_content_txt.setText(
                                    "Sorry we could not find any result matching - " + searchStr);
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
     * Redraws the day's list from appointmentGetterSetterArrayList. When the list is empty, the
     * message names selectedDate in dd MMM yyyy form and asks for another date, so it always
     * refers to the date in the field at run time.
     */
    public static void updateApprovedAppointmentList() {

        try {

            // Lazily creates the shared main-looper Handler so the caller's thread does not
            // matter.
            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Skipped entirely when no view has been created, so a reply that arrives
                        // before onCreateView changes nothing.
                        if (recyclerView != null) {
                            if (appointmentGetterSetterArrayList.size() != 0) {
                                approvedAppointmentListAdapter = new DoctorApprovedAppointmentListAdapter(DoctorAppointmentListActivity.class_instance, appointmentGetterSetterArrayList);
                                recyclerView.setAdapter(approvedAppointmentListAdapter);
                                no_content_txt.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                no_content_txt.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                no_content_txt.setText(
                                        "Currently there is no Appointment on " + CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate) + "\n Please select another date.");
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
     * Closes any progress dialog, then shows message in a modal dialog that back and outside taps
     * cannot close. OK is the only way out, and it reloads the list for selectedDate before
     * closing, so the page reflects the approve or reject result.
     */
    public static void appointmentApproveRejectResponsePopup(final String message) {

        try {

            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // sweetAlertDialog is null only before any onCreateView; otherwise
                        // whichever dialog it holds is closed, even one already dismissed.
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }

                        View dialog_view = LayoutInflater.from(DoctorAppointmentListActivity.class_instance).
                                inflate(R.layout.appointment_book_layout, null);
                        Button ok_btn = (Button) dialog_view.findViewById(R.id.ok_btn);

                        TextView appointment_txt = (TextView) dialog_view.findViewById(R.id.appointment_txt);
                        appointment_txt.setText(message);

                        // The dialog is inflated and created with
                        // DoctorAppointmentListActivity.class_instance as its context, so that
                        // activity field must be set.
                        final AlertDialog builder = new AlertDialog.Builder(DoctorAppointmentListActivity.class_instance).create();
                        builder.setView(dialog_view);
                        // Must come before show, since a window feature cannot be requested once
                        // the dialog's content has been added.
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        // A transparent window background lets the inflated layout's own shape and
                        // corners show instead of the default dialog frame.
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        // Set again after show; both calls use false, so the dialog stays closed
                        // to outside taps.
                        builder.setCanceledOnTouchOutside(false);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The reload is requested before the dialog closes; the redraw
                                    // arrives later through the static update methods.
                                    approvedAppointmentController.approvedAppointmentList(selectedDate, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), "-1");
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

    /**
     * Creates a new progress-style SweetAlertDialog titled "Please wait" and keeps it in the
     * static field, so the next dismiss or dismissProgressBar acts on it. The user cannot cancel
     * it by back, outside tap or cancel button.
     */
    public static void showProgressBar() {

        try {

            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each call builds a fresh dialog rather than reusing the previous one,
                        // which is left as it is.
                        sweetAlertDialog = new SweetAlertDialog(DoctorAppointmentListActivity.class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.showCancelButton(false);
                        // Nothing runs when this dialog is dismissed.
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
     * Asks for a check-in or check-out time and sends it to the controller for appointmentID. type
     * "checkin", in any letter case, selects check-in; every other value, including an empty
     * string, selects check-out.
     */
    public static void showTimePickerPopup(final Context context, final String appointmentID, final String type, final String patientID) {
        try {

            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View dialog_view = LayoutInflater.from(context).
                                inflate(R.layout.time_picker_layout, null);
                        final TimePicker time_picker = (TimePicker) dialog_view.findViewById(R.id.time_picker);
                        Button ok_btn = (Button) dialog_view.findViewById(R.id.ok_btn);
                        ImageView cross_img = (ImageView) dialog_view.findViewById(R.id.cross_img);
                        TextView header_txt = (TextView) dialog_view.findViewById(R.id.header_txt);

                        if (type.equalsIgnoreCase("checkin")) {
                            header_txt.setText("Choose Check In Time");
                        } else {
                            header_txt.setText("Choose Check Out Time");
                        }

                        final AlertDialog builder = new AlertDialog.Builder(context).create();
                        // The picker shows a 12-hour clock with AM and PM, but the hour it returns
                        // is still 0 to 23.
                        time_picker.setIs24HourView(false);
                        builder.setView(dialog_view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Unlike the other popups, this one closes on back or an outside tap, in
                        // which case nothing is sent.
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(true);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    int hour;
                                    int minutes;

                                    // getHour and getMinute exist from API 23; older versions use
                                    // getCurrentHour and getCurrentMinute, whose Integer results
                                    // are unboxed here.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        minutes = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        minutes = time_picker.getCurrentMinute();
                                    }
                                    // The Calendar starts at the current moment and only hour and
                                    // minute are replaced, so AM_PM and HOUR are derived from the
                                    // picked 24-hour value: a pick of 13:05 gives HOUR 1 and PM.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, minutes);
                                    String am_pm = "";
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM)
                                        am_pm = "AM";
                                    else if (calendar.get(Calendar.AM_PM) == Calendar.PM)
                                        am_pm = "PM";

                                    String hour_in = "";
                                    // HOUR is 0 for both midnight and noon, which 12-hour text
                                    // writes as 12: a pick of 0:30 gives "12:30 AM" and 12:30
                                    // gives "12:30 PM".
                                    if (calendar.get(Calendar.HOUR) == 0) {
                                        hour_in = "12";
                                    } else {
                                        hour_in = "" + calendar.get(Calendar.HOUR);
                                    }

                                    // The progress dialog is shown before the request so the
                                    // controller's reply has something to close or turn into an
                                    // error.
                                    showProgressBar();
                                    if (type.equalsIgnoreCase("checkin")) {
                                        // The time text is built as hour:minute AM/PM with the
                                        // minute not padded, so 13:05 becomes "1:5 PM"; it is then
                                        // converted using input pattern hh:mm a and output pattern
                                        // HH:mm:ss before being sent with appointmentID.
                                        approvedAppointmentController.checkIn(CommonUtilities.formateDateFromstring("hh:mm a", "HH:mm:ss",
                                                hour_in + ":" + calendar.get(Calendar.MINUTE) + " " + am_pm), appointmentID);
                                    } else {
                                        approvedAppointmentController.checkOut(CommonUtilities.formateDateFromstring("hh:mm a", "HH:mm:ss",
                                                hour_in + ":" + calendar.get(Calendar.MINUTE) + " " + am_pm), appointmentID);
                                    }
                                    // "0" is the no-patient value from selectedPatientID, so
                                    // linking a patient to the appointment is skipped for it; any
                                    // other ID, in any form, is sent.
                                    if (!patientID.equalsIgnoreCase("0")) {
                                        approvedAppointmentController.updatePatientDetails(appointmentID, patientID);
                                    }
                                    // Closes the picker once the requests are issued; the progress
                                    // dialog stays until a reply handles it.
                                    builder.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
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

    /**
     * Uses the same picker and 12-hour conversion as showTimePickerPopup, but sends nothing: the
     * chosen time is written into textView, which the search popup uses to fill its check-in
     * field. Back, an outside tap or the cross image close it without changing textView.
     */
    public static void showCheckInTimePickerPopup(final Context context, final TextView textView) {
        try {

            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View dialog_view = LayoutInflater.from(context).
                                inflate(R.layout.time_picker_layout, null);
                        final TimePicker time_picker = (TimePicker) dialog_view.findViewById(R.id.time_picker);
                        Button ok_btn = (Button) dialog_view.findViewById(R.id.ok_btn);
                        ImageView cross_img = (ImageView) dialog_view.findViewById(R.id.cross_img);
                        TextView header_txt = (TextView) dialog_view.findViewById(R.id.header_txt);
                        header_txt.setText("Choose Check In Time");
                        final AlertDialog builder = new AlertDialog.Builder(context).create();
                        time_picker.setIs24HourView(false);
                        builder.setView(dialog_view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(true);
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    int hour;
                                    int minutes;

                                    // getHour and getMinute exist from API 23; older versions fall
                                    // back to getCurrentHour and getCurrentMinute.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        minutes = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        minutes = time_picker.getCurrentMinute();
                                    }
                                    // Only hour and minute are set on a Calendar at the current
                                    // moment, so AM_PM follows the picked hour: 9 gives AM, 21
                                    // gives PM.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, minutes);
                                    String am_pm = "";
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM)
                                        am_pm = "AM";
                                    else if (calendar.get(Calendar.AM_PM) == Calendar.PM)
                                        am_pm = "PM";

                                    String hour_in = "";
                                    // HOUR reads 0 at both midnight and noon, so it is shown as 12
                                    // with AM or PM telling them apart.
                                    if (calendar.get(Calendar.HOUR) == 0) {
                                        hour_in = "12";
                                    } else {
                                        hour_in = "" + calendar.get(Calendar.HOUR);
                                    }

                                    // The minute is not zero padded, so 9:05 appears as "9:5 AM";
                                    // this exact text is what the search popup later passes as
                                    // checkInTime.
                                    textView.setText(hour_in + ":" + calendar.get(Calendar.MINUTE) + " " + am_pm);
                                    builder.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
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

    /**
     * Reached from dismissProgressBar after a successful patient update. After the time is chosen
     * it starts FeesAmountPrescriptionActivity for appointmentID and doctorID, with the patient
     * taken from the static selected fields rather than from parameters.
     */
    public static void showCheckInTimePickerPopup(final Context context, final String appointmentID, final String doctorID) {
        try {

            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View dialog_view = LayoutInflater.from(context).
                                inflate(R.layout.time_picker_layout, null);
                        final TimePicker time_picker = (TimePicker) dialog_view.findViewById(R.id.time_picker);
                        Button ok_btn = (Button) dialog_view.findViewById(R.id.ok_btn);
                        ImageView cross_img = (ImageView) dialog_view.findViewById(R.id.cross_img);
                        TextView header_txt = (TextView) dialog_view.findViewById(R.id.header_txt);
                        header_txt.setText("Choose Check In Time");
                        final AlertDialog builder = new AlertDialog.Builder(context).create();
                        time_picker.setIs24HourView(false);
                        builder.setView(dialog_view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(true);
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    int hour;
                                    int minutes;

                                    // getHour and getMinute exist from API 23; older versions fall
                                    // back to getCurrentHour and getCurrentMinute.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        minutes = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        minutes = time_picker.getCurrentMinute();
                                    }
                                    // Only hour and minute are replaced on a Calendar at the
                                    // current moment, so AM_PM and HOUR are derived from the
                                    // picked 24-hour value.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, minutes);
                                    String am_pm = "";
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM)
                                        am_pm = "AM";
                                    else if (calendar.get(Calendar.AM_PM) == Calendar.PM)
                                        am_pm = "PM";

                                    String hour_in = "";
                                    // HOUR is 0 at both midnight and noon, written as 12 in the
                                    // check-in text.
                                    if (calendar.get(Calendar.HOUR) == 0) {
                                        hour_in = "12";
                                    } else {
                                        hour_in = "" + calendar.get(Calendar.HOUR);
                                    }

                                    // The patient extras reflect whatever was last picked or
                                    // entered in the static fields, and patientImage is always
                                    // sent empty; checkInTime uses the same unpadded hour:minute
                                    // AM/PM text as the other picker.
                                    Intent intent = new Intent(DoctorAppointmentListActivity.class_instance, FeesAmountPrescriptionActivity.class);
                                    intent.putExtra("appointmentID", appointmentID);
                                    intent.putExtra("patientName", selectedPatientName);
                                    intent.putExtra("patientImage", "");
                                    intent.putExtra("patientID", selectedPatientID);
                                    intent.putExtra("pID", selectedPID);
                                    intent.putExtra("doctorID", doctorID);
                                    intent.putExtra("checkInTime", hour_in + ":" + calendar.get(Calendar.MINUTE) + " " + am_pm);
                                    // The activity is started from class_instance rather than from
                                    // the context parameter, so that field must be set.
                                    DoctorAppointmentListActivity.class_instance.startActivity(intent);

                                    builder.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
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

    /**
     * Asks whether the appointment belongs to an existing patient or a new one. The old choice
     * opens the search popup; the new choice sends patientName and number to updatePatient with
     * progress shown. The header shows the photo from patientImage, or else initials from the
     * name. Back and outside taps are blocked, so the dialog only closes through one of the two
     * choices.
     */
    public static void showAddUpdatePatientPopup(final String patientName, final String patientImage,
                                                 final String appointmentID, final String number, final String doctorID) {
        try {

            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View dialog_view = LayoutInflater.from(DoctorAppointmentListActivity.class_instance).
                                inflate(R.layout.patient_add_update_popup_layout, null);
                        ImageView patient_img = (ImageView) dialog_view.findViewById(R.id.patient_img);
                        TextView name_text_img = (TextView) dialog_view.findViewById(R.id.name_text_img);
                        TextView old_txt = (TextView) dialog_view.findViewById(R.id.old_txt);
                        TextView new_txt = (TextView) dialog_view.findViewById(R.id.new_txt);

                        final TextView patient_name_txt = (TextView) dialog_view.findViewById(R.id.patient_name_txt);
                        patient_name_txt.setText(patientName);

                        final AlertDialog builder = new AlertDialog.Builder(DoctorAppointmentListActivity.class_instance).create();
                        builder.setView(dialog_view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(false);

                        old_txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The search popup is posted to the handler, so it appears
                                    // after this dialog has been dismissed.
                                    showPatientSearchPopup(appointmentID, doctorID);
                                    builder.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        new_txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    showProgressBar();
                                    // Read from the displayed text, which is patientName, and
                                    // trimmed; kept so the later check-in intent carries the name.
                                    selectedPatientName = patient_name_txt.getText().toString().trim();
                                    // Only the name, number, appointment and doctor vary; all
                                    // other arguments are fixed literals. The reply is expected to
                                    // reach dismissProgressBar, which closes the progress dialog
                                    // shown just above.
                                    approvedAppointmentController.updatePatient("", "1",
                                            patientName, number, "", "", "",
                                            "", "", "", "3", "", appointmentID, doctorID);
                                    builder.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // The literal text "null", in any letter case, counts as no image, as does
                        // an empty string; either one shows the initials view instead.
                        if (!patientImage.equalsIgnoreCase("null") && !patientImage.equalsIgnoreCase("")) {
                            // Glide loads the image with a circle crop, so the photo shows as a
                            // round avatar.
                            Glide.with(DoctorAppointmentListActivity.class_instance)
                                    .load(patientImage)
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(patient_img);
                            patient_img.setVisibility(View.VISIBLE);
                            name_text_img.setVisibility(View.GONE);
                        } else {
                            patient_img.setVisibility(View.GONE);
                            name_text_img.setVisibility(View.VISIBLE);
                            // Initials come from the first letters of the first two words, split
                            // on runs of whitespace and uppercased: "ab  cd ef" gives "AC". A
                            // single word gives its first character unchanged, not uppercased. An
                            // empty name makes charAt throw; the catch prints it and the already
                            // shown dialog keeps the initials view without text.
                            if (patientName.trim().contains(" ")) {
                                String[] completeName = patientName.trim().split("\\s+");
                                name_text_img.setText(String.valueOf(completeName[0].toUpperCase().charAt(0)) + String.valueOf(completeName[1].toUpperCase().charAt(0)));
                            } else {
                                name_text_img.setText(String.valueOf(patientName.charAt(0)));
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
     * Unlike the other popups it runs directly instead of through the handler, so it must be
     * called on the main thread. OK checks the name first, then the number; the first empty one
     * shows a toast and nothing else happens. When both are filled it shows the progress dialog
     * and stores the trimmed name in selectedPatientName.
     */
    public static void addNewPatient(final String number) {
        try {

            View dialog_view = LayoutInflater.from(DoctorAppointmentListActivity.class_instance).
                    inflate(R.layout.add_patient_details_layout, null);
            ImageView cross_img = (ImageView) dialog_view.findViewById(R.id.cross_img);
            final EditText patient_number_txt = (EditText) dialog_view.findViewById(R.id.patient_number_txt);
            final EditText patient_name_txt = (EditText) dialog_view.findViewById(R.id.patient_name_txt);
            Button ok_btn = (Button) dialog_view.findViewById(R.id.ok_btn);

            final AlertDialog builder = new AlertDialog.Builder(DoctorAppointmentListActivity.class_instance).create();
            builder.setView(dialog_view);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back, an outside tap or the cross image close this dialog without any request.
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            builder.show();
            builder.setCanceledOnTouchOutside(true);

            cross_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (patient_name_txt.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(DoctorAppointmentListActivity.class_instance,
                                    "Please enter Patient name", Toast.LENGTH_SHORT).show();
                        } else if (patient_number_txt.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(DoctorAppointmentListActivity.class_instance,
                                    "Please enter Patient number", Toast.LENGTH_SHORT).show();
                        } else {
                            showProgressBar();
                            selectedPatientName = patient_name_txt.getText().toString().trim();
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
     * Lets the user find an existing patient by typing, pick a hit, set a check-in time and
     * continue to FeesAmountPrescriptionActivity. Each typed change calls searchPatientDetails;
     * results arrive through updatePatientSearchDetails, which fills the list view this popup
     * stores in static fields. Opening the popup resets selectedPatientID to "0", so an earlier
     * pick is not carried in.
     */
    public static void showPatientSearchPopup(final String appointmentID, final String doctorID) {
        try {

            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        selectedPatientID = "0";
                        View dialog_view = LayoutInflater.from(DoctorAppointmentListActivity.class_instance).
                                inflate(R.layout.search_patient_details_layout, null);
                        final ImageView search_img = (ImageView) dialog_view.findViewById(R.id.search_img);
                        ImageView cross_img = (ImageView) dialog_view.findViewById(R.id.cross_img);
                        final TextView patient_number_txt = (TextView) dialog_view.findViewById(R.id.patient_number_txt);
                        final TextView patient_name_txt = (TextView) dialog_view.findViewById(R.id.patient_name_txt);
                        final TextView check_in_time_txt = (TextView) dialog_view.findViewById(R.id.check_in_time_txt);
                        // Stored statically so updatePatientSearchDetails can show hits; a newer
                        // popup replaces these references.
                        no_content_txt_search = (TextView) dialog_view.findViewById(R.id.no_content_txt);
                        search_list_view = (ListView) dialog_view.findViewById(R.id.search_list_view);
                        final LinearLayout check_in_time_layout = (LinearLayout) dialog_view.findViewById(R.id.check_in_time_layout);
                        final LinearLayout patient_name_layout = (LinearLayout) dialog_view.findViewById(R.id.patient_name_layout);
                        final LinearLayout patient_number_layout = (LinearLayout) dialog_view.findViewById(R.id.patient_number_layout);
                        final EditText patient_autocomplete_text = (EditText) dialog_view.findViewById(R.id.patient_autocomplete_text);
                        final Button ok_btn = (Button) dialog_view.findViewById(R.id.ok_btn);

                        patient_autocomplete_text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable charSequence) {
                                try {

                                    // Only changes made while the field has focus start a search;
                                    // after a pick the field loses focus, so later text changes
                                    // start no new search.
                                    if (patient_autocomplete_text.hasFocus()) {
                                        // Every non-blank change sends its own request, so typing
                                        // "abc" sends searches for "a", "ab" and "abc". The detail
                                        // fields and OK are hidden while typing and return only
                                        // when a hit is picked.
                                        if (!patient_autocomplete_text.getText().toString().trim().equalsIgnoreCase("")) {
                                            patient_name_layout.setVisibility(View.GONE);
                                            patient_number_layout.setVisibility(View.GONE);
                                            check_in_time_layout.setVisibility(View.GONE);
                                            ok_btn.setVisibility(View.GONE);
                                            approvedAppointmentController.searchPatientDetails(patient_autocomplete_text.getText().toString().trim());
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

                        check_in_time_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The check-in picker writes its time straight into
                                    // check_in_time_txt, which OK later reads.
                                    showCheckInTimePickerPopup(DoctorAppointmentListActivity.class_instance, check_in_time_txt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Position i indexes the four parallel lists last set by
                        // updatePatientSearchDetails, so they must match the adapter's rows in
                        // length and order; a mismatch throws and the catch only prints it.
                        search_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                try {
                                    patient_name_layout.setVisibility(View.VISIBLE);
                                    patient_number_layout.setVisibility(View.VISIBLE);
                                    check_in_time_layout.setVisibility(View.VISIBLE);
                                    ok_btn.setVisibility(View.VISIBLE);
                                    search_list_view.setVisibility(View.GONE);
                                    no_content_txt_search.setVisibility(View.GONE);
                                    selectedPatientID = patientIDArrayList.get(i);
                                    selectedPID = pIDArrayList.get(i);
                                    selectedPatientName = patientNameArrayList.get(i);
                                    // selectedPatientImage is cleared rather than taken from the
                                    // row, matching the empty patientImage extra sent later.
                                    selectedPatientImage = "";
                                    patient_name_txt.setText(patientNameArrayList.get(i));
                                    patient_number_txt.setText(patientNumberArrayList.get(i));

                                    // toggleSoftInput flips the keyboard's current state rather
                                    // than forcing it closed; clearing focus afterwards stops the
                                    // text watcher from searching.
                                    InputMethodManager imm = (InputMethodManager) DoctorAppointmentListActivity.class_instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                    patient_autocomplete_text.clearFocus();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // Hidden until a hit is picked, so OK cannot be pressed before a patient
                        // is chosen.
                        patient_name_layout.setVisibility(View.GONE);
                        patient_number_layout.setVisibility(View.GONE);
                        check_in_time_layout.setVisibility(View.GONE);
                        ok_btn.setVisibility(View.GONE);

                        final AlertDialog builder = new AlertDialog.Builder(DoctorAppointmentListActivity.class_instance).create();
                        builder.setView(dialog_view);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back and outside taps are blocked, so only the cross image or a
                        // successful OK closes the popup.
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        builder.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        builder.show();
                        builder.setCanceledOnTouchOutside(false);

                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                builder.dismiss();
                            }
                        });

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    // OK continues only when the check-in text contains no "--";
                                    // otherwise it shows a toast and keeps the popup open. The
                                    // popup is dismissed before the activity starts.
                                    if (!check_in_time_txt.getText().toString().trim().contains("--")) {
                                        builder.dismiss();
                                        Intent intent = new Intent(DoctorAppointmentListActivity.class_instance, FeesAmountPrescriptionActivity.class);
                                        intent.putExtra("appointmentID", appointmentID);
                                        intent.putExtra("patientName", selectedPatientName);
                                        intent.putExtra("patientImage", "");
                                        intent.putExtra("patientID", selectedPatientID);
                                        intent.putExtra("pID", selectedPID);
                                        intent.putExtra("doctorID", doctorID);
                                        // The check-in text is sent as displayed, so it is either
                                        // the prefilled value or the picker's unpadded hour:minute
                                        // AM/PM text.
                                        intent.putExtra("checkInTime", check_in_time_txt.getText().toString().trim());
                                        DoctorAppointmentListActivity.class_instance.startActivity(intent);
                                    } else {
                                        Toast.makeText(DoctorAppointmentListActivity.class_instance, "Please select Check In time",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Prefilled after all listeners are set; if this text has no "--", OK can
                        // continue without the picker being opened.
                        check_in_time_txt.setText(CommonUtilities.getCurrentTime());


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
     * Adopts the four passed lists as the current hits by reference, without copying, then shows
     * them or a not-found message quoting searchStr. The pIDs are kept for the item click but not
     * given to the adapter.
     */
    public static void updatePatientSearchDetails(final String searchStr,
                                                  final ArrayList<String> patientNameArrayListValue,
                                                  final ArrayList<String> patientNumberArrayListValue,
                                                  final ArrayList<String> patientIDArrayListValue,
                                                  final ArrayList<String> pIDArrayListValue) {
        try {

            // Lazily creates the shared main-looper Handler so results can arrive from any thread.
            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lists are swapped inside the posted runnable, on the UI thread, so
                        // an item click never sees a half-updated set.
                        patientNameArrayList = patientNameArrayListValue;
                        patientNumberArrayList = patientNumberArrayListValue;
                        patientIDArrayList = patientIDArrayListValue;
                        pIDArrayList = pIDArrayListValue;
                        // Only the name list's size decides between results and the message; the
                        // other three are assumed to be the same length.
                        if (patientNameArrayList.size() != 0) {
                            PatientSearchListAdapter searchListAdapter = new PatientSearchListAdapter(DoctorAppointmentListActivity.class_instance,
                                    R.layout.search_list_item_layout, patientNameArrayList, patientNumberArrayList, patientIDArrayList);
                            // search_list_view is null until a search popup has been built, in
                            // which case this throws and the catch prints the trace.
                            search_list_view.setAdapter(searchListAdapter);
                            search_list_view.setVisibility(View.VISIBLE);
                            no_content_txt_search.setVisibility(View.GONE);
                        } else {
                            no_content_txt_search.setVisibility(View.VISIBLE);
                            search_list_view.setVisibility(View.GONE);
                            no_content_txt_search.setText(
                                    "Sorry we couldn't find any result matching- " + searchStr);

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
     * Passes searchText unchanged to the controller; if the controller has not been created yet,
     * the call throws and the catch only prints it.
     */
    public static void getApprovedAppointmentDetails(String searchText) {
        try {
            approvedAppointmentController.getApprovedAppointmentDetails(searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the page becomes visible it records "ApprovedAppointmentFragment" as the current
     * fragment and reloads the list for selectedDate. This can run before onCreateView, so the
     * controller is created here when still missing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            // The super call comes first so the fragment's visibility state is updated before any
            // reload starts.
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                AppPreference.saveCurrentFragment("ApprovedAppointmentFragment", getActivity());
                // Once the view exists its date label names selectedDate, so only an unbuilt
                // page starts from today.
                if (selected_date_txt == null) selectedDate = CommonUtilities.getCurrentDateYearFormat();
                if (approvedAppointmentController == null) {
                    approvedAppointmentController = DoctorApprovedAppointmentController.
                            getInstance(getActivity());
                }
                // Reloads on every visible transition, even when the date has not changed, so
                // returning to the page shows fresh data.
                approvedAppointmentController.approvedAppointmentList(selectedDate, AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), "-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to a patient update. It is posted after showProgressBar on the same
     * handler, so sweetAlertDialog is the progress dialog. result "true", in any case, closes it
     * and opens the check-in picker that leads to FeesAmountPrescriptionActivity; any other value
     * turns the same dialog into an error with message, closed by its confirm button.
     */
    public static void dismissProgressBar(final String result, final String message, final String appointmentID, final String doctorID) {
        try {
            if (DoctorApprovedAppointmentFragment.handler == null) {
                DoctorApprovedAppointmentFragment.handler = new Handler(Looper.getMainLooper());
            }
            DoctorApprovedAppointmentFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null result throws here; the catch only prints it and the progress
                        // dialog stays open.
                        if (result.equalsIgnoreCase("true")) {
                            sweetAlertDialog.dismiss();
                            // The picker is posted, so it opens after the progress dialog has
                            // closed.
                            showCheckInTimePickerPopup(DoctorAppointmentListActivity.class_instance, appointmentID, doctorID);
                        } else {
                            // The showing dialog is changed in place instead of creating a new
                            // one, so the spinner becomes the error without a second window.
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            // Nothing runs when the error dialog is dismissed.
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
                                            try {
                                                sweetAlertDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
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

}
