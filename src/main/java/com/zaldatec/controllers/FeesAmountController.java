/*
 * Handles a consultation's fees: reading the doctor's fee, loading the choices for an unpaid rest,
 * recording what is paid at check-in, and later settling it. The package-level helpers isTrue and
 * message read result and msg from any reply, and DoctorTimeSlotController uses them too. Each
 * public method builds a relative URL in which money and time values pass through EncodeURL and
 * ids do not. It then hands CreatePrescriptionController.get a callback that routes the reply to a
 * screen method.
 */
package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.EncodeURL;
import com.zaldatec.views.FeesAmountPrescriptionActivity;
import com.zaldatec.views.SettleAmountActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fees of a consultation: the doctor's fee and the fee taken at check-in (FeesAmountPrescriptionActivity), and
 * settling what is left of it later (SettleAmountActivity). Answers go to those screens' static methods, also on a
 * network failure (CreatePrescriptionController.get answers it) or a refusal, so their progress dialogs never stay up.
 */
public class FeesAmountController {
    /**
     * One shared instance, created by the first getInstance call.
     */
    static FeesAmountController feesAmountController;

    private FeesAmountController(Context context) {
    }

    public static FeesAmountController getInstance(Context context) {
        if (feesAmountController == null) {
            feesAmountController = new FeesAmountController(context);
        }
        return feesAmountController;
    }

    static boolean isTrue(JSONObject reply) {
        // optString gives "" for a missing key, so a reply without result counts as false instead
        // of throwing. Case is ignored, so "True" passes.
        return reply.optString("result").equalsIgnoreCase("true");
    }

    static String message(JSONObject reply) {
        // A missing msg yields "".
        return reply.optString("msg");
    }

    public void getDoctorFees(String doctorID, String hospitalID) {
        CreatePrescriptionController.get("getList.php?method=doctorFees&doctorID=" + doctorID + "&hospitalID=" + hospitalID, reply -> {
            if (isTrue(reply)) {
                // fees is read only on success; if it is missing, getString throws.
                FeesAmountPrescriptionActivity.updateFeesDetails(reply.getString("fees"));
            } else {
                // A refusal closes the screen's progress bar with the server's message.
                FeesAmountPrescriptionActivity.dismissProgressBar("false", message(reply));
            }
        });
    }

    /** What may become of the unpaid rest of the fee (due, waved off). */
    public void prescriptionAmountStatus() {
        CreatePrescriptionController.get("masterList.php?method=invoiceLeftMaster", reply -> {
            // ids and names are parallel; a refusal sends both lists empty.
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
        // The check-in time and the four amounts are encoded, while the ids are appended as
        // passed.
        CreatePrescriptionController.get("getList.php?method=updateCheckinAmount&pID=" + pID + "&checkInTime=" + EncodeURL.encode(checkInTime)
                + "&payingAmount=" + EncodeURL.encode(payingAmount) + "&appointmentID=" + appointmentID + "&prescriptionID=" + prescriptionID
                + "&feesAmount=" + EncodeURL.encode(feesAmount) + "&statusID=" + statusID + "&leftAmount=" + EncodeURL.encode(leftAmount)
                + "&discount=" + EncodeURL.encode(discount),
                reply -> FeesAmountPrescriptionActivity.dismissProgressBar(isTrue(reply) ? "true" : "false", message(reply)));
    }

    public void getSettleDetails(String appointmentID) {
        CreatePrescriptionController.get("getList.php?method=settleDetails&appointmentID=" + appointmentID, reply -> {
            if (isTrue(reply)) {
                // All four amounts are required. On a refusal the progress bar is closed instead.
                SettleAmountActivity.updateSettleDetails(reply.getString("fees"), reply.getString("paid"), reply.getString("discount"), reply.getString("due"));
            } else {
                SettleAmountActivity.dismissProgressBar("false", message(reply));
            }
        });
    }

    public void settleAmount(String appointmentID, String payingAmount, String discount) {
        // The paying amount and discount are encoded.
        CreatePrescriptionController.get("getList.php?method=settleAmount&appointmentID=" + appointmentID + "&payingAmount=" + EncodeURL.encode(payingAmount)
                        + "&discount=" + EncodeURL.encode(discount),
                reply -> SettleAmountActivity.dismissProgressBar(isTrue(reply) ? "true" : "false", message(reply)));
    }
}
