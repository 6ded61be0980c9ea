/*
 * Holds one consultancy fee row: visit date, doctor name, remark and the amounts consultancyFee,
 * paid, disc, due and waveOff. All are plain strings with getters and setters that do no checks
 * and no arithmetic among the amounts.
 */
package com.zaldatec.gettersetter;

public class ConsultancyFeesListGetterSetter {
    String visitDate,doctorName,remark;
    /**
     * Amounts stay as the strings they were given, so any sum or comparison needs parsing by the
     * caller.
     */
    String consultancyFee,paid,disc,due,waveOff;

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getConsultancyFee() {
        return consultancyFee;
    }

    public void setConsultancyFee(String consultancyFee) {
        this.consultancyFee = consultancyFee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getWaveOff() {
        return waveOff;
    }

    public void setWaveOff(String waveOff) {
        this.waveOff = waveOff;
    }

    /**
     * Arguments are positional, and their order differs from the field order: remark comes last,
     * after waveOff. Because every parameter is a String, swapping two arguments still compiles
     * and silently stores them in the wrong fields.
     */
    public ConsultancyFeesListGetterSetter(String visitDate, String doctorName, String consultancyFee,
                                           String paid,String disc,String due,String waveOff,String remark)
    {
        this.visitDate = visitDate;
        this.doctorName = doctorName;
        this.consultancyFee = consultancyFee;
        this.paid=paid;
        this.disc=disc;
        this.due=due;
        this.waveOff=waveOff;
        this.remark=remark;
    }

}
