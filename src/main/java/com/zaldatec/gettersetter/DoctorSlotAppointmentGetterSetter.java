/*
 * Holds one booking in a doctor's schedule slot: the fourteen request fields go to
 * RequestedAppointmentGetterSetter, and the eleven booking fields stay here. It extends
 * RequestedAppointmentGetterSetter directly rather than ApprovedAppointmentGetterSetter. It
 * therefore cannot stand where an approved appointment is expected, and it has no dob.
 */
package com.zaldatec.gettersetter;

/**
 * One booking in a doctor's schedule slot. doctorFees holds the amount received.
 */
public class DoctorSlotAppointmentGetterSetter extends RequestedAppointmentGetterSetter {
    /**
     * These fields are package-private, and slotID ties the booking to one slot of the schedule.
     */
    String checkInTime, checkOutTime, arrivalTime, doctorFees, pID, appointmentNumber, bookedStartTime, bookedEndTime, allotedTime,
        status, slotID;

    /**
     * Takes twenty-five positional Strings: the fourteen request fields, then checkInTime through
     * slotID in field order. Swapped arguments compile silently.
     */
    public DoctorSlotAppointmentGetterSetter(String appointmentID, String doctorID, String doctorName, String doctorImage,
                                             String doctorQualification, String appointmentDate, String appointmentTime,
                                             String patientID, String patientImage, String patientName, String patientAge,
                                             String patientGender, String patientMobileNumber, String description, String checkInTime,
                                             String checkOutTime, String arrivalTime, String doctorFees, String pID,
                                             String appointmentNumber, String bookedStartTime, String bookedEndTime, String allotedTime,
                                             String status, String slotID) {
        super(appointmentID, doctorID, doctorName, doctorImage, doctorQualification, appointmentDate, appointmentTime, patientID,
                patientImage, patientName, patientAge, patientGender, patientMobileNumber, description);
        // Values are stored as given, with no trimming or null check.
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

    /**
     * bookedStartTime and bookedEndTime are separate fields from appointmentTime in the
     * superclass.
     */
    public String getBookedStartTime() {
        return bookedStartTime;
    }

    public String getBookedEndTime() {
        return bookedEndTime;
    }

    /**
     * Kept as the text given; nothing here derives it from the booked start and end times.
     */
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
