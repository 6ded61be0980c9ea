/*
 * Holds one medicine line of a prescription being created: drug name and type, strength and its
 * type, remark, duration, repeat settings, the Mor, Noon, Eve and Night slots, and template and
 * medicine ids, all as strings. It implements Serializable, so whole objects can go through Java
 * serialization. A protected constructor can also rebuild an object from a Parcel. Getters and
 * setters read or replace single fields without checks.
 */
package com.zaldatec.gettersetter;

import android.os.Parcel;

import java.io.Serializable;

public class CreatePrescriptionMedicineGetterSetter implements Serializable {
    /**
     * All ten names share one String declaration, so values such as strength or duration stay
     * unparsed text.
     */
    String drugName, drugType, strength, strengthType, remark, duration, takenType, repeateType, durationType, repeatBox;
    /**
     * Mor, Noon, Eve and Night are capitalised fields, while their setters take lower-case
     * parameters, so the plain assignments in the setters need no this prefix.
     */
    String Mor;
    String Noon;
    String Eve;
    String Night;

    String medicineTemplateId;


    /**
     * Parcel reads by position, so the parcel must hold exactly these fifteen strings in this
     * order: the ten drug fields, then the four day slots, then medicineTemplateId. Reordering any
     * read here without the same change on the writing side shifts every later field.
     */
    protected CreatePrescriptionMedicineGetterSetter(Parcel in) {
        drugName = in.readString();
        drugType = in.readString();
        strength = in.readString();
        strengthType = in.readString();
        remark = in.readString();
        duration = in.readString();
        takenType = in.readString();
        repeateType = in.readString();
        durationType = in.readString();
        repeatBox = in.readString();
        Mor = in.readString();
        Noon = in.readString();
        Eve = in.readString();
        Night = in.readString();
        medicineTemplateId = in.readString();
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getStrengthType() {
        return strengthType;
    }

    public void setStrengthType(String strengthType) {
        this.strengthType = strengthType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTakenType() {
        return takenType;
    }

    public void setTakenType(String takenType) {
        this.takenType = takenType;
    }

    public String getRepeateType() {
        return repeateType;
    }

    public void setRepeateType(String repeateType) {
        this.repeateType = repeateType;
    }

    public String getDurationType() {
        return durationType;
    }

    public void setDurationType(String durationType) {
        this.durationType = durationType;
    }

    public String getRepeatBox() {
        return repeatBox;
    }

    public void setRepeatBox(String repeatBox) {
        this.repeatBox = repeatBox;
    }

    public String getMor() {
        return Mor;
    }

    public void setMor(String mor) {
        Mor = mor;
    }

    public String getNoon() {
        return Noon;
    }

    public void setNoon(String noon) {
        Noon = noon;
    }

    public String getEve() {
        return Eve;
    }

    public void setEve(String eve) {
        Eve = eve;
    }

    public String getNight() {
        return Night;
    }

    public void setNight(String night) {
        Night = night;
    }

    public String getMedicineTemplateId() {
        return medicineTemplateId;
    }

    public void setMedicineTemplateId(String medicineTemplateId) {
        this.medicineTemplateId = medicineTemplateId;
    }


    /**
     * Sixteen positional String arguments follow the field order, with medicineId last; because
     * all are strings, swapped arguments are not caught by the compiler.
     */
    public CreatePrescriptionMedicineGetterSetter(String drugName, String drugType, String
            strength,
                                                  String strengthType, String remark, String
                                                          duration,
                                                  String takenType, String repeateType, String
                                                          durationType,
                                                  String repeatBox, String mor, String noon, String
                                                          eve,
                                                  String night, String medicineTemplateId, String
                                                          medicineId) {
        this.drugName = drugName;
        this.drugType = drugType;
        this.strength = strength;
        this.strengthType = strengthType;
        this.remark = remark;
        this.duration = duration;
        this.takenType = takenType;
        this.repeateType = repeateType;
        this.durationType = durationType;
        this.repeatBox = repeatBox;
        this.Mor = mor;
        this.Noon = noon;
        this.Eve = eve;
        this.Night = night;
        this.medicineTemplateId = medicineTemplateId;
        this.medicineId = medicineId;
    }


    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    /**
     * Declared after the methods; Java fields are visible throughout the class, so the constructor
     * and accessors above can use it.
     */
    String medicineId;

}
