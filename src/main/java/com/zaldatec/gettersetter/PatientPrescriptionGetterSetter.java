/*
 * Holds one prescription row for a patient's list: date, doctor name, prescription number, a
 * printPreview value, medicine, test and procedure counts, and cunsultancyFee. All values are
 * strings kept exactly as given. Accessors return or replace them with no parsing.
 */
package com.zaldatec.gettersetter;

public class PatientPrescriptionGetterSetter {
    /**
     * Field names keep the spellings medicnieCount and cunsultancyFee, and their accessors repeat
     * them, for example getCunsultancyFee.
     */
    String prescriptionDate,
    doctorName,
    prescriptionNo,
    printPreview,
    medicnieCount,
    testCount,
    procedureCount,
    cunsultancyFee;

    /**
     * Eight positional String arguments in field order. printPreview is fourth, between
     * prescriptionNo and medicnieCount, and swapping any two arguments is not caught by the
     * compiler.
     */
    public PatientPrescriptionGetterSetter(String prescriptionDate,
        String doctorName,
        String prescriptionNo,
        String printPreview,
        String medicnieCount,
        String testCount,
        String procedureCount,
        String cunsultancyFee)
    {
        this.prescriptionDate=prescriptionDate;
        this.doctorName=doctorName;
        this.prescriptionNo=prescriptionNo;
        this.printPreview=printPreview;
        this.medicnieCount=medicnieCount;
        this.testCount=testCount;
        this.procedureCount=procedureCount;
        this.cunsultancyFee=cunsultancyFee;
    }

    public String getPrescriptionDate() {
        return prescriptionDate;
    }

    public void setPrescriptionDate(String prescriptionDate) {
        this.prescriptionDate = prescriptionDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    /**
     * Returned as stored; nothing here opens or checks the value.
     */
    public String getPrintPreview() {
        return printPreview;
    }

    public void setPrintPreview(String printPreview) {
        this.printPreview = printPreview;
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

    public String getCunsultancyFee() {
        return cunsultancyFee;
    }

    public void setCunsultancyFee(String cunsultancyFee) {
        this.cunsultancyFee = cunsultancyFee;
    }
}
