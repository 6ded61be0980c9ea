package com.zaldatec.gettersetter;

/**
 * One booking in a doctor's schedule slot. doctorFees holds the amount received.
 */
public class DoctorSlotAppointmentGetterSetter {
    String appointmentID, doctorID, doctorName, doctorImage, doctorQualification, appointmentDate,
        appointmentTime, patientID, patientImage, patientName, patientAge, patientGender,
        patientMobileNumber, description, checkInTime, checkOutTime, arrivalTime, doctorFees, pID,
        appointmentNumber, bookedStartTime, bookedEndTime, allotedTime, status, slotID;

    public DoctorSlotAppointmentGetterSetter(String appointmentID, String doctorID, String doctorName, String doctorImage,
                                             String doctorQualification, String appointmentDate, String appointmentTime,
                                             String patientID, String patientImage, String patientName, String patientAge,
                                             String patientGender, String patientMobileNumber, String description, String checkInTime,
                                             String checkOutTime, String arrivalTime, String doctorFees, String pID,
                                             String appointmentNumber, String bookedStartTime, String bookedEndTime, String allotedTime,
                                             String status, String slotID) {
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
        this.appointmentNumber = appointmentNumber;
        this.bookedStartTime = bookedStartTime;
        this.bookedEndTime = bookedEndTime;
        this.allotedTime = allotedTime;
        this.status = status;
        this.slotID = slotID;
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

    public String getDoctorFees() {
        return doctorFees;
    }

    public String getpID() {
        return pID;
    }

    public String getAppointmentNumber() {
        return appointmentNumber;
    }

    public String getBookedStartTime() {
        return bookedStartTime;
    }

    public String getBookedEndTime() {
        return bookedEndTime;
    }

    public String getAllotedTime() {
        return allotedTime;
    }

    public String getStatus() {
        return status;
    }

    public String getSlotID() {
        return slotID;
    }
}
