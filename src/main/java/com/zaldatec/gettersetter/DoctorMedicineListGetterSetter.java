/*
 * Holds one row of the medicine master as ten Strings, set by the constructor and read through
 * getters.
 */
package com.zaldatec.gettersetter;

/**
 * One medicine of the hospital's medicine master, with the ids of its type and strength type.
 */
public class DoctorMedicineListGetterSetter {
    /**
     * medicineType and strengthType sit beside their ids, medicineTypeId and strengthTypeId.
     * Nothing here checks that each pair agrees.
     */
    String medicineID, medicineName, medicineType, strength, strengthType, whoCreated, createdOn,
        modifiedOn, medicineTypeId, strengthTypeId;

    /**
     * All ten arguments are positional Strings, stored unchanged with no null check. The two ids
     * come last, after createdOn and modifiedOn.
     */
    public DoctorMedicineListGetterSetter(String medicineID, String medicineName, String medicineType, String strength,
                                          String strengthType, String whoCreated, String createdOn, String modifiedOn,
                                          String medicineTypeId, String strengthTypeId) {
        this.medicineID = medicineID;
        this.medicineName = medicineName;
        this.medicineType = medicineType;
        this.strength = strength;
        this.strengthType = strengthType;
        this.whoCreated = whoCreated;
        this.createdOn = createdOn;
        this.modifiedOn = modifiedOn;
        this.medicineTypeId = medicineTypeId;
        this.strengthTypeId = strengthTypeId;
    }

    public String getMedicineID() {
        return medicineID;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public String getMedicineType() {
        return medicineType;
    }

    public String getStrength() {
        // strength is text, and its unit is kept separately in strengthType.
        return strength;
    }

    public String getStrengthType() {
        return strengthType;
    }

    public String getWhoCreated() {
        return whoCreated;
    }

    /**
     * The dates are returned as the text given; no parsing happens here.
     */
    public String getCreatedOn() {
        return createdOn;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public String getMedicineTypeId() {
        return medicineTypeId;
    }

    public String getStrengthTypeId() {
        return strengthTypeId;
    }
}
