/*
 * Fetches the hospital's test list filtered by a search string and hands it to
 * DoctorTestListActivity. The GET URL combines the service_url resource, the hospital ID from
 * AppPreference and the encoded search text, and OkHttp runs it asynchronously. When "result" is
 * "true", each element of the "data" array becomes a DoctorTestListGetterSetter. The list, empty
 * otherwise, goes to updateTestList on the callback thread. A shared instance comes from
 * getInstance.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.DoctorTestListGetterSetter;
import com.zaldatec.views.DoctorTestListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorTestListController {
    static DoctorTestListController doctorTestListController;

    private DoctorTestListController(Context context) {
    }

    /**
     * Returns the existing instance if there is one; the context is ignored by the constructor.
     */
    public static DoctorTestListController getInstance(Context context) {
        if (doctorTestListController == null) {
            doctorTestListController = new DoctorTestListController(context);
        }
        return doctorTestListController;
    }

    /**
     * Returns at once; the activity's list is replaced later from OkHttp's callback thread, or
     * left as it was when the request fails or the body cannot be parsed.
     */
    public void testList(String hospitalID, String searchStr) {
        try {
            OkHttpClient client = new OkHttpClient();

            // The hospital ID is read from AppPreference at call time, and the search text is
            // passed through EncodeURL.
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "doctorPage.php?method=testList"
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
                        ArrayList<DoctorTestListGetterSetter> doctorTestListGetterSetterArrayList = new ArrayList<DoctorTestListGetterSetter>();

                        String res = response.body().string();
                        Log.d("response",res);
                        JSONObject ParentObject = new JSONObject(res);
                        String result = ParentObject.getString("result");
                        if (result.equalsIgnoreCase("true")) {
                            // Tests are read from "data"; when the result is not "true" the empty
                            // list is still delivered, so for example {"result":"false"} gives
                            // updateTestList zero items.
                            JSONArray responseArray = ParentObject.getJSONArray("data");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObject = responseArray.getJSONObject(i);
                                // Eight keys are read from every element, testType and testTypeId
                                // among them; any missing key throws and no list is delivered.
                                DoctorTestListGetterSetter testListGetterSetter = new DoctorTestListGetterSetter(jsonObject.getString("testID"),jsonObject.getString("testName"),
                                        jsonObject.getString("testType"),jsonObject.getString("cost"),jsonObject.getString("whoCreated"),
                                jsonObject.getString("createdDate"),jsonObject.getString("lastEditedDate"),jsonObject.getString("testTypeId"));
                                doctorTestListGetterSetterArrayList.add(testListGetterSetter);
                            }
                        }
                        DoctorTestListActivity.updateTestList(doctorTestListGetterSetterArrayList);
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
