/*
 * allTest and recentTest both go through testList, which queries the server with the hospital and
 * doctor ids and the URL-encoded search text. The reply becomes four parallel columns (id, name,
 * cost, type id) for one of the screen's two lists.
 */
package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.commons.EncodeURL;
import com.zaldatec.views.ChooseTestListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that loads all tests and the doctor's recently prescribed tests for ChooseTestListActivity.
 */
public class ChooseTestListController {
    /**
     * The instance is created lazily by getInstance and holds no state.
     */
    static ChooseTestListController chooseTestListController;

    private ChooseTestListController(Context context) {
    }

    public static ChooseTestListController getInstance(Context context) {
        if (chooseTestListController == null) {
            chooseTestListController = new ChooseTestListController(context);
        }
        return chooseTestListController;
    }

    /**
     * Searches the hospital's full test list.
     */
    public void allTest(String searchStr) {
        testList("allTest", searchStr, false);
    }

    /**
     * Searches the logged-in doctor's recent tests with the same search text.
     */
    public void recentTest(String first, String searchStr) {
        testList("recentTest", searchStr, true);
    }

    private void testList(String method, String searchStr, final boolean recent) {
        // A network failure reaches the handler as result "false", so the chosen list is replaced
        // by empty columns.
        CreatePrescriptionController.get("doctorPage.php?method=" + method + CreatePrescriptionController.doctor() + "&searchStr=" + EncodeURL.encode(searchStr),
                new CreatePrescriptionController.Reply() {
                    @Override
                    public void on(JSONObject reply) throws Exception {
                        JSONArray rows = CreatePrescriptionController.data(reply, "data");
                        // The four columns are read from the same rows in the same order, so index
                        // i describes one test. A missing key in any row aborts the update.
                        if (recent) {
                            ChooseTestListActivity.updateFrequentTest(CreatePrescriptionController.col(rows, "testID"), CreatePrescriptionController.col(rows, "testName"),
                                    CreatePrescriptionController.col(rows, "cost"), CreatePrescriptionController.col(rows, "testTypeId"));
                        } else {
                            ChooseTestListActivity.updateAllTest(CreatePrescriptionController.col(rows, "testID"), CreatePrescriptionController.col(rows, "testName"),
                                    CreatePrescriptionController.col(rows, "cost"), CreatePrescriptionController.col(rows, "testTypeId"));
                        }
                    }
                });
    }
}
