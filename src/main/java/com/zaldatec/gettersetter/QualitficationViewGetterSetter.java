/*
 * Extends the editable qualification with its service id. The four inherited fields keep their
 * setters, while qualificationID is set only through the constructor.
 */
package com.zaldatec.gettersetter;

/**
 * A qualification already saved on the service, with its id.
 */
public class QualitficationViewGetterSetter extends QualitficationGetterSetter {
    String qualificationID;

    public QualitficationViewGetterSetter(String degreeName, String instituteName, String passingYear, String percentage,
                                          String qualificationID) {
        super(degreeName, instituteName, passingYear, percentage);
        this.qualificationID = qualificationID;
    }

    public String getQualificationID() {
        return qualificationID;
    }
}
