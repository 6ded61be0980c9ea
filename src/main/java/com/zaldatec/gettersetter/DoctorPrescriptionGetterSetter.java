/*
 * Holds one prescription row for a doctor's list: date, patient name, prescription number, the pId
 * and patientID identifiers, medicine, test and procedure counts, and the doctor name. Every
 * value, the counts included, is a string. Each field has a getter and a setter that store or
 * return it unchanged.
 */
package com.zaldatec.gettersetter;

public class DoctorPrescriptionGetterSetter {
    /**
     * medicnieCount keeps this spelling in the field, getter and setter, so callers must use
     * getMedicnieCount. The counts are strings, so a caller that adds or compares them must parse
     * them first.
     */
    String prescriptionDate, patientName, prescriptionNo, pId, medicnieCount,
            testCount, procedureCount, doctorName,patientID;

    /**
     * Nine positional arguments in field order. patientID comes last, after doctorName, and is
     * separate from pId, which is the fourth argument.
     */
    public DoctorPrescriptionGetterSetter(String prescriptionDate,
                                          String patientName,
                                          String prescriptionNo,
                                          String pId,
                                          String medicnieCount,
                                          String testCount,
                                          String procedureCount,
                                          String doctorName,
                                          String patientID)
    {
        this.prescriptionDate=prescriptionDate;
        this.patientName=patientName;
        this.prescriptionNo=prescriptionNo;
        this.pId=pId;
        this.medicnieCount=medicnieCount;
        this.testCount=testCount;
        this.procedureCount=procedureCount;
        this.doctorName=doctorName;
        this.patientID=patientID;
    }

    public String getPrescriptionDate() {
        return prescriptionDate;
    }

    public void setPrescriptionDate(String prescriptionDate) {
        this.prescriptionDate = prescriptionDate;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    public String getMedicnieCount() {
        return medicnieCount;
    }

    public void setMedicnieCount(String medicnieCount) {
        this.medicnieCount = medicnieCount;
    }

    public String getTestCount() {
        return testCount;
    }

    public void setTestCount(String testCount) {
        this.testCount = testCount;
    }

    public String getProcedureCount() {
        return procedureCount;
    }

    public void setProcedureCount(String procedureCount) {
        this.procedureCount = procedureCount;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * The accessor is getpId, with a lower-case p after get, unlike getPatientID below.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }
}
