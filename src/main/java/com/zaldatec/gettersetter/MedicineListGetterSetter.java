/*
 * Holds one prescription summary as five strings set by the constructor and returned by getters.
 * medicineCount stays text, so a caller needing a number parses it, and medicineURL is handed back
 * exactly as received.
 */
package com.zaldatec.gettersetter;

/**
 * One prescription's medicines for a patient: how many, and the page that lists them.
 */
public class MedicineListGetterSetter {
    String date, doctorName, doctorImage, medicineCount, medicineURL;

    /**
     * Positional Strings in field order: date, doctorName, doctorImage, medicineCount,
     * medicineURL.
     */
    public MedicineListGetterSetter(String date, String doctorName, String doctorImage, String medicineCount,
                                    String medicineURL) {
        this.date = date;
        this.doctorName = doctorName;
        this.doctorImage = doctorImage;
        this.medicineCount = medicineCount;
        this.medicineURL = medicineURL;
    }

    public String getDate() {
        return date;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public String getMedicineCount() {
        return medicineCount;
    }

    public String getMedicineURL() {
        return medicineURL;
    }
}
