/*
 * Shows the doctor's schedule for a date range, starting with the current month, which can be
 * switched through a range picker. onCreate computes the month's first and last days, shows a
 * progress dialog and asks DoctorScheduleListController for that range. onDateSet does the same
 * for a picked range and swaps the calendar icon for a cross icon that brings back the month. The
 * static updatedoctorSchedule puts the returned lists into a new adapter on the main thread and
 * dismisses the static progress dialog. Because showProgressBar and updatedoctorSchedule post to
 * the same main-looper handler, a dialog posted before a request is shown before that request's
 * result dismisses it.
 */
package com.zaldatec.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorScheduleListAdapter;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.MaterialRippleLayout;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorScheduleListController;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DoctorScheduleActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The most recently created instance; onResume registers it, and the static dialog and adapter
     * code use it as their context.
     */
    public static Activity class_instance;
    static RecyclerView recyler_view;
    /**
     * The progress dialog; showProgressBar replaces it, and updatedoctorSchedule dismisses
     * whatever it holds at that moment.
     */
    static SweetAlertDialog sweetAlertDialog;
    public static Handler handler;

    DoctorScheduleListController doctorScheduleListController;
    TextView start_date_txt, end_date_txt;
    ImageView calendar_img, cross_img;
    /**
     * First and last day of the current month in yyyy-MM-dd; set once in onCreate and reused by
     * the cross icon and onRestart.
     */
    String startDate = "", lastDate = "";
    /** The range last picked in the dialog, shown while the cross icon is visible. */
    String pickedStartDate = "", pickedEndDate = "";
    /**
     * Locale.US keeps the digits ASCII regardless of the device locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the static class_instance, which is the newest instance, rather than this.
        AppController.setCurrentActivity(class_instance);
    }

    //-----------------------------------------------------------------------------------------------------------
    //
    //  Override Methods
    //
    //-----------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_doctor_schedule);
            class_instance = this;

            // Gives the field a value before showProgressBar's posted task replaces it.
            sweetAlertDialog = new SweetAlertDialog(class_instance);

            recyler_view = findViewById(R.id.recyler_view);
            start_date_txt = findViewById(R.id.start_date_txt);
            end_date_txt = findViewById(R.id.end_date_txt);

            doctorScheduleListController = DoctorScheduleListController.getInstance(DoctorScheduleActivity.this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(DoctorScheduleActivity.this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyler_view.setLayoutManager(layoutManager);

            MaterialRippleLayout back_img_layout=findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        DoctorScheduleActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Current month date
            Calendar c = Calendar.getInstance();
            // getActualMinimum and getActualMaximum give this month's real bounds, for example
            // days 1 and 30 in a 30-day month, or 1 and 28 for the second month of a non-leap
            // year.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
            startDate = sdf.format(c.getTime());
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            lastDate = sdf.format(c.getTime());

            // Only start_date_txt shows the range, with both ends converted to dd MMM yyyy.
            start_date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", startDate) + " - " + CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", lastDate));
            // The dialog is posted before the request is made, so it is shown before the result's
            // dismiss runs.
            showProgressBar();
            doctorScheduleListController.doctorSchedule(startDate, lastDate);

            RelativeLayout date_picker_layout = findViewById(R.id.date_picker_layout);
            date_picker_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar now = Calendar.getInstance();

                        // Opens the range picker at today's date; the chosen start and end arrive
                        // in onDateSet.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                DoctorScheduleActivity.this::onDateSet, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 1);
                        dpd.setAutoHighlight(true);
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            calendar_img = findViewById(R.id.calendar_img);
            cross_img = findViewById(R.id.cross_img);

            // Returns to the current month without a progress dialog and brings the calendar icon
            // back.
            cross_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        start_date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", startDate) + " - " + CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", lastDate));
                        doctorScheduleListController.doctorSchedule(startDate, lastDate);

                        cross_img.setVisibility(View.GONE);
                        calendar_img.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the same picker as the date area; this icon is visible only while no picked
            // range is active.
            calendar_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar now = Calendar.getInstance();

                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                DoctorScheduleActivity.this::onDateSet, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 1);
                        dpd.setAutoHighlight(true);
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        try {
            // This local startDate shadows the month field, so the cross icon can still restore
            // the month. Months arrive 0-based, so monthOfYear 2 becomes 3, and neither month nor
            // day is zero-padded: the third month's fifth day is written 3-5.
            String startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            String endDate = yearEnd + "-" + (monthOfYearEnd + 1) + "-" + dayOfMonthEnd;
            // Stored so onRestart can reload this range while the cross icon is showing.
            pickedStartDate = startDate;
            pickedEndDate = endDate;

            start_date_txt.setText(CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", startDate) + " - " + CommonUtilities.formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", endDate));

            showProgressBar();
            doctorScheduleListController.doctorSchedule(startDate, endDate);
            // onRestart reads the cross icon's visibility to choose between the picked range and
            // the current month.
            cross_img.setVisibility(View.VISIBLE);
            calendar_img.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            // Reloads the range the header shows, the picked one while the cross icon is up, else
            // the current month, without the progress dialog.
            if (cross_img.getVisibility() == View.VISIBLE) {
                doctorScheduleListController.doctorSchedule(pickedStartDate, pickedEndDate);
            } else {
                doctorScheduleListController.doctorSchedule(startDate, lastDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    //
    //  Display Methods
    //
    //-----------------------------------------------------------------------------------------------------------

    public static void updatedoctorSchedule(final ArrayList<String> bookedAppointmentsArrayList, final ArrayList<String> bookedDateArrayList, final ArrayList<String> onOffStatusArrayList) {
        try {

            // Created on the main looper so this method can be called from any thread; the adapter
            // swap and the dismiss run there.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The layout manager's state is saved before the adapter is replaced and
                        // restored after, which keeps the scroll position.
                        Parcelable recylerViewState = recyler_view.getLayoutManager().onSaveInstanceState();
                        DoctorScheduleListAdapter doctorScheduleListAdapter = new DoctorScheduleListAdapter(DoctorScheduleActivity.class_instance, bookedAppointmentsArrayList, bookedDateArrayList, onOffStatusArrayList);
                        recyler_view.setAdapter(doctorScheduleListAdapter);
                        recyler_view.getLayoutManager().onRestoreInstanceState(recylerViewState);
                        // Dismisses the dialog held in the field when this task runs, which is the
                        // most recent one showProgressBar created.
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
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

    public static void showProgressBar() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each call builds a new dialog and replaces the static field, so the next
                        // update dismisses this dialog.
                        DoctorScheduleActivity.sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE)
                                .setTitleText("Please wait");

                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        // Back presses and outside touches cannot close it, and there is no cancel
                        // button, so it stays open until updatedoctorSchedule dismisses it.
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
}
