/*
 * Fetches one patient's appointments and passes them to PatientAppointmentListActivity as
 * PatientAppointmentGetterSetter objects. getInstance supplies the shared instance, and
 * getAppointment sends the request through CreatePrescriptionController and maps each row of the
 * reply.
 */
package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.PatientAppointmentGetterSetter;
import com.zaldatec.views.PatientAppointmentListActivity;

/**
 * Loads one patient's appointments for PatientAppointmentListActivity.
 */
public class PatientAppointmentController {
    /**
     * Created on the first getInstance call. Later calls reuse it and ignore their context.
     */
    static PatientAppointmentController patientAppointmentController;

    private PatientAppointmentController(Context context) {
    }

    public static PatientAppointmentController getInstance(Context context) {
        if (patientAppointmentController == null) {
            patientAppointmentController = new PatientAppointmentController(context);
        }
        return patientAppointmentController;
    }

    /**
     * The hospital sent is the saved one; the first argument is not used.
     */
    public void getAppointment(String hospitalID, String pID, String searchStr) {
        try {
            // Only searchStr is encoded. Each "response" object gives seven fields in constructor
            // order, and the arrival time is read from the key "arraivalTime" exactly as written.
            CreatePrescriptionController.load("getList.php?method=patientAppointmentList" + CreatePrescriptionController.hospital()
                    + "&pID=" + pID + "&searchStr=" + EncodeURL.encode(searchStr), reply -> PatientAppointmentListActivity.updateAppointmentList(
                    CreatePrescriptionController.rows(reply, "response", o -> new PatientAppointmentGetterSetter(o.getString("bookingDate"),
                            o.getString("appNo"), o.getString("doctorName"), o.getString("bookingSlot"), o.getString("arraivalTime"),
                            o.getString("checkIn"), o.getString("checkOut")))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
