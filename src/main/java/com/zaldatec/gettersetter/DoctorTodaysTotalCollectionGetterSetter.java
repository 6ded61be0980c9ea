/*
 * Holds one patient's fee collected today as eight Strings, set by the constructor and read
 * through getters.
 */
package com.zaldatec.gettersetter;

/**
 * One patient's fee collected today, amounts as the text given.
 */
public class DoctorTodaysTotalCollectionGetterSetter {
    /**
     * Amounts are Strings, so any total must parse each one. Nothing here checks that paid,
     * discount, due and waveOff add up to doctorFees.
     */
    String pID, patientID, patientName, doctorFees, paid, discount, due, waveOff;

    /**
     * Eight positional Strings are stored unchanged, so swapped amounts would compile silently.
     */
    public DoctorTodaysTotalCollectionGetterSetter(String pID, String patientID, String patientName, String doctorFees, String paid,
                                                   String discount, String due, String waveOff) {
        this.pID = pID;
        this.patientID = patientID;
        this.patientName = patientName;
        this.doctorFees = doctorFees;
        this.paid = paid;
        this.discount = discount;
        this.due = due;
        this.waveOff = waveOff;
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

    public String getDoctorFees() {
        return doctorFees;
    }

    public String getPaid() {
        return paid;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDue() {
        return due;
    }

    public String getWaveOff() {
        return waveOff;
    }
}
