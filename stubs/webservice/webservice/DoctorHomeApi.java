// Stand-in for the clinic's web service: the doctor home area's endpoints (the dashboard's counters and today's
// appointments, the lists behind the counters, the doctor's own appointment requests, sign-out).
package webservice;

import static webservice.FrontDeskApi.v;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/** Computed from appointments (status, checkInTime, checkOutTime, fees, paid, ...) and ProcedureApi's patientProcedures (status "Working"). */
final class DoctorHomeApi {
    static void register(WebService ws) {
        Store s = ws.store();
        ws.on("getTreatment.php", "getDoctorAppointments", r -> {
            JSONArray list = new JSONArray();
            int examined = 0, collected = 0;
            for (Map<String, String> a : today(s, r)) {
                JSONObject j = FrontDeskApi.appointmentJson(s, a);
                list.put(j.put("pID", j.getString("pId")));
                if (!v(a, "checkOutTime").isEmpty()) examined++;
                collected += amount(a, "paid");
            }
            return WebService.ok("").put("todaysAppointment", String.valueOf(list.length())).put("totalCollection", String.valueOf(collected))
                    .put("incompleteProcedure", String.valueOf(incomplete(s, r).size())).put("examinationComplete", String.valueOf(examined))
                    .put("totalBookAppoinment", String.valueOf(requests(s, r).size())).put("appointments", list);
        });
        ws.on("getList.php", "doctorRequestedAppointmentList", r -> {
            JSONArray list = new JSONArray();
            for (Map<String, String> a : requests(s, r)) list.put(FrontDeskApi.appointmentJson(s, a));
            return WebService.list("response", list);
        });
        ws.on("getTreatment.php", "incompleteProcedureList", r -> {
            JSONArray list = new JSONArray();
            for (Map<String, String> p : incomplete(s, r)) {
                Map<String, String> patient = s.find("patients", "id", p.get("pID"));
                String last = PatientApi.show(p.get("date"));
                for (Map<String, String> n : s.where("procedureNotes", "pmppid", p.get("id"))) last = n.get("date");
                list.put(patientJson(patient).put("procedureName", p.get("name")).put("lastVisitDate", last));
            }
            return WebService.list("response", list);
        });
        ws.on("getTreatment.php", "examinationCompleteList", r -> {
            JSONArray list = new JSONArray();
            for (Map<String, String> a : today(s, r)) {
                if (v(a, "checkOutTime").isEmpty()) continue;
                String[] slot = v(a, "appointmentTime").split(" - ");
                list.put(patientJson(s.find("patients", "id", a.get("patientID"))).put("slotStartTime", slot[0])
                        .put("slotEndTime", slot.length > 1 ? slot[1] : "").put("checkInTime", a.get("checkInTime")).put("checkOutTime", a.get("checkOutTime")));
            }
            return WebService.list("response", list);
        });
        ws.on("getTreatment.php", "totalCollectionList", r -> {
            JSONArray list = new JSONArray();
            for (Map<String, String> a : today(s, r)) {
                if (v(a, "checkInTime").isEmpty()) continue;
                JSONObject j = patientJson(s.find("patients", "id", a.get("patientID")));
                for (String k : new String[]{"paid", "discount", "due", "waveOff"}) j.put(k, String.valueOf(amount(a, k)));
                list.put(j.put("doctorFees", String.valueOf(amount(a, "fees"))));
            }
            return WebService.list("response", list);
        });
        // Sign-out: the service stops pushing to the user's device.
        ws.on("getList.php", "logout", r -> {
            Map<String, String> u = s.find("users", "id", r.p("loginID"));
            if (u == null || !u.get("hospitalID").equals(r.p("hospitalID"))) return WebService.fail("User not found");
            u.put("fcmToken", "");
            return WebService.ok("Signed out");
        });
    }

    /** The doctor's approved appointments on the day sent (dd-MM-yyyy), in the order of their slots. */
    private static List<Map<String, String>> today(Store s, Req r) {
        String day = FrontDeskApi.date(r.p("date"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : mine(s, r)) if ("approved".equals(a.get("status")) && day.equals(a.get("appointmentDate"))) out.add(a);
        return out;
    }

    /** The doctor's requests not yet decided, from today on. */
    private static List<Map<String, String>> requests(Store s, Req r) {
        String today = LocalDate.now().toString();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : mine(s, r)) if ("requested".equals(a.get("status")) && a.get("appointmentDate").compareTo(today) >= 0) out.add(a);
        out.sort((x, y) -> x.get("appointmentDate").compareTo(y.get("appointmentDate")));
        return out;
    }

    private static List<Map<String, String>> mine(Store s, Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : s.where("appointments", "doctorID", r.p("doctorID"))) if (r.p("hospitalID").equals(a.get("hospitalID"))) out.add(a);
        out.sort((x, y) -> Integer.compare(Integer.parseInt(x.get("slotID")), Integer.parseInt(y.get("slotID"))));
        return out;
    }

    /** The doctor's procedures still in progress. */
    private static List<Map<String, String>> incomplete(Store s, Req r) {
        ProcedureApi.sync(s);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : s.where("patientProcedures", "doctorID", r.p("doctorID"))) {
            if ("Working".equals(p.get("status")) && r.p("hospitalID").equals(p.get("hospitalID"))) out.add(p);
        }
        return out;
    }

    private static JSONObject patientJson(Map<String, String> p) throws Exception {
        return new JSONObject().put("pID", v(p, "id")).put("patientID", v(p, "patientNo")).put("patientName", v(p, "name"))
                .put("patientImage", v(p, "image")).put("patientNumber", v(p, "mobile"));
    }

    private static int amount(Map<String, String> a, String k) {
        try {
            return Integer.parseInt(v(a, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
