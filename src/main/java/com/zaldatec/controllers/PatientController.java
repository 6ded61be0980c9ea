/*
 * Keeps one shared controller for the patient list screen, which gets patients either from the web
 * service or from the local database. patientList sends an asynchronous GET. On the reply it
 * clears the stored patients, stores each returned patient again and passes the list it built to
 * PatientListActivity. getPatientDetails reads the stored rows back through the same
 * PatientListModel, so it shows what the last parsed reply saved. Both paths end in the same
 * static PatientListActivity.updatePatientList call.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.gettersetter.PatientGetterSetter;
import com.zaldatec.models.PatientListModel;
import com.zaldatec.views.PatientListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientController {

    /**
     * Single instance, created lazily by getInstance and kept for the life of the process.
     */
    static PatientController patientController;

    /**
     * Local store of patient rows: patientList writes it and getPatientDetails reads it.
     */
    PatientListModel patientListModel;

    private PatientController(Context context)
    {
        patientListModel = new PatientListModel(context);
    }

    /**
     * Only the context given on the first call builds the model; later calls return the cached
     * instance, so their contexts are not used.
     */
    public static PatientController getInstance(Context context) {
        if (patientController == null) {
            patientController = new PatientController(context);
        }
        return patientController;
    }

    /**
     * The URL takes the hospital ID from AppPreference and ends with an empty searchStr value.
     */
    public void patientList(String hospitalID,String searchStr) {
        try {
            OkHttpClient client = new OkHttpClient();
            String baseUrl = AppController.getContext().getResources().getString(R.string.service_url);
            String url = baseUrl + "getList.php?method=patientList" + "&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID) + "&searchStr=";
            Log.d("url", url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue returns at once, and onFailure or onResponse runs later on an OkHttp worker
            // thread, not on the caller's thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // After a network failure the screen gets no update and the stored patients
                    // stay as they were.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        ArrayList<PatientGetterSetter> patientList = new ArrayList<>();

                        // The body can be read only once, so it is kept in a local for both the
                        // log and the parse.
                        String object = response.body().string();
                        Log.d("response", object);
                        JSONObject jObject = new JSONObject(object);


                        String result = jObject.getString("result");

                        // The table is cleared before the result check, so a reply whose result is
                        // not "true" leaves the database empty and sends an empty list. If the
                        // reply fails to parse before this point, the stored rows stay.
                        patientListModel.deletePatientDetails();

                        if (result.equalsIgnoreCase("true")) {

                            JSONArray jArray = jObject.getJSONArray("response");
                            // Each element goes both into the in-memory list and into a stored
                            // row, so the screen and the database hold the same patients in reply
                            // order. A missing key in any element throws, which skips the screen
                            // update, while rows already inserted remain.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);

                                PatientGetterSetter patient = new PatientGetterSetter(
                                        jData.getString("pId"),
                                        jData.getString("patientID"),
                                        jData.getString("name"),
                                        jData.getString("image"),
                                        jData.getString("number"),
                                        jData.getString("createdOnTime"),
                                        jData.getString("lastVisitTime"),
                                        jData.getString("age"),
                                        jData.getString("genderId")
                                );

                                patientList.add(patient);

                                patientListModel.insertPatientListDetails(jData.getString("pId")
                                        ,jData.getString("patientID")
                                        ,jData.getString("name")
                                        ,jData.getString("image")
                                        ,jData.getString("number")
                                        ,jData.getString("createdOnTime")
                                        ,jData.getString("lastVisitTime")
                                        ,jData.getString("age")
                                        ,jData.getString("genderId"));
                            }

                        }
                        PatientListActivity.updatePatientList(patientList);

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
     * Shows the stored patients that the model matches against searchStr, with no network call.
     */
    public void getPatientDetails(String searchStr)
    {
        try{
            ArrayList<PatientGetterSetter> patientList = new ArrayList<>();

            Cursor cur = patientListModel.getPatientListDetails(searchStr);

            // The column names here follow the table (pID, createdOn, gender), which differ from
            // the JSON keys used when inserting. A column that is not found gives index -1, and
            // getString then throws; the catch below absorbs that, so the screen gets no update.
            while (cur.moveToNext())
            {
                PatientGetterSetter patient = new PatientGetterSetter(
                        cur.getString(cur.getColumnIndex("pID")),
                        cur.getString(cur.getColumnIndex("patientID")),
                        cur.getString(cur.getColumnIndex("name")),
                        cur.getString(cur.getColumnIndex("image")),
                        cur.getString(cur.getColumnIndex("number")),
                        cur.getString(cur.getColumnIndex("createdOn")),
                        cur.getString(cur.getColumnIndex("lastVisitTime")),
                        cur.getString(cur.getColumnIndex("age")),
                        cur.getString(cur.getColumnIndex("gender"))
                );

                patientList.add(patient);
            }
            cur.close();

            PatientListActivity.updatePatientList(patientList);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
