/*
 * Holds one approved appointment: the fourteen request fields go to
 * RequestedAppointmentGetterSetter, and the six visit fields stay here behind read-only getters.
 */
package com.zaldatec.gettersetter;

/**
 * One approved appointment, as the service sends it and as the local table keeps it. Times
 * are kept as the text given; an empty checkInTime means the patient has not checked in.
 */
public class ApprovedAppointmentGetterSetter extends RequestedAppointmentGetterSetter {
    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly. The getters below are the only public access this class adds.
     */
    String checkInTime, checkOutTime, arrivalTime, doctorFees, pID, dob;

    /**
     * Every argument is a String taken by position, so swapping two of them compiles silently.
     * checkInTime through dob follow the fourteen request fields.
     */
    public ApprovedAppointmentGetterSetter(String appointmentID, String doctorID, String doctorName, String doctorImage,
                                           String doctorQualification, String appointmentDate, String appointmentTime,
                                           String patientID, String patientImage, String patientName, String patientAge,
                                           String patientGender, String patientMobileNumber, String description, String checkInTime,
                                           String checkOutTime, String arrivalTime, String doctorFees, String pID, String dob) {
        super(appointmentID, doctorID, doctorName, doctorImage, doctorQualification, appointmentDate, appointmentTime, patientID,
                patientImage, patientName, patientAge, patientGender, patientMobileNumber, description);
        // Values are stored as given, with no trimming or null check.
        this.checkInTime = checkInTime;
        this.checkOutTime = checkOutTime;
        this.arrivalTime = arrivalTime;
        this.doctorFees = doctorFees;
        this.pID = pID;
        this.dob = dob;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDoctorFees() {
        return doctorFees;
    }

    public String getpID() {
        return pID;
    }

    public String getDob() {
        return dob;
    }
}
