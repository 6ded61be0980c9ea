/*
 * Every request ends in send, which enqueues it on a new OkHttpClient and hands the parsed JSON
 * object to a Reply. get and load differ only in whether a network failure becomes a synthetic
 * {"result":"false"} reply. data unwraps the list (empty when the server refuses), rows and col
 * map it into objects or columns, and the results go straight into static lists and static methods
 * of the screens. The template-detail handlers call addLines or the picker's next step in a
 * finally block, so once a reply parses, the screen is answered even if building the lines fails.
 */
package com.zaldatec.controllers;

import android.content.Context;
import android.util.Log;

import com.zaldatec.R;
import com.zaldatec.commons.AppController;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.EncodeURL;
import com.zaldatec.gettersetter.CreatePrescriptionMedicineGetterSetter;
import com.zaldatec.gettersetter.CreatePrescriptionProcedureGetterSetter;
import com.zaldatec.gettersetter.CreatePrescriptionTestGetterSetter;
import com.zaldatec.views.ChooseMedicineListActivity;
import com.zaldatec.views.ChooseMedicineTemplateListActivity;
import com.zaldatec.views.ChoosePrescriptionTempleteActivity;
import com.zaldatec.views.CreatePrescriptionActivity;
import com.zaldatec.views.UpdateMedicineDetailsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton for the prescription screens: the prescription templates, a template's lines, the
 * medicine and medicine-template pickers, the medicine type masters and the prescription submit.
 * Its static helpers (get, load, data, rows, col and the line builders) serve the other Choose* controllers; get and load
 * also serve the fee, time slot, reschedule, patient list, schedule and history-note controllers.
 */
public class CreatePrescriptionController {
    /**
     * The instance is created lazily by getInstance and holds no state.
     */
    static CreatePrescriptionController createPrescriptionController;

    private CreatePrescriptionController(Context context) {
    }

    /**
     * Later calls return the same object and ignore their context argument.
     */
    public static CreatePrescriptionController getInstance(Context context) {
        if (createPrescriptionController == null) {
            createPrescriptionController = new CreatePrescriptionController(context);
        }
        return createPrescriptionController;
    }

    /** Receives the parsed reply on the OkHttp thread; a failed call arrives as {"result":"false"}. */
    interface Reply {
        /**
         * Anything the handler throws is caught and printed inside send, so the caller receives
         * nothing further.
         */
        void on(JSONObject reply) throws Exception;
    }

    /** GETs service_url + query and hands the reply on, also after a network failure. */
    static void get(String query, final Reply reply) {
        // Passing true means a network failure still reaches the handler, as result "false".
        send(new Request.Builder().url(AppController.getContext().getResources().getString(R.string.service_url) + query).build(), reply, true);
    }

    /** As get, but a network failure is dropped: the screen keeps what it shows. */
    static void load(String query, final Reply reply) {
        send(new Request.Builder().url(AppController.getContext().getResources().getString(R.string.service_url) + query).build(), reply, false);
    }

    /**
     * The failures flag decides only whether onFailure calls the reply. A body that is not a JSON
     * object, or a handler that throws, is printed and the reply gets no second call.
     */
    static void send(Request request, final Reply reply, final boolean failures) {
        try {
            // The full URL is logged, including the ids and the encoded search text.
            Log.d("url", request.url().toString());
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        call.cancel();
                        // The synthetic reply carries both result and msg, so handlers that read
                        // msg work. data() on it returns an empty array because result is "false".
                        if (failures) reply.on(new JSONObject().put("result", "false").put("msg", "Please check your internet connection"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        Log.d("response", res);
                        // new JSONObject throws on a body that is not a JSON object, and the catch
                        // below only prints it.
                        reply.on(new JSONObject(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The reply's list under key, or an empty list when the result is not "true". */
    static JSONArray data(JSONObject reply, String key) throws Exception {
        // The result is compared ignoring case, so "TRUE" passes and anything else gives an empty
        // list. A missing result key, or a "true" reply without the key, throws instead.
        return reply.getString("result").equalsIgnoreCase("true") ? reply.getJSONArray(key) : new JSONArray();
    }

    interface Row<T> {
        T of(JSONObject row) throws Exception;
    }

    /** The reply's list under key as objects, none when the result is not "true". */
    static <T> ArrayList<T> rows(JSONObject reply, String key, Row<T> row) throws Exception {
        // The order of the rows is kept, and a row whose mapping throws aborts the whole list.
        ArrayList<T> list = new ArrayList<>();
        JSONArray rows = data(reply, key);
        for (int i = 0; i < rows.length(); i++) {
            list.add(row.of(rows.getJSONObject(i)));
        }
        return list;
    }

    /** One column of a list of rows. */
    static ArrayList<String> col(JSONArray rows, String key) throws Exception {
        // getString throws on a missing key, so one incomplete row means the caller gets no column
        // at all.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i).getString(key));
        }
        return list;
    }

    /**
     * The text starts with "&", so it must follow a query that already has "?method=...", for
     * example "masterList.php?method=x&hospitalID=7".
     */
    static String hospital() {
        return "&hospitalID=" + AppPreference.LoadHospitalPreferences(AppPreference.hospitalID);
    }

    /**
     * The logged-in user's loginID is sent as doctorID, after the hospital part.
     */
    static String doctor() {
        return hospital() + "&doctorID=" + AppPreference.LoadHospitalPreferences(AppPreference.loginID);
    }

    /** The medicine lines of a template reply; each carries the template id it came from. */
    static ArrayList<CreatePrescriptionMedicineGetterSetter> medicines(JSONObject reply, String templateId) throws Exception {
        // Each field is read from the key of the same name, and templateId is stamped on every
        // line. addPrescription later sends it back as templateID.
        return rows(reply, "medicines", o -> new CreatePrescriptionMedicineGetterSetter(o.getString("medicineName"), o.getString("medicineTypeId"),
                o.getString("strength"), o.getString("strengthTypeId"), o.getString("remark"), o.getString("duration"), o.getString("takenType"),
                o.getString("repeateType"), o.getString("durationType"), o.getString("repeatBox"), o.getString("mor"), o.getString("noon"),
                o.getString("eve"), o.getString("night"), templateId, o.getString("medicineID")));
    }

    /**
     * Each test line is read the same way, stamped with the template id it came from.
     */
    static ArrayList<CreatePrescriptionTestGetterSetter> tests(JSONObject reply, String templateId) throws Exception {
        return rows(reply, "tests", o -> new CreatePrescriptionTestGetterSetter(o.getString("testID"), o.getString("testName"), o.getString("cost"),
                o.getString("testTypeId"), o.getString("remark"), templateId));
    }

    /**
     * Each procedure line is read the same way, stamped with the template id it came from.
     */
    static ArrayList<CreatePrescriptionProcedureGetterSetter> procedures(JSONObject reply, String templateId) throws Exception {
        return rows(reply, "procedures", o -> new CreatePrescriptionProcedureGetterSetter(o.getString("procedureID"), o.getString("procedureName"),
                o.getString("cost"), o.getString("testTypeId"), o.getString("remark"), o.getString("ProcedureOnBodyPart"),
                o.getString("bodyPartDescription"), templateId));
    }

    /** Fills CreatePrescriptionActivity.templateIdList/templateNameList; they are read when Next is tapped. */
    public void prescriptionTemplateList() {
        get("doctorPage.php?method=templateList&type=prescription" + doctor() + "&searchStr=", new Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                // A refused or failed request gives no rows, so nothing is added.
                JSONArray rows = data(reply, "data");
                // The ids are appended to whatever the lists already hold, and the empty searchStr
                // asks for all prescription templates.
                CreatePrescriptionActivity.templateIdList.addAll(col(rows, "templateID"));
                CreatePrescriptionActivity.templateNameList.addAll(col(rows, "templateName"));
            }
        });
    }

    /** Adds the template's medicines, tests and procedures to the prescription being written. */
    public void prescriptionTemplateDetails(final String templateId) {
        get("doctorPage.php?method=templateDetails&templateID=" + templateId, new Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                // These start null, so any list not built before an exception reaches addLines as
                // null. For example, if tests() throws, m is filled but t and p stay null.
                ArrayList<CreatePrescriptionMedicineGetterSetter> m = null;
                ArrayList<CreatePrescriptionTestGetterSetter> t = null;
                ArrayList<CreatePrescriptionProcedureGetterSetter> p = null;
                try {
                    m = medicines(reply, templateId);
                    t = tests(reply, templateId);
                    p = procedures(reply, templateId);
                } finally {
                    // Also after a bad reply, so the wait dialog closes.
                    ChoosePrescriptionTempleteActivity.addLines(m, t, p);
                }
            }
        });
    }

    /** Drug types and strength types for UpdateMedicineDetailsActivity's chips and the prescription's text. */
    public void medicineMasters() {
        get("masterList.php?method=medicineTypeMaster" + hospital(), new Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                // The two master requests run independently, so their replies can arrive in either
                // order.
                JSONArray rows = data(reply, "response");
                UpdateMedicineDetailsActivity.updateMedicineTypes(col(rows, "medicineTypeID"), col(rows, "medicineTypeName"));
            }
        });
        get("masterList.php?method=strengthTypeMaster" + hospital(), new Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                JSONArray rows = data(reply, "response");
                UpdateMedicineDetailsActivity.updateStrengthTypes(col(rows, "strengthTypeID"), col(rows, "strengthTypeName"));
            }
        });
    }

    public void allMedicine(String searchStr) {
        medicineList("allMedicine", searchStr, false);
    }

    public void recentMedicine(String first, String searchStr) {
        medicineList("recentMedicine", searchStr, true);
    }

    /**
     * Both medicine lists use one handler, and the recent flag is passed through to the screen to
     * pick its list.
     */
    private void medicineList(String method, String searchStr, final boolean recent) {
        get("doctorPage.php?method=" + method + doctor() + "&searchStr=" + EncodeURL.encode(searchStr), new Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                // Five parallel columns are built from the same rows, with index i describing one
                // medicine.
                JSONArray rows = data(reply, "data");
                ChooseMedicineListActivity.updateMedicine(recent, col(rows, "medicineID"), col(rows, "medicineName"), col(rows, "medicineTypeId"),
                        col(rows, "strength"), col(rows, "strengthTypeId"));
            }
        });
    }

    public void allMedicineTemplate(String searchStr) {
        medicineTemplateList("templateList", searchStr, false);
    }

    public void recentMedicineTemplate(String first, String searchStr) {
        medicineTemplateList("recentTemplateList", searchStr, true);
    }

    private void medicineTemplateList(String method, String searchStr, final boolean recent) {
        // The shared templates helper runs the query and the recent flag goes on to the screen.
        templates(method, "medicine", searchStr, (ids, names) -> ChooseMedicineTemplateListActivity.updateMedicineTemplate(recent, ids, names));
    }

    interface Templates {
        /**
         * Receives the template ids and names as two lists in the same order.
         */
        void on(ArrayList<String> ids, ArrayList<String> names);
    }

    /** The doctor's templates of one type (method templateList: all, recentTemplateList: recent), as ids and names. */
    static void templates(String method, String type, String searchStr, final Templates templates) {
        get("doctorPage.php?method=" + method + "&type=" + type + doctor() + "&searchStr=" + EncodeURL.encode(searchStr), new Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                // A failure or refusal gives empty rows, so the handler receives two empty lists.
                JSONArray rows = data(reply, "data");
                templates.on(col(rows, "templateID"), col(rows, "templateName"));
            }
        });
    }

    /** Adds the template's medicines, then lets the picker go on with its next selected template. */
    public void medicineTempleteDetails(final String templateId) {
        get("doctorPage.php?method=templateDetails&templateID=" + templateId, new Reply() {
            @Override
            public void on(JSONObject reply) throws Exception {
                // The lines are added before the picker is asked to fetch its next selected
                // template.
                try {
                    ChoosePrescriptionTempleteActivity.addLines(medicines(reply, templateId), null, null);
                } finally {
                    // This runs even when building the lines throws, so the picker's queue still
                    // advances.
                    ChooseMedicineTemplateListActivity.getMedicineTemplateDetails();
                }
            }
        });
    }

    /**
     * Sends the prescription with its lines (JSON arrays of the three line lists), the attachment
     * and the generated PDF; answers through ChoosePrescriptionTempleteActivity.dismissProgressBar.
     */
    public void addPrescription(Map<String, String> fields, String attachmentPath, String pdfPath) {
        try {
            // The hospital and doctor ids come from preferences and are sent ahead of the caller's
            // fields.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("hospitalID", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID))
                    .addFormDataPart("doctorID", AppPreference.LoadHospitalPreferences(AppPreference.loginID));
            // The parts follow the map's iteration order, and a null value is sent as an empty
            // string.
            for (Map.Entry<String, String> field : fields.entrySet()) {
                body.addFormDataPart(field.getKey(), field.getValue() == null ? "" : field.getValue());
            }
            JSONArray medicines = new JSONArray(), tests = new JSONArray(), procedures = new JSONArray();
            // The three static lists are read at call time. The keys match those that medicines(),
            // tests() and procedures() read, with templateID added.
            for (CreatePrescriptionMedicineGetterSetter m : ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList) {
                medicines.put(new JSONObject().put("medicineID", m.getMedicineId()).put("medicineName", m.getDrugName())
                        .put("medicineTypeId", m.getDrugType()).put("strength", m.getStrength()).put("strengthTypeId", m.getStrengthType())
                        .put("remark", m.getRemark()).put("duration", m.getDuration()).put("durationType", m.getDurationType())
                        .put("takenType", m.getTakenType()).put("repeateType", m.getRepeateType()).put("repeatBox", m.getRepeatBox())
                        .put("mor", m.getMor()).put("noon", m.getNoon()).put("eve", m.getEve()).put("night", m.getNight())
                        .put("templateID", m.getMedicineTemplateId()));
            }
            for (CreatePrescriptionTestGetterSetter t : ChoosePrescriptionTempleteActivity.createPrescriptionTestGetterSetterArrayList) {
                tests.put(new JSONObject().put("testID", t.getTestId()).put("testName", t.getTestName()).put("cost", t.getCost())
                        .put("testTypeId", t.getTestTypeId()).put("remark", t.getRemark()).put("templateID", t.getTestTemplateId()));
            }
            for (CreatePrescriptionProcedureGetterSetter p : ChoosePrescriptionTempleteActivity.createPrescriptionProcedureGetterSetterArrayList) {
                procedures.put(new JSONObject().put("procedureID", p.getProcedureId()).put("procedureName", p.getProcedureName())
                        .put("cost", p.getCost()).put("testTypeId", p.getTypeId()).put("remark", p.getRemark())
                        .put("ProcedureOnBodyPart", p.getProcedureOnBodyPart()).put("bodyPartDescription", p.getBodyPartDescription())
                        .put("templateID", p.getProcedureTemplateId()));
            }
            // Each line list goes out as a single form field holding a JSON array string, "[]"
            // when the list is empty.
            body.addFormDataPart("medicines", medicines.toString()).addFormDataPart("tests", tests.toString())
                    .addFormDataPart("procedures", procedures.toString());
            // Each file is optional and is added only when its path is non-null, non-empty and
            // names an existing regular file. For example, attachmentPath "" sends only the PDF.
            for (String[] part : new String[][]{{"attachmentFile", attachmentPath}, {"prescriptionPdf", pdfPath}}) {
                if (part[1] != null && !part[1].equals("") && new File(part[1]).isFile()) {
                    File file = new File(part[1]);
                    // The part is named as the server expects, uses the file's own name, and is
                    // sent as binary.
                    body.addFormDataPart(part[0], file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
                }
            }
            // failures is true, so a network failure also reaches dismissProgressBar, with the
            // connection message.
            send(new Request.Builder().url(AppController.getContext().getResources().getString(R.string.service_url) + "getList.php?method=addPrescription")
                    .post(body.build()).build(), new Reply() {
                @Override
                public void on(JSONObject reply) throws Exception {
                    // The server's result and msg are passed on unchanged to close the progress
                    // dialog.
                    ChoosePrescriptionTempleteActivity.dismissProgressBar(reply.getString("result"), reply.getString("msg"));
                }
            }, true);
        } catch (Exception e) {
            // An exception thrown while building the body skips send entirely, so
            // dismissProgressBar is not called.
            e.printStackTrace();
        }
    }
}
