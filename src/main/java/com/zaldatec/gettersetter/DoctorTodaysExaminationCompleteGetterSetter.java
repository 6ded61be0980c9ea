/*
 * Holds one patient the doctor examined today as nine Strings, set by the constructor and read
 * through getters.
 */
package com.zaldatec.gettersetter;

/**
 * One patient the doctor examined today.
 */
public class DoctorTodaysExaminationCompleteGetterSetter {
    /**
     * pID and patientID are separate values, and both are kept. The slot times and check times are
     * the text given.
     */
    String pID, patientID, patientName, patientImage, patientNumber, slotStartTime, slotEndTime,
        checkInTime, checkOutTime;

    /**
     * Nine positional Strings are stored unchanged. Ids come first, then name, image and number,
     * then slot start and end, then check-in and check-out.
     */
    public DoctorTodaysExaminationCompleteGetterSetter(String pID, String patientID, String patientName, String patientImage,
                                                       String patientNumber, String slotStartTime, String slotEndTime, String checkInTime,
                                                       String checkOutTime) {
        this.pID = pID;
        this.patientID = patientID;
        this.patientName = patientName;
        this.patientImage = patientImage;
        this.patientNumber = patientNumber;
        this.slotStartTime = slotStartTime;
        this.slotEndTime = slotEndTime;
        this.checkInTime = checkInTime;
        this.checkOutTime = checkOutTime;
    }

    public String getpID() {
        return pID;
    }

    public String getPatientID() {
        return patientID;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientImage() {
        return patientImage;
    }

    public String getPatientNumber() {
        return patientNumber;
    }

    public String getSlotStartTime() {
        return slotStartTime;
    }

    public String getSlotEndTime() {
        return slotEndTime;
    }

    /**
     * Nothing here ties the check times to the slot times or orders them.
     */
    public String getCheckInTime() {
        return checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }
}
