// Stand-in for the clinic's web service: the catalogue area's endpoints (the hospital's medicines, tests and
// procedures, and the medicine type and strength type masters).
// Tables (ids are numeric strings; createdOn/modifiedOn "yyyy-MM-dd HH:mm:ss"; createdBy = users.id):
//   medicineTypes(id, name)   e.g. 1 Tablet, 2 Capsule, 3 Syrup ...
//   strengthTypes(id, name)   e.g. 1 mg, 2 ml, 3 mcg ...
//   medicines(id, hospitalID, name, medicineTypeID, strength, strengthTypeID, createdBy, createdOn, modifiedOn)
//   tests(id, hospitalID, name, typeID "1" in-house / "2" other, cost ("" = none), createdBy, createdOn, modifiedOn)
//   procedures(id, hospitalID, name, bodyPart, bodyPartDescription, typeID "1" in-house / "2" other, cost, createdBy,
//              createdOn, modifiedOn)
package webservice;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class CatalogueApi {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final String[] TYPES = {"", "In-house", "Other"};

    static void register(WebService ws) {
        Store s = ws.store();
        for (String t : new String[]{"Tablet", "Capsule", "Syrup", "Injection", "Ointment", "Drops"}) s.insert("medicineTypes", Store.row("name", t));
        for (String t : new String[]{"mg", "ml", "mcg", "g", "IU", "%"}) s.insert("strengthTypes", Store.row("name", t));
        String seeded = LocalDateTime.now().minusDays(30).format(STAMP);
        for (String[] m : new String[][]{{"Paracetamol", "1", "500", "1"}, {"Amoxicillin", "2", "250", "1"},
                {"Cough Syrup", "3", "100", "2"}, {"Cetirizine", "1", "10", "1"}, {"Vitamin D3", "2", "60000", "5"}}) {
            s.insert("medicines", Store.row("hospitalID", "1", "name", m[0], "medicineTypeID", m[1], "strength", m[2],
                    "strengthTypeID", m[3], "createdBy", "1", "createdOn", seeded, "modifiedOn", seeded));
        }
        for (String[] t : new String[][]{{"Complete Blood Count", "1", "300"}, {"Blood Sugar (Fasting)", "1", "150"},
                {"Lipid Profile", "1", "600"}, {"Chest X-Ray", "2", ""}, {"MRI Brain", "2", ""}}) {
            s.insert("tests", Store.row("hospitalID", "1", "name", t[0], "typeID", t[1], "cost", t[2], "createdBy", "1",
                    "createdOn", seeded, "modifiedOn", seeded));
        }
        for (String[] p : new String[][]{{"Dressing", "Arm", "1", "200"}, {"Suturing", "Forehead", "1", "500"},
                {"Ear Wax Removal", "Ear", "1", "350"}, {"Knee Arthroscopy", "Knee", "2", ""}}) {
            s.insert("procedures", Store.row("hospitalID", "1", "name", p[0], "bodyPart", p[1], "bodyPartDescription", "",
                    "typeID", p[2], "cost", p[3], "createdBy", "1", "createdOn", seeded, "modifiedOn", seeded));
        }

        ws.on("masterList.php", "medicineTypeMaster", req -> master(s, "medicineTypes", "medicineTypeID", "medicineTypeName"));
        ws.on("masterList.php", "strengthTypeMaster", req -> master(s, "strengthTypes", "strengthTypeID", "strengthTypeName"));
        ws.on("doctorPage.php", "medicineList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> m : search(s, "medicines", req)) {
                a.put(new JSONObject().put("medicineID", m.get("id")).put("medicineName", m.get("name"))
                        .put("medicineType", name(s, "medicineTypes", m.get("medicineTypeID"))).put("strength", m.get("strength"))
                        .put("strengthType", name(s, "strengthTypes", m.get("strengthTypeID"))).put("whoCreated", name(s, "users", m.get("createdBy")))
                        .put("createdOn", shown(m.get("createdOn"))).put("modifiedOn", shown(m.get("modifiedOn")))
                        .put("medicineTypeId", m.get("medicineTypeID")).put("strengthTypeId", m.get("strengthTypeID")));
            }
            return WebService.list("data", a);
        });
        ws.on("doctorPage.php", "addUpdateMedicine", req -> {
            String name = req.p("medicineName").trim(), strength = req.p("strength").trim();
            if (name.isEmpty()) return reply(false, "Please Enter Medicine Name", "medicineId", "");
            if (strength.isEmpty()) return reply(false, "Please Enter Medicine Strength", "medicineId", "");
            if (s.find("medicineTypes", "id", req.p("medicineType")) == null) return reply(false, "Please choose the medicine type", "medicineId", "");
            if (s.find("strengthTypes", "id", req.p("strengthType")) == null) return reply(false, "Please choose the strength type", "medicineId", "");
            for (Map<String, String> m : s.where("medicines", "hospitalID", req.p("hospitalID"))) {
                if (!m.get("id").equals(req.p("medicineId")) && m.get("name").equalsIgnoreCase(name) && m.get("strength").equals(strength)
                        && m.get("medicineTypeID").equals(req.p("medicineType")) && m.get("strengthTypeID").equals(req.p("strengthType"))) {
                    return reply(false, "This medicine is already in the list", "medicineId", "");
                }
            }
            Map<String, String> m = save(s, "medicines", req.p("medicineId"), req);
            if (m == null) return reply(false, "Medicine not found", "medicineId", "");
            m.put("name", name);
            m.put("medicineTypeID", req.p("medicineType"));
            m.put("strength", strength);
            m.put("strengthTypeID", req.p("strengthType"));
            return reply(true, req.p("medicineId").equals("-1") ? "Medicine added successfully" : "Medicine updated successfully", "medicineId", m.get("id"));
        });
        ws.on("doctorPage.php", "testList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> t : search(s, "tests", req)) {
                a.put(new JSONObject().put("testID", t.get("id")).put("testName", t.get("name")).put("testType", type(t.get("typeID")))
                        .put("cost", t.get("cost")).put("whoCreated", name(s, "users", t.get("createdBy")))
                        .put("createdDate", shown(t.get("createdOn"))).put("lastEditedDate", shown(t.get("modifiedOn"))).put("testTypeId", t.get("typeID")));
            }
            return WebService.list("data", a);
        });
        ws.on("doctorPage.php", "addUpdateTest", req -> {
            String name = req.p("testName").trim(), cost = req.p("cost").trim();
            if (name.isEmpty()) return reply(false, "Please Enter Test Name", "testId", "");
            if (!req.p("testType").matches("[12]")) return reply(false, "Please choose the test type", "testId", "");
            if (!cost.matches("|\\d+(\\.\\d+)?")) return reply(false, "Cost must be a number", "testId", "");
            if (duplicate(s, "tests", name, req.p("testId"), req)) return reply(false, "This test is already in the list", "testId", "");
            Map<String, String> t = save(s, "tests", req.p("testId"), req);
            if (t == null) return reply(false, "Test not found", "testId", "");
            t.put("name", name);
            t.put("typeID", req.p("testType"));
            t.put("cost", cost);
            return reply(true, req.p("testId").equals("-1") ? "Test added successfully" : "Test updated successfully", "testId", t.get("id"));
        });
        ws.on("doctorPage.php", "procedureList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> p : search(s, "procedures", req)) {
                a.put(new JSONObject().put("procedureID", p.get("id")).put("procedureName", p.get("name")).put("type", type(p.get("typeID")))
                        .put("ProcedureOnBodyPart", p.get("bodyPart")).put("cost", p.get("cost")).put("whoCreated", name(s, "users", p.get("createdBy")))
                        .put("createdOn", shown(p.get("createdOn"))).put("lastEditedDate", shown(p.get("modifiedOn"))).put("testTypeId", p.get("typeID")));
            }
            return WebService.list("data", a);
        });
        ws.on("doctorPage.php", "addUpdateProcedure", req -> {
            String name = req.p("medicineName").trim(), bodyPart = req.p("bodyPart").trim(), cost = req.p("cost").trim();
            if (name.isEmpty()) return reply(false, "Please Enter Procedure Name", "proId", "");
            if (bodyPart.isEmpty()) return reply(false, "Please Enter Procedure on body part", "proId", "");
            if (!req.p("testType").matches("[12]")) return reply(false, "Please choose the procedure type", "proId", "");
            if (!cost.matches("|\\d+(\\.\\d+)?")) return reply(false, "Cost must be a number", "proId", "");
            if (duplicate(s, "procedures", name, req.p("proId"), req)) return reply(false, "This procedure is already in the list", "proId", "");
            Map<String, String> p = save(s, "procedures", req.p("proId"), req);
            if (p == null) return reply(false, "Procedure not found", "proId", "");
            p.put("name", name);
            p.put("bodyPart", bodyPart);
            p.put("bodyPartDescription", req.p("bodyPartDescription").trim());
            p.put("typeID", req.p("testType"));
            p.put("cost", cost);
            return reply(true, req.p("proId").equals("-1") ? "Procedure added successfully" : "Procedure updated successfully", "proId", p.get("id"));
        });
    }

    /** A master list: each row of table as {idKey: id, nameKey: name}, under "response". */
    static JSONObject master(Store s, String table, String idKey, String nameKey) throws Exception {
        JSONArray a = new JSONArray();
        for (Map<String, String> r : s.rows(table)) a.put(new JSONObject().put(idKey, r.get("id")).put(nameKey, r.get("name")));
        return WebService.list("response", a);
    }

    /** The hospital's rows whose name contains searchStr (any case), by name. */
    private static List<Map<String, String>> search(Store s, String table, Req req) {
        String q = req.p("searchStr").trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : s.where(table, "hospitalID", req.p("hospitalID"))) {
            if (r.get("name").toLowerCase(Locale.ROOT).contains(q)) out.add(r);
        }
        out.sort((a, b) -> a.get("name").compareToIgnoreCase(b.get("name")));
        return out;
    }

    private static boolean duplicate(Store s, String table, String name, String id, Req req) {
        for (Map<String, String> r : s.where(table, "hospitalID", req.p("hospitalID"))) {
            if (!r.get("id").equals(id) && r.get("name").equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /** A new row of the hospital (id "-1") or the hospital's existing row with that id (null if none), stamped. */
    private static Map<String, String> save(Store s, String table, String id, Req req) {
        String now = LocalDateTime.now().format(STAMP);
        if (id.equals("-1")) {
            return s.insert(table, Store.row("hospitalID", req.p("hospitalID"), "name", "", "createdBy", req.p("createdBy"),
                    "createdOn", now, "modifiedOn", now));
        }
        Map<String, String> r = s.find(table, "id", id);
        if (r == null || !r.get("hospitalID").equals(req.p("hospitalID"))) return null;
        r.put("modifiedOn", now);
        return r;
    }

    private static JSONObject reply(boolean ok, String msg, String idKey, String id) throws Exception {
        return (ok ? WebService.ok(msg) : WebService.fail(msg)).put(idKey, id);
    }

    private static String name(Store s, String table, String id) {
        Map<String, String> r = s.find(table, "id", id);
        return r == null ? "" : r.get("name");
    }

    private static String type(String id) {
        return "2".equals(id) ? TYPES[2] : TYPES[1];
    }

    private static String shown(String stamp) {
        return stamp == null || stamp.isEmpty() ? "" : LocalDateTime.parse(stamp, STAMP).format(SHOWN);
    }
}
