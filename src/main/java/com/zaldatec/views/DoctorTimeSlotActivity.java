/*
 * Lets the user pick a date, a time slot and an arrival time for one doctor's appointment, then
 * submits that choice. onCreate reads the doctor and appointment from the intent extras, draws a
 * seven-day date strip and asks DoctorTimeSlotController for slots on the selected date.
 * updateDoctorTimeSlotDetails fills a two-column grid with slot lists, or shows a no-slot message
 * when the list is empty. The chosen date, slot and arrival time live in static fields shared by
 * the listeners and the static methods. The static helpers post their UI work to a main-looper
 * Handler and use class_instance as their Context, so onCreate must have run before any of them is
 * called.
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
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorTimeSlotAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorTimeSlotController;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the date-range picker library's OnDateSetListener for the dialog opened from the
 * calendar icon. Static fields hold the latest instance and its views so the static methods can
 * reach them without a reference to the activity.
 */
public class DoctorTimeSlotActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Obtained through getInstance with this activity in onCreate. Every slot request and the
     * final submit go through this one controller.
     */
    DoctorTimeSlotController doctorTimeSlotController;
    /**
     * slotID and arrivalTime are reset to "" in onCreate, and slotID again whenever another date
     * is chosen. The OK button treats "" as "not chosen yet" and refuses to submit.
     */
    public static String doctorID, appointmentID, slotID;
    /**
     * Reassigned on every onCreate, so it points at the newest instance. The static dialogs and
     * AppController all use it as their Context.
     */
    public static Activity class_instance;
    /**
     * Starts as a plain dialog built in onCreate. showProgressBar replaces it with a progress
     * dialog, and the response popup dismisses whatever it holds at that moment.
     */
    static SweetAlertDialog sweetAlertDialog;
    /**
     * Created lazily on the main looper by whichever static method runs first, then shared by all
     * of them. Posting through it moves UI work onto the main thread.
     */
    public static Handler handler;
    /**
     * Static so that updateDoctorTimeSlotDetails can swap its adapter and visibility from a static
     * context.
     */
    static RecyclerView recyler_view;

    LinearLayout calendar_layout;
    /**
     * Kept in yyyy-MM-dd form. Date-strip cells are compared against it with equalsIgnoreCase, and
     * it is the date sent on submit.
     */
    static String selectedDate;
    static TextView arrival_date, no_slot_available_txt;
    /**
     * Holds the text built by the time picker, such as "2:05 PM". The OK handler converts it
     * before submission.
     */
    public static String arrivalTime;

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, so AppController points back at this screen after the
        // user returns from another activity.
        AppController.setCurrentActivity(class_instance);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second) {
        try {
            // yyyy-MM-dd, the same form the calendar strip uses
            String date = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
            selectedDate = date;
            // A slot picked on the previous date does not belong to this one.
            slotID = "";
            doctorTimeSlotController.getAppointmentSlot(doctorID, date);
            // The strip is redrawn starting from the picked date, so the picked date always sits
            // in the first cell and is highlighted.
            updateCalendarView(selectedDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_time_slot);
            // Must be assigned before the dialog and the controller are created, because both take
            // class_instance as their context.
            class_instance = this;
            sweetAlertDialog = new SweetAlertDialog(class_instance);
            doctorTimeSlotController = DoctorTimeSlotController.getInstance(class_instance);
            recyler_view = findViewById(R.id.recyler_view);
            // Two columns, so slots appear in pairs per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(class_instance, 2);
            recyler_view.setLayoutManager(mLayoutManager);
            calendar_layout = findViewById(R.id.calendar_layout);
            slotID = "";
            arrivalTime = "";
            no_slot_available_txt = findViewById(R.id.no_slot_available_txt);
            arrival_date = findViewById(R.id.arrival_date);
            // Expects the extras doctorID, appointmentID, doctorName, doctorImage and
            // doctorQualification. If the intent carries no extras, getExtras returns null, the
            // outer catch takes the exception and the rest of setup is skipped.
            doctorID = getIntent().getExtras().getString("doctorID");
            appointmentID = getIntent().getExtras().getString("appointmentID");
            String doctorName = getIntent().getExtras().getString("doctorName");
            String doctorImage = getIntent().getExtras().getString("doctorImage");
            String qualification = getIntent().getExtras().getString("doctorQualification");
            ImageView calendar_img = findViewById(R.id.calendar_img);
            ImageView doctor_img = findViewById(R.id.doctor_img);
            // Glide loads the image URL or path asynchronously and crops it to a circle before
            // setting it on doctor_img.
            Glide.with(class_instance).load(doctorImage).apply(RequestOptions.circleCropTransform()).into(doctor_img);
            calendar_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Calendar now = Calendar.getInstance();
                        // The picker opens on today's date and reports the result back through
                        // onDateSet via the method reference.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                DoctorTimeSlotActivity.this::onDateSet,
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH), // Initial month selection
                                now.get(Calendar.DAY_OF_MONTH), // Initial day selection
                                0
                        );

                        dpd.setAutoHighlight(true);
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  finish();
                }
            });
            TextView doctor_name_txt = findViewById(R.id.doctor_name_txt);
            TextView qualification_txt = findViewById(R.id.qualification_txt);
            doctor_name_txt.setText(doctorName);
            qualification_txt.setText(qualification);

            // selectedDate must be set before updateCalendarView runs, because that method
            // compares every cell against it.
            selectedDate = CommonUtilities.getCurrentDateYearFormat();
            updateCalendarView(CommonUtilities.getCurrentDateYearFormat());

            LinearLayout arrival_time_layout = findViewById(R.id.arrival_time_layout);
            TextView arrival_time_txt = findViewById(R.id.arrival_time_txt);
            arrival_time_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text view is passed in so the picker's OK button can write the chosen
                    // time straight into it.
                    showTimePickerPopup(class_instance, arrival_time_txt);
                }
            });

            // First slot request for today, so the grid fills without any user action.
            doctorTimeSlotController.getAppointmentSlot(doctorID, selectedDate);

            Button ok_btn = findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The slot is checked before the arrival time, so at most one toast
                        // appears per tap and nothing is sent while either value is still "".
                        if (slotID.equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Please select Slot", Toast.LENGTH_SHORT).show();
                        } else if (arrivalTime.equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Please select Arrival time", Toast.LENGTH_SHORT).show();
                        } else {
                            showProgressBar();
                            // The patterns hh:mm a and HH:mm:ss are passed so arrivalTime is
                            // reformatted from the picker's 12-hour text into 24-hour form, for
                            // example "2:05 PM" to "14:05:00", before it goes to the controller.
                            doctorTimeSlotController.updateDoctorDetails(appointmentID, selectedDate, slotID,
                                    doctorID, CommonUtilities.formateDateFromstring("hh:mm a", "HH:mm:ss", arrivalTime));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Requests slots for the same date a second time, now that all listeners are attached.
            doctorTimeSlotController.getAppointmentSlot(doctorID, selectedDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new progress dialog and stores it in sweetAlertDialog. Cancel, back and
     * outside touches are all turned off, so the dialog stays up until
     * appointmentApproveRejectResponsePopup dismisses it.
     */
    public static void showProgressBar() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // Built on class_instance, so it shows on whichever instance of this
                        // activity was created last.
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
     * Dismisses the progress dialog and shows the message in a custom dialog that cannot be
     * cancelled. Its OK button is the only way to close it, and that button also closes the
     * screens behind it.
     */
    public static void appointmentApproveRejectResponsePopup(String message) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                        LayoutInflater li = LayoutInflater.from(class_instance);
                        View promptsView = li.inflate(R.layout.appointment_book_layout, null);
                        Button ok_btn = promptsView.findViewById(R.id.ok_btn);
                        TextView appointment_txt = promptsView.findViewById(R.id.appointment_txt);
                        appointment_txt.setText(message);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(class_instance);
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setView(promptsView);
                        // A window feature has to be requested before show, which comes later in
                        // this block.
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        // A transparent window background lets the inflated layout's own shape
                        // show instead of the default dialog frame.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(false);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    alertDialog.dismiss();
                                    // DoctorListActivity may already be gone, hence the null
                                    // check. Finishing both screens takes the user past the doctor
                                    // list once the booking is done.
                                    if(DoctorListActivity.class_instance!=null){
                                        DoctorListActivity.class_instance.finish();
                                    }
                                    DoctorTimeSlotActivity.class_instance.finish();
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
     * The dialog can be cancelled. Closing it by an outside touch or the cross icon leaves
     * arrival_time_txt and arrivalTime as they were.
     */
    public static void showTimePickerPopup(Context context, TextView arrival_time_txt) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        LayoutInflater li = LayoutInflater.from(context);
                        View view = li.inflate(R.layout.time_picker_layout, null);
                        final TimePicker time_picker = view.findViewById(R.id.time_picker);
                        Button ok_btn = view.findViewById(R.id.ok_btn);
                        ImageView cross_img = view.findViewById(R.id.cross_img);
                        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        final AlertDialog alertDialog = alert.create();
                        // The picker shows 12-hour AM/PM, but getHour and getCurrentHour still
                        // return 0 to 23.
                        time_picker.setIs24HourView(false); // used to get AM PM time

                        alertDialog.setView(view);
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(true);

                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int hour, minute;
                                    // getHour and getMinute exist from API 23. Older devices use
                                    // getCurrentHour and getCurrentMinute, which return the same
                                    // values.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        hour = time_picker.getHour();
                                        minute = time_picker.getMinute();
                                    } else {
                                        hour = time_picker.getCurrentHour();
                                        minute = time_picker.getCurrentMinute();
                                    }

                                    // Setting HOUR_OF_DAY on today's calendar lets Calendar derive
                                    // the 12-hour HOUR and the AM_PM fields. The day itself plays
                                    // no part.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, minute);

                                    String AM_PM = "";
                                    if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                                        AM_PM = "AM";
                                    } else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                                        AM_PM = "PM";
                                    }
                                    String strHrsToShow = " ";

                                    // Calendar.HOUR is 0 both at midnight and at noon, and it is
                                    // shown as 12. Hour 0 gives "12:xx AM" and hour 12 gives
                                    // "12:xx PM".
                                    if (calendar.get(Calendar.HOUR) == 0) {
                                        strHrsToShow = "12";
                                    } else {
                                        strHrsToShow = calendar.get(Calendar.HOUR)+"";
                                    }
                                    // Minutes are padded to two digits. Hour 14, minute 5 gives
                                    // "2:05 PM". This same string is stored in arrivalTime and
                                    // later read with the pattern hh:mm a.
                                    String minStr = calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : String.valueOf(calendar.get(Calendar.MINUTE));
                                    arrival_time_txt.setText(strHrsToShow + ":" + minStr + " " + AM_PM);
                                    // Stored in the same form shown on screen. The hour is not
                                    // padded, so hour 9 gives "9:30 AM".
                                    arrivalTime = strHrsToShow + ":" + minStr + " " + AM_PM;
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        cross_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    alertDialog.dismiss();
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
     * Rebuilds a strip of seven consecutive days starting at date. The cell equal to selectedDate
     * is drawn in the highlight colour and also sets arrival_date. If selectedDate falls outside
     * those seven days, nothing is highlighted and arrival_date is left unchanged.
     */
    void updateCalendarView(String date) {
        try {
            // Old cells are cleared first, because every date pick calls this method again.
            calendar_layout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < 7; i++) {
                View myView = new View(DoctorTimeSlotActivity.this);
                ViewParent vp = myView.getParent();
                if (vp != null) {
                    ViewGroup viewGroup = (ViewGroup) vp;
                    viewGroup.removeView(myView);
                }
                View child = inflater.inflate(R.layout.calendar_list_item_layout, null, false);
                TextView date_txt = child.findViewById(R.id.date_txt);
                TextView day_txt = child.findViewById(R.id.day_txt);
                LinearLayout calendar_list_item_layout = child.findViewById(R.id.calendar_list_item_layout);
                Date date1 = null;
                Calendar calendar = Calendar.getInstance();
                // If date fails to parse, the calendar keeps the current time, so the strip starts
                // at today.
                try {
                    date1 = df.parse(date);
                    calendar.setTime(date1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // i runs from 0 to 6, so the strip covers date through date plus six days.
                // Calendar.add rolls over month and year ends, so day 30 of a 30-day month is
                // followed by day 1 of the next month.
                calendar.add(Calendar.DATE, i);
                // The tag stores this cell's yyyy-MM-dd string, which the click handler reads back
                // as the new selection.
                calendar_list_item_layout.setTag(df.format(calendar.getTime()));
                if (selectedDate.equalsIgnoreCase(df.format(calendar.getTime()))) {
                    date_txt.setTextColor(Color.parseColor("#ff5733"));
                    day_txt.setTextColor(Color.parseColor("#ff5733"));
                    arrival_date.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate));
                }else{
                    date_txt.setTextColor(Color.parseColor("#333333"));
                    day_txt.setTextColor(Color.parseColor("#333333"));
                }
                calendar_list_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Colours the tapped cell right away. The redraw further down then
                            // rebuilds every cell from selectedDate.
                            date_txt.setTextColor(Color.parseColor("#ff5733"));
                            day_txt.setTextColor(Color.parseColor("#ff5733"));
                            // The date comes from the tag, not from selectedDate, so it does not
                            // matter that selectedDate is only updated on the next line.
                            doctorTimeSlotController.getAppointmentSlot(doctorID, v.getTag().toString());
                            selectedDate = v.getTag().toString();
                            slotID = "";
                            arrival_date.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate));
                            // Passes the same start date this strip was built with, so the window
                            // does not shift when a cell is tapped. Only the highlight moves.
                            updateCalendarView(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Formats as day-month and splits on "-". For example, a "05-" prefix puts "05" in
                // date_txt, and the short month name after the dash goes into day_txt.
                SimpleDateFormat simpleformat = new SimpleDateFormat("dd-MMM");
                String dateString = simpleformat.format(calendar.getTime());
                date_txt.setText(dateString.split("-")[0]);
                day_txt.setText(dateString.split("-")[1]);
                calendar_layout.addView(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four lists are parallel, so index i in each one describes the same slot. Only
     * leftSeatList's size decides whether the grid or the no-slot message is shown, and each
     * non-empty call creates a new adapter.
     */
    public static void updateDoctorTimeSlotDetails(ArrayList<String> leftSeatList, ArrayList<String> startTimeList, ArrayList<String> endTimeList, ArrayList<String> slotIDArrayList) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (leftSeatList.size() != 0) {
                            DoctorTimeSlotAdapter doctorTimeSlotAdapter = new DoctorTimeSlotAdapter(class_instance, leftSeatList, startTimeList, endTimeList, slotIDArrayList);
                            recyler_view.setAdapter(doctorTimeSlotAdapter);
                            no_slot_available_txt.setVisibility(View.GONE);
                            recyler_view.setVisibility(View.VISIBLE);
                        } else {
                            no_slot_available_txt.setVisibility(View.VISIBLE);
                            recyler_view.setVisibility(View.GONE);
                            // The message uses the current selectedDate, reformatted from
                            // yyyy-MM-dd to dd MMM yyyy.
                            no_slot_available_txt.setText("No slot available on "+ CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", selectedDate)+"\n Please select another date");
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
