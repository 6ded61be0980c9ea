/*
 * Fetches and changes a doctor's approved appointments and patient records through the service
 * whose base URL is the service_url string resource, and hands every result to static fields and
 * methods of DoctorApprovedAppointmentFragment. A list request replaces both the fragment's static
 * list and the local table behind ApprovedAppointmentModel with the server's rows, while
 * getApprovedAppointmentDetails rebuilds the same list from that table without the network.
 * Check-in, check-out, add, search and link calls are GET requests queued on OkHttp, and
 * updatePatient sends a multipart POST from an AsyncTask. One shared instance holds the model, so
 * callers reach every method through getInstance.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.gettersetter.ApprovedAppointmentGetterSetter;
import com.zaldatec.models.ApprovedAppointmentModel;
import com.zaldatec.views.DoctorApprovedAppointmentFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorApprovedAppointmentController {

    /**
     * The one shared instance, created on the first getInstance call and kept in this static field
     * afterwards.
     */
    static DoctorApprovedAppointmentController approvedAppointmentController;
    /**
     * Built once from the context given to the first getInstance call; every later caller works
     * against this same model and its table.
     */
    ApprovedAppointmentModel approvedAppointmentModel;

    private DoctorApprovedAppointmentController(Context context) {
        approvedAppointmentModel = new ApprovedAppointmentModel(context);
    }

    /**
     * Only the first call uses its context; later calls return the existing instance and ignore
     * the argument, so a different context passed later has no effect on the model.
     */
    public static DoctorApprovedAppointmentController getInstance(Context context) {
        if (approvedAppointmentController == null) {
            approvedAppointmentController = new DoctorApprovedAppointmentController(context);
        }
        return approvedAppointmentController;
    }

    /**
     * Starts the server fetch and returns at once; the fragment list and the local table change
     * later, inside the callback, after the reply arrives.
     */
    public void approvedAppointmentList(String date, String hospitalID, String doctorID) {
        try {
            final OkHttpClient client = new OkHttpClient();
            // The three values are appended as given, so hospitalID "3" and doctorID "7" produce a
            // query ending in "&hospitalID=3&doctorID=7".
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=approvedAppointmentList&date=" + date + "&hospitalID="+hospitalID+"&doctorID="+doctorID;
            Log.d("url", url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue runs the request on an OkHttp worker thread, and both callbacks run on that
            // thread rather than the caller's.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only cancels the call; the fragment is not told, so its
                    // list stays as it was before the request.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The list is replaced and the local table emptied before the body is
                        // read, so a reply whose result is not "true" leaves both empty and the
                        // fragment still refreshes to an empty list at the end.
                        DoctorApprovedAppointmentFragment.appointmentGetterSetterArrayList = new ArrayList<>();
                        deleteApprovedAppointmentDetails();
                        String jsonData = response.body().string();
                        Log.d("response", jsonData);
                        JSONObject jsonObject = new JSONObject(jsonData);

                        String result = jsonObject.getString("result");
                        // The match ignores case, so "TRUE" also counts; a reply without a
                        // "result" key throws, is caught below, and the refresh is skipped.
                        if (result.equalsIgnoreCase("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject getJSonObject = jsonArray.getJSONObject(i);
                                // Each row goes into the fragment list with the constructor's
                                // order: patientImage before patientName, age and gender before
                                // the mobile number, and checkIn and checkOut before arrivalTime.
                                // A missing key throws, leaving earlier rows in place and skipping
                                // the refresh.
                                DoctorApprovedAppointmentFragment.appointmentGetterSetterArrayList.add(new ApprovedAppointmentGetterSetter(getJSonObject.getString("appointmentID"), getJSonObject.getString("doctorID"), getJSonObject.getString("doctorName"), getJSonObject.getString("doctorImage"),
                                        getJSonObject.getString("doctorQualification"), getJSonObject.getString("appointmentDate"), getJSonObject.getString("appointmentTime"),
                                        getJSonObject.getString("patientID"), getJSonObject.getString("patientImage"), getJSonObject.getString("patientName"),
                                        getJSonObject.getString("patientAge"), getJSonObject.getString("patientGender"), getJSonObject.getString("patientMobileNumber"),
                                        getJSonObject.getString("description"), getJSonObject.getString("checkInTime"), getJSonObject.getString("checkOutTime"),
                                        getJSonObject.getString("arrivalTime"), getJSonObject.getString("doctorFees"),
                                        getJSonObject.getString("pId"), getJSonObject.getString("dob")));
                                // The insert takes the same JSON values in a different order from
                                // the constructor above (patientName before patientImage, mobile
                                // number before age and gender, arrivalTime before checkIn), so
                                // each argument list has to match its own signature when fields
                                // change.
                                approvedAppointmentModel.insertApprovedAppointmentDetails(getJSonObject.getString("appointmentID"), getJSonObject.getString("doctorID"), getJSonObject.getString("doctorName"), getJSonObject.getString("doctorImage"),
                                        getJSonObject.getString("doctorQualification"), getJSonObject.getString("appointmentDate"), getJSonObject.getString("appointmentTime"),
                                        getJSonObject.getString("patientID"), getJSonObject.getString("patientName"), getJSonObject.getString("patientImage"),
                                        getJSonObject.getString("patientMobileNumber"), getJSonObject.getString("patientAge"), getJSonObject.getString("patientGender"),
                                        getJSonObject.getString("description"), getJSonObject.getString("arrivalTime"), getJSonObject.getString("checkInTime"),
                                        getJSonObject.getString("checkOutTime"), getJSonObject.getString("doctorFees"),
                                        getJSonObject.getString("pId"), getJSonObject.getString("dob"));
                            }
                        }
                        // Runs after the list and the table have been rebuilt, so the fragment
                        // reads the finished list.
                        DoctorApprovedAppointmentFragment.updateApprovedAppointmentList();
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
     * Rebuilds the fragment list from the local table on the caller's thread, without any network
     * call, using the rows the last successful list request stored.
     */
    public void getApprovedAppointmentDetails(String doctorID) {
        try {
            DoctorApprovedAppointmentFragment.appointmentGetterSetterArrayList = new ArrayList<>();
            Cursor appointment = approvedAppointmentModel.getApprovedAppointmentDetails(doctorID);
            // Columns are read by name, and here the mobile number comes from "patientNumber" and
            // the record id from "pID", not from the JSON keys "patientMobileNumber" and "pId"
            // used when the row was stored.
            while (appointment.moveToNext()) {
                DoctorApprovedAppointmentFragment.appointmentGetterSetterArrayList.add(new ApprovedAppointmentGetterSetter(appointment.getString(appointment.getColumnIndex("appointmentID")), appointment.getString(appointment.getColumnIndex("doctorID")),
                        appointment.getString(appointment.getColumnIndex("doctorName")), appointment.getString(appointment.getColumnIndex("doctorImage")),
                        appointment.getString(appointment.getColumnIndex("doctorQualification")), appointment.getString(appointment.getColumnIndex("appointmentDate")), appointment.getString(appointment.getColumnIndex("appointmentTime")),
                        appointment.getString(appointment.getColumnIndex("patientID")), appointment.getString(appointment.getColumnIndex("patientImage")), appointment.getString(appointment.getColumnIndex("patientName")),
                        appointment.getString(appointment.getColumnIndex("patientAge")), appointment.getString(appointment.getColumnIndex("patientGender")), appointment.getString(appointment.getColumnIndex("patientNumber")),
                        appointment.getString(appointment.getColumnIndex("description")), appointment.getString(appointment.getColumnIndex("checkInTime")),
                        appointment.getString(appointment.getColumnIndex("checkOutTime")), appointment.getString(appointment.getColumnIndex("arrivalTime")),
                        appointment.getString(appointment.getColumnIndex("doctorFees")),
                        appointment.getString(appointment.getColumnIndex("pID")),appointment.getString(appointment.getColumnIndex("dob"))
                ));
            }
            appointment.close();
            // The fragment is told only after the cursor is closed, and gets the doctorID that the
            // rows were filtered by.
            DoctorApprovedAppointmentFragment.updateApprovedAppointmentDetails(doctorID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the check-in time for one appointment and shows the server's reply in a popup once it
     * arrives.
     */
    public void checkIn(String checkInTime, String appointmentID) {
        try {
            final OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=checkIn&checkInTime=" + checkInTime + "&appointmentID=" + appointmentID;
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
                        String jsonData = response.body().string();
                        Log.d("response", jsonData);
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String result = jsonObject.getString("result");
                        // The popup shows the server's "msg" whatever the "result" value is; if
                        // either key is missing, parsing throws and no popup appears.
                        DoctorApprovedAppointmentFragment.appointmentApproveRejectResponsePopup(jsonObject.getString("msg"));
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
     * Same flow as checkIn, using the checkOut method and the checkOutTime parameter, and the same
     * popup for the reply.
     */
    public void checkOut(String checkOutTime, String appointmentID) {
        try {
            final OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=checkOut&checkOutTime=" + checkOutTime + "&appointmentID=" + appointmentID;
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
                        String jsonData = response.body().string();
                        Log.d("response", jsonData);
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String result = jsonObject.getString("result");
                        DoctorApprovedAppointmentFragment.appointmentApproveRejectResponsePopup(jsonObject.getString("msg"));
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
     * The hospital ID is read from the stored preferences at call time, not passed in; the reply
     * is only logged and nothing is sent back to the fragment.
     */
    public void addPatient(String appointmentID) {
        try {
            final OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=addPatient&appointmentID=" + appointmentID+"&hospitalID="+AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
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
                        String jsonData = response.body().string();
                        Log.d("response", jsonData);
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
     * The search text is sent as the patientId parameter, scoped to the hospital ID saved in
     * preferences.
     */
    public void searchPatientDetails(String searchStr) {
        try {
            final OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=searchPatientDetails&patientId=" + searchStr+"&hospitalID="+AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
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
                        String jsonData = response.body().string();
                        Log.d("response", jsonData);
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String result = jsonObject.getString("result");
                        // Four parallel lists filled together, so one index refers to one patient
                        // in all of them; a reply with two matches gives each list two entries in
                        // the same order.
                        ArrayList<String> patientName = new ArrayList<>();
                        ArrayList<String> patientPhoneNumber = new ArrayList<>();
                        ArrayList<String> patientId = new ArrayList<>();
                        ArrayList<String> pID = new ArrayList<>();
                        // When the result is not "true", the lists stay empty and are still passed
                        // on, so the fragment receives an empty result rather than nothing.
                        if (result.equalsIgnoreCase("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject getJSonObject = jsonArray.getJSONObject(i);
                                patientName.add(getJSonObject.getString("patientName"));
                                patientPhoneNumber.add(getJSonObject.getString("patientNumber"));
                                patientId.add(getJSonObject.getString("patientID"));
                                pID.add(getJSonObject.getString("pId"));
                            }
                        }
                        // The original search text goes back with the results, so the fragment can
                        // tell which query they answer.
                        DoctorApprovedAppointmentFragment.updatePatientSearchDetails(searchStr, patientName, patientPhoneNumber, patientId, pID);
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
     * Links the patient ID to the appointment on the server; the reply is only logged and the
     * fragment is not notified.
     */
    public void updatePatientDetails(String appointmentId, String patientId) {
        try {
            final OkHttpClient client = new OkHttpClient();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=updatePatientDetails&appointmentID=" + appointmentId + "&patientID=" + patientId;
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
                        String jsonData = response.body().string();
                        Log.d("response", jsonData);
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
     * Wraps the model's delete and prints any exception; the list response calls it before storing
     * fresh rows.
     */
    public void deleteApprovedAppointmentDetails() {
        try {
            approvedAppointmentModel.deleteApprovedAppointmentDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This sends the patient form as a multipart POST from an AsyncTask. The hospital ID comes
     * from preferences, not from the arguments. The outcome reaches the fragment only through
     * dismissProgressBar; a reply without "pid", "patientID", "result" and "msg", or a failed
     * request, reaches it as a failure.
     */
    public void updatePatient(final String pID, String patientID, final String tempPatientName, final String number, final String dob, final String gender, final String bloodGroup, final String address, final String emergencyContact, final String oldImage, final String updatedBy, final String fileAttachment, final String selectedAppointmentId, final String selectedDoctorId) {

        // Catches only errors raised while the task is created or started; errors in the request
        // are handled inside doInBackground.
        try {


            // The blocking HTTP work runs in doInBackground off the calling thread; onPreExecute
            // and onPostExecute do nothing here, so all fragment updates come from the background
            // thread.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // A new client per call, whose connection manager is shut down after the
                        // request completes.
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(AppController.getContext().getResources()
                                .getString(R.string.service_url) + "getList.php?method=updatePatient");

                        MultipartEntity multipartEntity = new MultipartEntity(
                                HttpMultipartMode.BROWSER_COMPATIBLE);
                        try {
                            // The attachment is skipped when the path is null, empty or the text
                            // "null" in any letter case, so the form is then sent without an
                            // attachmentFile part.
                            if (fileAttachment != null && !fileAttachment.equalsIgnoreCase("") && !fileAttachment.equalsIgnoreCase("null")) {
                                File file = new File(fileAttachment);
                                FileBody fileBody = new FileBody(file);
                                multipartEntity.addPart("attachmentFile", fileBody);
                                Log.d("filePath", file.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // These part names are the form keys the server reads; the hospital ID
                        // comes from preferences at send time.
                        multipartEntity.addPart("pID", new StringBody(pID));
                        multipartEntity.addPart("hospitalID", new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)));
                        multipartEntity.addPart("patientName", new StringBody(tempPatientName));
                        multipartEntity.addPart("number", new StringBody(number));
                        multipartEntity.addPart("dob", new StringBody(dob));
                        multipartEntity.addPart("gender", new StringBody(gender));
                        multipartEntity.addPart("bloodGroup", new StringBody(bloodGroup));
                        multipartEntity.addPart("oldImage", new StringBody(oldImage));
                        multipartEntity.addPart("updatedBy", new StringBody(updatedBy));
                        multipartEntity.addPart("address", new StringBody(address));
                        multipartEntity.addPart("emergencyContact", new StringBody(emergencyContact));
                        httppost.setEntity(multipartEntity);


                        // Called inside execute on the same background thread; it reads the whole
                        // body as a string before parsing.
                        ResponseHandler<Object> responseHandler = new ResponseHandler<Object>() {
                            @Override
                            public Object handleResponse(HttpResponse response)
                                    throws ClientProtocolException,
                                    IOException {

                                HttpEntity r_entity = response.getEntity();

                                String responseString = EntityUtils
                                        .toString(r_entity);
                                Log.d("upload", "response:"
                                        + responseString);
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    // The selection fields are set before dismissProgressBar so
                                    // the fragment sees the new IDs when it handles the result; if
                                    // "pid" is missing nothing is set, and if only "patientID" is
                                    // missing the new pid is already stored.
                                    DoctorApprovedAppointmentFragment.selectedPID=jsonObject.getString("pid");
                                    DoctorApprovedAppointmentFragment.selectedPatientID =jsonObject.getString("patientID");
                                    // The name comes from the form value sent, not from the reply.
                                    DoctorApprovedAppointmentFragment.selectedPatientName = tempPatientName;
                                    // The server's own "result" and "msg" pass through, together
                                    // with the appointment and doctor IDs the caller gave, so the
                                    // fragment knows which row was being edited.
                                    DoctorApprovedAppointmentFragment.dismissProgressBar(jsonObject.getString("result"),jsonObject.getString("msg"),selectedAppointmentId,selectedDoctorId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A reply that is not JSON or lacks a key reaches the fragment
                                    // as a "false" result with a fixed message.
                                    DoctorApprovedAppointmentFragment.dismissProgressBar("false", "Sorry, the patient could not be saved", selectedAppointmentId, selectedDoctorId);
                                }
                                return null;
                            }

                        };
                        // Blocks this background thread until the handler above has returned.
                        httpclient.execute(httppost, responseHandler);
                        httpclient.getConnectionManager().shutdown();
                    } catch (Exception e) {
                        Log.e("board", String.valueOf(e.getMessage()));
                        // Reached when sending or reading fails; parse errors inside the handler
                        // are caught there, so they do not also trigger this message.
                        DoctorApprovedAppointmentFragment.dismissProgressBar("false", "Please check your internet connection", selectedAppointmentId, selectedDoctorId);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }

            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
