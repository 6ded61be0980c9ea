/*
 * Adds no fields or methods of its own. The class exists as a distinct type for a doctor's list
 * and otherwise behaves exactly like ApprovedAppointmentGetterSetter.
 */
package com.zaldatec.gettersetter;

/**
 * One appointment in a doctor's own list. Same fields as an approved appointment; the
 * doctor's list passes "" for doctorFees.
 */
public class DoctorAppointmentGetterSetter extends ApprovedAppointmentGetterSetter {
    /**
     * Takes the same twenty positional Strings as ApprovedAppointmentGetterSetter, so argument
     * order must match that constructor.
     */
    public DoctorAppointmentGetterSetter(String appointmentID, String doctorID, String doctorName, String doctorImage,
                                         String doctorQualification, String appointmentDate, String appointmentTime,
                                         String patientID, String patientImage, String patientName, String patientAge,
                                         String patientGender, String patientMobileNumber, String description, String checkInTime,
                                         String checkOutTime, String arrivalTime, String doctorFees, String pID, String dob) {
        // Hands all twenty arguments on unchanged and in the same order.
        super(appointmentID, doctorID, doctorName, doctorImage, doctorQualification, appointmentDate,
                appointmentTime, patientID, patientImage, patientName, patientAge, patientGender,
                patientMobileNumber, description, checkInTime, checkOutTime, arrivalTime, doctorFees,
                pID, dob);
    }
}
