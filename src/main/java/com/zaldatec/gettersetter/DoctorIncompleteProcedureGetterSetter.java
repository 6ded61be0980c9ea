/*
 * Holds one patient entry of a doctor's incomplete-procedure list: the two identifiers pID and
 * patientID, plus name, image, number, procedure name and last visit date. All are strings with
 * plain getters and setters that store and return them unchanged.
 */
package com.zaldatec.gettersetter;

public class DoctorIncompleteProcedureGetterSetter {
    /**
     * pID and patientID are separate values; the accessor for pID is getpID, with a lower-case p
     * after get.
     */
    String pID;
    String patientID;
    String patientName, patientImage, patientNumber, procedureName, lastVisitDate;

    public String getpID() {
        return pID;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientImage() {
        return patientImage;
    }

    public void setPatientImage(String patientImage) {
        this.patientImage = patientImage;
    }

    public String getPatientNumber() {
        return patientNumber;
    }

    public void setPatientNumber(String patientNumber) {
        this.patientNumber = patientNumber;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    /**
     * Returned exactly as stored; no date parsing or formatting happens here.
     */
    public String getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitDate(String lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    /**
     * Arguments are positional and follow the field order. Since all are strings, the compiler
     * does not catch two swapped values such as patientName and patientNumber.
     */
    public DoctorIncompleteProcedureGetterSetter(String pID,
                                                 String patientID,
                                                 String patientName,
                                                 String patientImage,
                                                 String patientNumber,
                                                 String procedureName,
                                                 String lastVisitDate) {
        this.pID = pID;
        this.patientID = patientID;
        this.patientName = patientName;
        this.patientImage = patientImage;
        this.patientNumber = patientNumber;
        this.procedureName = procedureName;
        this.lastVisitDate = lastVisitDate;
    }
}
