/*
 * Fetches the logged-in doctor's schedule for a date range and turns the JSON reply into three
 * lists for DoctorScheduleActivity.updatedoctorSchedule. The hospital and doctor come from stored
 * preferences, and only the dates are encoded. Each call creates the three list objects once and
 * every path passes those same objects. Each outcome therefore reports once: filled on success,
 * and empty on a refusal, a parse error, a network failure or a failure while building the
 * request.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.views.DoctorScheduleActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the logged-in doctor's schedule, one entry per day, for DoctorScheduleActivity.
 */
public class DoctorScheduleListController {
    /**
     * One shared instance, created by the first getInstance call.
     */
    static DoctorScheduleListController doctorScheduleListController;

    private DoctorScheduleListController(Context context) {
    }

    public static DoctorScheduleListController getInstance(Context context) {
        if (doctorScheduleListController == null) {
            doctorScheduleListController = new DoctorScheduleListController(context);
        }
        return doctorScheduleListController;
    }

    /**
     * Dates are yyyy-MM-dd (or yyyy-M-d from the range picker). The screen gets the days as
     * dd-MM-yyyy with their appointment count ("H" = no schedule) and status ("0" on); on any
     * failure it gets empty lists, which also closes its progress dialog.
     */
    public void doctorSchedule(String startDate, String endDate) {
        // These are final so the callbacks can capture them. Index i of each list describes the
        // same day.
        final ArrayList<String> booked = new ArrayList<>(), dates = new ArrayList<>(), status = new ArrayList<>();
        try {
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "doctorPage.php?method=doctorSchedule&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&doctorID=" + AppPreference.LoadHospitalPreferences(AppPreference.loginID)
                    + "&startDate=" + EncodeURL.encode(startDate) + "&endDate=" + EncodeURL.encode(endDate);
            // Logs the full request address, including both ids.
            Log.d("url", url);
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    // On a network failure the lists are still empty here.
                    DoctorScheduleActivity.updatedoctorSchedule(booked, dates, status);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject jsonObject = new JSONObject(res);
                        // Any result other than "true" (case ignored, so "TRUE" passes) leaves the
                        // lists empty, but they are still reported below.
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Each day adds to all three lists in one step, which keeps their
                            // indexes aligned.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject day = data.getJSONObject(i);
                                booked.add(day.getString("bookedAppointments"));
                                dates.add(day.getString("date"));
                                status.add(day.getString("status"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing drops the days added before the bad one, so the screen never
                        // gets a partial schedule. For example, if the third day lacks "status",
                        // the first two days are removed too.
                        booked.clear();
                        dates.clear();
                        status.clear();
                    }
                    // This sits outside the try, so it runs after both success and a parse error.
                    DoctorScheduleActivity.updatedoctorSchedule(booked, dates, status);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DoctorScheduleActivity.updatedoctorSchedule(booked, dates, status);
        }
    }
}
