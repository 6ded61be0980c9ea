// Stand-in for the clinic's web service: the procedure area's endpoints (a patient's procedures and their notes with
// attachments, a patient's tests and their reports).
package webservice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables: patientProcedures(id = pmppid, hospitalID, pID, doctorID, name, type, description, date yyyy-MM-dd, cost, disc, paid, due,
 * waveOff, status "Working"/"Complete"); procedureNotes(id, pmppid, pID, date "dd MMM yyyy", notes, status "2" working /
 * "3" complete, attachments = comma-separated URLs); patientTests(id = ptpReportId, hospitalID, pID, testID, testName,
 * testType, createdDate yyyy-MM-dd, cost, disc, paid, due, waveOff, reportAttachment URL, reportGivenDate, givenTo, givenBy (user id)).
 * Rows made from a prescription's lines carry fromPrescription "prescriptionId:lineIndex" (see sync).
 */
final class ProcedureApi {
    static void register(WebService ws) {
        Store s = ws.store();
        if (s.rows("prescriptions").isEmpty()) {
            Map<String, String> rx = s.insert("prescriptions", Store.row("hospitalID", "1", "pID", "1", "doctorID", "1", "appointmentID", "",
                    "date", LocalDate.now().minusDays(20).toString(), "templateID", "", "complaint", "Back pain, a cut on the arm",
                    "diagnosis", "Lumbar strain", "fees", "500", "attachment", "", "pdf", "",
                    "medicines", "[{\"drugName\":\"Paracetamol\",\"drugType\":\"Tablet\",\"strength\":\"500\",\"strengthType\":\"mg\",\"mor\":\"1\","
                            + "\"noon\":\"0\",\"eve\":\"0\",\"night\":\"1\",\"duration\":\"5\",\"durationType\":\"Days\",\"remark\":\"After food\"},"
                            + "{\"drugName\":\"Diclofenac gel\",\"drugType\":\"Ointment\",\"strength\":\"1\",\"strengthType\":\"%\",\"mor\":\"1\","
                            + "\"noon\":\"0\",\"eve\":\"1\",\"night\":\"0\",\"duration\":\"10\",\"durationType\":\"Days\",\"remark\":\"On the lower back\"}]",
                    "tests", "[{\"name\":\"Lipid profile\",\"cost\":\"600\",\"typeId\":\"1\"},{\"name\":\"Chest X-ray\",\"cost\":\"800\",\"typeId\":\"2\"}]",
                    "procedures", "[{\"name\":\"Dressing of wound\",\"cost\":\"300\",\"typeId\":\"1\",\"bodyPart\":\"Left forearm\"},"
                            + "{\"name\":\"Physiotherapy session\",\"cost\":\"1500\",\"typeId\":\"1\",\"bodyPart\":\"Lower back\"}]"));
            rx.put("prescriptionNo", String.format("RX-%04d", Integer.parseInt(rx.get("id"))));
            sync(s);
            pay(s.find("patientTests", "fromPrescription", rx.get("id") + ":0"), "600", "0");
            pay(s.find("patientProcedures", "fromPrescription", rx.get("id") + ":0"), "300", "0").put("status", "Complete");
            pay(s.find("patientProcedures", "fromPrescription", rx.get("id") + ":1"), "500", "1000");
            s.insert("procedureNotes", Store.row("pmppid", s.find("patientProcedures", "fromPrescription", rx.get("id") + ":1").get("id"), "pID", "1",
                    "date", PatientApi.show(LocalDate.now().minusDays(19).toString()), "notes", "First session done, mild pain", "status", "2", "attachments", ""));
        }
        pay(s.insert("patientProcedures", Store.row("hospitalID", "1", "pID", "3", "doctorID", "1", "name", "Skin biopsy", "type", "In-house",
                "description", "Rash on the neck", "date", LocalDate.now().toString(), "cost", "1200", "status", "Working")), "0", "0");
        pay(s.insert("patientTests", Store.row("hospitalID", "1", "pID", "3", "testID", "", "testName", "Complete blood count", "testType", "In-house",
                "createdDate", LocalDate.now().toString(), "cost", "400", "reportAttachment", "", "reportGivenDate", "", "givenTo", "", "givenBy", "")), "400", "0");

        ws.on("getList.php", "medicalProcedureList", req -> {
            sync(s);
            TreeMap<String, JSONArray> days = new TreeMap<>(java.util.Comparator.reverseOrder());
            for (Map<String, String> p : PatientApi.byDate(s.where("patientProcedures", "pID", req.p("pID")), "date")) {
                String doctor = PatientApi.doctor(s, p.get("doctorID"));
                if (!PatientApi.matches(req.p("searchStr"), p.get("name"), p.get("type"), p.get("description"), doctor, p.get("status"))) continue;
                days.computeIfAbsent(p.get("date"), d -> new JSONArray()).put(new JSONObject().put("pmppid", p.get("id")).put("doctorName", doctor)
                        .put("medicalProName", p.get("name")).put("type", p.get("type")).put("cost", p.get("cost")).put("disc", p.get("disc"))
                        .put("paid", p.get("paid")).put("due", p.get("due")).put("waveOff", p.get("waveOff")).put("status", p.get("status"))
                        .put("description", p.get("description")));
            }
            JSONArray a = new JSONArray();
            for (Map.Entry<String, JSONArray> e : days.entrySet()) a.put(new JSONObject().put("date", PatientApi.show(e.getKey())).put("dateRecord", e.getValue()));
            return WebService.list("response", a);
        });
        ws.on("getList.php", "procedureNotes", req -> {
            JSONArray a = new JSONArray();
            List<Map<String, String>> notes = s.where("procedureNotes", "pmppid", req.p("pmppid"));
            for (int i = notes.size() - 1; i >= 0; i--) {
                Map<String, String> n = notes.get(i);
                JSONArray files = new JSONArray();
                for (String f : n.get("attachments").split(",")) if (!f.isEmpty()) files.put(f);
                a.put(new JSONObject().put("notesID", n.get("id")).put("date", n.get("date")).put("notes", n.get("notes"))
                        .put("status", n.get("status").equals("3") ? "Complete" : "Working").put("attachmentPath", files));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "addUpdateProNotes", req -> {
            Map<String, String> p = s.find("patientProcedures", "id", req.p("pmppid"));
            if (req.p("notes").trim().isEmpty()) return WebService.fail("Please enter Notes");
            if (p == null || !p.get("pID").equals(req.p("pID"))) return WebService.fail("No such procedure for this patient");
            Map<String, String> n = req.p("notesID").equals("-1") ? Store.row("pmppid", p.get("id"), "pID", p.get("pID"), "attachments", "")
                    : s.find("procedureNotes", "id", req.p("notesID"));
            if (n == null) return WebService.fail("This note no longer exists");
            String file = req.file("attachmentPath");
            n.put("notes", req.p("notes").trim());
            n.put("status", req.p("status").equals("3") ? "3" : "2");
            n.put("date", req.p("date").trim().isEmpty() ? PatientApi.show(LocalDate.now().toString()) : req.p("date").trim());
            if (!file.isEmpty()) n.put("attachments", n.get("attachments").isEmpty() ? file : n.get("attachments") + "," + file);
            p.put("status", n.get("status").equals("3") ? "Complete" : "Working");
            if (n.get("id") != null) return WebService.ok("Notes updated");
            s.insert("procedureNotes", n);
            return WebService.ok("Notes added");
        });

        ws.on("getList.php", "getTest", req -> {
            sync(s);
            JSONArray a = new JSONArray();
            for (Map<String, String> t : PatientApi.byDate(s.where("patientTests", "pID", req.p("pID")), "createdDate")) {
                String givenBy = PatientApi.doctor(s, t.get("givenBy"));
                if (!PatientApi.matches(req.p("searchStr"), t.get("testName"), t.get("testType"), t.get("givenTo"), givenBy)) continue;
                a.put(new JSONObject().put("ptpReportId", t.get("id")).put("createdDate", PatientApi.show(t.get("createdDate")))
                        .put("testID", t.get("testID")).put("testName", t.get("testName")).put("testType", t.get("testType"))
                        .put("reportAttachment", t.get("reportAttachment")).put("reportGivenDate", t.get("reportGivenDate"))
                        .put("givenTo", t.get("givenTo")).put("givenBy", t.get("givenBy")).put("givenByName", givenBy)
                        .put("cost", t.get("cost")).put("disc", t.get("disc")).put("paid", t.get("paid")).put("due", t.get("due"))
                        .put("waveOff", t.get("waveOff")));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "givenByUserList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> u : s.where("users", "hospitalID", req.p("hospitalID"))) {
                a.put(new JSONObject().put("id", u.get("id")).put("name", u.get("name")).put("image", PatientApi.v(u, "image")).put("userTypeId", u.get("roleID")));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "updateTest", req -> {
            Map<String, String> t = s.find("patientTests", "id", req.p("ptpReportId"));
            if (t == null || !t.get("pID").equals(req.p("pID"))) return WebService.fail("No such test for this patient");
            Map<String, String> u = s.find("users", "id", req.p("givenByID"));
            if (u == null || !u.get("hospitalID").equals(t.get("hospitalID"))) return WebService.fail("Please choose who gives the report");
            if (req.p("givenTo").trim().isEmpty()) return WebService.fail("Please enter to whom the report is given");
            String file = req.file("attachmentFile");
            t.put("givenTo", req.p("givenTo").trim());
            t.put("givenBy", u.get("id"));
            t.put("reportGivenDate", req.p("givenDate").trim().isEmpty() ? PatientApi.show(LocalDate.now().toString()) : req.p("givenDate").trim());
            if (!file.isEmpty()) t.put("reportAttachment", file);
            return WebService.ok("Test report updated");
        });
    }

    /** Sets what was paid and left due on a charge; no discount or wave-off. */
    private static Map<String, String> pay(Map<String, String> row, String paid, String due) {
        row.putAll(Store.row("paid", paid, "disc", "0", "due", due, "waveOff", "0"));
        return row;
    }

    /** Adds each prescribed test and procedure (PrescriptionApi's prescriptions) that has no row yet, unpaid and in progress. */
    static void sync(Store s) {
        String[] types = {"", "In-house", "Other"};
        for (Map<String, String> pr : s.rows("prescriptions")) {
            for (String kind : new String[]{"tests", "procedures"}) {
                JSONArray lines = PatientApi.items(pr, kind);
                String table = kind.equals("tests") ? "patientTests" : "patientProcedures";
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject l = lines.optJSONObject(i);
                    String key = pr.get("id") + ":" + i;
                    if (l == null || s.find(table, "fromPrescription", key) != null) continue;
                    String type = l.optString("typeId").matches("[12]") ? types[Integer.parseInt(l.optString("typeId"))] : "";
                    Map<String, String> row = Store.row("hospitalID", pr.get("hospitalID"), "pID", pr.get("pID"), "cost", PatientApi.fmt(PatientApi.num(l.optString("cost"))),
                            "paid", "0", "disc", "0", "due", "0", "waveOff", "0", "fromPrescription", key);
                    if (kind.equals("tests")) {
                        row.putAll(Store.row("testID", l.optString("testID"), "testName", l.optString("name"), "testType", type, "createdDate", pr.get("date"),
                                "reportAttachment", "", "reportGivenDate", "", "givenTo", "", "givenBy", ""));
                    } else {
                        List<String> d = new ArrayList<>();
                        for (String k : new String[]{"bodyPart", "bodyPartDescription", "remark"}) if (!l.optString(k).isEmpty()) d.add(l.optString(k));
                        row.putAll(Store.row("doctorID", pr.get("doctorID"), "name", l.optString("name"), "type", type, "date", pr.get("date"),
                                "status", "Working", "description", String.join(", ", d)));
                    }
                    s.insert(table, row);
                }
            }
        }
    }
}
