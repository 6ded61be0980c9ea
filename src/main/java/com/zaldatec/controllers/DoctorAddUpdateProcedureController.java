/*
 * Saves a new or edited procedure by posting a multipart form to the server's addUpdateProcedure
 * method with OkHttp, then reports the outcome through DoctorAddUpdateProcedureActivity's static
 * dismissProgressBar. On a successful reply the procedure is also appended to
 * ChooseProcedureListActivity's static selection lists from the OkHttp callback thread. The
 * singleton keeps no state of its own.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.ChooseProcedureListActivity;
import com.zaldatec.views.DoctorAddUpdateProcedureActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DoctorAddUpdateProcedureController {
    /**
     * Created lazily by getInstance; the constructor ignores its Context, so every caller gets the
     * same stateless object.
     */
    static DoctorAddUpdateProcedureController doctorAddUpdateController;
    private DoctorAddUpdateProcedureController(Context context) {
    }
    public static DoctorAddUpdateProcedureController getInstance(Context context)
    {
        if(doctorAddUpdateController==null)
            doctorAddUpdateController = new DoctorAddUpdateProcedureController(context);
        return doctorAddUpdateController;
    }
    /**
     * The form's hospitalID and createdBy come from stored preferences, and the procedure name is
     * sent under the medicineName field.
     */
    public void addUpdateProcedure(String hospitalID,String procedureName,String bodyPart,String testType,String proId,String dcProId,String bodyPartDescription,String cost){
        try{
            OkHttpClient client = new OkHttpClient();
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("hospitalID",AppPreference.LoadHospitalPreferences(AppPreference.hospitalID))
                    .addFormDataPart("medicineName",procedureName)
                    .addFormDataPart("bodyPart",bodyPart)
                    .addFormDataPart("testType",testType)
                    .addFormDataPart("cost",cost)
                    .addFormDataPart("proId",proId)
                    .addFormDataPart("createdBy",AppPreference.LoadHospitalPreferences(AppPreference.loginID))
                    .addFormDataPart("bodyPartDescription",bodyPartDescription)
                    .build();
            Request request = new Request.Builder()
                    .url(AppController.getContext().getResources().getString(R.string.service_url) +"doctorPage.php?method=addUpdateProcedure")
                    .post(formBody)
                    .build();

            // Callbacks run on an OkHttp worker thread, so the static lists and dismissProgressBar
            // are reached from there.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure cancels the call and reports a connection message; nothing
                    // is added to the selection lists.
                    try {
                        call.cancel();
                        DoctorAddUpdateProcedureActivity.dismissProgressBar("false", "Please check your internet connection");
                    }catch (Exception e1){e1.printStackTrace();}
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        // Reads the whole body as a string; an OkHttp response body can be read
                        // this way only once.
                        String responseValue = response.body().string();
                        Log.d("response",responseValue);
                        JSONObject responseJsonObject = new JSONObject(responseValue);
                        String newProId = responseJsonObject.getString("proId");
                        // The seven selection lists are appended together, only for a saved
                        // procedure and when that screen's list exists, so index i refers to one
                        // procedure in each. The id comes from the reply; the other values are the
                        // submitted ones, and the remark starts empty.
                        if(ChooseProcedureListActivity.selectedProcedureIdList != null && responseJsonObject.getString("result").equalsIgnoreCase("true")){
                            ChooseProcedureListActivity.selectedProcedureIdList.add(newProId);
                            ChooseProcedureListActivity.selectedProcedureNameList.add(procedureName);
                            ChooseProcedureListActivity.selectedTypeIdList.add(testType);
                            ChooseProcedureListActivity.selectedbodyPartDescriptionList.add(bodyPartDescription);
                            ChooseProcedureListActivity.selectedcostList.add(cost);
                            ChooseProcedureListActivity.selectedremarkList.add("");
                            ChooseProcedureListActivity.selectedProcedureOnBodyPartList.add(bodyPart);
                        }
                        // A missing "proId" key throws before this line; the catch then reports
                        // the failure.
                        DoctorAddUpdateProcedureActivity.dismissProgressBar(responseJsonObject.getString("result"),responseJsonObject.getString("msg"));
                    }catch (Exception e){
                        e.printStackTrace();
                        // Also reached when the reply is not JSON or lacks result or msg. If only
                        // msg is missing, the procedure has already been appended to the lists
                        // before this failure is shown.
                        DoctorAddUpdateProcedureActivity.dismissProgressBar("false", "Sorry, the procedure could not be saved");
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
}
