/*
 * Handles appointment requests that wait for approval: loads them from the service, caches them in
 * a local table, reads them back from that table and sends approve or reject calls.
 * requestedAppointmentList and getRequestedAppointmentDetails both fill the static
 * requestedAppointmentGetterSetterArrayList of ToApproveAppointmentFragment. Each replaces that
 * list with a new one before filling it, then calls a static update method on the fragment.
 * approveAppointment and rejectAppointment each send one GET and show the server's msg through the
 * fragment's popup. Network replies are handled on OkHttp callback threads, while the table read
 * runs on the caller's thread.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.RequestedAppointmentGetterSetter;
import com.zaldatec.models.RequestedAppointmentModel;
import com.zaldatec.views.ToApproveAppointmentFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestedAppointmentController {
    static RequestedAppointmentController requestedAppointmentController;
    /**
     * Local store for requested appointments, built once from the context given to the first
     * getInstance call.
     */
    RequestedAppointmentModel requestedAppointmentModel;

    private RequestedAppointmentController(Context context) {
        requestedAppointmentModel = new RequestedAppointmentModel(context);
    }

    /**
     * Only the first call's context is used, since it builds requestedAppointmentModel; contexts
     * passed to later calls are ignored.
     */
    public static RequestedAppointmentController getInstance(Context context) {

        if (requestedAppointmentController == null) {
            requestedAppointmentController = new RequestedAppointmentController(context);
        }
        return requestedAppointmentController;
    }

    public void requestedAppointmentList(String date, String lat, String lon) {
        try {
            OkHttpClient client = new OkHttpClient();

            // The request carries the date as given and the stored hospital ID, followed by an
            // empty doctorID value.
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=requestedAppointmentList&date="
                    + date + "&hospitalID="
                    + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&doctorID=";
            Log.d("url", url);

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The cached table is cleared before the body is even read, so if reading
                        // or parsing fails it stays empty and the fragment is not told.
                        requestedAppointmentModel.deleteRequestedAppointmentDetails();

                        // A new list object replaces the fragment's static list instead of
                        // clearing it, so any code still holding the old list keeps the old
                        // entries.
                        ToApproveAppointmentFragment.requestedAppointmentGetterSetterArrayList = new ArrayList<RequestedAppointmentGetterSetter>();

                        String res = response.body().string();
                        Log.d("response", res);

                        JSONObject jsonObject = new JSONObject(res);

                        // If result is not true, both the table and the list end up empty and the
                        // fragment is still updated below.
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                            JSONArray responseArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObject1 = responseArray.getJSONObject(i);

                                // Each element goes both into the in-memory list and into the
                                // table, so the table mirrors the latest reply.
                                ToApproveAppointmentFragment.requestedAppointmentGetterSetterArrayList.add(new RequestedAppointmentGetterSetter(jsonObject1.getString("appointmentID"), jsonObject1.getString("doctorID"),
                                        jsonObject1.getString("doctorName"), jsonObject1.getString("doctorImage"), jsonObject1.getString("doctorQualification"),
                                        jsonObject1.getString("appointmentDate"), jsonObject1.getString("appointmentTime"), jsonObject1.getString("patientID"),
                                        jsonObject1.getString("patientImage"), jsonObject1.getString("patientName"), jsonObject1.getString("patientAge"), jsonObject1.getString("patientGender"), jsonObject1.getString("patientMobileNumber"),
                                        jsonObject1.getString("description")));

                                // A missing key throws here and stops the loop, leaving the rows
                                // inserted so far in the table and skipping the fragment update.
                                requestedAppointmentModel.insertRequestedAppointmentDetails(jsonObject1.getString("appointmentID"), jsonObject1.getString("doctorID"),
                                        jsonObject1.getString("doctorName"), jsonObject1.getString("doctorImage"), jsonObject1.getString("doctorQualification"),
                                        jsonObject1.getString("appointmentDate"), jsonObject1.getString("appointmentTime"), jsonObject1.getString("patientID"),
                                        jsonObject1.getString("patientName"), jsonObject1.getString("patientImage"), jsonObject1.getString("patientMobileNumber"), jsonObject1.getString("patientAge"), jsonObject1.getString("patientGender"),
                                        jsonObject1.getString("description"));
                            }
                        }
                        // Runs after the loop whether or not result was true.
                        ToApproveAppointmentFragment.updateRequestedAppointmentList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void approveAppointment(String appointmentID, String arrivalTime) {
        try {
            OkHttpClient client = new OkHttpClient();

            // appointmentID and arrivalTime are appended as given, and only the approver name read
            // from stored preferences is URL-encoded.
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=approveAppointment&appointmentID="
                    + appointmentID + "&arrivalTime=" + arrivalTime + "&approveBy="+ EncodeURL.encode(AppPreference.LoadHospitalPreferences(AppPreference.name));
            Log.d("url", url);

            Request request = new Request.Builder()
                    .url(url)
                    .build();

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
                        // msg is read without checking result, so success and failure replies are
                        // shown alike; a reply without msg throws and no popup appears.
                        String msg = jsonObject.getString("msg");
                        ToApproveAppointmentFragment.appointmentApproveRejectResponsePopup(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rejectAppointment(String appointmentID) {
        try {
            OkHttpClient client = new OkHttpClient();

            // Works like approveAppointment but sends no arrival time; the stored name is still
            // sent as approveBy.
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=rejectAppointment&appointmentID="
                    + appointmentID + "&approveBy=" + EncodeURL.encode(AppPreference.LoadHospitalPreferences(AppPreference.name));
            Log.d("url", url);

            Request request = new Request.Builder()
                    .url(url)
                    .build();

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
                        String msg = jsonObject.getString("msg");
                        ToApproveAppointmentFragment.appointmentApproveRejectResponsePopup(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendApproveAppointmentPush() {

    }

    /**
     * Rebuilds the fragment's list from the local table instead of the network, synchronously on
     * the calling thread.
     */
    public void getRequestedAppointmentDetails(String doctorID) {
        try {
            ToApproveAppointmentFragment.requestedAppointmentGetterSetterArrayList = new ArrayList<RequestedAppointmentGetterSetter>();

            // The cursor holds the rows the model returns for doctorID; it is read forward once
            // and closed after the loop.
            Cursor itemCursor = requestedAppointmentModel.getRequestedAppointmentDetails(doctorID);

            while (itemCursor.moveToNext()) {

                // Columns are looked up by name on each row, so their position in the table does
                // not matter.
                ToApproveAppointmentFragment.requestedAppointmentGetterSetterArrayList.add(
                        new RequestedAppointmentGetterSetter(itemCursor.getString(itemCursor.getColumnIndex("appointmentID")), itemCursor.getString(itemCursor.getColumnIndex("doctorID")),
                                itemCursor.getString(itemCursor.getColumnIndex("doctorName")), itemCursor.getString(itemCursor.getColumnIndex("doctorImage")),
                                itemCursor.getString(itemCursor.getColumnIndex("doctorQualification")), itemCursor.getString(itemCursor.getColumnIndex("appointmentDate")),
                                itemCursor.getString(itemCursor.getColumnIndex("appointmentTime")), itemCursor.getString(itemCursor.getColumnIndex("patientID")),
                                itemCursor.getString(itemCursor.getColumnIndex("patientImage")), itemCursor.getString(itemCursor.getColumnIndex("patientName")),
                                itemCursor.getString(itemCursor.getColumnIndex("patientAge")), itemCursor.getString(itemCursor.getColumnIndex("patientGender")), itemCursor.getString(itemCursor.getColumnIndex("patientNumber")),
                                itemCursor.getString(itemCursor.getColumnIndex("description")))
                );
            }
            itemCursor.close();
            // The fragment is told with the same doctorID, after the cursor has been closed.
            ToApproveAppointmentFragment.updateRequestedAppointmentDetails(doctorID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
