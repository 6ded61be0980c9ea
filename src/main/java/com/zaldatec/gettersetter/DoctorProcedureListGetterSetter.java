/*
 * Holds one row of the procedure master as nine Strings, set by the constructor and read through
 * getters.
 */
package com.zaldatec.gettersetter;

/**
 * One procedure of the hospital's procedure master. testTypeId is the id of its type.
 */
public class DoctorProcedureListGetterSetter {
    /**
     * type sits beside its id testTypeId. cost and both dates stay as text.
     */
    String procedureID, procedureName, type, procedureOnBodyPart, cost, whoCreated, createdDate,
        lastEditedDate, testTypeId;

    /**
     * Nine positional Strings are stored unchanged, with testTypeId last, after lastEditedDate.
     */
    public DoctorProcedureListGetterSetter(String procedureID, String procedureName, String type, String procedureOnBodyPart,
                                           String cost, String whoCreated, String createdDate, String lastEditedDate,
                                           String testTypeId) {
        this.procedureID = procedureID;
        this.procedureName = procedureName;
        this.type = type;
        this.procedureOnBodyPart = procedureOnBodyPart;
        this.cost = cost;
        this.whoCreated = whoCreated;
        this.createdDate = createdDate;
        this.lastEditedDate = lastEditedDate;
        this.testTypeId = testTypeId;
    }

    public String getProcedureID() {
        return procedureID;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getType() {
        return type;
    }

    public String getProcedureOnBodyPart() {
        return procedureOnBodyPart;
    }

    /**
     * Returned as text such as "250", so callers parse it before doing any arithmetic.
     */
    public String getCost() {
        return cost;
    }

    public String getWhoCreated() {
        return whoCreated;
    }

    /**
     * createdDate and lastEditedDate are kept exactly as the text given.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public String getLastEditedDate() {
        return lastEditedDate;
    }

    public String getTestTypeId() {
        return testTypeId;
    }
}
