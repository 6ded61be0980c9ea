package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.views.FeesAmountPrescriptionActivity;
import com.zaldatec.views.SettleAmountActivity;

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
 * Fees of a consultation: the doctor's fee and the fee taken at check-in (FeesAmountPrescriptionActivity), and
 * settling what is left of it later (SettleAmountActivity). Answers go to those screens' static methods, also on a
 * network failure or a refusal, so their progress dialogs never stay up.
 */
public class FeesAmountController {
    static FeesAmountController feesAmountController;

    private FeesAmountController(Context context) {
    }

    public static FeesAmountController getInstance(Context context) {
        if (feesAmountController == null) {
            feesAmountController = new FeesAmountController(context);
        }
        return feesAmountController;
    }

    interface Answer {
        /** reply is null when the service could not be reached or sent no JSON. */
        void on(JSONObject reply) throws Exception;
    }

    static void get(String query, final Answer answer) {
        try {
            String url = AppController.getContext().getResources().getString(R.string.service_url) + query;
            Log.d("url", url);
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    deliver(answer, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    JSONObject reply = null;
                    try {
                        String res = response.body().string();
                        Log.d("response", res);
                        reply = new JSONObject(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deliver(answer, reply);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deliver(Answer answer, JSONObject reply) {
        try {
            answer.on(reply);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean isTrue(JSONObject reply) {
        return reply != null && reply.optString("result").equalsIgnoreCase("true");
    }

    static String message(JSONObject reply) {
        return reply == null ? "Could not reach the server, please try again" : reply.optString("msg");
    }

    public void getDoctorFees(String doctorID, String hospitalID) {
        get("getList.php?method=doctorFees&doctorID=" + doctorID + "&hospitalID=" + hospitalID, reply -> {
            if (isTrue(reply)) {
                FeesAmountPrescriptionActivity.updateFeesDetails(reply.getString("fees"));
            } else {
                FeesAmountPrescriptionActivity.dismissProgressBar("false", message(reply));
            }
        });
    }

    /** What may become of the unpaid rest of the fee (due, waved off). */
    public void prescriptionAmountStatus() {
        get("masterList.php?method=invoiceLeftMaster", reply -> {
            ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
            if (isTrue(reply)) {
                JSONArray list = reply.getJSONArray("response");
                for (int i = 0; i < list.length(); i++) {
                    ids.add(list.getJSONObject(i).getString("id"));
                    names.add(list.getJSONObject(i).getString("name"));
                }
            }
            FeesAmountPrescriptionActivity.updateStatusTypeDetails(ids, names);
        });
    }

    public void updateCheckinAmount(String pID, String checkInTime, String payingAmount, String appointmentID, String prescriptionID,
                                    String feesAmount, String statusID, String leftAmount, String discount) {
        get("getList.php?method=updateCheckinAmount&pID=" + pID + "&checkInTime=" + EncodeURL.encode(checkInTime)
                + "&payingAmount=" + EncodeURL.encode(payingAmount) + "&appointmentID=" + appointmentID + "&prescriptionID=" + prescriptionID
                + "&feesAmount=" + EncodeURL.encode(feesAmount) + "&statusID=" + statusID + "&leftAmount=" + EncodeURL.encode(leftAmount)
                + "&discount=" + EncodeURL.encode(discount),
                reply -> FeesAmountPrescriptionActivity.dismissProgressBar(isTrue(reply) ? "true" : "false", message(reply)));
    }

    public void getSettleDetails(String appointmentID) {
        get("getList.php?method=settleDetails&appointmentID=" + appointmentID, reply -> {
            if (isTrue(reply)) {
                SettleAmountActivity.updateSettleDetails(reply.getString("fees"), reply.getString("paid"), reply.getString("discount"), reply.getString("due"));
            } else {
                SettleAmountActivity.dismissProgressBar("false", message(reply));
            }
        });
    }

    public void settleAmount(String appointmentID, String payingAmount, String discount) {
        get("getList.php?method=settleAmount&appointmentID=" + appointmentID + "&payingAmount=" + EncodeURL.encode(payingAmount)
                        + "&discount=" + EncodeURL.encode(discount),
                reply -> SettleAmountActivity.dismissProgressBar(isTrue(reply) ? "true" : "false", message(reply)));
    }
}
