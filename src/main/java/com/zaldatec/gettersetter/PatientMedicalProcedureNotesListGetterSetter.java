/*
 * Holds one procedure note as five strings set in the constructor and returned unchanged by
 * getters. attachmentPath is kept as a single string, so splitting it on commas into separate URLs
 * is left to the caller.
 */
package com.zaldatec.gettersetter;

/**
 * One note on a patient's medical procedure. attachmentPath is a comma-separated list of
 * file URLs.
 */
public class PatientMedicalProcedureNotesListGetterSetter {
    String notesID, date, notes, status, attachmentPath;

    public PatientMedicalProcedureNotesListGetterSetter(String notesID, String date, String notes, String status, String attachmentPath) {
        this.notesID = notesID;
        this.date = date;
        this.notes = notes;
        this.status = status;
        this.attachmentPath = attachmentPath;
    }

    public String getNotesID() {
        return notesID;
    }

    public String getDate() {
        return date;
    }

    public String getNotes() {
        return notes;
    }

    public String getStatus() {
        return status;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }
}
