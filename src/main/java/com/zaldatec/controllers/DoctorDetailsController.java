/*
 * Sends the doctor dashboard's requests to the service and pushes the parsed results into static
 * methods of the matching screens. Each request method builds its URL from the service_url string
 * resource, mostly adding the hospital and login IDs kept in AppPreference. It sends the request
 * and returns at once: the GET requests go through OkHttp, and the patient update is a multipart
 * POST run inside an AsyncTask. Replies are handled on a background thread, where the JSON is read
 * key by key. In most methods a missing key throws inside a catch that only logs, and the screen
 * is then left unchanged. The shared instance holds no state of its own.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.DoctorAppointmentGetterSetter;
import com.zaldatec.gettersetter.DoctorIncompleteProcedureGetterSetter;
import com.zaldatec.gettersetter.DoctorTodaysExaminationCompleteGetterSetter;
import com.zaldatec.gettersetter.DoctorTodaysTotalCollectionGetterSetter;
import com.zaldatec.views.DoctorDetailsActivity;
import com.zaldatec.views.DoctorIncompleteProcedureList;
import com.zaldatec.views.DoctorTodaysExaminationCompleteActivity;
import com.zaldatec.views.DoctorTodaysTotalCollectionActivity;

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
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorDetailsController {
    /**
     * Shared instance. It is null until getInstance is first called, and getInstance hands out the
     * same object after that.
     */
    static DoctorDetailsController doctorDetailsController = null;
    private DoctorDetailsController(Context context) {}

    /**
     * Creates the instance on the first call and returns it on every later call. The constructor
     * keeps nothing from context, so the context passed on later calls does not matter.
     */
    public static DoctorDetailsController getInstance(Context context) {
        if (doctorDetailsController == null) {
            doctorDetailsController = new DoctorDetailsController(context);
        }
        return doctorDetailsController;
    }

    /**
     * Asks for the signed-in doctor's appointments on appDate at the stored hospital. It hands the
     * dashboard counters and the appointment list to
     * DoctorDetailsActivity.updateDoctorAppointments.
     */
    public void getDoctorAppointments(String startDate, String endDate, final String appDate) {
        try {
            final String url;
            OkHttpClient client = new OkHttpClient();
            // appDate and both stored IDs are appended as they are, without encoding, so they must
            // already be query-safe.
            url =  AppController.getContext().getResources().getString(R.string.service_url)+"getTreatment.php?method=getDoctorAppointments&hospitalID="+ AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)+"&doctorID="+AppPreference.LoadHospitalPreferences(AppPreference.loginID)+"&date="+appDate;
            Log.d("url",url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue returns immediately. OkHttp runs these callbacks on its own worker thread,
            // so the activity method is called off the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure the screen is updated as for a false result.
                    call.cancel();
                    DoctorDetailsActivity.updateDoctorAppointments("", "", "", "", new ArrayList<DoctorAppointmentGetterSetter>(), "");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // string() reads the whole body and closes it. A body that is not JSON
                        // makes the next line throw, and the catch below only logs it, so the
                        // screen gets no update in that case.
                        String resp = response.body().string();
                        Log.d("response",resp);
                        JSONObject jObj = new JSONObject(resp);
                        JSONObject jRes;

                        // result is compared ignoring case, so "true" and "TRUE" both load the
                        // data. Any other value leaves the five counters as empty strings and the
                        // list empty, and these are still passed to the activity.
                        String result = jObj.getString("result");
                        String todaysAppCount = "";
                        String totalCollection = "";
                        String examinationComplete = "";
                        String incompleteProcedure = "";
                        String totalBookAppo = "";
                        ArrayList<DoctorAppointmentGetterSetter> appointmentArray = new ArrayList<>();
                        if(result.equalsIgnoreCase("true")) {
                            JSONArray appointmentJsonArray;
                            todaysAppCount = jObj.getString("todaysAppointment");
                            totalCollection = jObj.getString("totalCollection");
                            incompleteProcedure = jObj.getString("incompleteProcedure");
                            examinationComplete = jObj.getString("examinationComplete");
                            totalBookAppo = jObj.getString("totalBookAppoinment");
                            // If any counter key or the appointments array is missing, getString
                            // or getJSONArray throws and the whole update is skipped.
                            appointmentJsonArray = jObj.getJSONArray("appointments");
                            for (int i = 0; i < appointmentJsonArray.length(); i++) {
                                jRes = appointmentJsonArray.getJSONObject(i);
                                // Each appointment object must carry every key read here, or the
                                // loop aborts and nothing reaches the activity. The empty string
                                // fills the argument slot between arrivalTime and pID.
                                DoctorAppointmentGetterSetter appointmentDetails = new DoctorAppointmentGetterSetter(jRes.getString("appointmentID"),jRes.getString("doctorID"), jRes.getString("doctorName"), jRes.getString("doctorImage"), jRes.getString("doctorQualification"), jRes.getString("appointmentDate"), jRes.getString("appointmentTime"), jRes.getString("patientID"), jRes.getString("patientImage"), jRes.getString("patientName"), jRes.getString("patientAge"), jRes.getString("patientGender"), jRes.getString("patientMobileNumber"), jRes.getString("description"), jRes.getString("checkInTime"), jRes.getString("checkOutTime"), jRes.getString("arrivalTime"),"",jRes.getString("pID"),jRes.getString("dob"));
                                appointmentArray.add(appointmentDetails);
                            }
                        }
                        // incompleteProcedure is passed third and examinationComplete fourth, the
                        // reverse of the order they were read in. Any change on either side must
                        // keep these positions aligned.
                        DoctorDetailsActivity.updateDoctorAppointments(todaysAppCount,totalCollection,incompleteProcedure,examinationComplete,appointmentArray,totalBookAppo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Catches errors while building the request, such as a URL that OkHttp rejects.
            // Network and parsing errors show up in the callback instead.
            e.printStackTrace();
        }
    }

    /**
     * Uploads edited patient details, with an optional new photo, as a multipart POST. The outcome
     * is reported through DoctorDetailsActivity.dismissProgressBar, with appointId passed back
     * unchanged. The hospitalID and updatedBy parts are filled from the stored preferences.
     */
    public void updatePatient(final String pID, final String hosptalID, final String patientName, final String number, final String dob, final String gender, final String bloodGroup, final String address, final String emergencyContact, final String oldImage, final String updateBy, final String filePath, final String appointId) {
        try {
            // execute() without an executor uses AsyncTask's serial executor, so this upload waits
            // behind any other serially executed task in the app.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... args) {
                    try {
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost postRequest = new HttpPost(AppController.getContext().getResources().getString(R.string.service_url)+"getList.php?method=updatePatient");
                        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        // An error while building the file part is only logged. The request then
                        // goes on and sends the remaining fields without the photo.
                        try{
                            // The photo part is added only when filePath is non-null, non-empty
                            // and not the text "null" in any case. For example, both "" and "NULL"
                            // skip it.
                            if ((filePath != null && !filePath.equalsIgnoreCase(""))&&!filePath.equalsIgnoreCase("null")) {
                                File file = new File(filePath);
                                ContentBody cbFile = new FileBody(file);
                                mpEntity.addPart("attachmentFile", cbFile);
                                Log.d("filePath",file.getAbsolutePath());
                            }
                        }catch(Exception e){e.printStackTrace();}
                        mpEntity.addPart("pID", new StringBody(pID));
                        mpEntity.addPart("hospitalID",new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)));
                        mpEntity.addPart("patientName",new StringBody(patientName));
                        mpEntity.addPart("number",new StringBody(number));
                        mpEntity.addPart("dob",new StringBody(dob));
                        mpEntity.addPart("gender",new StringBody(gender));
                        mpEntity.addPart("bloodGroup",new StringBody(bloodGroup));
                        mpEntity.addPart("oldImage",new StringBody(oldImage));
                        mpEntity.addPart("updatedBy",new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.loginID)));
                        mpEntity.addPart("address",new StringBody(address));
                        mpEntity.addPart("emergencyContact",new StringBody(emergencyContact));
                        postRequest.setEntity(mpEntity);
                        // The handler runs inside execute on this same background thread, so the
                        // activity is called off the main thread here too.
                        ResponseHandler<Object> responseHandler = new ResponseHandler<Object>() {
                            public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                                HttpEntity entity = response.getEntity();
                                String postResponse = EntityUtils.toString(entity);
                                Log.d("upload", "response:" + postResponse);
                                try {
                                    JSONObject jObj = new JSONObject(postResponse);
                                    // The selection fields are set before dismissProgressBar, so
                                    // the activity already sees the saved patient when it reacts
                                    // to the result. The two IDs come from the reply, while the
                                    // name and number come from this call's arguments.
                                    DoctorDetailsActivity.selectedPID = jObj.getString("pid");
                                    DoctorDetailsActivity.selectedPatientID = jObj.getString("patientID");
                                    DoctorDetailsActivity.selectedPatientName = patientName;
                                    DoctorDetailsActivity.selectPatientNumber = number;
                                    DoctorDetailsActivity.dismissProgressBar(jObj.getString("result"),jObj.getString("msg"),appointId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // This is reached when the reply is not JSON or lacks pid,
                                    // patientID, result or msg. Fields assigned before the failing
                                    // key stay changed: with pid present but patientID missing,
                                    // selectedPID already holds the new value.
                                    DoctorDetailsActivity.dismissProgressBar("false", "Sorry, the patient could not be saved", appointId);
                                }
                                return null;
                            }
                        };
                        httpClient.execute(postRequest, responseHandler);
                        // The connection manager is shut down only when execute returns normally.
                        // An exception jumps straight to the catch below.
                        httpClient.getConnectionManager().shutdown();
                    } catch (Exception e) {
                        Log.e("board", String.valueOf(e.getMessage()));
                        // Any exception outside the handler, including a failed connection or a
                        // problem building a part, reports failure with this message.
                        DoctorDetailsActivity.dismissProgressBar("false", "Please check your internet connection", appointId);
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                // Nothing runs on the main thread after the task, because all reporting happens in
                // doInBackground.
                @Override
                protected void onPostExecute(Void v) {

                }

            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches patients at the stored hospital. searchStr goes into the query encoded and is
     * passed back to the activity as given, together with the results.
     */
    public void searchPatientDetails(final String searchStr) {
        try {
            final String url;
            OkHttpClient client = new OkHttpClient();
            url =  AppController.getContext().getResources().getString(R.string.service_url)+"getList.php?method=searchPatientDetails&patientId="+EncodeURL.encode(searchStr)+
                  "&hospitalID="+AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
            Log.d("url",url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure the search screen gets no update.
                    call.cancel();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String resp = response.body().string();
                        Log.d("response",resp);
                        JSONObject jObj = new JSONObject(resp);
                        JSONObject jRes;

                        String result = jObj.getString("result");
                        ArrayList<String> patientNumberArrayList = new ArrayList<>();
                        ArrayList<String> patientNameArrayList = new ArrayList<>();
                        ArrayList<String> patientIDArrayList = new ArrayList<>();
                        ArrayList<String> pIdArrayList = new ArrayList<>();
                        // The four lists are filled in step, so index i of each one belongs to the
                        // same patient. When result is not true, the empty lists are still passed
                        // on.
                        if(result.equalsIgnoreCase("true")) {
                            JSONArray patientJsonArray;
                            patientJsonArray = jObj.getJSONArray("response");
                            for (int i = 0; i < patientJsonArray.length(); i++) {
                                jRes = patientJsonArray.getJSONObject(i);
                                patientNameArrayList.add(jRes.getString("patientName"));
                                patientNumberArrayList.add(jRes.getString("patientNumber"));
                                patientIDArrayList.add(jRes.getString("patientID"));
                                // A row missing any of these keys aborts the loop, and the
                                // activity gets no update.
                                pIdArrayList.add(jRes.getString("pId"));
                            }
                        }
                        DoctorDetailsActivity.updatePatientSearchDetails(searchStr,patientNameArrayList,patientNumberArrayList,patientIDArrayList,pIdArrayList);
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
     * Records a check-out time for one appointment and shows the service's msg in a popup on
     * DoctorDetailsActivity. Both values are appended unencoded, so they must already be
     * query-safe.
     */
    public void checkOut(String checkOutTime, String appointmentId) {
        try {
            final String url;
            OkHttpClient client = new OkHttpClient();
            url =  AppController.getContext().getResources().getString(R.string.service_url)+"getList.php?method=checkOut&checkOutTime="+checkOutTime+"&appointmentID="+appointmentId;
            Log.d("url",url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure shows no popup.
                    call.cancel();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String resp = response.body().string();
                        Log.d("response",resp);
                        JSONObject jObj = new JSONObject(resp);

                        String result = jObj.getString("result");
                        // The popup shows msg whatever result holds. A reply without msg throws
                        // instead, and no popup appears.
                        DoctorDetailsActivity.appointmentApproveRejectResponsePopup(jObj.getString("msg"));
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
     * Loads the list behind one dashboard counter for the signed-in doctor and today: method is
     * incompleteProcedureList, examinationCompleteList or totalCollectionList. The screen of that
     * list is updated also on failure (with an empty list).
     */
    public void counterList(final String method) {
        try {
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getTreatment.php?method=" + method
                    + "&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&doctorID=" + AppPreference.LoadHospitalPreferences(AppPreference.loginID) + "&date=" + CommonUtilities.getCurrentDate();
            Log.d("url", url);
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    showCounterList(method, new JSONArray());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // rows starts empty and is replaced only when result is true and a response
                    // array exists. A false result, a missing array or a body that is not JSON
                    // therefore all reach showCounterList as an empty list.
                    JSONArray rows = new JSONArray();
                    try {
                        String resp = response.body().string();
                        Log.d("response", resp);
                        JSONObject jObj = new JSONObject(resp);
                        if (jObj.getString("result").equalsIgnoreCase("true")) rows = jObj.getJSONArray("response");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showCounterList(method, rows);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns rows into the list type for the given method and hands it to that screen's static
     * updateList. The method is matched exactly, so any other value, for example
     * "IncompleteProcedureList" with a capital I, falls to the total collection branch. A row
     * missing any key read here throws and is caught below, and then no screen is updated, not
     * even with the rows parsed so far.
     */
    private static void showCounterList(String method, JSONArray rows) {
        try {
            if (method.equals("incompleteProcedureList")) {
                ArrayList<DoctorIncompleteProcedureGetterSetter> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    // Each incomplete-procedure row needs all seven keys read here.
                    list.add(new DoctorIncompleteProcedureGetterSetter(r.getString("pID"), r.getString("patientID"), r.getString("patientName"),
                            r.getString("patientImage"), r.getString("patientNumber"), r.getString("procedureName"), r.getString("lastVisitDate")));
                }
                DoctorIncompleteProcedureList.updateList(list);
            } else if (method.equals("examinationCompleteList")) {
                ArrayList<DoctorTodaysExaminationCompleteGetterSetter> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    // Examination rows carry the slot times as well as the check-in and check-out
                    // times, nine keys in all.
                    list.add(new DoctorTodaysExaminationCompleteGetterSetter(r.getString("pID"), r.getString("patientID"), r.getString("patientName"),
                            r.getString("patientImage"), r.getString("patientNumber"), r.getString("slotStartTime"), r.getString("slotEndTime"),
                            r.getString("checkInTime"), r.getString("checkOutTime")));
                }
                DoctorTodaysExaminationCompleteActivity.updateList(list);
            } else {
                ArrayList<DoctorTodaysTotalCollectionGetterSetter> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    // getString returns numeric fees, paid, discount, due and waveOff values in
                    // their text form, so the list receives strings.
                    list.add(new DoctorTodaysTotalCollectionGetterSetter(r.getString("pID"), r.getString("patientID"), r.getString("patientName"),
                            r.getString("doctorFees"), r.getString("paid"), r.getString("discount"), r.getString("due"), r.getString("waveOff")));
                }
                DoctorTodaysTotalCollectionActivity.updateList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
