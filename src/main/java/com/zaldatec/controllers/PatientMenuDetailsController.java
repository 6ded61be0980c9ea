/*
 * Loads the payment summary of one patient from the treatment service and passes three values to
 * PatientMenuDetailsActivity. patientAmountDetails builds the request from the stored hospital ID
 * and the patient ID and sends it asynchronously with OkHttp. On the callback thread it reads
 * unpaidAmount, dueAmount and incompleteProcedure from the JSON reply.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.PatientMenuDetailsActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PatientMenuDetailsController {
    static PatientMenuDetailsController patientMenuDetailsController;

    private PatientMenuDetailsController(Context context) {

    }

    /**
     * Lazily creates the single shared instance and returns it on every later call; the context
     * argument has no effect.
     */
    public static PatientMenuDetailsController getInstance(Context context) {

        if (patientMenuDetailsController == null) {
            patientMenuDetailsController = new PatientMenuDetailsController(context);
        }
        return patientMenuDetailsController;
    }

    /**
     * Only patieintID goes into the request; the result arrives later through the callback rather
     * than as a return value.
     */
    public void patientAmountDetails(String searchStr,String patieintID) {
        try {
            OkHttpClient client = new OkHttpClient();

            String url = AppController.getContext().getResources().getString(R.string.service_url)
                    + "getTreatment.php?method=patientAmountDetails&hospitalID="
                    + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID) + "&patientID=" + patieintID;

            Log.d("url", url);

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only cancels the call, so the activity is not updated at
                    // all.
                    call.cancel();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {

                        String res = response.body().string();
                        Log.d("response", res);

                        JSONObject jsonObject = new JSONObject(res);

                        // Empty strings are the defaults, so a reply whose result is not true
                        // still updates the activity, with three empty values.
                        String unpaidAmount = "", dueAmount = "", incompleteProcedure = "";

                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {

                            unpaidAmount = jsonObject.getString("unpaidAmount");
                            dueAmount = jsonObject.getString("dueAmount");
                            incompleteProcedure = jsonObject.getString("incompleteProcedure");

                        }
                        // If a JSON step above throws, for example on a missing key, the catch
                        // below skips this update.
                        PatientMenuDetailsActivity.updatePatientAmountDetails(unpaidAmount, dueAmount, incompleteProcedure);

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
