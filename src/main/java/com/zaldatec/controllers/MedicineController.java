package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.MedicineListGetterSetter;
import com.zaldatec.views.MedicineListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the medicines prescribed to one patient, one row per prescription, for MedicineListActivity.
 */
public class MedicineController {
    static MedicineController medicineController;

    private MedicineController(Context context) {
    }

    public static MedicineController getInstance(Context context) {
        if (medicineController == null) {
            medicineController = new MedicineController(context);
        }
        return medicineController;
    }

    /**
     * The hospital sent is the saved one; the first argument is not used.
     */
    public void medicineDrugList(String hospitalID, String pID, String searchStr) {
        try {
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=medicineDrugList&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&pID=" + pID + "&searchStr=" + EncodeURL.encode(searchStr);
            Log.d("url", url);
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ArrayList<MedicineListGetterSetter> medicines = new ArrayList<>();
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                            JSONArray jArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);
                                medicines.add(new MedicineListGetterSetter(jData.getString("date"), jData.getString("doctorName"),
                                        jData.getString("doctorImage"), jData.getString("medicineCount"), jData.getString("medicineURL")));
                            }
                        }
                        MedicineListActivity.updateMedicineList(medicines);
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
