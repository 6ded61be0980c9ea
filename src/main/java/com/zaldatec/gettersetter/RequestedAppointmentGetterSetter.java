/*
 * Holds one appointment request as fourteen strings fixed by the constructor, each with a getter
 * and none with a setter or check. Values stay text, so patientAge and appointmentDate must be
 * parsed before being used as a number or a date.
 */
package com.zaldatec.gettersetter;

/**
 * One appointment request waiting for approval; an approved appointment and a slot's booking add to it.
 */
public class RequestedAppointmentGetterSetter {
    String appointmentID, doctorID, doctorName, doctorImage, doctorQualification, appointmentDate,
        appointmentTime, patientID, patientImage, patientName, patientAge, patientGender,
        patientMobileNumber, description;

    /**
     * The parameter order differs from
     * RequestedAppointmentModel.insertRequestedAppointmentDetails. Here patientImage comes before
     * patientName, and patientAge and patientGender come before patientMobileNumber, while the
     * insert takes name, image, number, age, then gender. Building this object from a stored row
     * must therefore map columns by name, not copy them by position.
     */
    public RequestedAppointmentGetterSetter(String appointmentID, String doctorID, String doctorName, String doctorImage,
                                            String doctorQualification, String appointmentDate, String appointmentTime,
                                            String patientID, String patientImage, String patientName, String patientAge,
                                            String patientGender, String patientMobileNumber, String description) {
        this.appointmentID = appointmentID;
        this.doctorID = doctorID;
        this.doctorName = doctorName;
        this.doctorImage = doctorImage;
        this.doctorQualification = doctorQualification;
        this.appointmentDate = appointmentDate;
        this.appointmentTime = appointmentTime;
        this.patientID = patientID;
        this.patientImage = patientImage;
        this.patientName = patientName;
        this.patientAge = patientAge;
        this.patientGender = patientGender;
        this.patientMobileNumber = patientMobileNumber;
        this.description = description;
    }

    public String getAppointmentID() {
        return appointmentID;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public String getDoctorQualification() {
        return doctorQualification;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getPatientID() {
        return patientID;
    }

    public String getPatientImage() {
        return patientImage;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientMobileNumber() {
        return patientMobileNumber;
    }

    public String getDescription() {
        return description;
    }
}
