/*
 * Holds one row of the test master as eight Strings, set by the constructor and read through
 * getters.
 */
package com.zaldatec.gettersetter;

/**
 * One test of the hospital's test master. testTypeId is the id of its type.
 */
public class DoctorTestListGetterSetter {
    /**
     * testType sits beside its id testTypeId. cost and the dates are kept as text.
     */
    String testID, testName, testType, cost, whoCreated, createdDate, lastEditedDate, testTypeId;

    /**
     * Eight positional Strings are stored unchanged, with testTypeId last.
     */
    public DoctorTestListGetterSetter(String testID, String testName, String testType, String cost, String whoCreated,
                                      String createdDate, String lastEditedDate, String testTypeId) {
        this.testID = testID;
        this.testName = testName;
        this.testType = testType;
        this.cost = cost;
        this.whoCreated = whoCreated;
        this.createdDate = createdDate;
        this.lastEditedDate = lastEditedDate;
        this.testTypeId = testTypeId;
    }

    public String getTestID() {
        return testID;
    }

    public String getTestName() {
        return testName;
    }

    public String getTestType() {
        return testType;
    }

    /**
     * Text such as "120", so parse it before doing sums.
     */
    public String getCost() {
        return cost;
    }

    public String getWhoCreated() {
        return whoCreated;
    }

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
