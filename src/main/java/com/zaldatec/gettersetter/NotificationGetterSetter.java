/*
 * Holds one notification as fifteen strings fixed by the constructor. Getters exist for only eight
 * of them: id, type, pID, patientName, doctorName, other, title and description. The rest can be
 * read only from inside this package. The read flag in other stays a String, so a read check
 * compares it with "1" as text.
 */
package com.zaldatec.gettersetter;

/**
 * One stored push notification (a row of appNotification). other is "1" once it has been read.
 */
public class NotificationGetterSetter {
    String id, time, type, appointmentID, pID, patientID, patientName, patientImage, patientNumber,
        doctorName, date, other, title, description, loginType;

    /**
     * Fifteen positional String parameters; pID and patientID are separate values, and getpID
     * returns pID, not patientID.
     */
    public NotificationGetterSetter(String id, String time, String type, String appointmentID, String pID, String patientID,
                                    String patientName, String patientImage, String patientNumber, String doctorName,
                                    String date, String other, String title, String description, String loginType) {
        this.id = id;
        this.time = time;
        this.type = type;
        this.appointmentID = appointmentID;
        this.pID = pID;
        this.patientID = patientID;
        this.patientName = patientName;
        this.patientImage = patientImage;
        this.patientNumber = patientNumber;
        this.doctorName = doctorName;
        this.date = date;
        this.other = other;
        this.title = title;
        this.description = description;
        this.loginType = loginType;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getpID() {
        return pID;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getOther() {
        return other;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
