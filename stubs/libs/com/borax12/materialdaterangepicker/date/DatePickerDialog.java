// Small stand-in for MaterialDateRangePicker's DatePickerDialog, written from the app's callers
// (DoctorScheduleActivity, the appointment lists and the note/patient screens): a framework
// DialogFragment holding a platform DatePicker for the start date and, when a range is asked, a
// second one for the end date; OK hands both dates to the listener.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private boolean range;
    private boolean autoHighlight;
    private DatePicker startPicker, endPicker;

    public DatePickerDialog() {
    }

    /**
     * Opens on year/monthOfYear (zero-based)/dayOfMonth for both ends. range != 0 shows the end
     * picker too; with 0 only one date is picked and the end equals the start.
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
                                               int dayOfMonth, int range) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        dialog.range = range != 0;
        return dialog;
    }

    /** When on, the end date follows the start: it can't be set before it and moves with it. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        startPicker = new DatePicker(getActivity());
        endPicker = new DatePicker(getActivity());
        endPicker.init(year, month, day, null);
        startPicker.init(year, month, day, (picker, y, m, d) -> {
            if (range && autoHighlight) {
                Calendar start = Calendar.getInstance();
                start.set(y, m, d, 0, 0, 0);
                start.set(Calendar.MILLISECOND, 0);
                Calendar end = Calendar.getInstance();
                end.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth(), 0, 0, 0);
                end.set(Calendar.MILLISECOND, 0);
                if (end.before(start)) {
                    endPicker.updateDate(y, m, d);
                }
                endPicker.setMinDate(start.getTimeInMillis());
            }
        });
        if (range) {
            TextView from = new TextView(getActivity());
            from.setText("From");
            column.addView(from);
        }
        column.addView(startPicker);
        if (range) {
            TextView to = new TextView(getActivity());
            to.setText("To");
            column.addView(to);
            column.addView(endPicker);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(column);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    DatePicker end = range ? endPicker : startPicker;
                    if (listener != null) {
                        listener.onDateSet(this, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                                end.getYear(), end.getMonth(), end.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                .create();
    }
}
