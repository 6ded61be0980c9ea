/*
 * Fetches the hospital's procedure list filtered by a search string and hands it to
 * DoctorProcedureListActivity. The URL is built from the service_url resource with the hospital ID
 * from AppPreference and the encoded search text, and the request runs asynchronously on OkHttp.
 * When "result" is "true", each element of the "data" array becomes a
 * DoctorProcedureListGetterSetter. The list, empty otherwise, is then passed to
 * updateProcedureList. A shared instance comes from getInstance.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.DoctorProcedureListGetterSetter;
import com.zaldatec.views.DoctorProcedureListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorProcedureListController {
    static DoctorProcedureListController doctorProcedureListController;

    private DoctorProcedureListController(Context context) {
    }

    /**
     * Returns the existing instance if there is one; the context is ignored by the constructor.
     */
    public static DoctorProcedureListController getInstance(Context context) {
        if (doctorProcedureListController == null) {
            doctorProcedureListController = new DoctorProcedureListController(context);
        }
        return doctorProcedureListController;
    }

    /**
     * Returns immediately; the activity is updated later from OkHttp's callback thread, and not at
     * all if the network call fails or the body cannot be parsed.
     */
    public void procedureList(String hospitalID, String searchStr) {
        try {
            OkHttpClient client = new OkHttpClient();

            String url = AppController.getContext().getResources().getString(R.string.service_url) + "doctorPage.php?method=procedureList"
                    +"&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                    +"&searchStr="+EncodeURL.encode(searchStr);
            Log.d("url",url);
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    // Error
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        ArrayList<DoctorProcedureListGetterSetter> doctorProcedureListGetterSetterArrayList = new ArrayList<DoctorProcedureListGetterSetter>();

                        String res = response.body().string();
                        Log.d("response",res);
                        JSONObject ParentObject = new JSONObject(res);
                        String result = ParentObject.getString("result");
                        if (result.equalsIgnoreCase("true")) {
                            // Items sit under "data" here, not under "response" as in the
                            // getList.php lists.
                            JSONArray responseArray = ParentObject.getJSONArray("data");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObject = responseArray.getJSONObject(i);
                                // Nine keys, including ProcedureOnBodyPart with its capital P,
                                // must be present in every element; one missing key throws and no
                                // list is delivered.
                                DoctorProcedureListGetterSetter procedureListGetterSetter = new DoctorProcedureListGetterSetter(jsonObject.getString("procedureID"),jsonObject.getString("procedureName"),
                                        jsonObject.getString("type"),jsonObject.getString("ProcedureOnBodyPart"),jsonObject.getString("cost"),jsonObject.getString("whoCreated"),
                                        jsonObject.getString("createdOn"),jsonObject.getString("lastEditedDate"),jsonObject.getString("testTypeId"));
                                doctorProcedureListGetterSetterArrayList.add(procedureListGetterSetter);
                            }
                        }
                        // Reached with an empty list when the result is not "true", for example
                        // {"result":"false"}.
                        DoctorProcedureListActivity.updateProcedureList(doctorProcedureListGetterSetterArrayList);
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
