/*
 * Holds one patient record: the pid and patientID identifiers, name, number, image, creation date,
 * last visit time, age and gender. Each is a string with a getter and a setter.
 */
package com.zaldatec.gettersetter;

public class PatientGetterSetter {
    /**
     * Age is a string too, so any age check or sort needs parsing by the caller.
     */
    String pid, patientID, patientName, number, image, createdOnDate, lastVisitTime,age,gender;

    /**
     * The argument order differs from the field order: image comes before number here, while the
     * fields list number first. Both are strings, so passing them the other way round compiles and
     * silently swaps them.
     */
    public PatientGetterSetter(String pid,
                               String patientID,
                               String patientName,
                               String image,
                               String number,
                               String createdOnDate,
                               String lastVisitTime,
                               String age,
                               String gender) {
        this.pid = pid;
        this.patientID = patientID;
        this.patientName = patientName;
        this.image = image;
        this.number = number;
        this.createdOnDate = createdOnDate;
        this.lastVisitTime = lastVisitTime;
        this.age=age;
        this.gender=gender;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * pid and patientID are separate fields; getPid returns the first and getPatientID the second.
     */
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatedOnDate() {
        return createdOnDate;
    }

    public void setCreatedOnDate(String createdOnDate) {
        this.createdOnDate = createdOnDate;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public String getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(String lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
