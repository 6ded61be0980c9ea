/*
 * Saves a new or edited test by posting a multipart form to the server's addUpdateTest method with
 * OkHttp, and hands the outcome to DoctorAddUpdateTestActivity's static dismissProgressBar.
 * Network failure, success and parse failure each pass the submitted name, cost and type back with
 * a test id, which is empty on both kinds of failure. The singleton keeps no state.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.DoctorAddUpdateTestActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DoctorAddUpdateTestController {
    /**
     * Created lazily by getInstance; the constructor ignores its Context, so every caller shares
     * one stateless object.
     */
    static DoctorAddUpdateTestController doctorAddUpdateController;
    private DoctorAddUpdateTestController(Context context) {
    }
    public static DoctorAddUpdateTestController getInstance(Context context)
    {
        if(doctorAddUpdateController==null)
            doctorAddUpdateController = new DoctorAddUpdateTestController(context);
        return doctorAddUpdateController;
    }
    /**
     * The hospitalID form field comes from preferences, and createdBy is the stored login ID.
     */
    public void addUpdateTest(String hospitalID,String testName,String testType,String testId,String addedBy,String cost){
        try{
            // A new OkHttpClient is built for each save.
            OkHttpClient client = new OkHttpClient();
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("hospitalID",AppPreference.LoadHospitalPreferences(AppPreference.hospitalID))
                    .addFormDataPart("testName",testName)
                    .addFormDataPart("testType",testType)
                    .addFormDataPart("cost",cost)
                    .addFormDataPart("testId",testId)
                    .addFormDataPart("createdBy",AppPreference.LoadHospitalPreferences(AppPreference.loginID))
                    .build();
            Request request = new Request.Builder()
                    .url(AppController.getContext().getResources().getString(R.string.service_url) +"doctorPage.php?method=addUpdateTest")
                    .post(formBody)
                    .build();

            // Callbacks run on an OkHttp worker thread; testName, cost and testType are captured
            // as effectively final parameters, so they must not be reassigned in this method.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        call.cancel();
                        // A network failure cancels the call and reports a connection message with
                        // an empty id and the submitted values.
                        DoctorAddUpdateTestActivity.dismissProgressBar("false", "Please check your internet connection", "", testName, cost, testType);
                    }catch (Exception e1){e1.printStackTrace();}
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        // The whole body is read once as a string before parsing.
                        String responseValue = response.body().string();
                        Log.d("response",responseValue);
                        JSONObject responseJsonObject = new JSONObject(responseValue);
                        // If the reply has no "testId", the catch reports the failure. Otherwise
                        // the new id is passed along with the submitted name, cost and type.
                        String newTestId = responseJsonObject.getString("testId");
                        DoctorAddUpdateTestActivity.dismissProgressBar(responseJsonObject.getString("result"),responseJsonObject.getString("msg"),newTestId,testName,cost,testType);
                    }catch (Exception e){
                        e.printStackTrace();
                        // Also reached when the reply is not JSON or lacks result or msg; the id
                        // is empty, as in the network-failure case.
                        DoctorAddUpdateTestActivity.dismissProgressBar("false", "Sorry, the test could not be saved", "", testName, cost, testType);
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
}
