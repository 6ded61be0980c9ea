/*
 * Fetches the consultancy fees one patient paid and passes them to
 * PatientConsultancyFeesListActivity as ConsultancyFeesListGetterSetter objects. getInstance
 * supplies the shared instance. consultancyFeeList adds the patient, type, status, date and search
 * filters to the request and maps each reply row.
 */
package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.ConsultancyFeesListGetterSetter;
import com.zaldatec.views.PatientConsultancyFeesListActivity;

/**
 * Loads the consultancy fees one patient paid, one row per visit, for PatientConsultancyFeesListActivity.
 */
public class PatientConsultancyFeesController {
    /**
     * Created on the first getInstance call. Later calls reuse it and ignore their context.
     */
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
            // An empty filter still sends its parameter: status "" yields "&status=" in the URL.
            // Each "response" object gives visitDate, doctorName, consultancyFee, paid, disc, due,
            // waveOff and remark, in constructor order.
            CreatePrescriptionController.load("getList.php?method=consultancyFeeList" + CreatePrescriptionController.hospital()
                    + "&pID=" + pID + "&type=" + type + "&status=" + status + "&date=" + date + "&searchStr=" + EncodeURL.encode(searchStr),
                    reply -> PatientConsultancyFeesListActivity.updateConsultancyFeesList(CreatePrescriptionController.rows(reply, "response",
                            o -> new ConsultancyFeesListGetterSetter(o.getString("visitDate"), o.getString("doctorName"), o.getString("consultancyFee"),
                                    o.getString("paid"), o.getString("disc"), o.getString("due"), o.getString("waveOff"), o.getString("remark")))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
