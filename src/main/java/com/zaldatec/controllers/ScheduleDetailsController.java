/*
 * Reads and changes one day of the logged-in doctor's schedule through doctorPage.php.
 * scheduleDetails loads the day's slots into DoctorScheduleDetailsActivity. The three change
 * methods build a query with base and send it through change. change posts the request with
 * OkHttp, shows a toast when the service refuses or the network fails, and reloads the slots
 * whenever a response arrives.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.ScheduleDetailsGetterSetter;
import com.zaldatec.views.DoctorScheduleDetailsActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One day of the logged-in doctor's schedule: its slots, turning the day or a slot on/off and
 * adding a slot. Dates are dd-MM-yyyy, times hh:mm AM.
 */
public class ScheduleDetailsController {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static ScheduleDetailsController scheduleDetailsController;

    private ScheduleDetailsController(Context context) {
    }

    public static ScheduleDetailsController getInstance(Context context) {
        if (scheduleDetailsController == null) {
            scheduleDetailsController = new ScheduleDetailsController(context);
        }
        return scheduleDetailsController;
    }

    /**
     * Example: base("addScheduleSlot") gives "doctorPage.php?method=addScheduleSlot" followed by
     * whatever CreatePrescriptionController.doctor() appends.
     */
    private static String base(String method) {
        return "doctorPage.php?method=" + method + CreatePrescriptionController.doctor();
    }

    public void scheduleDetails(String date) {
        try {
            // Unlike the patient lists, this reply keeps its rows under "data". Each row gives
            // slotID, start and end time, total and booked seats, and status.
            CreatePrescriptionController.load(base("scheduleDetails") + "&date=" + EncodeURL.encode(date), reply ->
                    DoctorScheduleDetailsActivity.updateScheduleDetails(CreatePrescriptionController.rows(reply, "data", o -> new ScheduleDetailsGetterSetter(
                            o.getString("slotID"), o.getString("startTime"), o.getString("endTime"), o.getString("totalSeat"), o.getString("bookedSeat"),
                            o.getString("status")))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** status "0" turns the day on, "1" off (refused while it has appointments). */
    public void doctorScheduleDayOnOff(String date, String status) {
        // status is appended without encoding, so it must be a plain value such as "0" or "1".
        change(base("doctorScheduleDayOnOff") + "&date=" + EncodeURL.encode(date) + "&status=" + status);
    }

    public void addScheduleSlot(String date, String startTime, String endTime, String totalSeat) {
        // Every value here passes through EncodeURL.encode, including the times and the seat
        // count.
        change(base("addScheduleSlot") + "&date=" + EncodeURL.encode(date) + "&startTime=" + EncodeURL.encode(startTime)
                + "&endTime=" + EncodeURL.encode(endTime) + "&totalSeat=" + EncodeURL.encode(totalSeat));
    }

    /** status "0" turns the slot on, "1" off (refused while it is booked). */
    public void doctorScheduleSlotOnOff(String date, String status, String slotID) {
        change(base("doctorScheduleSlotOnOff") + "&date=" + EncodeURL.encode(date) + "&status=" + status + "&slotID=" + slotID);
    }

    /** Sends a change, shows the service's message when it is refused, then reloads the day. */
    private void change(String query) {
        try {
            // The service_url string resource is the prefix for every change, and query must start
            // with the path that base produces.
            String url = AppController.getContext().getResources().getString(R.string.service_url) + query;
            Log.d("url", url);
            // enqueue returns at once and the callback runs later on an OkHttp thread. This outer
            // try therefore catches only errors raised while building the URL or the request, such
            // as an invalid URL.
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    // No reload follows a network failure; the user only sees this message.
                    refused("Please check your internet connection");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject jsonObject = new JSONObject(res);
                        // Any result other than "true", in any letter case, counts as refused. For
                        // example, a reply with result "false" shows its msg text in the toast.
                        if (!jsonObject.getString("result").equalsIgnoreCase("true")) {
                            refused(jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every response, refused or accepted, and even when the body
                    // cannot be parsed, so the slot list is reloaded after each answered change.
                    DoctorScheduleDetailsActivity.updateScheduleSlotDetails();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void refused(final String msg) {
        // A toast must be shown on the main thread, and refused is called from OkHttp's callback
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the activity's static class_instance as the context. An exception from
                    // makeText or show is printed rather than thrown.
                    Toast.makeText(DoctorScheduleDetailsActivity.class_instance, msg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
