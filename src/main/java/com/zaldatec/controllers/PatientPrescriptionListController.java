/*
 * Fetches a patient's prescription list from the service and passes it to
 * PatientPrescriptionListActivity. patientPrescription builds a GET URL from stored preferences
 * and some of its arguments, then sends it asynchronously with OkHttp. On the callback thread,
 * each element of the response array becomes a PatientPrescriptionGetterSetter, and the whole list
 * is handed over at once.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.PatientPrescriptionGetterSetter;
import com.zaldatec.views.PatientPrescriptionListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientPrescriptionListController {

    static PatientPrescriptionListController patientPrescriptionListController;

    private PatientPrescriptionListController(Context context) {
    }

    /**
     * Creates the shared instance on the first call and reuses it afterwards; the context argument
     * has no effect.
     */
    public static PatientPrescriptionListController getInstance(Context context) {

        if (patientPrescriptionListController == null) {
            patientPrescriptionListController = new PatientPrescriptionListController(context);
        }
        return patientPrescriptionListController;
    }

    /**
     * Only patieintID, status, searchStr and fromdate reach the URL, while the hospital and doctor
     * IDs in the query are read from stored preferences.
     */
    public void patientPrescription(String hospitalID, String patieintID, String doctorID, String status, String searchStr,String fromdate) {
        try {
            OkHttpClient client = new OkHttpClient();

            // searchStr is URL-encoded so that spaces or ampersands in free text do not split the
            // query; status and fromdate are appended as given.
            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getList.php?method=patientPrescription&pID=" + patieintID
                    + "&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    + "&doctorID=" + AppPreference.LoadHospitalPreferences(AppPreference.loginID)
                    + "&status=" + status
                    + "&date=" + fromdate + "&searchStr=" +  EncodeURL.encode(searchStr);
            Log.d("url", url);

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // The reply is handled later on an OkHttp worker thread, and a network failure only
            // cancels the call, leaving the activity without an update.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        ArrayList<PatientPrescriptionGetterSetter> prescriptionList = new ArrayList<PatientPrescriptionGetterSetter>();

                        String res = response.body().string();
                        Log.d("response", res);

                        JSONObject jsonObject = new JSONObject(res);

                        // If result is not true, the empty list is still passed to the activity,
                        // so the screen receives an empty list rather than nothing.
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {

                            JSONArray responseArray = jsonObject.getJSONArray("response");

                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObject1 = responseArray.getJSONObject(i);

                                // Every listed key must be present in each element, because one
                                // missing key throws, the catch below takes it and the activity
                                // gets no list at all.
                                prescriptionList.add(new PatientPrescriptionGetterSetter(jsonObject1.getString("prescriptionDate"), jsonObject1.getString("doctorName"),jsonObject1.getString("prescriptionNo"),
                                        jsonObject1.getString("printPreview"),jsonObject1.getString("medicnieCount"),jsonObject1.getString("testCount"),jsonObject1.getString("procedureCount"),jsonObject1.getString("cunsultancyFee")));
                            }
                        }
                        PatientPrescriptionListActivity.updatePatientPrescriptionList(prescriptionList);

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
