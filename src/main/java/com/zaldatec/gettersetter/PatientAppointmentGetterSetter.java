/*
 * Holds one appointment of a patient: booking date, appNo, doctor name, booking slot, arrival
 * time, and check-in and check-out values. All are strings, with getters and setters that neither
 * parse nor check them.
 */
package com.zaldatec.gettersetter;

public class PatientAppointmentGetterSetter {
    /**
     * arraivalTime keeps this spelling in getArraivalTime and setArraivalTime. Times stay as text,
     * so no ordering between checkIn and checkOut is enforced here.
     */
    String bookingDate, appNo, doctorName, bookingSlot, arraivalTime, checkIn, checkOut;

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getAppNo() {
        return appNo;
    }

    public void setAppNo(String appNo) {
        this.appNo = appNo;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getBookingSlot() {
        return bookingSlot;
    }

    public void setBookingSlot(String bookingSlot) {
        this.bookingSlot = bookingSlot;
    }

    public String getArraivalTime() {
        return arraivalTime;
    }

    public void setArraivalTime(String arraivalTime) {
        this.arraivalTime = arraivalTime;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }

    /**
     * Takes the seven values in field order and stores them exactly as given, nulls included.
     */
    public PatientAppointmentGetterSetter(String bookingDate,
                                          String appNo,
                                          String doctorName,
                                          String bookingSlot,
                                          String arraivalTime,
                                          String checkIn,
                                          String checkOut)
    {
        this.bookingDate=bookingDate;
        this.appNo=appNo;
        this.doctorName=doctorName;
        this.bookingSlot=bookingSlot;
        this.arraivalTime=arraivalTime;
        this.checkIn=checkIn;
        this.checkOut=checkOut;
    }
}
