/*
 * Carries one test line of a prescription as six Strings. Being Serializable with only String
 * fields, it serializes whole by default.
 */
package com.zaldatec.gettersetter;

import java.io.Serializable;

/**
 * One test line of a prescription. testTemplateId is the template it came from, "0" when it
 * was chosen by itself.
 */
public class CreatePrescriptionTestGetterSetter implements Serializable {
    /**
     * With no declared serialVersionUID, changing these fields changes the derived one, and older
     * serialized copies stop deserializing.
     */
    String testId, testName, cost, testTypeId, remark, testTemplateId;

    /**
     * Six positional Strings are stored unchanged, with testTemplateId last.
     */
    public CreatePrescriptionTestGetterSetter(String testId, String testName, String cost, String testTypeId, String remark,
                                              String testTemplateId) {
        this.testId = testId;
        this.testName = testName;
        this.cost = cost;
        this.testTypeId = testTypeId;
        this.remark = remark;
        this.testTemplateId = testTemplateId;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    public String getCost() {
        return cost;
    }

    public String getTestTypeId() {
        return testTypeId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTestTemplateId() {
        return testTemplateId;
    }
}
