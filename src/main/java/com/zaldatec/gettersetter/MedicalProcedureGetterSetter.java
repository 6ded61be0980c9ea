/*
 * Holds one procedure as eleven strings fixed by the constructor and returned unchanged by
 * getters. Cost, disc, paid, due and waveOff are kept as text with no link between them enforced,
 * so a caller must parse them before any arithmetic, and status is passed through without
 * interpretation.
 */
package com.zaldatec.gettersetter;

/**
 * One medical procedure given to a patient, with its amounts and status.
 */
public class MedicalProcedureGetterSetter {
    String pmppid, doctorName, medicalProName, type, cost, disc, paid, due, waveOff, status, description;

    /**
     * Eleven positional String parameters in the same order as the field declaration, pmppid first
     * and description last; because every type is String, a wrong order compiles and only shows up
     * as wrong values on screen.
     */
    public MedicalProcedureGetterSetter(String pmppid, String doctorName, String medicalProName, String type, String cost,
                                        String disc, String paid, String due, String waveOff, String status, String description) {
        this.pmppid = pmppid;
        this.doctorName = doctorName;
        this.medicalProName = medicalProName;
        this.type = type;
        this.cost = cost;
        this.disc = disc;
        this.paid = paid;
        this.due = due;
        this.waveOff = waveOff;
        this.status = status;
        this.description = description;
    }

    public String getPmppid() {
        return pmppid;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getMedicalProName() {
        return medicalProName;
    }

    public String getType() {
        return type;
    }

    public String getCost() {
        return cost;
    }

    public String getDisc() {
        return disc;
    }

    public String getPaid() {
        return paid;
    }

    public String getDue() {
        return due;
    }

    public String getWaveOff() {
        return waveOff;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
