package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.views.AppointmentRescheduleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Moves an appointment to another doctor, date, slot and time for AppointmentRescheduleActivity.
 * The screen's date is dd-MM-yyyy (from the slot screen) or dd MMM yyyy (after a pick); it is sent
 * as yyyy-MM-dd.
 */
public class AppointmentRescheduleController {
    static AppointmentRescheduleController appointmentRescheduleController;

    private AppointmentRescheduleController(Context context) {
    }

    public static AppointmentRescheduleController getInstance(Context context) {
        if (appointmentRescheduleController == null) {
            appointmentRescheduleController = new AppointmentRescheduleController(context);
        }
        return appointmentRescheduleController;
    }

    private static String url(String script, String method) {
        return script + "?method=" + method + "&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
    }

    static String isoDate(String date) {
        for (String pattern : new String[]{"dd-MM-yyyy", "dd MMM yyyy", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                in.setLenient(false);
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(date.trim()));
            } catch (Exception e) {
                // next pattern
            }
        }
        return date;
    }

    /** Sends the request and hands the reply's array under key to the listener (empty for a failure or refusal). */
    private void get(String url, final String key, final Reply reply) {
        CreatePrescriptionController.get(url, json -> reply.on(CreatePrescriptionController.data(json, key)));
    }

    private interface Reply {
        void on(JSONArray rows) throws Exception;
    }

    /** The hospital's doctors, for the doctor spinner. */
    public void doctorList() {
        get(url("getList.php", "rescheduleDoctorList"), "response", rows -> {
            ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                ids.add(rows.getJSONObject(i).getString("doctorID"));
                names.add(rows.getJSONObject(i).getString("doctorName"));
            }
            AppointmentRescheduleActivity.updateDoctorList(ids, names);
        });
    }

    /** The doctor's slots that are on that day, shown as "start - end (booked/total)". */
    public void getBookingSlot(String doctorID, String date) {
        get(url("doctorPage.php", "bookingSlot") + "&doctorID=" + doctorID + "&date=" + isoDate(date), "data", rows -> {
            ArrayList<String> ids = new ArrayList<>(), times = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject slot = rows.getJSONObject(i);
                ids.add(slot.getString("slotID"));
                times.add(slot.getString("startTime") + " - " + slot.getString("endTime") + " (" + slot.getString("bookedSeat") + "/" + slot.getString("totalSeat") + ")");
            }
            AppointmentRescheduleActivity.updateSlotDetails(ids, times);
        });
    }

    /** Who is already booked in the slot, with their allotted times. */
    public void bookedAppointmentDetails(String doctorID, String date, String slotID) {
        get(url("doctorPage.php", "bookedAppointmentDetails") + "&doctorID=" + doctorID + "&date=" + isoDate(date) + "&slotID=" + slotID, "data", rows -> {
            ArrayList<String> times = new ArrayList<>(), names = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                times.add(rows.getJSONObject(i).getString("arrivalTime"));
                names.add(rows.getJSONObject(i).getString("patientName"));
            }
            AppointmentRescheduleActivity.updateAppointmentSlotDetails(times, names);
        });
    }

    /** The slot decides the new doctor. Answers updateRescheduleDetails (also after a network failure), which closes the progress dialog. */
    public void rescheduleAppointment(String appointmentID, String appointmentNumber, String pID, String patientID, String slotID, String arrivalTime,
                                      String date, String patientName, String patientNumber, String doctorName) {
        CreatePrescriptionController.get(url("getList.php", "rescheduleAppointment") + "&appointmentID=" + appointmentID
                + "&appointmentNumber=" + EncodeURL.encode(appointmentNumber) + "&pID=" + EncodeURL.encode(pID)
                + "&patientID=" + EncodeURL.encode(patientID) + "&slotID=" + slotID + "&arrivalTime=" + EncodeURL.encode(arrivalTime)
                + "&date=" + isoDate(date) + "&patientName=" + EncodeURL.encode(patientName)
                + "&patientNumber=" + EncodeURL.encode(patientNumber) + "&doctorName=" + EncodeURL.encode(doctorName),
                reply -> AppointmentRescheduleActivity.updateRescheduleDetails(reply.getString("result"), reply.getString("msg")));
    }
}
