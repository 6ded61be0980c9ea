/*
 * Fetches a doctor's pending appointment requests, approves or rejects them, and can rebuild the
 * same list from a local copy. requestedAppointmentList downloads the list and replaces both the
 * rows held by RequestedAppointmentModel and the static list on
 * DoctorToApproveAppointmentFragment, then tells the fragment to refresh.
 * getRequestedAppointmentDetails later reads those stored rows back by doctor ID into that static
 * list. The approve and reject calls send a GET with the appointment ID and the approver's name,
 * and show the server's "msg" in a popup. Network work goes through OkHttp's enqueue, so results
 * arrive on a background callback thread.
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
import com.zaldatec.views.DoctorToApproveAppointmentFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorRequestedAppointmentController {
    static DoctorRequestedAppointmentController requestedAppointmentController;
    /**
     * Local store for requested appointments, created once with the context of the first
     * getInstance call and shared by all later callers.
     */
    RequestedAppointmentModel requestedAppointmentModel;

    private DoctorRequestedAppointmentController(Context context) {
         requestedAppointmentModel = new RequestedAppointmentModel(context);
    }

    /**
     * Only the first caller's context reaches the model; contexts passed later are ignored once
     * the instance exists.
     */
    public static DoctorRequestedAppointmentController getInstance(Context context) {
        if (requestedAppointmentController == null) {
            requestedAppointmentController = new DoctorRequestedAppointmentController(context);
        }
        return requestedAppointmentController;
    }

    /**
     * Takes no arguments; the request uses whatever hospital and login IDs are stored in
     * AppPreference at call time.
     */
    public void requestedAppointmentList() {
        try {
            OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=doctorRequestedAppointmentList"
                    +"&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID) + "&doctorID="+AppPreference.LoadHospitalPreferences(AppPreference.loginID);
            Log.d("url",url);
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            // A network failure only cancels the call, leaving both the local table and the
            // fragment list untouched.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    // Error
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // Stored rows are deleted before the body is even read, so a parse error
                        // afterwards leaves the local table empty and the freshly reset fragment
                        // list empty, without the refresh call.
                        requestedAppointmentModel.deleteRequestedAppointmentDetails();
                        // The static list is replaced rather than cleared, so code still holding
                        // the old list object keeps seeing the old rows.
                        DoctorToApproveAppointmentFragment.requestedAppointmentGetterSetterArrayList = new ArrayList<RequestedAppointmentGetterSetter>();
                        String res = response.body().string();
                        Log.d("response",res);
                        JSONObject ParentObject = new JSONObject(res);
                        String result = ParentObject.getString("result");
                        // Any result other than "true" (in any case) leaves both the table and the
                        // list empty, and the fragment is still told to refresh.
                        if (result.equalsIgnoreCase("true")) {
                            JSONArray responseArray = ParentObject.getJSONArray("response");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObject = responseArray.getJSONObject(i);
                                RequestedAppointmentGetterSetter requestedAppointmentGetterSetter = new RequestedAppointmentGetterSetter(jsonObject.getString("appointmentID"),jsonObject.getString("doctorID"),
                                        jsonObject.getString("doctorName"),jsonObject.getString("doctorImage"), jsonObject.getString("doctorQualification"),jsonObject.getString("appointmentDate"),jsonObject.getString("appointmentTime"),
                                        jsonObject.getString("patientID"),jsonObject.getString("patientImage"),jsonObject.getString("patientName"),
                                        jsonObject.getString("patientAge"),jsonObject.getString("patientGender"),jsonObject.getString("patientMobileNumber"),jsonObject.getString("description"));
                                DoctorToApproveAppointmentFragment.requestedAppointmentGetterSetterArrayList.add(requestedAppointmentGetterSetter);

                                // Each element is written to the local table as well as to the
                                // list, so getRequestedAppointmentDetails can rebuild it without
                                // the network. The model's arguments put patientName before
                                // patientImage and the mobile number before age and gender, an
                                // order unlike the constructor above.
                                requestedAppointmentModel.insertRequestedAppointmentDetails(jsonObject.getString("appointmentID"),jsonObject.getString("doctorID"),
                                        jsonObject.getString("doctorName"),jsonObject.getString("doctorImage"), jsonObject.getString("doctorQualification"),jsonObject.getString("appointmentDate"),jsonObject.getString("appointmentTime"),
                                        jsonObject.getString("patientID"),jsonObject.getString("patientName"),jsonObject.getString("patientImage"),jsonObject.getString("patientMobileNumber"),
                                        jsonObject.getString("patientAge"),jsonObject.getString("patientGender"),jsonObject.getString("description"));
                            }
                        }
                        DoctorToApproveAppointmentFragment.updateRequestedAppointmentList();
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
     * Approves one appointment with the given arrival time; the approver name is the login name
     * stored in AppPreference, URL-encoded. The popup shows whatever "msg" the server returns, for
     * success and failure alike.
     */
    public void approveAppointment(String appointmentId,String arrivalTime) {
        try {
            OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=approveAppointment"
                    +"&appointmentID=" + appointmentId + "&arrivalTime="+arrivalTime + "&approveBy="+ EncodeURL.encode(AppPreference.LoadHospitalPreferences(AppPreference.name));
            Log.d("url",url);
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                // On a network failure the call is cancelled and no popup is shown.
                @Override
                public void onFailure(final Call call, IOException e) {
                    // Error
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        Log.d("response",res);

                        JSONObject ParentObject = new JSONObject(res);
                        // There is no "result" check here: the message is shown as is, and a body
                        // without "msg" throws so no popup appears.
                        DoctorToApproveAppointmentFragment.appointmentApproveRejectResponsePopup(ParentObject.getString("msg"));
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
     * Same flow as approveAppointment without an arrival time; the stored name is sent as
     * approveBy here as well.
     */
    public void rejectAppointment(String appointmentId) {
        try {
            OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=rejectAppointment"
                    +"&appointmentID=" + appointmentId + "&approveBy="+ EncodeURL.encode(AppPreference.LoadHospitalPreferences(AppPreference.name));
            Log.d("url",url);
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    // Error
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        Log.d("response",res);
                        JSONObject ParentObject = new JSONObject(res);
                        // Like approval, the fragment is not asked to reload the list here; only
                        // the message is shown.
                        DoctorToApproveAppointmentFragment.appointmentApproveRejectResponsePopup(ParentObject.getString("msg"));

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
     * Rebuilds the fragment's list from the rows stored for doctorID, synchronously on the calling
     * thread, then notifies the fragment with the same ID.
     */
    public void getRequestedAppointmentDetails(String doctorID) {
        try{
            DoctorToApproveAppointmentFragment.requestedAppointmentGetterSetterArrayList = new ArrayList<RequestedAppointmentGetterSetter>();
            RequestedAppointmentGetterSetter requestedAppointmentGetterSetter;
            Cursor cursor = requestedAppointmentModel.getRequestedAppointmentDetails(doctorID);
            // Columns are looked up by name on every row; the stored patient number is read from
            // the patientNumber column.
            while (cursor.moveToNext()) {
                requestedAppointmentGetterSetter = new RequestedAppointmentGetterSetter(cursor.getString(cursor.getColumnIndex("appointmentID")),cursor.getString(cursor.getColumnIndex("doctorID")),
                        cursor.getString(cursor.getColumnIndex("doctorName")),
                        cursor.getString(cursor.getColumnIndex("doctorImage")), cursor.getString(cursor.getColumnIndex("doctorQualification")),cursor.getString(cursor.getColumnIndex("appointmentDate")),
                        cursor.getString(cursor.getColumnIndex("appointmentTime")),cursor.getString(cursor.getColumnIndex("patientID")),cursor.getString(cursor.getColumnIndex("patientImage"))
                        ,cursor.getString(cursor.getColumnIndex("patientName")),cursor.getString(cursor.getColumnIndex("patientAge")),cursor.getString(cursor.getColumnIndex("patientGender")),
                        cursor.getString(cursor.getColumnIndex("patientNumber")),cursor.getString(cursor.getColumnIndex("description")));
                DoctorToApproveAppointmentFragment.requestedAppointmentGetterSetterArrayList.add(requestedAppointmentGetterSetter);
            }
            // Closed once every row is copied, since the list holds its own strings and no longer
            // needs the cursor.
            cursor.close();
            DoctorToApproveAppointmentFragment.updateRequestedAppointmentDetails(doctorID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
