/*
 * Fetches one patient's history notes from the service and hands them to HistoryNotesListActivity
 * as HistoryNoteGetterSetter objects. Callers get the shared instance from getInstance and then
 * call historyNotesList. CreatePrescriptionController builds the request, handles the reply and
 * builds the rows.
 */
package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.HistoryNoteGetterSetter;
import com.zaldatec.views.HistoryNotesListActivity;

/**
 * Loads one patient's history notes (optionally filtered by a search text) for HistoryNotesListActivity.
 */
public class HistoryNotesListController {
    /**
     * Set by the first getInstance call. Later calls return this same object and ignore their
     * context.
     */
    static HistoryNotesListController historyNotesListController;

    private HistoryNotesListController(Context context) {
    }

    public static HistoryNotesListController getInstance(Context context) {
        if (historyNotesListController == null) {
            historyNotesListController = new HistoryNotesListController(context);
        }
        return historyNotesListController;
    }

    /**
     * The hospital sent is the saved one; the first argument is not used.
     */
    public void historyNotesList(String hospitalID, String searchStr, String pID) {
        try {
            // Here searchStr comes before pID, unlike the other patient lists, and all three
            // parameters are Strings, so swapped arguments still compile. Only searchStr passes
            // through EncodeURL.encode. Each object under "response" becomes one note, read with
            // getString in constructor order.
            CreatePrescriptionController.load("getList.php?method=historyNotesList" + CreatePrescriptionController.hospital()
                    + "&pID=" + pID + "&searchStr=" + EncodeURL.encode(searchStr), reply -> HistoryNotesListActivity.updateHistoryList(
                    CreatePrescriptionController.rows(reply, "response", o -> new HistoryNoteGetterSetter(o.getString("notesID"), o.getString("title"),
                            o.getString("description"), o.getString("createdOn"), o.getString("colorID"), o.getString("color")))));
        } catch (Exception e) {
            // An exception thrown inside the try is printed, and the method still returns
            // normally.
            e.printStackTrace();
        }
    }
}
