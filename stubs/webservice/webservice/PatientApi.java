// Stand-in for the clinic's web service: the patient area's endpoints (patients, amounts, history notes, medicines,
// invoices, prescriptions, appointments, consultancy fees) and the invoice, prescription and medicine pages.
package webservice;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables: historyNotes(id, hospitalID, pID, title, description, colorID, createdOn "dd MMM yyyy", createdBy);
 * noteColours(id, colorCode, fadeColorCode). A patient's charges (the lines of the invoices, one invoice per day) are
 * the appointments with fees (consultancy), the patientProcedures and the patientTests of ProcedureApi.
 */
final class PatientApi {
    static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    static void register(WebService ws) {
        Store s = ws.store();
        String[][] colours = {{"#E53935", "#FFCDD2"}, {"#43A047", "#C8E6C9"}, {"#1E88E5", "#BBDEFB"}, {"#FB8C00", "#FFE0B2"}};
        for (String[] c : colours) s.insert("noteColours", Store.row("colorCode", c[0], "fadeColorCode", c[1]));
        s.insert("historyNotes", Store.row("hospitalID", "1", "pID", "1", "title", "Allergy", "description",
                "Allergic to penicillin", "colorID", "1", "createdOn", show(LocalDate.now().minusDays(50).toString()), "createdBy", "1"));
        s.insert("historyNotes", Store.row("hospitalID", "1", "pID", "1", "title", "Hypertension", "description",
                "On amlodipine 5 mg daily", "colorID", "3", "createdOn", show(LocalDate.now().minusDays(20).toString()), "createdBy", "1"));

        ws.on("getList.php", "patientList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> p : s.where("patients", "hospitalID", req.p("hospitalID"))) {
                String last = "";
                for (Map<String, String> ap : s.where("appointments", "patientID", p.get("id"))) {
                    String at = ap.get("appointmentDate") + " " + ap.get("checkInTime");
                    if (!v(ap, "checkInTime").isEmpty() && at.compareTo(last) > 0) last = at;
                }
                a.put(new JSONObject().put("pId", p.get("id")).put("patientID", p.get("patientNo")).put("name", p.get("name"))
                        .put("image", v(p, "image")).put("number", v(p, "mobile")).put("createdOnTime", v(p, "createdOn"))
                        .put("lastVisitTime", last.isEmpty() ? "" : show(last.substring(0, 10)) + last.substring(10))
                        .put("age", age(v(p, "dob"))).put("genderId", v(p, "gender")));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "getPatientDetails", req -> {
            Map<String, String> p = s.find("patients", "id", req.p("pID"));
            if (p == null) return WebService.fail("No such patient");
            return WebService.ok("").put("response", new JSONObject().put("patientID", p.get("patientNo")).put("name", p.get("name"))
                    .put("number", v(p, "mobile")).put("emergencyContact", v(p, "emergencyContact")).put("address", v(p, "address"))
                    .put("dob", show(v(p, "dob"))).put("image", v(p, "image")).put("genderId", v(p, "gender"))
                    .put("bloodGroupId", v(p, "bloodGroup")));
        });
        ws.on("masterList.php", "bloodGroupMaster", req -> CatalogueApi.master(s, "bloodGroups", "groupID", "bloodGroupName"));
        ws.on("masterList.php", "genderMaster", req -> CatalogueApi.master(s, "genders", "genderID", "genderName"));
        ws.on("getTreatment.php", "patientAmountDetails", req -> {
            double unpaid = 0, due = 0;
            for (Map<String, String> c : charges(s, req.p("patientID"))) {
                due += num(c.get("due"));
                unpaid += num(c.get("cost")) - num(c.get("paid")) - num(c.get("disc")) - num(c.get("waveOff")) - num(c.get("due"));
            }
            int incomplete = 0;
            for (Map<String, String> pr : s.where("patientProcedures", "pID", req.p("patientID"))) if ("Working".equals(pr.get("status"))) incomplete++;
            return WebService.ok("").put("unpaidAmount", fmt(unpaid)).put("dueAmount", fmt(due)).put("incompleteProcedure", String.valueOf(incomplete));
        });

        // history notes
        ws.on("getList.php", "historyNotesList", req -> {
            JSONArray a = new JSONArray();
            List<Map<String, String>> notes = s.where("historyNotes", "pID", req.p("pID"));
            notes.sort(Comparator.comparingInt((Map<String, String> n) -> Integer.parseInt(n.get("id"))).reversed());
            for (Map<String, String> n : notes) {
                if (!matches(req.p("searchStr"), n.get("title"), n.get("description"), n.get("createdOn"))) continue;
                Map<String, String> c = s.find("noteColours", "id", n.get("colorID"));
                a.put(new JSONObject().put("notesID", n.get("id")).put("title", n.get("title")).put("description", n.get("description"))
                        .put("createdOn", n.get("createdOn")).put("colorID", n.get("colorID")).put("color", c == null ? "#9E9E9E" : c.get("colorCode")));
            }
            return WebService.list("response", a);
        });
        ws.on("masterList.php", "historyNoteColourMaster", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> c : s.rows("noteColours")) {
                a.put(new JSONObject().put("colorID", c.get("id")).put("colorCode", c.get("colorCode")).put("fadeColorCode", c.get("fadeColorCode")));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "addUpdateHistoryNotes", req -> {
            if (req.p("title").trim().isEmpty()) return WebService.fail("Title can not be left blank");
            if (s.find("patients", "id", req.p("pID")) == null) return WebService.fail("No such patient");
            Map<String, String> n = req.p("notesID").equals("-1") ? Store.row("hospitalID", req.p("hospitalID"), "pID", req.p("pID"))
                    : s.find("historyNotes", "id", req.p("notesID"));
            if (n == null) return WebService.fail("This note no longer exists");
            n.put("title", req.p("title").trim());
            n.put("description", req.p("description").trim());
            n.put("colorID", req.p("colorID"));
            n.put("createdOn", req.p("date").trim().isEmpty() ? show(LocalDate.now().toString()) : req.p("date").trim());
            n.put("createdBy", req.p("userID"));
            if (n.get("id") != null) return WebService.ok("Note updated");
            s.insert("historyNotes", n);
            return WebService.ok("Note added");
        });
        ws.on("deleteRecord.php", "deleteHistoryNote", req ->
                s.rows("historyNotes").removeIf(n -> n.get("id").equals(req.p("id"))) ? WebService.ok("Note deleted") : WebService.fail("No such note"));

        // appointments and consultancy fees
        ws.on("getList.php", "patientAppointmentList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> ap : byDate(s.where("appointments", "patientID", req.p("pID")), "appointmentDate")) {
                String doctor = doctor(s, ap.get("doctorID"));
                if ("rejected".equals(ap.get("status")) || !matches(req.p("searchStr"), doctor, ap.get("appointmentNumber"), show(ap.get("appointmentDate")))) continue;
                a.put(new JSONObject().put("bookingDate", show(ap.get("appointmentDate"))).put("appNo", v(ap, "appointmentNumber"))
                        .put("doctorName", doctor).put("bookingSlot", v(ap, "appointmentTime")).put("arraivalTime", v(ap, "arrivalTime"))
                        .put("checkIn", v(ap, "checkInTime")).put("checkOut", v(ap, "checkOutTime")));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "consultancyFeeList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> ap : byDate(s.where("appointments", "patientID", req.p("pID")), "appointmentDate")) {
                String doctor = doctor(s, ap.get("doctorID"));
                if (v(ap, "fees").isEmpty() || !matches(req.p("searchStr"), doctor, show(ap.get("appointmentDate")), v(ap, "remark"))) continue;
                a.put(new JSONObject().put("visitDate", show(ap.get("appointmentDate"))).put("doctorName", doctor)
                        .put("consultancyFee", fmt(num(ap.get("fees")))).put("paid", fmt(num(ap.get("paid")))).put("disc", fmt(num(ap.get("discount"))))
                        .put("due", fmt(num(ap.get("due")))).put("waveOff", fmt(num(ap.get("waveOff")))).put("remark", v(ap, "remark")));
            }
            return WebService.list("response", a);
        });

        // invoices: one per day with charges
        ws.on("getList.php", "getInvoiceList", req -> {
            JSONArray a = new JSONArray();
            for (Map.Entry<String, List<Map<String, String>>> e : invoices(s, req.p("pID")).entrySet()) {
                double[] t = totals(e.getValue());
                String no = invoiceNo(req.p("pID"), e.getKey());
                List<String> words = new ArrayList<>(List.of(no, show(e.getKey())));
                for (Map<String, String> c : e.getValue()) words.add(c.get("label"));
                if (!matches(req.p("searchStr"), words.toArray(new String[0]))) continue;
                a.put(new JSONObject().put("invoiceDate", show(e.getKey())).put("invoiceNumber", no).put("totalAmount", fmt(t[0]))
                        .put("totalPaid", fmt(t[1])).put("totalDiscount", fmt(t[2])).put("due", fmt(t[3])).put("totalWaveOff", fmt(t[4]))
                        .put("isSettled", t[0] == t[1] + t[2] + t[4] ? "1" : "0")
                        .put("printPreview", ws.url() + "getList.php?method=invoicePrint&pID=" + req.p("pID") + "&date=" + e.getKey()));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "invoicePrint", req -> {
            List<Map<String, String>> lines = invoices(s, req.p("pID")).get(req.p("date"));
            Map<String, String> p = s.find("patients", "id", req.p("pID"));
            if (lines == null || p == null) return page("Invoice", "<p>No such invoice.</p>");
            StringBuilder b = new StringBuilder(header(s, p) + "<p>Invoice " + esc(invoiceNo(p.get("id"), req.p("date"))) + " - "
                    + show(req.p("date")) + "</p><table border=1><tr><th>Item</th><th>Amount</th><th>Paid</th><th>Discount</th><th>Due</th><th>Wave off</th></tr>");
            for (Map<String, String> c : lines) {
                b.append(row(c.get("label"), c.get("cost"), c.get("paid"), c.get("disc"), c.get("due"), c.get("waveOff")));
            }
            double[] t = totals(lines);
            b.append(row("Total", fmt(t[0]), fmt(t[1]), fmt(t[2]), fmt(t[3]), fmt(t[4]))).append("</table>");
            return page("Invoice", b.toString());
        });

        // prescriptions (written by PrescriptionApi) and their medicines
        ws.on("getList.php", "patientPrescription", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> pr : byDate(s.where("prescriptions", "pID", req.p("pID")), "date")) {
                String doctor = doctor(s, pr.get("doctorID"));
                if (!matches(req.p("searchStr"), pr.get("prescriptionNo"), doctor, v(pr, "diagnosis"), show(v(pr, "date")))) continue;
                a.put(new JSONObject().put("prescriptionDate", show(v(pr, "date"))).put("doctorName", doctor)
                        .put("prescriptionNo", v(pr, "prescriptionNo")).put("printPreview", ws.url() + "getList.php?method=prescriptionPrint&id=" + pr.get("id"))
                        .put("medicnieCount", String.valueOf(items(pr, "medicines").length())).put("testCount", String.valueOf(items(pr, "tests").length()))
                        .put("procedureCount", String.valueOf(items(pr, "procedures").length())).put("cunsultancyFee", fmt(num(v(pr, "fees")))));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "prescriptionPrint", req -> {
            Map<String, String> pr = s.find("prescriptions", "id", req.p("id"));
            Map<String, String> p = pr == null ? null : s.find("patients", "id", pr.get("pID"));
            if (p == null) return page("Prescription", "<p>No such prescription.</p>");
            StringBuilder b = new StringBuilder(header(s, p) + "<p>Prescription " + esc(v(pr, "prescriptionNo")) + " - " + show(v(pr, "date"))
                    + " - " + esc(doctor(s, pr.get("doctorID"))) + "</p><p>Complaint: " + esc(v(pr, "complaint")) + "<br>Diagnosis: "
                    + esc(v(pr, "diagnosis")) + "</p>" + medicineTable(pr) + "<h3>Tests</h3><ul>");
            for (int i = 0; i < items(pr, "tests").length(); i++) b.append("<li>").append(esc(items(pr, "tests").getJSONObject(i).optString("name"))).append("</li>");
            b.append("</ul><h3>Procedures</h3><ul>");
            for (int i = 0; i < items(pr, "procedures").length(); i++) b.append("<li>").append(esc(items(pr, "procedures").getJSONObject(i).optString("name"))).append("</li>");
            return page("Prescription", b.append("</ul><p>Consultancy fee: ").append(fmt(num(v(pr, "fees")))).append("</p>").toString());
        });
        ws.on("getList.php", "medicineDrugList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> pr : byDate(s.where("prescriptions", "pID", req.p("pID")), "date")) {
                JSONArray meds = items(pr, "medicines");
                List<String> words = new ArrayList<>(List.of(doctor(s, pr.get("doctorID")), show(v(pr, "date"))));
                for (int i = 0; i < meds.length(); i++) words.add(meds.getJSONObject(i).optString("drugName"));
                if (meds.length() == 0 || !matches(req.p("searchStr"), words.toArray(new String[0]))) continue;
                Map<String, String> d = s.find("users", "id", pr.get("doctorID"));
                a.put(new JSONObject().put("date", show(v(pr, "date"))).put("doctorName", words.get(0)).put("doctorImage", d == null ? "" : v(d, "image"))
                        .put("medicineCount", String.valueOf(meds.length())).put("medicineURL", ws.url() + "getList.php?method=medicinePage&id=" + pr.get("id")));
            }
            return WebService.list("response", a);
        });
        ws.on("getList.php", "medicinePage", req -> {
            Map<String, String> pr = s.find("prescriptions", "id", req.p("id"));
            Map<String, String> p = pr == null ? null : s.find("patients", "id", pr.get("pID"));
            if (p == null) return page("Medicines", "<p>No such prescription.</p>");
            return page("Medicines", header(s, p) + "<p>" + show(v(pr, "date")) + " - " + esc(doctor(s, pr.get("doctorID"))) + "</p>" + medicineTable(pr));
        });
    }

    /** One patient's charges: consultancy fees of appointments, procedures and tests, as date, label, cost, paid, disc, due, waveOff. */
    static List<Map<String, String>> charges(Store s, String pID) {
        ProcedureApi.sync(s);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : s.where("appointments", "patientID", pID)) {
            if (v(a, "fees").isEmpty()) continue;
            out.add(Store.row("date", a.get("appointmentDate"), "label", "Consultancy - " + doctor(s, a.get("doctorID")), "cost", a.get("fees"),
                    "paid", v(a, "paid"), "disc", v(a, "discount"), "due", v(a, "due"), "waveOff", v(a, "waveOff")));
        }
        for (Map<String, String> p : s.where("patientProcedures", "pID", pID)) {
            out.add(Store.row("date", p.get("date"), "label", "Procedure - " + p.get("name"), "cost", p.get("cost"), "paid", p.get("paid"),
                    "disc", p.get("disc"), "due", p.get("due"), "waveOff", p.get("waveOff")));
        }
        for (Map<String, String> t : s.where("patientTests", "pID", pID)) {
            out.add(Store.row("date", t.get("createdDate"), "label", "Test - " + t.get("testName"), "cost", t.get("cost"), "paid", t.get("paid"),
                    "disc", t.get("disc"), "due", t.get("due"), "waveOff", t.get("waveOff")));
        }
        return out;
    }

    static TreeMap<String, List<Map<String, String>>> invoices(Store s, String pID) {
        TreeMap<String, List<Map<String, String>>> m = new TreeMap<>(Comparator.reverseOrder());
        for (Map<String, String> c : charges(s, pID)) m.computeIfAbsent(c.get("date"), k -> new ArrayList<>()).add(c);
        return m;
    }

    static String invoiceNo(String pID, String date) { return "INV-" + date.replace("-", "") + "-" + pID; }

    /** cost, paid, disc, due, waveOff summed. */
    static double[] totals(List<Map<String, String>> lines) {
        double[] t = new double[5];
        String[] k = {"cost", "paid", "disc", "due", "waveOff"};
        for (Map<String, String> c : lines) for (int i = 0; i < 5; i++) t[i] += num(c.get(k[i]));
        return t;
    }

    static JSONArray items(Map<String, String> pr, String col) {
        try {
            return new JSONArray(v(pr, col).isEmpty() ? "[]" : pr.get(col));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    static String medicineTable(Map<String, String> pr) throws Exception {
        StringBuilder b = new StringBuilder("<h3>Medicines</h3><table border=1><tr><th>Medicine</th><th>Strength</th><th>Dose (M-N-E-Nt)</th><th>Duration</th><th>Remark</th></tr>");
        JSONArray meds = items(pr, "medicines");
        for (int i = 0; i < meds.length(); i++) {
            JSONObject m = meds.getJSONObject(i);
            b.append(row(m.optString("drugType") + " " + m.optString("drugName"), m.optString("strength") + " " + m.optString("strengthType"),
                    m.optString("mor") + "-" + m.optString("noon") + "-" + m.optString("eve") + "-" + m.optString("night"),
                    m.optString("duration") + " " + m.optString("durationType"), m.optString("remark")));
        }
        return b.append("</table>").toString();
    }

    static String header(Store s, Map<String, String> p) {
        Map<String, String> h = s.find("hospital", "id", p.get("hospitalID"));
        return "<h2>" + esc(h == null ? "" : h.get("name")) + "</h2><p>" + esc(h == null ? "" : h.get("address")) + "</p><p>Patient: "
                + esc(p.get("name")) + " (" + esc(p.get("patientNo")) + ")</p>";
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    static String row(String... cells) {
        StringBuilder b = new StringBuilder("<tr>");
        for (String c : cells) b.append("<td>").append(esc(c)).append("</td>");
        return b.append("</tr>").toString();
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** True when the search text is empty or found (ignoring case) in one of the values. */
    static boolean matches(String search, String... values) {
        String q = search.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return true;
        for (String x : values) if (x != null && x.toLowerCase(Locale.ROOT).contains(q)) return true;
        return false;
    }

    /** Newest first by the yyyy-MM-dd column, then by id. */
    static List<Map<String, String>> byDate(List<Map<String, String>> rows, String col) {
        rows.sort(Comparator.comparing((Map<String, String> r) -> v(r, col)).thenComparing(r -> Integer.parseInt(r.get("id"))).reversed());
        return rows;
    }

    static String doctor(Store s, String id) {
        Map<String, String> d = s.find("users", "id", id);
        return d == null ? "" : d.get("name");
    }

    static String v(Map<String, String> m, String k) { return m.get(k) == null ? "" : m.get(k); }

    static double num(String x) {
        try {
            return Double.parseDouble(x.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d); }

    /** A stored date (yyyy-MM-dd, or already dd MMM yyyy) as the app shows it. */
    static String show(String date) {
        LocalDate d = date(date);
        return d == null ? date : d.format(SHOW);
    }

    static LocalDate date(String t) {
        for (String f : new String[]{"yyyy-M-d", "d MMM yyyy", "d-M-yyyy"}) {
            try {
                return LocalDate.parse(t.trim(), DateTimeFormatter.ofPattern(f, Locale.ENGLISH));
            } catch (Exception e) {
                // next format
            }
        }
        return null;
    }

    static String age(String dob) {
        LocalDate d = date(dob);
        return d == null ? "" : String.valueOf(java.time.Period.between(d, LocalDate.now()).getYears());
    }
}
