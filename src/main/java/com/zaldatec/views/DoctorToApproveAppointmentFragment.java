/*
 * Shows the doctor's pending appointment requests and handles approving them. All state is static
 * and shared: onCreateView stores the views and the controller, and asks the controller for the
 * list. The controller then calls the static update methods from any thread. Each update is posted
 * to the main thread, where showList builds a new adapter from
 * requestedAppointmentGetterSetterArrayList, so that list must already hold the rows. Approving
 * goes: time picker, progress dialog, approveAppointment, then the reply popup, whose OK button
 * reloads the requests.
 */
package com.zaldatec.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.R;
import com.zaldatec.adapters.DoctorRequestedAppointmentListAdapter;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.controllers.DoctorRequestedAppointmentController;
import com.zaldatec.gettersetter.RequestedAppointmentGetterSetter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The signed-in doctor's appointment requests (first tab of DoctorAppointmentListActivity): approve
 * with an arrival time, reject, reassign, and search the copy kept in the local table.
 */
public class DoctorToApproveAppointmentFragment extends Fragment {
    /**
     * Created on the first post with the main looper, so calls from any thread end up touching the
     * views on the main thread.
     */
    public static Handler handler;
    /**
     * The progress dialog opened by showProgressBar; the reply popup dismisses it.
     */
    static SweetAlertDialog sweetAlertDialog;
    static RecyclerView recyclerView;
    static TextView no_content_txt;
    public static DoctorRequestedAppointmentController requestedAppointmentController;
    /**
     * Read by showList every time it runs; the adapter shows whatever this list holds at that
     * moment.
     */
    public static ArrayList<RequestedAppointmentGetterSetter> requestedAppointmentGetterSetterArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.doctor_to_approve_appointment_fragment_layout, container, false);
        try {
            no_content_txt = view.findViewById(R.id.no_content_txt);
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Stored statically so the static search, approve and reload paths can reach it.
            // Before this line runs, those paths throw, and the exception is caught and printed.
            requestedAppointmentController = DoctorRequestedAppointmentController.getInstance(getActivity());
            requestedAppointmentController.requestedAppointmentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records this tab in preferences only when it becomes visible, not each time it is
        // created.
        if (isVisibleToUser) AppPreference.saveCurrentFragment("ToApproveAppointmentFragment", getActivity());
    }

    public static void updateRequestedAppointmentList() {
        showList("Currently there is no appointment request");
    }

    public static void updateRequestedAppointmentDetails(String searchStr) {
        // Example: a search for "ann" that finds nothing shows "Sorry we could not find any result
        // matching - ann".
        showList("Sorry we could not find any result matching - " + searchStr);
    }

    /** Searches the requests kept locally (called by the host's search box). */
    public static void getRequestedAppointmentDetails(String searchStr) {
        try {
            requestedAppointmentController.getRequestedAppointmentDetails(searchStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showList(final String emptyText) {
        post(() -> {
            // A new adapter is built on every call instead of notifying the old one, so the screen
            // always matches the list as it is now.
            recyclerView.setAdapter(new DoctorRequestedAppointmentListAdapter(DoctorAppointmentListActivity.class_instance, requestedAppointmentGetterSetterArrayList));
            boolean empty = requestedAppointmentGetterSetterArrayList.isEmpty();
            // The empty text and the list are never shown together; the text is set on every call,
            // so it matches the most recent update.
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
            no_content_txt.setVisibility(empty ? View.VISIBLE : View.GONE);
            no_content_txt.setText(emptyText);
        });
    }

    /** Approve: the arrival time picked here is sent as HH:mm:ss. */
    public static void showTimePickerPopup(final Context context, final String appointmentID) {
        post(() -> {
            View view = LayoutInflater.from(context).inflate(R.layout.time_picker_layout, null);
            final TimePicker time_picker = view.findViewById(R.id.time_picker);
            ((TextView) view.findViewById(R.id.header_txt)).setText("Choose Arrival Time");
            // Only changes how the picker displays the time. getCurrentHour still returns 0 to 23,
            // so 2:05 PM is sent as "14:05:00".
            time_picker.setIs24HourView(false);
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setView(view);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            view.findViewById(R.id.ok_btn).setOnClickListener(v -> {
                // The progress dialog is queued on the main thread before the request is sent. The
                // reply popup is queued later on the same handler, so its dismiss never runs
                // before the show.
                showProgressBar();
                requestedAppointmentController.approveAppointment(appointmentID,
                        String.format(Locale.US, "%02d:%02d:00", time_picker.getCurrentHour(), time_picker.getCurrentMinute()));
                alertDialog.dismiss();
            });
            view.findViewById(R.id.cross_img).setOnClickListener(v -> alertDialog.dismiss());
        });
    }

    public static void showProgressBar() {
        post(() -> {
            sweetAlertDialog = new SweetAlertDialog(DoctorAppointmentListActivity.class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        });
    }

    /** The reply of an approve or reject; OK reloads the requests. */
    public static void appointmentApproveRejectResponsePopup(final String message) {
        post(() -> {
            // There may be no progress dialog yet, for example when no approve came from this
            // screen, so null is skipped.
            if (sweetAlertDialog != null) sweetAlertDialog.dismiss();
            View view = LayoutInflater.from(DoctorAppointmentListActivity.class_instance).inflate(R.layout.appointment_book_layout, null);
            ((TextView) view.findViewById(R.id.appointment_txt)).setText(message);
            final AlertDialog alertDialog = new AlertDialog.Builder(DoctorAppointmentListActivity.class_instance).create();
            alertDialog.setView(view);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cannot be cancelled, so the only way to close it is the OK button, which also
            // reloads the list.
            alertDialog.setCancelable(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            ((Button) view.findViewById(R.id.ok_btn)).setOnClickListener(v -> {
                // Reloads the requests so the list shows the result of the approve or reject.
                requestedAppointmentController.requestedAppointmentList();
                alertDialog.dismiss();
            });
        });
    }

    private static void post(final Runnable r) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        // Each task is wrapped in a try/catch, so a failure, such as views not yet created, is
        // printed rather than crashing the main thread.
        handler.post(() -> {
            try {
                r.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
