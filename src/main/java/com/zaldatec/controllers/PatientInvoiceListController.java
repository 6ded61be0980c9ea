/*
 * Fetches one patient's invoices from the web service, filtered by type, status, date and search
 * text, and passes them as a list to PatientInvoiceListActivity. The request is asynchronous. The
 * reply is parsed on an OkHttp worker thread, and the screen's static update method is called from
 * that thread.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.InvoiceListGetterSetter;
import com.zaldatec.views.PatientInvoiceListActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientInvoiceListController {

    /**
     * Lazily created shared instance; the constructor keeps nothing from the context.
     */
    static PatientInvoiceListController patientInvoiceListController;

    private PatientInvoiceListController(Context context) {
    }

    public static PatientInvoiceListController getInstance(Context context) {
        if (patientInvoiceListController == null) {
            patientInvoiceListController = new PatientInvoiceListController(context);
        }
        return patientInvoiceListController;
    }

    /**
     * The hospital ID is read from AppPreference. Only searchStr is URL-encoded; the other values
     * go into the URL as given.
     */
    public void getInvoiceList(String hospitalID, String patientID, String type, String status, String searchStr, String date) {
        try {
            OkHttpClient client = new OkHttpClient();
            String baseUrl = AppController.getContext().getResources().getString(R.string.service_url);
            String url = baseUrl + "getList.php?method=getInvoiceList" + "&pID=" + patientID + "&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID) + "&type=" + type + "&status=" + status + "&date=" + date + "&searchStr=" + EncodeURL.encode(searchStr);
            Log.d("url", url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // After a network failure the screen receives no update.
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        ArrayList<InvoiceListGetterSetter> invoiceList = new ArrayList<>();

                        String object = response.body().string();
                        Log.d("response", object);
                        JSONObject jObject = new JSONObject(object);


                        // A result other than "true" still calls the update, with an empty list.
                        String result = jObject.getString("result");

                        if (result.equalsIgnoreCase("true")) {

                            JSONArray jArray = jObject.getJSONArray("response");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);

                                // Invoice fields follow constructor order, starting with
                                // invoiceDate. A missing key in any element throws, and the catch
                                // then skips the update entirely.
                                InvoiceListGetterSetter invoice = new InvoiceListGetterSetter(jData.getString("invoiceDate"),
                                        jData.getString("invoiceNumber"),
                                        jData.getString("totalAmount"),
                                        jData.getString("totalPaid"),
                                        jData.getString("totalDiscount"),
                                        jData.getString("due"),
                                        jData.getString("totalWaveOff"),
                                        jData.getString("isSettled"),
                                        jData.getString("printPreview")
                                );

                                invoiceList.add(invoice);
                            }

                        }
                        PatientInvoiceListActivity.updatePatientInvoiceList(invoiceList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e) {
            // Only failures while building the request land here; no call is made and the screen
            // is not updated.
            e.printStackTrace();
        }
    }
}
