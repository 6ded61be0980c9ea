/*
 * Requests one patient's procedures filtered by type, status, date and search text, and rebuilds
 * the server's date groups as two parallel lists. A network failure, an unreadable reply and a
 * result other than "true" each end in MedicalProcedureListActivity.updateMedicalProcedureDetails
 * once the call is queued. An unreadable reply and a failure both give empty lists.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.MedicalProcedureGetterSetter;
import com.zaldatec.views.MedicalProcedureListActivity;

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
 * Loads a patient's medical procedures grouped by date and hands them to
 * MedicalProcedureListActivity.
 */
public class PatientIncompleteMedicalProcedureListController {

    /**
     * Lazily created shared instance; the constructor keeps nothing from the context.
     */
    static PatientIncompleteMedicalProcedureListController medicalProcedureListController;

    private PatientIncompleteMedicalProcedureListController(Context context) {
    }

    public static PatientIncompleteMedicalProcedureListController getInstance(Context context) {
        if (medicalProcedureListController == null) {
            medicalProcedureListController = new PatientIncompleteMedicalProcedureListController(context);
        }
        return medicalProcedureListController;
    }

    /**
     * The hospital ID is read from AppPreference. Only searchStr passes through EncodeURL;
     * patientID, type, status and date go into the URL as given.
     */
    public void medicalProcedureList(String hospitalID, String patientID, String type, String status, String date, String searchStr) {
        try {
            OkHttpClient client = new OkHttpClient();
            String baseUrl = AppController.getContext().getResources().getString(R.string.service_url);
            String url = baseUrl + "getList.php?method=medicalProcedureList" + "&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID) + "&pID=" + patientID + "&type=" + type + "&status=" + status + "&date=" + date + "&searchStr=" + EncodeURL.encode(searchStr);
            Log.d("url", url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue returns at once, and the callbacks run later on an OkHttp worker thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Empty lists on failure: the update is what dismisses the screen's progress dialog.
                    MedicalProcedureListActivity.updateMedicalProcedureDetails(new ArrayList<>(), new ArrayList<>());
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // list and dateList are parallel: list.get(i) holds the procedures for
                        // dateList.get(i).
                        ArrayList<ArrayList<MedicalProcedureGetterSetter>> list = new ArrayList<>();
                        ArrayList<String> dateList = new ArrayList<>();

                        String object = response.body().string();
                        Log.d("response", object);
                        JSONObject jObject = new JSONObject(object);


                        String result = jObject.getString("result");

                        if (result.equalsIgnoreCase("true")) {

                            JSONArray jArray = jObject.getJSONArray("response");
                            // Example: a reply with two date entries holding three records and one
                            // record gives a dateList of size 2 and inner lists of sizes 3 and 1.
                            // A date whose dateRecord is empty still gets an entry, with an empty
                            // inner list.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);
                                String date = jData.getString("date");

                                JSONArray jDateRecord = jData.getJSONArray("dateRecord");
                                ArrayList<MedicalProcedureGetterSetter> procedures = new ArrayList<>();
                                for (int j = 0; j < jDateRecord.length(); j++) {
                                    JSONObject jObj = jDateRecord.getJSONObject(j);

                                    // Fields are read in constructor order. A missing key in any
                                    // record throws, and the whole reply is then shown as empty.
                                    MedicalProcedureGetterSetter procedure = new MedicalProcedureGetterSetter(
                                            jObj.getString("pmppid"),
                                            jObj.getString("doctorName"),
                                            jObj.getString("medicalProName"),
                                            jObj.getString("type"),
                                            jObj.getString("cost"),
                                            jObj.getString("disc"),
                                            jObj.getString("paid"),
                                            jObj.getString("due"),
                                            jObj.getString("waveOff"),
                                            jObj.getString("status"),
                                            jObj.getString("description")
                                    );

                                    procedures.add(procedure);
                                }
                                // The date and its group are added together after the inner loop,
                                // which keeps both lists the same length.
                                dateList.add(date);
                                list.add(procedures);
                            }

                        }
                        MedicalProcedureListActivity.updateMedicalProcedureDetails(list, dateList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An unreadable reply is shown as an empty list, which also dismisses the dialog.
                        MedicalProcedureListActivity.updateMedicalProcedureDetails(new ArrayList<>(), new ArrayList<>());
                    }
                }

            });

        } catch (Exception e) {
            // Only failures while building the request end here, such as a malformed URL. In that
            // case no call is made and the screen is not updated.
            e.printStackTrace();
        }
    }
}
