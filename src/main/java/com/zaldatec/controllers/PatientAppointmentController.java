package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.PatientAppointmentGetterSetter;
import com.zaldatec.views.PatientAppointmentListActivity;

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
 * Loads one patient's appointments for PatientAppointmentListActivity.
 */
public class PatientAppointmentController {
    static PatientAppointmentController patientAppointmentController;

    private PatientAppointmentController(Context context) {
    }

    public static PatientAppointmentController getInstance(Context context) {
        if (patientAppointmentController == null) {
            patientAppointmentController = new PatientAppointmentController(context);
        }
        return patientAppointmentController;
    }

    /**
     * The hospital sent is the saved one; the first argument is not used.
     */
    public void getAppointment(String hospitalID, String pID, String searchStr) {
        try {
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=patientAppointmentList&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&pID=" + pID + "&searchStr=" + EncodeURL.encode(searchStr);
            Log.d("url", url);
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ArrayList<PatientAppointmentGetterSetter> appointments = new ArrayList<>();
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                            JSONArray jArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);
                                appointments.add(new PatientAppointmentGetterSetter(jData.getString("bookingDate"), jData.getString("appNo"),
                                        jData.getString("doctorName"), jData.getString("bookingSlot"), jData.getString("arraivalTime"),
                                        jData.getString("checkIn"), jData.getString("checkOut")));
                            }
                        }
                        PatientAppointmentListActivity.updateAppointmentList(appointments);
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
