/*
 * Mutable holder for one qualification entry. The constructor sets four strings and each has a
 * setter, so a form can write typed text straight back into the same object kept in its list. No
 * checks are made, so passingYear and percentage can hold any text, including empty strings.
 */
package com.zaldatec.gettersetter;

/**
 * One qualification of a doctor, edited in place while the doctor types.
 */
public class QualitficationGetterSetter {
    /**
     * Package-private and not final, so the subclass in this package shares these fields directly.
     */
    String degreeName, instituteName, passingYear, percentage;

    public QualitficationGetterSetter(String degreeName, String instituteName, String passingYear, String percentage) {
        this.degreeName = degreeName;
        this.instituteName = instituteName;
        this.passingYear = passingYear;
        this.percentage = percentage;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getPassingYear() {
        return passingYear;
    }

    public void setPassingYear(String passingYear) {
        this.passingYear = passingYear;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
