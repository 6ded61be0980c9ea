package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.ConsultancyFeesListGetterSetter;
import com.zaldatec.views.PatientConsultancyFeesListActivity;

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
 * Loads the consultancy fees one patient paid, one row per visit, for PatientConsultancyFeesListActivity.
 */
public class PatientConsultancyFeesController {
    static PatientConsultancyFeesController patientConsultancyFeesController;

    private PatientConsultancyFeesController(Context context) {
    }

    public static PatientConsultancyFeesController getInstance(Context context) {
        if (patientConsultancyFeesController == null) {
            patientConsultancyFeesController = new PatientConsultancyFeesController(context);
        }
        return patientConsultancyFeesController;
    }

    /**
     * Sent like PatientInvoiceListController.getInvoiceList: the hospital is the saved one and
     * only searchStr is encoded.
     */
    public void consultancyFeeList(String hospitalID, String pID, String type, String status, String date, String searchStr) {
        try {
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=consultancyFeeList&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&pID=" + pID + "&type=" + type + "&status=" + status + "&date=" + date + "&searchStr=" + EncodeURL.encode(searchStr);
            Log.d("url", url);
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ArrayList<ConsultancyFeesListGetterSetter> fees = new ArrayList<>();
                        String res = response.body().string();
                        Log.d("response", res);
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                            JSONArray jArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);
                                fees.add(new ConsultancyFeesListGetterSetter(jData.getString("visitDate"), jData.getString("doctorName"),
                                        jData.getString("consultancyFee"), jData.getString("paid"), jData.getString("disc"),
                                        jData.getString("due"), jData.getString("waveOff"), jData.getString("remark")));
                            }
                        }
                        PatientConsultancyFeesListActivity.updateConsultancyFeesList(fees);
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
