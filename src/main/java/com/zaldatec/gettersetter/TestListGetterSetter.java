/*
 * Holds one test entry of a patient's test list, filled by TestListController.getTest. It carries
 * the report id, dates, test id, name and type, the report attachment, who received and who gave
 * the report, and the amounts cost, disc, paid, due and waveOff. All fifteen values are strings.
 * Accessors store and return them unchanged, and nothing relates the amounts to each other.
 */
package com.zaldatec.gettersetter;

public class TestListGetterSetter {
    /**
     * Fifteen fields share one declaration; the constructor takes them in a different order, so
     * the field order is no guide to the argument order.
     */
    String testID, testName, createdDate, testType, reportAttachment, reportGivenDate,cost,disc,due,paid,waveOff,givenBy,givenTo,givenByID,ptpReportId;

    /**
     * Parameter order is ptpReportId, createdDate, testID, testName, testType, reportAttachment,
     * reportGivenDate, givenTo, givenByID, givenBy, cost, disc, paid, due, waveOff.
     * TestListController.getTest passes JSON values in exactly this order, so any reordering here
     * needs the matching change there.
     */
    public TestListGetterSetter(String ptpReportId,
            String createdDate,
                                String testID,
                                String testName,
                                String testType,
                                String reportAttachment

    , String reportGivenDate,String givenTo,String givenByID,String givenBy
            ,String cost,String disc,String paid,String due,String waveOff) {
        this.testID = testID;
        this.testName = testName;
        this.createdDate = createdDate;
        this.testType = testType;
        this.reportAttachment = reportAttachment;
        this.reportGivenDate = reportGivenDate;
        this.cost=cost;
        this.disc=disc;
        this.due=due;
        this.paid=paid;
        this.waveOff=waveOff;
        this.givenBy=givenBy;
        this.givenTo=givenTo;
        this.givenByID=givenByID;
        this.ptpReportId=ptpReportId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getTestID() {
        return testID;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    /**
     * Holds the attachment text as received; TestListController.downloadMedia takes such a path
     * string, trims it and parses it as a URI.
     */
    public String getReportAttachment() {
        return reportAttachment;
    }

    public void setReportAttachment(String reportAttachment) {
        this.reportAttachment = reportAttachment;
    }

    public String getReportGivenDate() {
        return reportGivenDate;
    }

    public void setReportGivenDate(String reportGivenDate) {
        this.reportGivenDate = reportGivenDate;
    }

    public String getGivenTo() {
        return givenTo;
    }

    public void setGivenTo(String givenTo) {
        this.givenTo = givenTo;
    }

    public String getGivenBy() {
        return givenBy;
    }

    public void setGivenBy(String givenBy) {
        this.givenBy = givenBy;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getWaveOff() {
        return waveOff;
    }

    public void setWaveOff(String waveOff) {
        this.waveOff = waveOff;
    }

    public String getPtpReportId() {
        return ptpReportId;
    }

    public void setPtpReportId(String ptpReportId) {
        this.ptpReportId = ptpReportId;
    }

    /**
     * givenByID is set only through the constructor's ninth argument or this setter.
     */
    public String getGivenByID() {
        return givenByID;
    }

    public void setGivenByID(String givenByID) {
        this.givenByID = givenByID;
    }
}
