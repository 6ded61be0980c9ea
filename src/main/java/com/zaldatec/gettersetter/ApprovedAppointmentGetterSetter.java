package com.zaldatec.gettersetter;

/**
 * One approved appointment, as the service sends it and as the local table keeps it. Times
 * are kept as the text given; an empty checkInTime means the patient has not checked in.
 */
public class ApprovedAppointmentGetterSetter {
    String appointmentID, doctorID, doctorName, doctorImage, doctorQualification, appointmentDate,
        appointmentTime, patientID, patientImage, patientName, patientAge, patientGender,
        patientMobileNumber, description, checkInTime, checkOutTime, arrivalTime, doctorFees, pID, dob;

    public ApprovedAppointmentGetterSetter(String appointmentID, String doctorID, String doctorName, String doctorImage,
                                           String doctorQualification, String appointmentDate, String appointmentTime,
                                           String patientID, String patientImage, String patientName, String patientAge,
                                           String patientGender, String patientMobileNumber, String description, String checkInTime,
                                           String checkOutTime, String arrivalTime, String doctorFees, String pID, String dob) {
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
        this.checkInTime = checkInTime;
        this.checkOutTime = checkOutTime;
        this.arrivalTime = arrivalTime;
        this.doctorFees = doctorFees;
        this.pID = pID;
        this.dob = dob;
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
