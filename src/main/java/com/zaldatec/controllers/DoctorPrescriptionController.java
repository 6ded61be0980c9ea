/*
 * Sends the doctor screens' requests to the hospital web service and hands the parsed results back
 * to DoctorPrescriptionListActivity through its static methods. The two lookups build a GET URL
 * from the service_url string resource plus IDs read from AppPreference. They run the request
 * asynchronously on OkHttp and, when "result" is "true" in any case, turn each element of the
 * "response" array into entries before calling the activity. The patient update instead posts a
 * multipart form from an AsyncTask background thread and reports the outcome through the
 * activity's dismissProgressBar. One shared instance is handed out by getInstance and holds no
 * state of its own.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.DoctorPrescriptionGetterSetter;
import com.zaldatec.views.DoctorPrescriptionListActivity;

import java.io.File;
import java.io.IOException;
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

public class DoctorPrescriptionController {
    /**
     * Shared instance, null until the first getInstance call and reused by every later call.
     */
    static DoctorPrescriptionController doctorPrescriptionController;

    /**
     * The context is not kept; the constructor is private so instances come only from getInstance.
     */
    private DoctorPrescriptionController(Context context) {
    }

    /**
     * Any context works, even a different one on later calls, because the constructor ignores it
     * and an existing instance is returned as is.
     */
    public static DoctorPrescriptionController getInstance(Context context) {
        if (doctorPrescriptionController == null) {
            doctorPrescriptionController = new DoctorPrescriptionController(context);
        }
        return doctorPrescriptionController;
    }

    /**
     * Fetches the prescriptions matching searchStr and replaces the activity's list with them. The
     * method returns at once; parsing happens on OkHttp's callback thread, so
     * updateDoctorPrescriptionList is invoked off the main thread.
     */
    public void doctorPatientPrescription(String doctorID, String hospitalID, String searchStr) {
        try {
            OkHttpClient client = new OkHttpClient();

            // The doctor and hospital IDs are read from AppPreference at call time, and the search
            // text goes through EncodeURL so characters such as spaces or '&' typed into the
            // search do not split the query string.
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=doctorPatientPrescription"
                    +"&doctorID=" + AppPreference.LoadHospitalPreferences(AppPreference.loginID)
                    +"&hospitalID="+AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    +"&searchStr="+EncodeURL.encode(searchStr);
            Log.d("url",url);
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue runs the request on OkHttp's dispatcher thread, so the surrounding try only
            // catches failures while building the URL or the request, never while fetching or
            // parsing.
            client.newCall(request).enqueue(new Callback() {
                // A network failure only cancels the call; the activity is not called, so its
                // current list stays as it was.
                @Override
                public void onFailure(final Call call, IOException e) {
                    // Error
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // A fresh list per response, so an unsuccessful result still reaches the
                        // activity as an empty list; for example {"result":"false"} makes it
                        // receive zero items.
                        ArrayList<DoctorPrescriptionGetterSetter> doctorPrescriptionGetterSetterArrayList = new ArrayList<DoctorPrescriptionGetterSetter>();

                        // The OkHttp body can be read only once, so it is kept in res for both
                        // logging and parsing.
                        String res = response.body().string();
                        Log.d("response",res);
                        JSONObject ParentObject = new JSONObject(res);
                        // getString throws when "result" is absent, which lands in the catch below
                        // and skips the activity update entirely.
                        String result = ParentObject.getString("result");
                        // equalsIgnoreCase accepts "true", "TRUE" or "True"; any other value skips
                        // the loop.
                        if (result.equalsIgnoreCase("true")) {
                            JSONArray responseArray = ParentObject.getJSONArray("response");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObject = responseArray.getJSONObject(i);
                                // Every listed key must exist in each element; one missing key
                                // throws and abandons the whole list, not just that row. The ninth
                                // constructor argument is always an empty string here.
                                DoctorPrescriptionGetterSetter prescriptionGetterSetter = new DoctorPrescriptionGetterSetter(jsonObject.getString("prescriptionDate"),jsonObject.getString("patientName"),
                                jsonObject.getString("prescriptionNo"),jsonObject.getString("pId"),jsonObject.getString("medicineCount"),jsonObject.getString("testCount"),jsonObject.getString("procedureCount"),
                                jsonObject.getString("doctorName"),"");
                                doctorPrescriptionGetterSetterArrayList.add(prescriptionGetterSetter);
                            }
                        }
                        // Reached for any parsed result, still on the callback thread.
                        DoctorPrescriptionListActivity.updateDoctorPrescriptionList(doctorPrescriptionGetterSetterArrayList);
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
     * Sends edited patient details as a multipart POST to the updatePatient method. Nothing is
     * returned to the caller; success or failure reaches the user only through dismissProgressBar,
     * called from the background thread.
     */
    public void updatePatient(final String pID, final String hospitalID, final String patientName, final String number, final String dob,
                              final String gender, final String bloodGroup, final String address,
                              final String emergencyContact, final String oldImage, final String updatedBy, final String fileAttachment) {
        try {

            // doInBackground keeps the blocking Apache HttpClient call off the calling thread;
            // onPreExecute and onPostExecute add no work of their own.
            new AsyncTask<Void, Void, Void>() {
                protected void onPreExecute() {
                    super.onPreExecute();
                };
                protected void onPostExecute(Void result) {
                };
                protected Void doInBackground(Void... paramss) {
                    try {

                        HttpClient Client = new DefaultHttpClient();
                        String URL = AppController.getContext().getResources().getString(R.string.service_url)+ "getList.php?method=updatePatient";
                        final HttpPost httppost = new HttpPost( URL );
                        MultipartEntity reqEntity = new MultipartEntity(
                                HttpMultipartMode.BROWSER_COMPATIBLE);

                        // A failure while adding the file is printed and the form is still sent
                        // without it.
                        try {
                            // The file part is added only when fileAttachment names something:
                            // null, an empty string and the text "null" in any case all skip it,
                            // so for example "NULL" sends the form with no attachmentFile part.
                            if((fileAttachment != null)&&(!fileAttachment.equalsIgnoreCase("")) && (!fileAttachment.equalsIgnoreCase("null"))) {
                                File file = new File(fileAttachment);
                                reqEntity.addPart("attachmentFile",
                                        new FileBody(file));
                                Log.d("filePath", file.getAbsolutePath());
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        // Each value becomes its own text part under the field name the server
                        // reads; any exception while building these skips the upload and is
                        // reported by the outer catch as a connection problem.
                        reqEntity.addPart("pID",
                                new StringBody(pID));
                        reqEntity.addPart("hospitalID",
                                new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)));
                        reqEntity.addPart("patientName",
                                new StringBody(patientName));
                        reqEntity.addPart("number",
                                new StringBody(number));
                        reqEntity.addPart("dob",
                                new StringBody(dob));
                        reqEntity.addPart("gender",
                                new StringBody(gender));
                        reqEntity.addPart("bloodGroup",
                                new StringBody(bloodGroup));
                        reqEntity.addPart("oldImage",
                                new StringBody(oldImage));
                        reqEntity.addPart("updatedBy",
                                new StringBody(updatedBy));
                        reqEntity.addPart("address",
                                new StringBody(address));
                        reqEntity.addPart("emergencyContact",
                                new StringBody(emergencyContact));
                        // The entity must be attached before execute; the log lines that follow do
                        // not change the request.
                        httppost.setEntity(reqEntity);
                        Log.d("pID",pID);
                        Log.d("hospitalID",hospitalID);
                        Log.d("patientName",patientName);
                        Log.d("number",number);
                        Log.d("dob",dob);
                        Log.d("gender",gender);
                        Log.d("bloodGroup",bloodGroup);
                        Log.d("oldImage",oldImage);
                        Log.d("updatedBy",updatedBy);
                        Log.d("address",address);


                        // The handler runs inside Client.execute on this same background thread
                        // and reads the whole response body into a string before parsing it.
                        ResponseHandler<Object> RH = new ResponseHandler<Object>() {
                            public Object handleResponse(final HttpResponse response)
                                    throws ClientProtocolException,
                                    IOException {
                                String res = EntityUtils
                                        .toString(response.getEntity());

                                Log.d("upload", "response:" + res);
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    // selectedPID and selectedPatientID are set before
                                    // dismissProgressBar, so the activity sees the new IDs when it
                                    // is notified. If "pid", "patientID", "result" or "msg" is
                                    // missing, the remaining steps are skipped and the catch
                                    // reports the failure.
                                    DoctorPrescriptionListActivity.selectedPID = jsonObject.getString("pid");
                                    DoctorPrescriptionListActivity.selectedPatientID = jsonObject.getString("patientID");
                                    DoctorPrescriptionListActivity.dismissProgressBar(jsonObject.getString("result"), jsonObject.getString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any parse failure, including a body that is not JSON, is
                                    // shown as a save failure rather than a connection problem.
                                    DoctorPrescriptionListActivity.dismissProgressBar("false", "Sorry, the patient could not be saved");
                                }

                                return null;
                            }
                        };
                        // execute blocks until the handler returns; shutdown then releases the
                        // connections of this client, which is built anew on every call.
                        Client.execute(httppost, RH);
                        Client.getConnectionManager().shutdown();
                    } catch (Exception e) {
                        // Exceptions from building the form or from execute, such as having no
                        // network, end here; String.valueOf turns a null message into the text
                        // "null" for the log call.
                        Log.e("board", String.valueOf(e.getMessage()));
                        DoctorPrescriptionListActivity.dismissProgressBar("false", "Please check your internet connection");
                    }
                    return null;
                }
            }.execute();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up a patient by ID and passes six parallel lists of matching fields back to the
     * activity, together with the patientId that was searched for.
     */
    public void searchPatientDetails(String patientId) {
        try {
            OkHttpClient client = new OkHttpClient();

            String url = AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=searchPatientDetails"
                    +"&patientId=" + patientId + "&hospitalID="+AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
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
                        String result = ParentObject.getString("result");
                        // The six lists are filled in step, so index i in each refers to the same
                        // response element; on a result other than "true" all six stay empty and
                        // are still passed on.
                        ArrayList<String> patientName = new ArrayList<>();
                        ArrayList<String> patientNumber = new ArrayList<>();
                        ArrayList<String> patientID = new ArrayList<>();
                        ArrayList<String> pID = new ArrayList<>();
                        ArrayList<String> age = new ArrayList<>();
                        ArrayList<String> genderId = new ArrayList<>();
                        if (result.equalsIgnoreCase("true")) {
                            JSONArray responseArray = ParentObject.getJSONArray("response");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObject = responseArray.getJSONObject(i);
                                // A missing key throws partway through an element, after some
                                // lists may already have grown, but the catch then skips the
                                // activity call, so lists of unequal length never reach it.
                                patientName.add(jsonObject.getString("patientName"));
                                patientNumber.add(jsonObject.getString("patientNumber"));
                                patientID.add(jsonObject.getString("patientID"));
                                pID.add(jsonObject.getString("pId"));
                                age.add(jsonObject.getString("age"));
                                genderId.add(jsonObject.getString("genderId"));
                            }
                        }
                        DoctorPrescriptionListActivity.updatePatientSearchDetails(patientId, patientName, patientNumber, patientID, pID, age, genderId);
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
