/*
 * Three calls for moving an appointment to another doctor: list the hospital's doctors, list one
 * doctor's slots on a date, and send the move. Each builds a relative query and hands a callback
 * to CreatePrescriptionController.get. The callback reads result and msg through
 * FeesAmountController.isTrue and message, then calls a static method of the screen. The move
 * needs a slotID, which comes from the ids list that getAppointmentSlot sends to the screen.
 */
package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.AppPreference;
import com.zaldatec.gettersetter.DoctorGetterSetter;
import com.zaldatec.views.DoctorListActivity;
import com.zaldatec.views.DoctorTimeSlotActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reassigning an appointment: the hospital's doctors (DoctorListActivity), a doctor's slots of a day and the move
 * itself (DoctorTimeSlotActivity). Requests go through CreatePrescriptionController.get.
 */
public class DoctorTimeSlotController {
    /**
     * One shared instance, created by the first getInstance call.
     */
    static DoctorTimeSlotController doctorTimeSlotController;

    private DoctorTimeSlotController(Context context) {
    }

    public static DoctorTimeSlotController getInstance(Context context) {
        if (doctorTimeSlotController == null) {
            doctorTimeSlotController = new DoctorTimeSlotController(context);
        }
        return doctorTimeSlotController;
    }

    public void doctorList() {
        // The hospital id comes from stored preferences.
        CreatePrescriptionController.get("getList.php?method=doctorList&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID), reply -> {
            ArrayList<DoctorGetterSetter> doctors = new ArrayList<>();
            // A refused reply leaves the list empty, but the screen is still called so it can stop
            // waiting.
            if (FeesAmountController.isTrue(reply)) {
                JSONArray list = reply.getJSONArray("response");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject d = list.getJSONObject(i);
                    // All four keys are required; if one is missing, getString throws and the rest
                    // of the list is not built here.
                    doctors.add(new DoctorGetterSetter(d.getString("doctorID"), d.getString("doctorName"), d.getString("doctorImage"), d.getString("qualification")));
                }
            }
            DoctorListActivity.updateDoctorList(doctors);
        });
    }

    /** date is yyyy-MM-dd; a slot with "0" seats left is shown disabled. */
    public void getAppointmentSlot(String doctorID, String date) {
        CreatePrescriptionController.get("doctorPage.php?method=appointmentSlot&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID)
                + "&doctorID=" + doctorID + "&date=" + date, reply -> {
            // These are parallel lists: index i of each describes the same slot.
            ArrayList<String> left = new ArrayList<>(), starts = new ArrayList<>(), ends = new ArrayList<>(), ids = new ArrayList<>();
            if (FeesAmountController.isTrue(reply)) {
                JSONArray list = reply.getJSONArray("data");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject slot = list.getJSONObject(i);
                    // leftSeat is kept as text, and the screen compares it with "0".
                    left.add(slot.getString("leftSeat"));
                    starts.add(slot.getString("startTime"));
                    ends.add(slot.getString("endTime"));
                    ids.add(slot.getString("slotID"));
                }
            }
            DoctorTimeSlotActivity.updateDoctorTimeSlotDetails(left, starts, ends, ids);
        });
    }

    /** Moves the appointment to the doctor's slot on that date (yyyy-MM-dd) with the arrival time (HH:mm:ss). */
    public void updateDoctorDetails(String appointmentID, String date, String slotID, String doctorID, String arrivalTime) {
        // Every value is appended as passed, including the colons of arrivalTime.
        CreatePrescriptionController.get("getList.php?method=updateAppointmentDoctor&appointmentID=" + appointmentID + "&date=" + date
                        + "&slotID=" + slotID + "&doctorID=" + doctorID + "&arrivalTime=" + arrivalTime,
                reply -> DoctorTimeSlotActivity.appointmentApproveRejectResponsePopup(FeesAmountController.message(reply)));
    }
}
