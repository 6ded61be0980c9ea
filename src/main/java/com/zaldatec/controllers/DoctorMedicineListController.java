/*
 * Searches the stored hospital's medicines by text and delivers the matches, sent and parsed
 * through OkHttp on a worker thread, to DoctorMedicineListActivity.updateMedicineList.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.DoctorMedicineListGetterSetter;
import com.zaldatec.views.DoctorMedicineListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorMedicineListController {

    /**
     * Shared instance. It is created on the first getInstance call and reused after that. The
     * constructor keeps nothing from context.
     */
    static DoctorMedicineListController doctorMedicineListController = null;

    private DoctorMedicineListController(Context context) {
    }
    public static DoctorMedicineListController getInstance(Context context) {
        if (doctorMedicineListController == null) {
            doctorMedicineListController = new DoctorMedicineListController(context);
        }
        return doctorMedicineListController;
    }

    public void medicineList(String method,String searchString) {
        try {
            final String url;
            OkHttpClient client = new OkHttpClient();
            // searchString is sent encoded as searchStr, and the query always names medicineList
            // as the method.
            url =  AppController.getContext().getResources().getString(R.string.service_url)+"doctorPage.php?method=medicineList&hospitalID="+ AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)+"&searchStr="+EncodeURL.encode(searchString);
            Log.d("url",url);
            Request request = new Request.Builder()
                .url(url)
                .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure leaves the list screen as it is.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ArrayList<DoctorMedicineListGetterSetter> doctorMedicineListGetterSetter = new ArrayList<>();
                        String resp = response.body().string();
                        Log.d("response",resp);
                        JSONObject jObj = new JSONObject(resp);
                        JSONArray doctorMedicineJsonArray;
                        JSONObject jRes;
                        // Only a case-insensitive "true" result loads the data array. Any other
                        // value still delivers an empty list to the activity.
                        if (jObj.getString("result").equalsIgnoreCase("true")) {
                            doctorMedicineJsonArray = jObj.getJSONArray("data");
                            for (int i = 0; i < doctorMedicineJsonArray.length(); i++) {
                                jRes = doctorMedicineJsonArray.getJSONObject(i);
                                // Each medicine object must carry all ten keys read here. One
                                // missing key aborts the loop, and the activity then gets no list
                                // at all.
                                DoctorMedicineListGetterSetter doctorMedicine = new DoctorMedicineListGetterSetter(jRes.getString("medicineID"), jRes.getString("medicineName"), jRes.getString("medicineType"), jRes.getString("strength"), jRes.getString("strengthType"), jRes.getString("whoCreated"), jRes.getString("createdOn"), jRes.getString("modifiedOn"), jRes.getString("medicineTypeId"), jRes.getString("strengthTypeId"));
                                doctorMedicineListGetterSetter.add(doctorMedicine);
                            }
                        }
                        DoctorMedicineListActivity.updateMedicineList(doctorMedicineListGetterSetter);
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
