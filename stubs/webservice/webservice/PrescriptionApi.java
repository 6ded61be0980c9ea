// Stand-in for the clinic's web service: the prescription area's endpoints (prescription, medicine, test and
// procedure templates, the pickers' "all" and "recent" lists, the prescription submit and the doctor's list).
// Tables (ids numeric strings):
//   prescriptions(id, hospitalID, doctorID, pID (= patients.id), appointmentID ("" = none), prescriptionNo "RX-0002",
//       date yyyy-MM-dd, templateID ("" = none), bloodSugar, heartPulse, weight, bloodPressure, complaint, diagnosis,
//       fees (the appointment's fee, "" = none), attachment (URL or ""), pdf (URL of the app's PDF or ""),
//       medicines, tests, procedures: the lines, each a JSON array text:
//         medicines [{medicineID, drugName, drugTypeId, drugType (type name), strength, strengthTypeId, strengthType
//                    (name), mor, noon, eve, night, duration, durationType, takenType, repeateType, repeatBox, remark, templateID}]
//         tests [{testID, name, cost, typeId, remark, templateID}]
//         procedures [{procedureID, name, cost, typeId, bodyPart, bodyPartDescription, remark, templateID}]
//       (templateID "0" = chosen by itself).)
//   templates(id, hospitalID, doctorID, type prescription/medicine/test/procedure, name, medicines, tests, procedures):
//       lines as JSON array text naming the catalogue rows (CatalogueApi's medicines/tests/procedures):
//       medicines [{medicineID, mor, noon, eve, night, duration, durationType, remark}], tests [{testID, remark}],
//       procedures [{procedureID, remark}].
package webservice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

final class PrescriptionApi {
    static void register(WebService ws) {
        Store s = ws.store();
        template(s, "prescription", "Fever", new String[][]{{"Paracetamol", "1", "0", "1", "1", "5", "After food"}, {"Cetirizine", "0", "0", "0", "1", "3", ""}},
                new String[]{"Complete Blood Count"}, new String[]{});
        template(s, "prescription", "Minor wound", new String[][]{{"Amoxicillin", "1", "1", "0", "1", "5", "After food"}}, new String[]{},
                new String[]{"Dressing"});
        template(s, "medicine", "Cold and cough", new String[][]{{"Cough Syrup", "1", "0", "1", "0", "5", "10 ml"}, {"Cetirizine", "0", "0", "0", "1", "5", ""}},
                new String[]{}, new String[]{});
        template(s, "medicine", "Vitamin D", new String[][]{{"Vitamin D3", "1", "0", "0", "0", "8", "Once a week"}}, new String[]{}, new String[]{});
        template(s, "test", "Diabetes panel", new String[][]{}, new String[]{"Blood Sugar (Fasting)", "Lipid Profile"}, new String[]{});
        template(s, "test", "Full check-up", new String[][]{}, new String[]{"Complete Blood Count", "Lipid Profile", "Chest X-Ray"}, new String[]{});
        template(s, "procedure", "Wound care", new String[][]{}, new String[]{}, new String[]{"Dressing", "Suturing"});

        ws.on("doctorPage.php", "templateList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> t : s.where("templates", "doctorID", req.p("doctorID"))) {
                if (t.get("type").equals(req.p("type")) && has(t.get("name"), req.p("searchStr"))) a.put(templateRow(t));
            }
            return WebService.list("data", a);
        });
        ws.on("doctorPage.php", "recentTemplateList", req -> {
            JSONArray a = new JSONArray();
            for (String id : recent(s, req, req.p("type").equals("prescription") ? null : req.p("type") + "s", "templateID")) {
                Map<String, String> t = s.find("templates", "id", id);
                if (t != null && t.get("type").equals(req.p("type")) && has(t.get("name"), req.p("searchStr"))) a.put(templateRow(t));
            }
            return WebService.list("data", a);
        });
        ws.on("doctorPage.php", "templateDetails", req -> {
            Map<String, String> t = s.find("templates", "id", req.p("templateID"));
            if (t == null) return WebService.fail("No such template");
            JSONArray medicines = new JSONArray(), tests = new JSONArray(), procedures = new JSONArray();
            for (JSONObject line : lines(t.get("medicines"))) {
                Map<String, String> m = s.find("medicines", "id", line.getString("medicineID"));
                if (m != null) medicines.put(medicine(m).put("remark", line.getString("remark")).put("duration", line.getString("duration"))
                        .put("durationType", line.getString("durationType")).put("takenType", "").put("repeateType", "").put("repeatBox", "")
                        .put("mor", line.getString("mor")).put("noon", line.getString("noon")).put("eve", line.getString("eve")).put("night", line.getString("night")));
            }
            for (JSONObject line : lines(t.get("tests"))) {
                Map<String, String> m = s.find("tests", "id", line.getString("testID"));
                if (m != null) tests.put(test(m).put("remark", line.getString("remark")));
            }
            for (JSONObject line : lines(t.get("procedures"))) {
                Map<String, String> m = s.find("procedures", "id", line.getString("procedureID"));
                if (m != null) procedures.put(procedure(m).put("remark", line.getString("remark")));
            }
            return WebService.ok("").put("medicines", medicines).put("tests", tests).put("procedures", procedures);
        });
        String[][] pickers = {{"Medicine", "medicines", "medicineID"}, {"Test", "tests", "testID"}, {"Procedure", "procedures", "procedureID"}};
        for (String[] k : pickers) {
            ws.on("doctorPage.php", "all" + k[0], req -> {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : s.where(k[1], "hospitalID", req.p("hospitalID"))) if (has(r.get("name"), req.p("searchStr"))) rows.add(r);
                rows.sort((a, b) -> a.get("name").compareToIgnoreCase(b.get("name")));
                return WebService.list("data", items(k[1], rows));
            });
            ws.on("doctorPage.php", "recent" + k[0], req -> {
                List<Map<String, String>> rows = new ArrayList<>();
                for (String id : recent(s, req, k[1], k[2])) {
                    Map<String, String> r = s.find(k[1], "id", id);
                    if (r != null && has(r.get("name"), req.p("searchStr"))) rows.add(r);
                }
                return WebService.list("data", items(k[1], rows));
            });
        }

        ws.on("getList.php", "addPrescription", req -> {
            Map<String, String> patient = s.find("patients", "id", req.p("pID"));
            if (patient == null) return WebService.fail("No such patient");
            JSONArray medicines = new JSONArray(), tests = new JSONArray(), procedures = new JSONArray();
            for (JSONObject m : lines(req.p("medicines"))) {
                if (dose(m.optString("mor")) + dose(m.optString("noon")) + dose(m.optString("eve")) + dose(m.optString("night")) <= 0) {
                    return WebService.fail("Please set the dose of " + m.optString("medicineName"));
                }
                medicines.put(new JSONObject().put("medicineID", m.optString("medicineID")).put("drugName", m.optString("medicineName"))
                        .put("drugTypeId", m.optString("medicineTypeId")).put("drugType", name(s, "medicineTypes", m.optString("medicineTypeId")))
                        .put("strength", m.optString("strength")).put("strengthTypeId", m.optString("strengthTypeId"))
                        .put("strengthType", name(s, "strengthTypes", m.optString("strengthTypeId"))).put("mor", m.optString("mor"))
                        .put("noon", m.optString("noon")).put("eve", m.optString("eve")).put("night", m.optString("night"))
                        .put("duration", m.optString("duration")).put("durationType", m.optString("durationType")).put("takenType", m.optString("takenType"))
                        .put("repeateType", m.optString("repeateType")).put("repeatBox", m.optString("repeatBox")).put("remark", m.optString("remark"))
                        .put("templateID", m.optString("templateID")));
            }
            for (JSONObject t : lines(req.p("tests"))) {
                tests.put(new JSONObject().put("testID", t.optString("testID")).put("name", t.optString("testName")).put("cost", t.optString("cost"))
                        .put("typeId", t.optString("testTypeId")).put("remark", t.optString("remark")).put("templateID", t.optString("templateID")));
            }
            for (JSONObject p : lines(req.p("procedures"))) {
                procedures.put(new JSONObject().put("procedureID", p.optString("procedureID")).put("name", p.optString("procedureName"))
                        .put("cost", p.optString("cost")).put("typeId", p.optString("testTypeId")).put("bodyPart", p.optString("ProcedureOnBodyPart"))
                        .put("bodyPartDescription", p.optString("bodyPartDescription")).put("remark", p.optString("remark"))
                        .put("templateID", p.optString("templateID")));
            }
            if (medicines.length() + tests.length() + procedures.length() == 0) return WebService.fail("Please add a medicine, test or procedure");
            Map<String, String> appointment = s.find("appointments", "id", req.p("dailyConfirmApptId"));
            Map<String, String> pr = s.insert("prescriptions", Store.row("hospitalID", req.p("hospitalID"), "doctorID", req.p("doctorID"),
                    "pID", patient.get("id"), "appointmentID", appointment == null ? "" : appointment.get("id"), "date", LocalDate.now().toString(),
                    "templateID", req.p("templateId"), "bloodSugar", req.p("bloodSugar"), "heartPulse", req.p("heartPulse"), "weight", req.p("weight"),
                    "bloodPressure", req.p("bloodPressure"), "complaint", req.p("complaint"), "diagnosis", req.p("diagonisis"),
                    "fees", appointment == null || appointment.get("fees") == null ? "" : appointment.get("fees"),
                    "attachment", req.file("attachmentFile"), "pdf", req.file("prescriptionPdf"),
                    "medicines", medicines.toString(), "tests", tests.toString(), "procedures", procedures.toString()));
            pr.put("prescriptionNo", String.format("RX-%04d", Integer.parseInt(pr.get("id"))));
            return WebService.ok("Prescription " + pr.get("prescriptionNo") + " saved");
        });

        ws.on("getList.php", "doctorPatientPrescription", req -> {
            JSONArray a = new JSONArray();
            Map<String, String> doctor = s.find("users", "id", req.p("doctorID"));
            for (Map<String, String> pr : newestFirst(s, req)) {
                Map<String, String> p = s.find("patients", "id", pr.get("pID"));
                String name = p == null ? "" : p.get("name");
                if (!has(name + " " + pr.get("prescriptionNo") + " " + (p == null ? "" : p.get("patientNo") + " " + p.get("mobile")), req.p("searchStr"))) continue;
                a.put(new JSONObject().put("prescriptionDate", PatientApi.show(pr.get("date"))).put("patientName", name)
                        .put("prescriptionNo", pr.get("prescriptionNo")).put("pId", pr.get("pID"))
                        .put("medicineCount", String.valueOf(lines(pr.get("medicines")).size())).put("testCount", String.valueOf(lines(pr.get("tests")).size()))
                        .put("procedureCount", String.valueOf(lines(pr.get("procedures")).size())).put("doctorName", doctor == null ? "" : doctor.get("name")));
            }
            return WebService.list("response", a);
        });
    }

    /** Seeds one of doctor 1's templates from catalogue names; medicines are {name, mor, noon, eve, night, days, remark}. */
    private static void template(Store s, String type, String name, String[][] medicines, String[] tests, String[] procedures) {
        try {
            JSONArray m = new JSONArray(), t = new JSONArray(), p = new JSONArray();
            for (String[] x : medicines) {
                m.put(new JSONObject().put("medicineID", s.find("medicines", "name", x[0]).get("id")).put("mor", x[1]).put("noon", x[2]).put("eve", x[3])
                        .put("night", x[4]).put("duration", x[5]).put("durationType", "Days").put("remark", x[6]));
            }
            for (String x : tests) t.put(new JSONObject().put("testID", s.find("tests", "name", x).get("id")).put("remark", ""));
            for (String x : procedures) p.put(new JSONObject().put("procedureID", s.find("procedures", "name", x).get("id")).put("remark", ""));
            s.insert("templates", Store.row("hospitalID", "1", "doctorID", "1", "type", type, "name", name, "medicines", m.toString(),
                    "tests", t.toString(), "procedures", p.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject templateRow(Map<String, String> t) throws Exception {
        return new JSONObject().put("templateID", t.get("id")).put("templateName", t.get("name"));
    }

    /** The doctor's prescriptions, newest first. */
    private static List<Map<String, String>> newestFirst(Store s, Req req) {
        List<Map<String, String>> out = s.where("prescriptions", "doctorID", req.p("doctorID"));
        out.sort((a, b) -> !a.get("date").equals(b.get("date")) ? b.get("date").compareTo(a.get("date"))
                : Integer.compare(Integer.parseInt(b.get("id")), Integer.parseInt(a.get("id"))));
        return out;
    }

    /** Ids (key) the doctor used lately: in the lines of column col of his prescriptions, or the prescription's own when col is null. */
    private static Set<String> recent(Store s, Req req, String col, String key) throws Exception {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> pr : newestFirst(s, req)) {
            if (col == null) {
                ids.add(PatientApi.v(pr, key));
            } else {
                for (JSONObject line : lines(pr.get(col))) ids.add(line.optString(key));
            }
        }
        ids.remove("");
        ids.remove("0");
        return ids;
    }

    /** The picker rows of catalogue table rows, with the keys the app reads. */
    private static JSONArray items(String table, List<Map<String, String>> rows) throws Exception {
        JSONArray a = new JSONArray();
        for (Map<String, String> r : rows) a.put(table.equals("medicines") ? medicine(r) : table.equals("tests") ? test(r) : procedure(r));
        return a;
    }

    private static JSONObject medicine(Map<String, String> m) throws Exception {
        return new JSONObject().put("medicineID", m.get("id")).put("medicineName", m.get("name")).put("medicineTypeId", m.get("medicineTypeID"))
                .put("strength", m.get("strength")).put("strengthTypeId", m.get("strengthTypeID"));
    }

    private static JSONObject test(Map<String, String> t) throws Exception {
        return new JSONObject().put("testID", t.get("id")).put("testName", t.get("name")).put("cost", t.get("cost")).put("testTypeId", t.get("typeID"));
    }

    private static JSONObject procedure(Map<String, String> p) throws Exception {
        return new JSONObject().put("procedureID", p.get("id")).put("procedureName", p.get("name")).put("testTypeId", p.get("typeID"))
                .put("cost", p.get("cost")).put("ProcedureOnBodyPart", p.get("bodyPart")).put("bodyPartDescription", p.get("bodyPartDescription"))
                .put("remark", "");
    }

    /** The objects of a JSON array text ("" = none). */
    static List<JSONObject> lines(String json) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = new JSONArray(json == null || json.isEmpty() ? "[]" : json);
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static boolean has(String text, String search) {
        return text.toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT));
    }

    private static double dose(String x) {
        try {
            return Double.parseDouble(x.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String name(Store s, String table, String id) {
        Map<String, String> r = s.find(table, "id", id);
        return r == null ? "" : r.get("name");
    }
}
