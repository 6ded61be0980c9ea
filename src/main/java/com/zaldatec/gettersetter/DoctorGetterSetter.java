/*
 * Holds a doctor's id, name, image and qualification as Strings, set once by the constructor and
 * read through getters.
 */
package com.zaldatec.gettersetter;

/**
 * One doctor of the hospital.
 */
public class DoctorGetterSetter {
    String doctorID, doctorName, doctorImage, qualification;

    /**
     * Arguments are taken by position and stored unchanged, so swapped Strings compile silently.
     */
    public DoctorGetterSetter(String doctorID, String doctorName, String doctorImage, String qualification) {
        this.doctorID = doctorID;
        this.doctorName = doctorName;
        this.doctorImage = doctorImage;
        this.qualification = qualification;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public String getQualification() {
        return qualification;
    }
}
