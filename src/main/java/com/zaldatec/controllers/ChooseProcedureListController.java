/*
 * Both public calls funnel into procedureList, and they differ only in the server method and the
 * screen method that receives the result. The query carries the hospital and doctor ids from
 * preferences plus the URL-encoded search text. The reply's data array is split into seven
 * parallel columns.
 */
package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.EncodeURL;
import com.zaldatec.views.ChooseProcedureListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Singleton that loads all procedures and the doctor's recently prescribed procedures for
 * ChooseProcedureListActivity (seven parallel lists each).
 */
public class ChooseProcedureListController {
    /**
     * The instance is created lazily by getInstance and holds no state.
     */
    static ChooseProcedureListController chooseProcedureListController;

    private ChooseProcedureListController(Context context) {
    }

    public static ChooseProcedureListController getInstance(Context context) {
        if (chooseProcedureListController == null) {
            chooseProcedureListController = new ChooseProcedureListController(context);
        }
        return chooseProcedureListController;
    }

    /**
     * The search text filters the hospital's full procedure list for the logged-in doctor.
     */
    public void allProcedure(String searchStr) {
        procedureList("allProcedure", searchStr, false);
    }

    /**
     * The recent list is filtered by the same search text and goes to the screen's recent/frequent
     * list.
     */
    public void recentProcedure(String first, String searchStr) {
        procedureList("recentProcedure", searchStr, true);
    }

    private void procedureList(String method, String searchStr, final boolean recent) {
        // get is used rather than load, so a network failure arrives as result "false"; data then
        // returns no rows, and the screen receives seven empty lists.
        CreatePrescriptionController.get("doctorPage.php?method=" + method + CreatePrescriptionController.doctor() + "&searchStr=" + EncodeURL.encode(searchStr),
                new CreatePrescriptionController.Reply() {
                    @Override
                    public void on(JSONObject reply) throws Exception {
                        JSONArray rows = CreatePrescriptionController.data(reply, "data");
                        // The seven columns come from the same rows in the same order, so index i
                        // lines up across them. A row missing any key throws, which send catches,
                        // and then neither screen list is updated.
                        ArrayList<String> ids = CreatePrescriptionController.col(rows, "procedureID"), names = CreatePrescriptionController.col(rows, "procedureName"),
                                typeIds = CreatePrescriptionController.col(rows, "testTypeId"), costs = CreatePrescriptionController.col(rows, "cost"),
                                bodyParts = CreatePrescriptionController.col(rows, "ProcedureOnBodyPart"),
                                descriptions = CreatePrescriptionController.col(rows, "bodyPartDescription"), remarks = CreatePrescriptionController.col(rows, "remark");
                        // recent decides which of the screen's two lists is replaced.
                        if (recent) {
                            ChooseProcedureListActivity.updateRecentFrequentProcedure(ids, names, typeIds, costs, bodyParts, descriptions, remarks);
                        } else {
                            ChooseProcedureListActivity.updateAllProcedure(ids, names, typeIds, costs, bodyParts, descriptions, remarks);
                        }
                    }
                });
    }
}
