/*
 * Serves the patient details screen with three kinds of server traffic: loading one patient's
 * details, loading the blood group and gender pick lists, and saving edits as a multipart POST.
 * The reads use OkHttp asynchronous calls. They write their results straight into static lists or
 * methods on PatientDetailsActivity and then call its update methods. The save runs Apache
 * HttpClient inside an AsyncTask and reports its outcome through
 * PatientDetailsActivity.dismissProgressBar. The controller keeps no state beyond its shared
 * instance, so these calls may come in any order and each reply updates the screen on its own.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.PatientDetailsActivity;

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

public class PatientDetailsController {

    /**
     * Lazily created shared instance; the constructor keeps nothing from the context.
     */
    static PatientDetailsController patientDetailsController;

    private PatientDetailsController(Context context)
    {

    }

    public static PatientDetailsController getInstance(Context context) {
        if (patientDetailsController == null) {
            patientDetailsController = new PatientDetailsController(context);
        }
        return patientDetailsController;
    }

    /**
     * Returns at once while the upload runs on the AsyncTask background thread. The hospitalID and
     * updatedBy form fields are filled from AppPreference, and the image argument is sent as
     * oldImage.
     */
    public void updatePatient(final String pId, final String hospitalID, final String patientName, final String number, final String dob, final String genderID, final String groupID, final String address, final String emergencyContact, final String image, final String updatedBy, final String attachmentFile) {

        AsyncTask<Void, Void, Void> updatePatientTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // A new client is built for each save and shut down after the reply is
                    // handled.
                    HttpClient httpClient = new DefaultHttpClient();
                    String baseUrl = AppController.getContext().getResources().getString(R.string.service_url);

                    // The server method is chosen by the query string, and the patient fields
                    // travel in the multipart body.
                    HttpPost httpPost = new HttpPost(baseUrl + "getList.php?method=updatePatient");

                    MultipartEntity multipartEntity = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE);

                    try {
                        // The attachment is added only when the path is non-null, non-empty and
                        // not the text "null" in any letter case. An exception while adding it is
                        // caught here, so the rest of the form is still built and sent.
                        if(attachmentFile != null && !attachmentFile.equalsIgnoreCase("") && !attachmentFile.equalsIgnoreCase("null")) {
                            File file = new File(attachmentFile);
                            multipartEntity.addPart("attachmentFile", new FileBody(file));
                            Log.d("filePath", file.getAbsolutePath());
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // These part names are what the server reads: gender carries genderID and
                    // bloodGroup carries groupID.
                    multipartEntity.addPart("pID", new StringBody(pId));
                    multipartEntity.addPart("hospitalID", new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)));
                    multipartEntity.addPart("patientName", new StringBody(patientName));
                    multipartEntity.addPart("number", new StringBody(number));
                    multipartEntity.addPart("dob", new StringBody(dob));
                    multipartEntity.addPart("gender", new StringBody(genderID));
                    multipartEntity.addPart("bloodGroup", new StringBody(groupID));
                    multipartEntity.addPart("oldImage", new StringBody(image));
                    multipartEntity.addPart("updatedBy", new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.loginID)));
                    multipartEntity.addPart("address", new StringBody(address));
                    multipartEntity.addPart("emergencyContact", new StringBody(emergencyContact));

                    httpPost.setEntity(multipartEntity);

                    Log.d("pID", pId);
                    Log.d("hospitalID", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));
                    Log.d("patientName", patientName);
                    Log.d("number", number);
                    Log.d("dob", dob);
                    Log.d("gender", genderID);
                    Log.d("bloodGroup", groupID);
                    Log.d("oldImage", image);
                    Log.d("updatedBy", AppPreference.LoadHospitalPreferences(AppPreference.loginID));
                    Log.d("address", address);

                    // Runs on the same background thread, inside execute, once the server replies,
                    // whatever the HTTP status.
                    ResponseHandler<Object> responseHandler = new ResponseHandler<Object>() {

                        @Override
                        public Object handleResponse(HttpResponse httpResponse) throws ClientProtocolException, IOException {

                            HttpEntity httpEntity = httpResponse.getEntity();
                            String output = EntityUtils.toString(httpEntity);
                            Log.d("upload", "response:" + output);

                            try {
                                JSONObject jsonObject = new JSONObject(output);
                                // The screen learns the outcome here, from "result" and "msg". If
                                // the reply is not that JSON, the catch reports the failure.
                                PatientDetailsActivity.dismissProgressBar(jsonObject.getString("result"), jsonObject.getString("msg"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                PatientDetailsActivity.dismissProgressBar("false", "Sorry, the patient could not be saved");
                            }
                            return null;
                        }
                    };
                    httpClient.execute(httpPost, responseHandler);
                    // Releases the connections of this one-off client after the handler has
                    // finished.
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    // Network and protocol errors end here and are reported to the screen.
                    Log.e("board", String.valueOf(e.getMessage()));
                    PatientDetailsActivity.dismissProgressBar("false", "Please check your internet connection");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }
        };
        // Each call creates and starts a fresh task, so repeated saves send repeated POSTs.
        updatePatientTask.execute();
    }

    /**
     * Fills the blood group pick list held in static lists on the activity, so a later reply
     * replaces an earlier one.
     */
    public void bloodGroupMaster() {
        try {
            OkHttpClient client = new OkHttpClient();
            String baseUrl = AppController.getContext().getResources().getString(R.string.service_url);
            String url = baseUrl + "masterList.php?method=bloodGroupMaster";
            Log.d("url", url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // After a network failure the lists keep their previous contents and the
                    // screen is not told.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // The lists are replaced before parsing, so a reply whose result is not
                        // "true" still leads to an update, with empty lists. If parsing throws,
                        // the lists stay empty and no update is made.
                        PatientDetailsActivity.groupIDList = new ArrayList();
                        PatientDetailsActivity.groupNameList = new ArrayList();

                        String object = response.body().string();
                        Log.d("response", object);
                        JSONObject jObject = new JSONObject(object);

                        String result = jObject.getString("result");

                        if (result.equalsIgnoreCase("true")) {
                            // A placeholder pair goes first so that position 0 means no choice.
                            // For example, with two groups returned, both lists hold three
                            // entries: index 0 holds "" and the prompt, and indexes 1 and 2 hold
                            // the groups. IDs and names are added in pairs, so the same index
                            // matches in both lists.
                            PatientDetailsActivity.groupIDList.add("");
                            PatientDetailsActivity.groupNameList.add("Please choose blood group");

                            JSONArray jArray = jObject.getJSONArray("response");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);
                                PatientDetailsActivity.groupIDList.add(jData.getString("groupID"));
                                PatientDetailsActivity.groupNameList.add(jData.getString("bloodGroupName"));
                            }

                        }
                        PatientDetailsActivity.updateBloodGroupMaster();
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
     * Same flow as bloodGroupMaster but with no placeholder, so index 0 is the first gender the
     * server sent.
     */
    public void genderMaster() {
        try {
            OkHttpClient client = new OkHttpClient();
            String baseUrl = AppController.getContext().getResources().getString(R.string.service_url);
            String url = baseUrl + "masterList.php?method=genderMaster";
            Log.d("url", url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // After a network failure the gender lists keep their previous contents and
                    // the screen is not told.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // Replaced before parsing, so a reply whose result is not "true" updates
                        // the screen with empty gender lists.
                        PatientDetailsActivity.genderIDList = new ArrayList();
                        PatientDetailsActivity.genderNameList = new ArrayList();

                        String object = response.body().string();
                        Log.d("response", object);
                        JSONObject jObject = new JSONObject(object);

                        String result = jObject.getString("result");

                        if (result.equalsIgnoreCase("true")) {

                            JSONArray jArray = jObject.getJSONArray("response");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);
                                PatientDetailsActivity.genderIDList.add(jData.getString("genderID"));
                                PatientDetailsActivity.genderNameList.add(jData.getString("genderName"));
                            }

                        }
                        PatientDetailsActivity.updateGenderMaster();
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
     * patientID goes into the URL as pID without encoding, and the hospital ID comes from
     * AppPreference.
     */
    public void getPatientDetails(String patientID) {
        try {
            OkHttpClient client = new OkHttpClient();
            String baseUrl = AppController.getContext().getResources().getString(R.string.service_url);
            String url = baseUrl + "getList.php?method=getPatientDetails" + "&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID) + "&pID=" + patientID;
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
                public void onResponse(Call call, final Response response) throws IOException {
                    try {

                        String object = response.body().string();
                        Log.d("response", object);
                        JSONObject jObject = new JSONObject(object);

                        // The response value is read as a string and parsed again. This accepts
                        // either an embedded object, since getString returns its JSON text, or a
                        // string that holds JSON. There is no result check, so a missing or
                        // non-object response throws and the screen gets no update.
                        PatientDetailsActivity.updatePatientDetails(new JSONObject(jObject.getString("response")));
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
