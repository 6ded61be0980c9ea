package com.zaldatec.controllers;

import android.content.Context;

import com.zaldatec.views.ChoosePrescriptionTempleteActivity;
import com.zaldatec.views.ChooseProcedureTemplateListActivity;

import org.json.JSONObject;

/**
 * Singleton for ChooseProcedureTemplateListActivity: the procedure templates (all and recent) and the procedures
 * of one template, which it adds to the prescription before the screen goes on with its queue.
 */
public class ChooseProcedureTemplateController {
    static ChooseProcedureTemplateController chooseProcedureTemplateController;

    private ChooseProcedureTemplateController(Context context) {
    }

    public static ChooseProcedureTemplateController getInstance(Context context) {
        if (chooseProcedureTemplateController == null) {
            chooseProcedureTemplateController = new ChooseProcedureTemplateController(context);
        }
        return chooseProcedureTemplateController;
    }

    public void allProcedureTemplete(String searchStr) {
        templateList("templateList", searchStr, false);
    }

    public void recentProcedureTemplete(String first, String searchStr) {
        templateList("recentTemplateList", searchStr, true);
    }

    private void templateList(String method, String searchStr, final boolean recent) {
        CreatePrescriptionController.templates(method, "procedure", searchStr, (ids, names) -> {
            if (recent) {
                ChooseProcedureTemplateListActivity.updateFrequentProcedureTemplate(ids, names);
            } else {
                ChooseProcedureTemplateListActivity.updateAllProcedureTemplate(ids, names);
            }
        });
    }

    /** Also on failure the queue goes on, since only its empty-queue step closes the wait dialog. */
    public void procedureTempleteDetails(final String templateId) {
        CreatePrescriptionController.get("doctorPage.php?method=templateDetails&templateID=" + templateId, new CreatePrescriptionController.Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                try {
                    ChoosePrescriptionTempleteActivity.addLines(null, null, CreatePrescriptionController.procedures(reply, templateId));
                } finally {
                    ChooseProcedureTemplateListActivity.getProcedureTemplateDetails();
                }
            }
        });
    }
}
