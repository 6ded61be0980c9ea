/*
 * Loads and saves the signed-in doctor's profile: details, departments and degree entries. Reads
 * and single-degree edits are OkHttp GET requests whose callbacks run on OkHttp worker threads.
 * The full profile save is a multipart POST run by the inner updateDoctorDetail task on
 * AsyncTask's thread pool. Replies are pushed to static methods of DoctorDetailsUpdateActivity,
 * except those of updateDegree and deleteDegree, which are only logged. Hospital and doctor IDs
 * are read from AppPreference for each request that sends them.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.views.DoctorDetailsUpdateActivity;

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

public class DoctorDetailsUpdateController {
    /**
     * Shared instance. It is created on the first getInstance call and reused after that.
     */
    static DoctorDetailsUpdateController doctorDetailsUpdateController = null;
    private DoctorDetailsUpdateController(Context context) {}

    /**
     * The constructor keeps nothing from context, so later calls return the first instance
     * whatever context they pass.
     */
    public static DoctorDetailsUpdateController getInstance(Context context) {
        if (doctorDetailsUpdateController == null) {
            doctorDetailsUpdateController = new DoctorDetailsUpdateController(context);
        }
        return doctorDetailsUpdateController;
    }

    /**
     * Fetches the signed-in doctor's profile and passes its data object to
     * DoctorDetailsUpdateActivity.updateDoctorDetails. No result field is checked. A reply without
     * data throws and leaves the screen as it is, as does a network failure.
     */
    public void doctorDetail() {
        try {
            final String url;
            OkHttpClient client = new OkHttpClient();
            url =  AppController.getContext().getResources().getString(R.string.service_url)+"doctorPage.php?method=doctorDetail&hospitalID="+ AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)+"&doctorID="+AppPreference.LoadHospitalPreferences(AppPreference.loginID);
            Log.d("url",url);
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
                        String resp = response.body().string();
                        Log.d("response",resp);
                        JSONObject jObj = new JSONObject(resp);
                        JSONObject jRes;
                        // getString returns the value's text whether data is a nested object or a
                        // string holding JSON, and parsing that text gives the JSONObject in both
                        // cases. An array or plain text here makes the parse throw.
                        jRes = new JSONObject(jObj.getString("data"));

                        DoctorDetailsUpdateActivity.updateDoctorDetails(jRes);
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
     * Starts the profile save. The year list ends up in the task's passingYear field and is sent
     * as passingYear[] parts.
     */
    public void updateDoctorDetail(String filePath, String oldImageName, String doctorName, String address, String password, String phone, String doctorFees
        ,ArrayList<String> department,ArrayList<String> degreeName,ArrayList<String> instituteName,ArrayList<String> year,ArrayList<String> percentage) {
        try {
            // The thread pool executor lets this save run alongside other tasks instead of waiting
            // in the serial queue. The empty Context array only fills the varargs parameter, and
            // doInBackground never reads it. A new task object is needed for each save.
            new updateDoctorDetail(filePath,oldImageName,doctorName,address,password,phone,doctorFees,department,degreeName,instituteName,year,percentage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Context[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the department list for the stored hospital and doctor, and passes IDs and names as
     * two lists aligned by index. No result field is checked, so the response array must exist, or
     * the parse throws and the activity gets nothing.
     */
    public void getDoctorDepartment() {
        try {
            final String url;
            OkHttpClient client = new OkHttpClient();
            url =  AppController.getContext().getResources().getString(R.string.service_url)+"masterList.php?method=departmentList&hospitalID="+ AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)+"&doctorID="+ AppPreference.LoadHospitalPreferences(AppPreference.loginID);
            Log.d("url",url);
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
                        ArrayList<String> departIdArrayList = new ArrayList<>();
                        ArrayList<String> departNameArrayList = new ArrayList<>();
                        String resp = response.body().string();
                        Log.d("response",resp);
                        JSONObject jObj = new JSONObject(resp);
                        JSONObject jRes;
                        JSONArray departIdJsonArray;
                        

                        departIdJsonArray = jObj.getJSONArray("response");
                        for (int i = 0; i < departIdJsonArray.length(); i++) {
                            jRes = departIdJsonArray.getJSONObject(i);
                            departIdArrayList.add(jRes.getString("departmentID"));
                            departNameArrayList.add(jRes.getString("departmentName"));
                        }
                        DoctorDetailsUpdateActivity.updateDoctorDepartmentDetails(departIdArrayList,departNameArrayList);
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
     * Saves one degree entry with a GET request. year is sent as passinYear and university as
     * instituteName. The typed values are encoded into the query.
     */
    public void updateDegree(String id,String degreeName, String university, String year, String percentage) {
        try {
            final String url;
            OkHttpClient client = new OkHttpClient();
            // id is appended unencoded, unlike the four typed values, so it must already be
            // query-safe.
            url =  AppController.getContext().getResources().getString(R.string.service_url)+"doctorPage.php?method=updateDegree&hospitalID="+ AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)+"&id="+id+"&degreeName="+EncodeURL.encode(degreeName)+"&passinYear="+EncodeURL.encode(year)+"&instituteName="+EncodeURL.encode(university)+"&percentage="+EncodeURL.encode(percentage);
            Log.d("url",url);
            Request request = new Request.Builder()
                .url(url)
                .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is dropped, and no screen hears about it.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Only the response's own toString is logged, which holds the protocol,
                        // status code, message and URL. The body is never read, and close()
                        // releases the connection. No screen is told whether the save worked.
                        Log.d("response",response.toString());
                        response.close();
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
     * Deletes one degree entry by id at the stored hospital. id is appended unencoded. As in
     * updateDegree, the reply is only logged and closed, and no screen is told the outcome.
     */
    public void deleteDegree(String id) {
        try {
            final String url;
            OkHttpClient client = new OkHttpClient();
            url =  AppController.getContext().getResources().getString(R.string.service_url)+"deleteRecord.php?method=deleteDegree&hospitalID="+ AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)+"&id="+id;
            Log.d("url",url);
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
                        Log.d("response",response.toString());
                        response.close();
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
     * Holds the values for one profile save and sends them as a multipart POST in doInBackground.
     * An AsyncTask instance can execute only once, which is why updateDoctorDetail builds a new
     * one for every save.
     */
    private class updateDoctorDetail extends AsyncTask<Context, Void, String> {
        String doctorName;
        String address;
        String password;
        String phone;
        String oldImage;
        String doctorFees;
        ArrayList<String> instituteName;
        ArrayList<String> passingYear;
        ArrayList<String> percentage;
        ArrayList<String> degreeName;
        ArrayList<String> departments;
        String filePath;
        public updateDoctorDetail(String filePath, String oldImageName, String doctorName, String address, String password, String phone, String doctorFees
                ,ArrayList<String> department,ArrayList<String> degreeName,ArrayList<String> instituteName,ArrayList<String> year,ArrayList<String> percentage) {
            this.doctorName = doctorName;
            this.address = address;
            this.password = password;
            this.phone = phone;
            this.oldImage = oldImageName;
            this.doctorFees = doctorFees;
            this.instituteName = instituteName;
            this.passingYear = year;
            this.percentage = percentage;
            this.degreeName = degreeName;
            this.departments = department;
            this.filePath = filePath;
        }

        @Override
        protected String doInBackground(Context... contextArray) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost(AppController.getContext().getResources().getString(R.string.service_url)+"doctorPage.php?method=updateDoctorDetail");
                MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The image part is added only for a non-null, non-empty filePath that is not the
                // text "null" in any case. Unlike updatePatient, errors here have no separate
                // catch, so they end in the outer catch with the connection message.
                if (filePath != null && !filePath.equalsIgnoreCase("")) {
                    if(!filePath.equalsIgnoreCase("null")) {
                        File file = new File(filePath);
                        ContentBody cbFile = new FileBody(file);
                        mpEntity.addPart("profileImage", cbFile);
                    }
                }
                mpEntity.addPart("doctorName",new StringBody(doctorName));
                mpEntity.addPart("address",new StringBody(address));
                mpEntity.addPart("password",new StringBody(password));
                mpEntity.addPart("oldImage",new StringBody(oldImage));
                mpEntity.addPart("phone",new StringBody(phone));
                mpEntity.addPart("doctorFees",new StringBody(doctorFees));
                // The doctor and hospital IDs come from the stored preferences, not from the
                // caller.
                mpEntity.addPart("doctorID",new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.loginID)));
                mpEntity.addPart("hospitalID",new StringBody(AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)));
                // list values are sent as repeated array parts
                for (String depart: departments) {
                    mpEntity.addPart("departments[]",new StringBody(depart));
                }
                // Parts are added in list order, so the i-th degreeName[], passingYear[],
                // instituteName[] and percentage[] parts all come from index i of their lists. A
                // null list throws in its loop and ends in the outer catch.
                for (String degName: degreeName) {
                    mpEntity.addPart("degreeName[]",new StringBody(degName));
                }
                for (String passYear: passingYear) {
                    mpEntity.addPart("passingYear[]",new StringBody(passYear));
                }
                for (String instName: instituteName) {
                    mpEntity.addPart("instituteName[]",new StringBody(instName));
                }
                for (String passPer: percentage) {
                    mpEntity.addPart("percentage[]",new StringBody(passPer));
                }
                postRequest.setEntity(mpEntity);
                ResponseHandler<Object> responseHandler = new ResponseHandler<Object>() {
                    public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                        HttpEntity entity = response.getEntity();
                        String postResponse = EntityUtils.toString(entity);
                        Log.d("upload", "response:" + postResponse);
                        try {
                            JSONObject jObj = new JSONObject(postResponse);
                            // The reply's result and msg are passed straight through. A reply that
                            // is not JSON, or lacks either key, gives the fallback message below.
                            DoctorDetailsUpdateActivity.dismissProgressBar(jObj.getString("result"),jObj.getString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            DoctorDetailsUpdateActivity.dismissProgressBar("false", "Sorry, the profile could not be saved");
                        }

                        return null;
                    }
                };
                // execute calls the handler on this thread before returning, so dismissProgressBar
                // is called from the background thread, not the main one.
                httpClient.execute(postRequest, responseHandler);
            } catch (Exception e) {
                e.printStackTrace();
                // Covers a failed connection as well as any error while building the parts.
                DoctorDetailsUpdateActivity.dismissProgressBar("false", "Please check your internet connection");
            }
            // The returned text only goes to onPostExecute, which does nothing with it.
            return "executed";
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

}
