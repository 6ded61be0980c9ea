package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.views.ChoosePrescriptionTempleteActivity;
import com.zaldatec.views.ChooseTestTemplateListActivity;

import org.json.JSONObject;

/**
 * Singleton for ChooseTestTemplateListActivity: the test templates (all and recent) and the tests
 * of one template, which it adds to the prescription before the screen goes on with its queue.
 */
public class ChooseTestTemplateController {
    static ChooseTestTemplateController chooseTestTemplateController;

    private ChooseTestTemplateController(Context context) {
    }

    public static ChooseTestTemplateController getInstance(Context context) {
        if (chooseTestTemplateController == null) {
            chooseTestTemplateController = new ChooseTestTemplateController(context);
        }
        return chooseTestTemplateController;
    }

    public void allTestTemplate(String searchStr) {
        templateList("templateList", searchStr, false);
    }

    public void recentTestTemplate(String first, String searchStr) {
        templateList("recentTemplateList", searchStr, true);
    }

    private void templateList(String method, String searchStr, final boolean recent) {
        CreatePrescriptionController.templates(method, "test", searchStr, (ids, names) -> {
            if (recent) {
                ChooseTestTemplateListActivity.updateFrequentTestTemplate(ids, names);
            } else {
                ChooseTestTemplateListActivity.updateAllTestTemplate(ids, names);
            }
        });
    }

    /** Also on failure the queue goes on, since only its empty-queue step closes the wait dialog. */
    public void testTempleteDetails(final String templateId) {
        CreatePrescriptionController.get("doctorPage.php?method=templateDetails&templateID=" + templateId, new CreatePrescriptionController.Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                try {
                    ChoosePrescriptionTempleteActivity.addLines(null, CreatePrescriptionController.tests(reply, templateId), null);
                } finally {
                    ChooseTestTemplateListActivity.getTestTemplateDetails();
                }
            }
        });
    }
}
