// Stand-in for the clinic's web service: the front desk area's endpoints (appointment requests and approvals,
// check-in with the fee, check-out, settling, patient search/registration, doctors, slots and reassignment).
package webservice;

import static webservice.WebService.fail;
import static webservice.WebService.ok;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class FrontDeskApi {
    static void register(WebService ws) {
        Store s = ws.store();
        s.insert("invoiceLeftMaster", Store.row("id", "1", "name", "Due"));
        s.insert("invoiceLeftMaster", Store.row("id", "2", "name", "Wave off"));

        ws.on("getList.php", "requestedAppointmentList", r -> WebService.list("response", appointments(s, r, "requested")));
        ws.on("getList.php", "approvedAppointmentList", r -> WebService.list("response", appointments(s, r, "approved")));
        ws.on("getList.php", "approveAppointment", r -> decide(s, r, "approved"));
        ws.on("getList.php", "rejectAppointment", r -> decide(s, r, "rejected"));
        ws.on("getList.php", "checkIn", r -> {
            Map<String, String> a = s.find("appointments", "id", r.p("appointmentID"));
            String t = time(r.p("checkInTime"));
            if (a == null || !"approved".equals(a.get("status"))) return fail("This appointment is not approved");
            if (!v(a, "checkInTime").isEmpty()) return fail("Already checked in");
            if (t == null) return fail("Please select the check in time");
            a.put("checkInTime", t);
            return ok(a.get("patientName") + " checked in at " + t);
        });
        ws.on("getList.php", "checkOut", r -> {
            Map<String, String> a = s.find("appointments", "id", r.p("appointmentID"));
            String t = time(r.p("checkOutTime"));
            if (a == null) return fail("Appointment not found");
            if (v(a, "checkInTime").isEmpty()) return fail("Please Check In first");
            if (!v(a, "checkOutTime").isEmpty()) return fail("Already checked out");
            if (t == null) return fail("Please select the check out time");
            if (t.compareTo(a.get("checkInTime")) < 0) return fail("Check out time can not be before the check in time " + a.get("checkInTime"));
            a.put("checkOutTime", t);
            return ok(a.get("patientName") + " checked out at " + t);
        });
        ws.on("getList.php", "searchPatientDetails", r -> {
            String q = r.p("patientId").trim().toLowerCase(Locale.ROOT);
            JSONArray out = new JSONArray();
            for (Map<String, String> p : s.where("patients", "hospitalID", r.p("hospitalID"))) {
                if (q.isEmpty() || !(v(p, "name").toLowerCase(Locale.ROOT).contains(q) || v(p, "mobile").contains(q)
                        || v(p, "patientNo").toLowerCase(Locale.ROOT).contains(q))) continue;
                out.put(new JSONObject().put("patientName", p.get("name")).put("patientNumber", p.get("mobile"))
                        .put("patientID", p.get("patientNo")).put("pId", p.get("id")).put("age", PatientApi.age(p.get("dob"))).put("genderId", v(p, "gender")));
            }
            return WebService.list("response", out);
        });
        // Creates a patient when pID is "" or "0", else updates that patient; every caller sends the same parts.
        ws.on("getList.php", "updatePatient", r -> {
            String pid = r.p("pID"), name = r.p("patientName").trim(), number = r.p("number").trim();
            boolean create = pid.isEmpty() || pid.equals("0");
            Map<String, String> p = create ? Store.row("hospitalID", r.p("hospitalID"), "patientNo", nextPatientNo(s),
                    "createdOn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "createdBy", r.p("updatedBy"))
                    : s.find("patients", "id", pid);
            // a refusal carries pid and patientID too: the appointment screens read all four keys
            String refusal = p == null ? "Patient not found" : name.isEmpty() ? "Please enter the patient's name"
                    : number.isEmpty() ? "Please enter the patient's mobile number" : null;
            if (refusal != null) return fail(refusal).put("pid", "").put("patientID", "");
            p.put("name", name);
            p.put("mobile", number);
            p.put("dob", date(r.p("dob")));
            for (String k : new String[]{"gender", "bloodGroup", "address", "emergencyContact", "updatedBy"}) p.put(k, r.p(k));
            String image = r.file("attachmentFile");
            if (!image.isEmpty() || create || !r.p("oldImage").isEmpty()) p.put("image", image.isEmpty() ? r.p("oldImage") : image);
            if (create) s.insert("patients", p);
            return ok(create ? "Patient " + name + " registered as " + p.get("patientNo") : "Patient details updated")
                    .put("pid", p.get("id")).put("patientID", p.get("patientNo"));
        });
        // Links a patient (id or patient number) to an appointment; the app sends an empty patientID after check-out.
        ws.on("getList.php", "updatePatientDetails", r -> {
            Map<String, String> a = s.find("appointments", "id", r.p("appointmentID"));
            String id = r.p("patientID");
            if (a == null) return fail("Appointment not found");
            if (id.isEmpty() || id.equals("0")) return ok("No patient to link");
            Map<String, String> p = s.find("patients", "id", id);
            if (p == null) p = s.find("patients", "patientNo", id);
            if (p == null) return fail("Patient not found");
            a.put("patientID", p.get("id"));
            return ok("Patient linked to the appointment");
        });
        ws.on("getList.php", "doctorList", r -> {
            JSONArray out = new JSONArray();
            for (Map<String, String> u : s.where("users", "hospitalID", r.p("hospitalID"))) {
                if (!"3".equals(u.get("roleID"))) continue;
                out.put(new JSONObject().put("doctorID", u.get("id")).put("doctorName", u.get("name"))
                        .put("doctorImage", v(u, "image")).put("qualification", v(u, "qualification")));
            }
            return WebService.list("response", out);
        });
        ws.on("doctorPage.php", "appointmentSlot", r -> {
            JSONArray out = new JSONArray();
            String day = date(r.p("date"));
            for (Map<String, String> slot : s.where("slots", "doctorID", r.p("doctorID"))) {
                if (!day.equals(slot.get("date")) || !"0".equals(slot.get("status"))) continue;
                out.put(new JSONObject().put("slotID", slot.get("id")).put("startTime", slot.get("startTime"))
                        .put("endTime", slot.get("endTime")).put("leftSeat", String.valueOf(seatsLeft(s, slot))));
            }
            return WebService.list("data", out);
        });
        // Moves an appointment to another doctor's slot (DoctorTimeSlotController.updateDoctorDetails).
        ws.on("getList.php", "updateAppointmentDoctor", r -> {
            Map<String, String> a = s.find("appointments", "id", r.p("appointmentID"));
            Map<String, String> slot = s.find("slots", "id", r.p("slotID"));
            String t = time(r.p("arrivalTime"));
            if (a == null) return fail("Appointment not found");
            if (!v(a, "checkInTime").isEmpty()) return fail("A checked in appointment can not be moved");
            if (slot == null || !slot.get("doctorID").equals(r.p("doctorID")) || !slot.get("date").equals(date(r.p("date"))))
                return fail("Please select a slot of this doctor on that day");
            if (seatsLeft(s, slot) <= 0 && !slot.get("id").equals(a.get("slotID"))) return fail("No seat left in this slot");
            if (t == null) return fail("Please select the arrival time");
            a.put("doctorID", slot.get("doctorID"));
            a.put("slotID", slot.get("id"));
            a.put("appointmentDate", slot.get("date"));
            a.put("appointmentTime", slot.get("startTime") + " - " + slot.get("endTime"));
            a.put("arrivalTime", t);
            return ok("Appointment of " + a.get("patientName") + " moved to " + s.find("users", "id", slot.get("doctorID")).get("name")
                    + " on " + slot.get("date") + ", " + a.get("appointmentTime") + ", arrival " + t);
        });
        ws.on("getList.php", "doctorFees", r -> {
            Map<String, String> d = s.find("users", "id", r.p("doctorID"));
            if (d == null || !"3".equals(d.get("roleID"))) return fail("Doctor not found");
            return ok("").put("fees", v(d, "fees").isEmpty() ? "0" : d.get("fees"));
        });
        ws.on("masterList.php", "invoiceLeftMaster", r -> CatalogueApi.master(s, "invoiceLeftMaster", "id", "name"));
        // The fee taken at check-in: links the patient, records the check-in time (once) and the amounts.
        ws.on("getList.php", "updateCheckinAmount", r -> {
            Map<String, String> a = s.find("appointments", "id", r.p("appointmentID"));
            Map<String, String> p = s.find("patients", "id", r.p("pID"));
            int fee = num(r.p("feesAmount")), pay = num(r.p("payingAmount")), disc = num(r.p("discount"));
            String t = time(r.p("checkInTime"));
            if (a == null || !"approved".equals(a.get("status"))) return fail("This appointment is not approved");
            if (p == null) return fail("Please select the patient");
            if (fee < 0 || pay < 0 || disc < 0) return fail("Please enter the amounts in whole rupees");
            if (pay + disc > fee) return fail("Paying and Discount amount can not be greater than Fees");
            if (v(a, "checkInTime").isEmpty() && t == null) return fail("Please select the check in time");
            if (v(a, "checkInTime").isEmpty()) a.put("checkInTime", t);
            int left = fee - pay - disc;
            boolean waive = "2".equals(r.p("statusID"));
            a.put("patientID", p.get("id"));
            a.put("fees", String.valueOf(fee));
            a.put("paid", String.valueOf(pay));
            a.put("discount", String.valueOf(disc));
            a.put("due", String.valueOf(waive ? 0 : left));
            a.put("waveOff", String.valueOf(waive ? left : 0));
            return ok("Received Rs " + pay + " from " + p.get("name") + ", checked in at " + a.get("checkInTime")
                    + (left > 0 ? (waive ? ", Rs " + left + " waved off" : ", Rs " + left + " due") : ""));
        });
        ws.on("getList.php", "settleDetails", r -> {
            Map<String, String> a = s.find("appointments", "id", r.p("appointmentID"));
            if (a == null || v(a, "checkInTime").isEmpty()) return fail("Please Check In first to settle the amount");
            return ok("").put("fees", amount(a, "fees")).put("paid", amount(a, "paid")).put("discount", amount(a, "discount"))
                    .put("due", amount(a, "due"));
        });
        ws.on("getList.php", "settleAmount", r -> {
            Map<String, String> a = s.find("appointments", "id", r.p("appointmentID"));
            int pay = num(r.p("payingAmount")), disc = num(r.p("discount"));
            if (a == null || v(a, "checkInTime").isEmpty()) return fail("Please Check In first to settle the amount");
            int due = num(amount(a, "due"));
            if (due <= 0) return fail("Nothing is due for this appointment");
            if (pay < 0 || disc < 0 || pay + disc == 0) return fail("Please enter the paying or discount amount");
            if (pay + disc > due) return fail("Paying and Discount amount can not be greater than the due amount Rs " + due);
            a.put("paid", String.valueOf(num(amount(a, "paid")) + pay));
            a.put("discount", String.valueOf(num(amount(a, "discount")) + disc));
            a.put("due", String.valueOf(due - pay - disc));
            return ok("Received Rs " + pay + " from " + a.get("patientName") + ", Rs " + (due - pay - disc) + " due");
        });
    }

    /** The appointments of a status on a day (yyyy-M-d or yyyy-MM-dd) of the hospital, of one doctor unless doctorID is ""/-1. */
    static JSONArray appointments(Store s, Req r, String status) throws Exception {
        String day = date(r.p("date")), doctor = r.p("doctorID");
        JSONArray out = new JSONArray();
        for (Map<String, String> a : s.where("appointments", "status", status)) {
            if (day.equals(a.get("appointmentDate")) && r.p("hospitalID").equals(a.get("hospitalID"))
                    && (doctor.isEmpty() || doctor.equals("-1") || doctor.equals(a.get("doctorID")))) out.put(appointmentJson(s, a));
        }
        return out;
    }

    /** One appointment as the appointment lists read it; a linked patient's record wins over the request's details. */
    static JSONObject appointmentJson(Store s, Map<String, String> a) throws Exception {
        Map<String, String> d = s.find("users", "id", a.get("doctorID"));
        Map<String, String> p = v(a, "patientID").isEmpty() ? null : s.find("patients", "id", a.get("patientID"));
        String dob = p == null ? v(a, "dob") : v(p, "dob");
        return new JSONObject().put("appointmentID", a.get("id")).put("doctorID", a.get("doctorID")).put("doctorName", v(d, "name"))
                .put("doctorImage", v(d, "image")).put("doctorQualification", v(d, "qualification"))
                .put("appointmentDate", a.get("appointmentDate")).put("appointmentTime", v(a, "appointmentTime"))
                .put("patientID", p == null ? "" : p.get("patientNo")).put("pId", p == null ? "" : p.get("id"))
                .put("patientName", p == null ? v(a, "patientName") : p.get("name"))
                .put("patientImage", p == null ? v(a, "patientImage") : v(p, "image"))
                .put("patientMobileNumber", p == null ? v(a, "patientMobileNumber") : p.get("mobile"))
                .put("patientAge", p == null ? v(a, "patientAge") : PatientApi.age(dob)).put("patientGender", p == null ? v(a, "patientGender") : v(p, "gender"))
                .put("dob", dob).put("description", v(a, "description")).put("arrivalTime", v(a, "arrivalTime"))
                .put("checkInTime", v(a, "checkInTime")).put("checkOutTime", v(a, "checkOutTime"))
                .put("doctorFees", v(a, "fees").isEmpty() ? v(d, "fees") : a.get("fees"));
    }

    private static JSONObject decide(Store s, Req r, String to) {
        Map<String, String> a = s.find("appointments", "id", r.p("appointmentID"));
        String t = time(r.p("arrivalTime"));
        if (a == null) return fail("Appointment not found");
        if (!"requested".equals(a.get("status"))) return fail("This appointment is already " + a.get("status"));
        if (to.equals("approved")) {
            if (t == null) return fail("Please select the arrival time");
            a.put("arrivalTime", t);
        }
        a.put("status", to);
        a.put("approveBy", r.p("approveBy"));
        return ok("Appointment of " + a.get("patientName") + (to.equals("approved") ? " approved, arrival at " + t : " rejected"));
    }

    private static int seatsLeft(Store s, Map<String, String> slot) {
        int taken = 0;
        for (Map<String, String> a : s.where("appointments", "slotID", slot.get("id"))) if (!"rejected".equals(a.get("status"))) taken++;
        return Math.max(0, Integer.parseInt(slot.get("totalSeat")) - taken);
    }

    private static String nextPatientNo(Store s) {
        int max = 0;
        for (Map<String, String> p : s.rows("patients")) max = Math.max(max, num(v(p, "patientNo").replaceAll("\\D", "")));
        return String.format(Locale.ROOT, "P%04d", max + 1);
    }

    static String v(Map<String, String> m, String k) {
        String x = m == null ? null : m.get(k);
        return x == null ? "" : x;
    }

    private static String amount(Map<String, String> a, String k) { return v(a, k).isEmpty() ? "0" : a.get(k); }

    /** Whole rupees: "" is 0, anything not a number is -1. */
    private static int num(String x) {
        try {
            return x.trim().isEmpty() ? 0 : Integer.parseInt(x.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A day sent as yyyy-M-d, yyyy-MM-dd, dd-MM-yyyy or dd MMM yyyy, as yyyy-MM-dd; other text is returned as it is. */
    static String date(String x) {
        LocalDate d = PatientApi.date(x);
        return d == null ? x : d.toString();
    }

    /** A clock time sent as H:m:s, H:m or h:m AM, as HH:mm:ss; null if it is none of these. */
    static String time(String x) {
        try {
            return ScheduleApi.time(x).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
