/*
 * Loads the appointments booked in one schedule slot of the logged-in doctor on a given date and
 * passes them to DoctorScheduleSlotDetailsActivity. doctorScheduleSlotDetails builds a GET URL
 * from stored preferences, the slot ID and the date, and sends it asynchronously with OkHttp. On
 * the callback thread, each element of the reply's data array becomes a
 * DoctorSlotAppointmentGetterSetter, and the finished list is handed over at once.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.gettersetter.DoctorSlotAppointmentGetterSetter;
import com.zaldatec.views.DoctorScheduleSlotDetailsActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleSlotListDetailsController {
    static ScheduleSlotListDetailsController scheduleSlotListDetailsController;

    private ScheduleSlotListDetailsController(Context context) {

    }

    /**
     * Creates the shared instance on the first call and reuses it afterwards; the context argument
     * has no effect.
     */
    public static ScheduleSlotListDetailsController getInstance(Context context) {

        if (scheduleSlotListDetailsController == null) {
            scheduleSlotListDetailsController = new ScheduleSlotListDetailsController(context);
        }
        return scheduleSlotListDetailsController;
    }

    public void doctorScheduleSlotDetails(String slotID, String date) {
        try {
            OkHttpClient client = new OkHttpClient();

            // The doctor ID in the query is the stored login ID, while date and slotID are
            // appended as given, with no encoding.
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "doctorPage.php?method=doctorScheduleSlotDetails&hospitalID="
                    + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&doctorID=" + AppPreference.LoadHospitalPreferences(AppPreference.loginID)
                    + "&date=" + date + "&slotID=" + slotID;
            Log.d("url", url);

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // The reply is handled later on an OkHttp worker thread; a network failure only
            // cancels the call, so the activity is not updated.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject jsonObject = new JSONObject(res);
                        String result = jsonObject.getString("result");
                        // The list is created before the result check, so a reply whose result is
                        // not true still passes an empty list to the activity.
                        ArrayList<DoctorSlotAppointmentGetterSetter> doctorSlotAppointmentDetails = new ArrayList<DoctorSlotAppointmentGetterSetter>();
                        if (result.equalsIgnoreCase("true")) {
                            // Appointments are read from the data key of this reply.
                            JSONArray data = jsonObject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject jsonObject1 = data.getJSONObject(i);
                                // The requested date fills one constructor position, and two
                                // positions get empty strings instead of JSON values. JSON keys
                                // are case-sensitive, so doctorId and slotId must match the reply
                                // exactly; any missing key throws, the catch below takes it and
                                // the activity gets no list.
                                doctorSlotAppointmentDetails.add(new DoctorSlotAppointmentGetterSetter(jsonObject1.getString("appointmentID"),
                                        jsonObject1.getString("doctorId"), jsonObject1.getString("doctorName"), jsonObject1.getString("doctorImage"), jsonObject1.getString("degreeName"), date, "",
                                        jsonObject1.getString("patientID"), jsonObject1.getString("patientImage"), jsonObject1.getString("patientName"),
                                        jsonObject1.getString("patientAge"), jsonObject1.getString("patientGender"), jsonObject1.getString("phoneNumber"), jsonObject1.getString("description"),
                                        jsonObject1.getString("checkINTime"), jsonObject1.getString("checkOutTime"), "", jsonObject1.getString("receivedAmount"), jsonObject1.getString("pID"), jsonObject1.getString("appointmentNumber"),
                                        jsonObject1.getString("bookingSlotStartTime"), jsonObject1.getString("bookingSlotEndTime"), jsonObject1.getString("allotedTime"), jsonObject1.getString("status"), jsonObject1.getString("slotId")));
                            }
                        }
                        // Runs once per successful reply, on the OkHttp callback thread rather
                        // than the main thread.
                        DoctorScheduleSlotDetailsActivity.updateScheduleSlotDetails(doctorSlotAppointmentDetails);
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
