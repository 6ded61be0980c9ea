/*
 * Saves a medicine to the hospital catalogue and loads the two lists that feed the screen's
 * pickers: medicine types and strength types. The save posts a multipart form with OkHttp and
 * always answers through DoctorAddUpdateMedicineActivity.dismissProgressBar. The two list loads
 * share one helper built on CreatePrescriptionController.load, and a flag chooses which pair of
 * the screen's static lists it fills. Results go back through static members of the screen rather
 * than through return values.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.DoctorAddUpdateMedicineActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds or edits a medicine of the hospital's catalogue and loads the medicine type and strength
 * type masters for DoctorAddUpdateMedicineActivity.
 */
public class DoctorAddUpdateMedicinceController {
    /**
     * One shared instance, created by the first getInstance call; the context argument is not
     * stored.
     */
    static DoctorAddUpdateMedicinceController doctorAddUpdateMedicinceController;

    private DoctorAddUpdateMedicinceController(Context context) {
    }

    public static DoctorAddUpdateMedicinceController getInstance(Context context) {
        if (doctorAddUpdateMedicinceController == null) {
            doctorAddUpdateMedicinceController = new DoctorAddUpdateMedicinceController(context);
        }
        return doctorAddUpdateMedicinceController;
    }

    /**
     * medicineID "-1" adds a new medicine. createdByPlaceholder is not sent: createdBy is the
     * stored login ID. Always answers dismissProgressBar with the medicine's id from the reply.
     */
    public void addUpdateMedicine(String hospitalID, final String medicineName, String medicineTypeId, String strength, String strengthTypeId,
                                  String medicineID, String createdByPlaceholder) {
        try {
            // hospitalID and createdBy come from stored preferences, not from the method's
            // arguments; every other part is sent as passed.
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("hospitalID", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID))
                    .addFormDataPart("medicineName", medicineName)
                    .addFormDataPart("medicineType", medicineTypeId)
                    .addFormDataPart("strength", strength)
                    .addFormDataPart("strengthType", strengthTypeId)
                    .addFormDataPart("medicineId", medicineID)
                    .addFormDataPart("createdBy", AppPreference.LoadHospitalPreferences(AppPreference.loginID))
                    .build();
            Request request = new Request.Builder()
                    .url(AppController.getContext().getResources().getString(R.string.service_url) + "doctorPage.php?method=addUpdateMedicine")
                    .post(formBody)
                    .build();
            // enqueue runs the callback on OkHttp's background thread, so the screen method is
            // called off the main thread.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure reports "false" with an empty id, so the screen's progress
                    // bar still closes.
                    call.cancel();
                    DoctorAddUpdateMedicineActivity.dismissProgressBar("false", "Please check your internet connection", "", medicineName);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so the text is kept for both the log and
                        // the parser.
                        String responseValue = response.body().string();
                        Log.d("response", responseValue);
                        JSONObject jsonObject = new JSONObject(responseValue);
                        // result and msg are required: if either is missing, getString throws and
                        // the catch answers "false". medicineId uses optString, so a missing id
                        // arrives as "".
                        DoctorAddUpdateMedicineActivity.dismissProgressBar(jsonObject.getString("result"), jsonObject.getString("msg"),
                                jsonObject.optString("medicineId"), medicineName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DoctorAddUpdateMedicineActivity.dismissProgressBar("false", "Sorry, the medicine could not be saved", "", medicineName);
                    }
                }
            });
        } catch (Exception e) {
            // If building the request throws, the screen is not called at all.
            e.printStackTrace();
        }
    }

    public void getMedicineType(String hospitalID) {
        // true picks the medicine type lists in master.
        master("medicineTypeMaster", hospitalID, "medicineTypeID", "medicineTypeName", true);
    }

    public void getStreangthType(String hospitalID) {
        // false picks the strength type lists in master.
        master("strengthTypeMaster", hospitalID, "strengthTypeID", "strengthTypeName", false);
    }

    /** Fills the screen's id and name lists of one master, then has the screen fill its spinner. */
    private void master(String method, String hospitalID, final String idKey, final String nameKey, final boolean medicineType) {
        try {
            // The relative path is passed to load with hospitalID appended as given.
            CreatePrescriptionController.load("masterList.php?method=" + method + "&hospitalID=" + hospitalID, reply -> {
                JSONArray rows = CreatePrescriptionController.data(reply, "response");
                // Both lists are taken from the same rows, one for the id key and one for the name
                // key.
                ArrayList<String> ids = CreatePrescriptionController.col(rows, idKey), names = CreatePrescriptionController.col(rows, nameKey);
                // The lists are assigned before the update call, because that call fills the
                // spinner from them.
                if (medicineType) {
                    DoctorAddUpdateMedicineActivity.medicineTypeIDList = ids;
                    DoctorAddUpdateMedicineActivity.medicineTypeNameList = names;
                    DoctorAddUpdateMedicineActivity.updateMedicineTypeDetails();
                } else {
                    DoctorAddUpdateMedicineActivity.strengthTypeIdList = ids;
                    DoctorAddUpdateMedicineActivity.strengthTypeList = names;
                    DoctorAddUpdateMedicineActivity.updateStrengthTypeDetails();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
