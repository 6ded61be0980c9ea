/*
 * Fetches, caches and updates approved appointments and patient records for a screen whose data
 * lives in static members of ApprovedAppointmentFragment. Each network method builds a GET URL
 * from the service_url string resource plus a method query parameter and sends it asynchronously
 * with OkHttp. The JSON reply is parsed in the callback, and the results are written straight into
 * the fragment's static list or passed to one of its static update methods.
 * approvedAppointmentList refreshes both that list and the local table kept by
 * ApprovedAppointmentModel, while getApprovedAppointmentDetails rebuilds the list from that table
 * alone. updatePatient instead posts a multipart form through Apache HttpClient inside an
 * AsyncTask and reports back through the fragment's dismissProgressBar.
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
import com.zaldatec.views.ApprovedAppointmentFragment;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

public class ApprovedAppointmentController {
    /**
     * Single shared instance, created lazily by getInstance; only the Context of the first call is
     * used, because later calls return this object and ignore their Context.
     */
    static ApprovedAppointmentController approvedAppointmentController;
    /**
     * Local store for the cached approved appointments; every read, insert and clear of that cache
     * in this class goes through it.
     */
    ApprovedAppointmentModel approvedAppointmentModel;
    /**
     * Private, so instances come only from getInstance; the Context is handed to the model and not
     * kept here.
     */
    private ApprovedAppointmentController(Context context) {
        approvedAppointmentModel = new ApprovedAppointmentModel(context);

    }
    public static ApprovedAppointmentController getInstance(Context context)
    {
        // Creates the instance only when none exists yet, so every later caller shares the same
        // model.
        if(approvedAppointmentController==null)
            approvedAppointmentController = new ApprovedAppointmentController(context);
        return approvedAppointmentController;
    }
    /**
     * Requests the approved appointments for one date, hospital and doctor, and on a reply
     * replaces both the fragment's list and the cached table with what the server returned.
     */
    public void approvedAppointmentList(String appointmentDate,String hospitalID,String doctorID){
        try{
            OkHttpClient client = new OkHttpClient();
            // The three arguments are concatenated into the query string exactly as passed; unlike
            // searchPatientDetails, nothing here URL-encodes them.
            String mURL = AppController.getContext().getResources().getString(R.string.service_url) +"getList.php?method=approvedAppointmentList&date="+appointmentDate+"&hospitalID="+hospitalID+"&doctorID="+doctorID;
            Log.d("url", mURL);
            final Request request = new Request.Builder()
                    .url(mURL)
                    .build();

            // enqueue returns at once, and the callbacks run later on an OkHttp worker thread, so
            // the fragment's static members are touched from that thread, not from the caller's.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure the call is only cancelled; the list, the cached table
                    // and the screen are left as they were and nothing is reported.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        // The list and the cached table are both emptied before the body is
                        // parsed, so a reply that is not valid JSON leaves them empty and skips
                        // the refresh at the end.
                        ApprovedAppointmentFragment.appointmentGetterSetterArrayList = new ArrayList<>();
                        deleteApprovedAppointmentDetails();
                        String responseData = response.body().string();
                        Log.d("response",responseData);
                        JSONObject jsonObjectResponse = new JSONObject(responseData);
                        String result = jsonObjectResponse.getString("result");
                        // Only a result of "true" in any letter case, such as "TRUE", fills the
                        // list; any other value falls through to the refresh with an empty list
                        // and an empty table.
                        if(result.equalsIgnoreCase("true")){
                            JSONArray responseArray = jsonObjectResponse.getJSONArray("response");
                            // Each array element becomes one list entry and one table row. A
                            // missing key throws JSONException, which ends the loop, keeps the
                            // entries added so far and skips the refresh.
                            for(int i=0;i<responseArray.length();i++){
                                JSONObject responseJsonObject = responseArray.getJSONObject(i);
                                String appointmentID = responseJsonObject.getString("appointmentID");
                                String doctorID = responseJsonObject.getString("doctorID");
                                String doctorName = responseJsonObject.getString("doctorName");
                                String doctorImage = responseJsonObject.getString("doctorImage");
                                String doctorQualification = responseJsonObject.getString("doctorQualification");
                                String appointmentDate = responseJsonObject.getString("appointmentDate");
                                String appointmentTime = responseJsonObject.getString("appointmentTime");
                                String patientID =  responseJsonObject.getString("patientID");
                                String patientImage =  responseJsonObject.getString("patientImage");
                                String patientName = responseJsonObject.getString("patientName");
                                String patientAge = responseJsonObject.getString("patientAge");
                                String patientGender = responseJsonObject.getString("patientGender");
                                String patientNumber = responseJsonObject.getString("patientMobileNumber");
                                String description = responseJsonObject.getString("description");
                                String checkInTime = responseJsonObject.getString("checkInTime");
                                String checkOutTime = responseJsonObject.getString("checkOutTime");
                                String arrivalTime = responseJsonObject.getString("arrivalTime");
                                String doctorFees = responseJsonObject.getString("doctorFees");
                                String pId = responseJsonObject.getString("pId");
                                String dob = responseJsonObject.getString("dob");
                                ApprovedAppointmentFragment.appointmentGetterSetterArrayList.add(new ApprovedAppointmentGetterSetter(appointmentID,doctorID,doctorName,doctorImage,doctorQualification,appointmentDate,appointmentTime,patientID,patientImage,patientName,patientAge,patientGender,patientNumber,description,checkInTime,checkOutTime,arrivalTime,doctorFees,pId,dob));
                                // The model takes its arguments in a different order from the
                                // getter-setter constructor: name before image, number before age,
                                // and arrival time before check-in and check-out. Match the two
                                // calls by name, not by position.
                                approvedAppointmentModel.insertApprovedAppointmentDetails(appointmentID,doctorID,doctorName,doctorImage,doctorQualification,appointmentDate,appointmentTime,patientID,patientName,patientImage,patientNumber,patientAge,patientGender,description,arrivalTime,checkInTime,checkOutTime,doctorFees,pId,dob);
                            }
                        }
                        // Runs for both a true and a non-true result, still on the OkHttp worker
                        // thread.
                        ApprovedAppointmentFragment.updateApprovedAppointmentList();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Rebuilds the fragment's list from the cached table for one date without any network call,
     * then asks the fragment to show that date; rows are added in the order the model's cursor
     * returns them.
     */
    public void getApprovedAppointmentDetails(String appointmentDate){
        try{
            ApprovedAppointmentFragment.appointmentGetterSetterArrayList = new ArrayList<>();
            Cursor appointmentCursor = approvedAppointmentModel.getApprovedAppointmentDetails(appointmentDate);
            // moveToNext starts before the first row, so an empty cursor adds nothing and the
            // fragment is still told to update, with an empty list.
            while (appointmentCursor.moveToNext()){
                 // Each column is looked up by name on every row. getColumnIndex gives -1 for a
                 // name the cursor lacks, and reading that index throws, which lands in the catch
                 // and skips the fragment update.
                 ApprovedAppointmentFragment.appointmentGetterSetterArrayList.add(new ApprovedAppointmentGetterSetter(appointmentCursor.getString(appointmentCursor.getColumnIndex("appointmentID"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("doctorID"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("doctorName"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("doctorImage"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("doctorQualification"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("appointmentDate"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("appointmentTime"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("patientID"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("patientImage"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("patientName"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("patientAge"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("patientGender"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("patientNumber"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("description"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("checkInTime"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("checkOutTime"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("arrivalTime"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("doctorFees"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("pID"))
                        ,appointmentCursor.getString(appointmentCursor.getColumnIndex("dob"))));
            }
            // Closed before the fragment is notified; the list entries already hold the string
            // values read from it.
            appointmentCursor.close();
            // Runs on the caller's thread, unlike the network methods, whose fragment calls come
            // from OkHttp's worker.
            ApprovedAppointmentFragment.updateApprovedAppointmentDetails(appointmentDate);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Sends a check-in time for one appointment and shows the server's msg text in the fragment's
     * popup, whatever the reply's result value is.
     */
    public void checkIn(String checkInTime,String appointmentID){
        try{
            // checkInTime and appointmentID go into the query string exactly as passed, without
            // encoding.
            OkHttpClient client = new OkHttpClient();String mURL = AppController.getContext().getResources().getString(R.string.service_url) +"getList.php?method=checkIn&checkInTime="+checkInTime+"&appointmentID="+appointmentID;
            Log.d("url", mURL);
            final Request request = new Request.Builder()
                    .url(mURL)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request is cancelled without a popup, so the user sees nothing in
                    // that case.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        String responseData = response.body().string();
                        Log.d("response",responseData);
                        JSONObject jsonObjectResponse = new JSONObject(responseData);
                        String result =  jsonObjectResponse.getString("result");
                        // A reply that lacks msg, or is not JSON, throws and is only printed, so
                        // no popup appears.
                        ApprovedAppointmentFragment.appointmentApproveRejectResponsePopup(jsonObjectResponse.getString("msg"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Works like checkIn but calls the checkOut method with the check-out time, and shows the
     * reply's msg in the same popup.
     */
    public void checkOut(String checkOutTime,String appointmentID){
        try{
            OkHttpClient client = new OkHttpClient();String mURL = AppController.getContext().getResources().getString(R.string.service_url) +"getList.php?method=checkOut&checkOutTime="+checkOutTime+"&appointmentID="+appointmentID;
            Log.d("url", mURL);
            final Request request = new Request.Builder()
                    .url(mURL)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // As in checkIn, a network failure only cancels the call and shows nothing.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        String responseData = response.body().string();
                        Log.d("response",responseData);
                        JSONObject jsonObjectResponse = new JSONObject(responseData);
                        String result =  jsonObjectResponse.getString("result");
                        ApprovedAppointmentFragment.appointmentApproveRejectResponsePopup(jsonObjectResponse.getString("msg"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Asks the server to add a patient for one appointment under the hospital ID stored in
     * preferences; the reply is only logged, so the screen gets no result either way.
     */
    public void addPatient(String appointmentID){
        try{
            OkHttpClient client = new OkHttpClient();String mURL = AppController.getContext().getResources().getString(R.string.service_url) +"getList.php?method=addPatient&appointmentID="+appointmentID+"&hospitalID="+AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
            Log.d("url", mURL);
            final Request request = new Request.Builder()
                    .url(mURL)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        String responseData = response.body().string();
                        Log.d("response",responseData);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Looks up patients by the search text within the stored hospital and passes six parallel
     * lists to the fragment, where index i of each list belongs to the same patient.
     */
    public void searchPatientDetails(String search){
        try{
            // Both values are URL-encoded as UTF-8, so text with spaces or ampersands reaches the
            // server as one parameter; for example "a b&c" is sent as a+b%26c.
            OkHttpClient client = new OkHttpClient();String mURL = AppController.getContext().getResources().getString(R.string.service_url) +"getList.php?method=searchPatientDetails&patientId="+URLEncoder.encode(search, "UTF-8")+"&hospitalID="+URLEncoder.encode(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), "UTF-8");
            Log.d("url", mURL);
            final Request request = new Request.Builder()
                    .url(mURL)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        String responseData = response.body().string();
                        Log.d("response",responseData);
                        JSONObject jsonObjectResponse = new JSONObject(responseData);
                        String result = jsonObjectResponse.getString("result");
                        // The lists are created before the result check, so a non-true result
                        // still reaches the fragment with six empty lists and the original search
                        // text.
                        ArrayList<String> patientNameArrayList = new ArrayList<>();
                        ArrayList<String> patientNumberArrayList = new ArrayList<>();
                        ArrayList<String> patientIDArrayList = new ArrayList<>();
                        ArrayList<String> pIdArrayList = new ArrayList<>();
                        ArrayList<String> patientAgeArrayList = new ArrayList<>();
                        ArrayList<String> patientGenderArrayList = new ArrayList<>();
                        if(result.equalsIgnoreCase("true")){
                            JSONArray responseJsonArray = jsonObjectResponse.getJSONArray("response");
                            // A missing key on any element throws, so the fragment receives
                            // nothing at all rather than a partial list.
                            for(int i=0;i<responseJsonArray.length();i++){
                                JSONObject responseJsonObject = responseJsonArray.getJSONObject(i);
                                patientNameArrayList.add(responseJsonObject.getString("patientName"));
                                patientNumberArrayList.add(responseJsonObject.getString("patientNumber"));
                                patientIDArrayList.add(responseJsonObject.getString("patientID"));
                                pIdArrayList.add(responseJsonObject.getString("pId"));
                                // The server's age and genderId keys fill the age and gender
                                // lists.
                                patientAgeArrayList.add(responseJsonObject.getString("age"));
                                patientGenderArrayList.add(responseJsonObject.getString("genderId"));
                            }
                        }
                        ApprovedAppointmentFragment.updatePatientSearchDetails(search,patientNameArrayList,patientNumberArrayList,patientIDArrayList,pIdArrayList,patientAgeArrayList,patientGenderArrayList);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Links a patient ID to an appointment on the server; as in addPatient, the reply is only
     * logged and nothing reaches the screen.
     */
    public void updatePatientDetails(String appointmentID,String patientID){
        try{
            OkHttpClient client = new OkHttpClient();
            // appointmentID and patientID are appended without encoding.
            String mURL = AppController.getContext().getResources().getString(R.string.service_url) +"getList.php?method=updatePatientDetails&appointmentID="+appointmentID+"&patientID="+patientID;
            Log.d("url", mURL);
            final Request request = new Request.Builder()
                    .url(mURL)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        String responseData = response.body().string();
                        Log.d("response",responseData);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Clears the cached appointments through the model, with no date or other filter;
     * approvedAppointmentList calls it on every reply before inserting the new rows. Exceptions
     * are printed, not thrown.
     */
    public void deleteApprovedAppointmentDetails(){
        try{
            approvedAppointmentModel.deleteApprovedAppointmentDetails();
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Sends a patient's details, and optionally a photo, as a multipart POST, then stores the
     * reply's pid and patientID with the submitted name in the fragment's static selection fields.
     * Success and failure both end in a dismissProgressBar call that carries appointmentID and
     * doctorID.
     */
    public void updatePatient(final String pID, final String patientID, final String patientName, final String number, final String dob, final String gender, final String bloodGroup, final String address, final String emergencyContact, final String oldImage, final String updatedBy, final String uploadFilePath, final String appointmentID, final String doctorID){
        try {
            // doInBackground runs off the main thread and the HTTP call blocks there, so every
            // fragment call in this method comes from that background thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // A new client for each save; its connection manager is shut down once
                        // execute has returned.
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost( AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=updatePatient");
                        MultipartEntity httpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        try {
                            // The photo part is added only for a non-empty path that is not the
                            // text "null" in any case, so a path of "" or "NULL" sends the form
                            // without attachmentFile.
                            if (uploadFilePath != null && !uploadFilePath.equalsIgnoreCase("")&& !uploadFilePath.equalsIgnoreCase("null")) {
                                File fileToUpload = new File(uploadFilePath);
                                FileBody fileBody = new FileBody(fileToUpload);
                                httpEntity.addPart("attachmentFile", fileBody);
                                Log.d("filePath",fileToUpload.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // StringBody throws on a null value, so a null text argument ends up in
                        // the outer catch and is reported as a connection problem.
                        httpEntity.addPart("pID", new StringBody(pID));
                        // hospitalID comes from stored preferences, not from a parameter.
                        httpEntity.addPart("hospitalID", new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)));
                        httpEntity.addPart("patientName", new StringBody(patientName));
                        httpEntity.addPart("number", new StringBody(number));
                        httpEntity.addPart("dob", new StringBody(dob));
                        httpEntity.addPart("gender", new StringBody(gender));
                        httpEntity.addPart("bloodGroup", new StringBody(bloodGroup));
                        httpEntity.addPart("oldImage", new StringBody(oldImage));
                        httpEntity.addPart("updatedBy", new StringBody(updatedBy));
                        httpEntity.addPart("address", new StringBody(address));
                        httpEntity.addPart("emergencyContact", new StringBody(emergencyContact));
                        httpPost.setEntity(httpEntity);
                        // Runs inside execute on the same background thread and reads the whole
                        // reply body as a string, whatever the HTTP status.
                        ResponseHandler<Object> responseHandler = new ResponseHandler<Object>() {
                            public Object handleResponse(HttpResponse response) throws ClientProtocolException,
                                    IOException {
                                String responseValue = EntityUtils.toString(response.getEntity());
                                Log.d("upload", "response:" + responseValue);
                                try {
                                    // All four keys are read before any field is set, so a reply
                                    // missing one of them leaves the three selection fields with
                                    // their old values.
                                    JSONObject jsonObjectResponse = new JSONObject(responseValue);
                                    String result = jsonObjectResponse.getString("result");
                                    String patientID = jsonObjectResponse.getString("patientID");
                                    String msg = jsonObjectResponse.getString("msg");
                                    String pid = jsonObjectResponse.getString("pid");
                                    // The selection fields are set before dismissProgressBar, so
                                    // they already hold the new values when the fragment handles
                                    // the result.
                                    ApprovedAppointmentFragment.selectedPID = pid;
                                    ApprovedAppointmentFragment.selectedPatientID = patientID;
                                    // The name is the submitted one; the two ids come from the
                                    // reply.
                                    ApprovedAppointmentFragment.selectedPatientName = patientName;
                                    ApprovedAppointmentFragment.dismissProgressBar(result,msg,appointmentID, doctorID);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // Reached for a reply that is not JSON or lacks result,
                                    // patientID, msg or pid; the user sees a generic save failure.
                                    ApprovedAppointmentFragment.dismissProgressBar("false", "Sorry, the patient could not be saved", appointmentID, doctorID);
                                }
                                return null;
                            }
                        };
                        httpClient.execute(httpPost, responseHandler);
                        // Runs after the handler has already reported to the fragment; if it
                        // throws, the outer catch sends a second, connection-failure result.
                        httpClient.getConnectionManager().shutdown();
                    } catch (Exception ex) {
                        Log.e("board", String.valueOf(ex.getMessage()));
                        // Any exception from building the form, sending it or shutting down the
                        // client is reported as a connection problem.
                        ApprovedAppointmentFragment.dismissProgressBar("false", "Please check your internet connection", appointmentID, doctorID);
                    }
                    return null;
                }

                // Left empty: results reach the fragment from doInBackground, not here.
                @Override
                protected void onPostExecute(Void result) {
                }
            }.execute();
        }catch (Exception e){e.printStackTrace();}
    }
}
