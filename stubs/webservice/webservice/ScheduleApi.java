// Stand-in for the clinic's web service: the schedule area's endpoints (the doctor's profile and qualifications,
// the schedule calendar, a day's slots, a slot's appointments and rescheduling).
// Table qualifications(id, doctorID, degreeName, instituteName, passingYear, percentage); users.qualification is kept
// as the ", "-joined degree names. A day is "off" when it has slots and all of them are off (slots.status "1").
// Dates arrive as yyyy-M-d, dd-MM-yyyy or dd MMM yyyy and are answered as dd-MM-yyyy; slot times are hh:mm a.
package webservice;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class ScheduleApi {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    static void register(WebService ws) {
        Store s = ws.store();
        for (String[] q : new String[][]{{"1", "MBBS", "B J Medical College, Pune", "2008", "72"},
                {"1", "MD", "KEM Hospital, Mumbai", "2012", "68"}, {"2", "MBBS", "Grant Medical College, Mumbai", "2006", "70"},
                {"2", "MS (Ortho)", "AIIMS, New Delhi", "2010", "66"}}) {
            s.insert("qualifications", Store.row("doctorID", q[0], "degreeName", q[1], "instituteName", q[2], "passingYear", q[3], "percentage", q[4]));
        }

        ws.on("doctorPage.php", "doctorDetail", req -> {
            Map<String, String> u = s.find("users", "id", req.p("doctorID"));
            if (u == null) return WebService.fail("Doctor not found");
            JSONArray ids = new JSONArray(), deg = new JSONArray(), inst = new JSONArray(), year = new JSONArray(), per = new JSONArray();
            for (Map<String, String> q : s.where("qualifications", "doctorID", u.get("id"))) {
                ids.put(q.get("id"));
                deg.put(q.get("degreeName"));
                inst.put(q.get("instituteName"));
                year.put(q.get("passingYear"));
                per.put(q.get("percentage"));
            }
            return WebService.ok("").put("data", new JSONObject().put("doctorName", u.get("name")).put("phone", u.get("mobile"))
                    .put("address", u.get("address")).put("doctorFees", u.get("fees")).put("password", u.get("password"))
                    .put("profileImage", u.get("image")).put("departments", u.get("departments")).put("qualificationId", ids)
                    .put("degreeName", deg).put("instituteName", inst).put("passingYear", year).put("percentage", per));
        });
        ws.on("masterList.php", "departmentList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> d : s.where("departments", "hospitalID", req.p("hospitalID"))) {
                a.put(new JSONObject().put("departmentID", d.get("id")).put("departmentName", d.get("name")));
            }
            return WebService.list("response", a);
        });
        ws.on("doctorPage.php", "updateDoctorDetail", req -> {
            Map<String, String> u = s.find("users", "id", req.p("doctorID"));
            if (u == null || !u.get("hospitalID").equals(req.p("hospitalID"))) return WebService.fail("Doctor not found");
            for (String k : new String[]{"doctorName", "phone", "password", "doctorFees"}) {
                if (req.p(k).trim().isEmpty()) return WebService.fail(k + " can not be left blank");
            }
            if (!req.p("doctorFees").trim().matches("\\d+(\\.\\d+)?")) return WebService.fail("Consultancy fees must be a number");
            List<String> deps = req.all("departments[]");
            if (deps.isEmpty()) return WebService.fail("Please select atleast one Department");
            for (String d : deps) if (s.find("departments", "id", d) == null) return WebService.fail("Unknown department " + d);
            List<String> deg = req.all("degreeName[]"), inst = req.all("instituteName[]"), year = req.all("passingYear[]"), per = req.all("percentage[]");
            if (inst.size() != deg.size() || year.size() != deg.size() || per.size() != deg.size()) return WebService.fail("Incomplete qualification");
            String image = req.file("profileImage");
            u.put("name", req.p("doctorName").trim());
            u.put("mobile", req.p("phone").trim());
            u.put("address", req.p("address").trim());
            u.put("password", req.p("password").trim());
            u.put("fees", req.p("doctorFees").trim());
            u.put("departments", String.join(",", deps));
            if (!image.isEmpty()) u.put("image", image);
            for (int i = 0; i < deg.size(); i++) {
                s.insert("qualifications", Store.row("doctorID", u.get("id"), "degreeName", deg.get(i).trim(),
                        "instituteName", inst.get(i).trim(), "passingYear", year.get(i).trim(), "percentage", per.get(i).trim()));
            }
            degrees(s, u.get("id"));
            return WebService.ok("Profile updated successfully");
        });
        ws.on("doctorPage.php", "updateDegree", req -> {
            Map<String, String> q = s.find("qualifications", "id", req.p("id"));
            if (q == null) return WebService.fail("Qualification not found");
            if (req.p("degreeName").trim().isEmpty() || req.p("instituteName").trim().isEmpty()) {
                return WebService.fail("Degree and institute can not be left blank");
            }
            q.put("degreeName", req.p("degreeName").trim());
            q.put("instituteName", req.p("instituteName").trim());
            q.put("passingYear", req.p("passinYear").trim());
            q.put("percentage", req.p("percentage").trim());
            degrees(s, q.get("doctorID"));
            return WebService.ok("Qualification updated successfully");
        });
        ws.on("deleteRecord.php", "deleteDegree", req -> {
            Map<String, String> q = s.find("qualifications", "id", req.p("id"));
            if (q == null) return WebService.fail("Qualification not found");
            s.rows("qualifications").remove(q);
            degrees(s, q.get("doctorID"));
            return WebService.ok("Qualification deleted successfully");
        });

        ws.on("doctorPage.php", "doctorSchedule", req -> {
            LocalDate from = date(req.p("startDate")), to = date(req.p("endDate"));
            if (to.isBefore(from) || from.plusDays(366).isBefore(to)) return WebService.fail("Please choose a valid date range");
            JSONArray a = new JSONArray();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                List<Map<String, String>> slots = slots(s, req.p("doctorID"), d);
                boolean off = !slots.isEmpty() && slots.stream().allMatch(x -> "1".equals(x.get("status")));
                String booked = slots.isEmpty() && d.isBefore(LocalDate.now()) ? "H" : String.valueOf(booked(s, req.p("doctorID"), d, null).size());
                a.put(new JSONObject().put("date", d.format(DMY)).put("bookedAppointments", booked).put("status", off ? "1" : "0"));
            }
            return WebService.list("data", a);
        });
        ws.on("doctorPage.php", "scheduleDetails", req -> {
            JSONArray a = new JSONArray();
            LocalDate d = date(req.p("date"));
            for (Map<String, String> x : slots(s, req.p("doctorID"), d)) {
                a.put(new JSONObject().put("slotID", x.get("id")).put("startTime", x.get("startTime")).put("endTime", x.get("endTime"))
                        .put("totalSeat", x.get("totalSeat")).put("bookedSeat", String.valueOf(booked(s, req.p("doctorID"), d, x.get("id")).size()))
                        .put("status", x.get("status")));
            }
            return WebService.list("data", a);
        });
        ws.on("doctorPage.php", "doctorScheduleDayOnOff", req -> {
            LocalDate d = date(req.p("date"));
            String status = req.p("status");
            if (!status.matches("[01]")) return WebService.fail("Unknown status");
            if (d.isBefore(LocalDate.now())) return WebService.fail("A past day can not be changed");
            if (status.equals("1") && !booked(s, req.p("doctorID"), d, null).isEmpty()) {
                return WebService.fail("Please first remove Allotted appointments, and then try again");
            }
            for (Map<String, String> x : slots(s, req.p("doctorID"), d)) x.put("status", status);
            return WebService.ok(status.equals("0") ? "Day turned on" : "Day turned off");
        });
        ws.on("doctorPage.php", "addScheduleSlot", req -> {
            LocalDate d = date(req.p("date"));
            if (d.isBefore(LocalDate.now())) return WebService.fail("Slots can not be added to a past day");
            if (req.p("startTime").trim().isEmpty() || req.p("endTime").trim().isEmpty()) return WebService.fail("Please choose start and end time");
            LocalTime start = time(req.p("startTime")), end = time(req.p("endTime"));
            if (!end.isAfter(start)) return WebService.fail("End time must be after start time");
            if (!req.p("totalSeat").trim().matches("0*[1-9]\\d{0,3}")) return WebService.fail("Please enter total seats");
            List<Map<String, String>> slots = slots(s, req.p("doctorID"), d);
            for (Map<String, String> x : slots) {
                if (start.isBefore(time(x.get("endTime"))) && time(x.get("startTime")).isBefore(end)) {
                    return WebService.fail("The slot overlaps " + x.get("startTime") + " - " + x.get("endTime"));
                }
            }
            boolean off = !slots.isEmpty() && slots.stream().allMatch(x -> "1".equals(x.get("status")));
            Map<String, String> u = s.find("users", "id", req.p("doctorID"));
            s.insert("slots", Store.row("hospitalID", u.get("hospitalID"), "doctorID", u.get("id"), "date", d.toString(),
                    "startTime", start.format(HM), "endTime", end.format(HM), "totalSeat", String.valueOf(Integer.parseInt(req.p("totalSeat").trim())),
                    "status", off ? "1" : "0"));
            return WebService.ok("Slot added successfully");
        });
        ws.on("doctorPage.php", "doctorScheduleSlotOnOff", req -> {
            Map<String, String> x = s.find("slots", "id", req.p("slotID"));
            if (x == null || !x.get("doctorID").equals(req.p("doctorID"))) return WebService.fail("Slot not found");
            if (!req.p("status").matches("[01]")) return WebService.fail("Unknown status");
            LocalDate d = LocalDate.parse(x.get("date"));
            if (d.isBefore(LocalDate.now())) return WebService.fail("A past slot can not be changed");
            if (req.p("status").equals("1") && !booked(s, x.get("doctorID"), d, x.get("id")).isEmpty()) {
                return WebService.fail("Please first remove Allotted appointments, and then try again");
            }
            x.put("status", req.p("status"));
            return WebService.ok(req.p("status").equals("0") ? "Slot turned on" : "Slot turned off");
        });
        ws.on("doctorPage.php", "doctorScheduleSlotDetails", req -> {
            JSONArray a = new JSONArray();
            Map<String, String> x = s.find("slots", "id", req.p("slotID"));
            if (x == null) return WebService.list("data", a);
            for (Map<String, String> ap : booked(s, x.get("doctorID"), LocalDate.parse(x.get("date")), x.get("id"))) {
                Map<String, String> doc = s.find("users", "id", ap.get("doctorID"));
                Map<String, String> p = s.find("patients", "id", ap.get("patientID"));
                a.put(new JSONObject().put("appointmentID", ap.get("id")).put("doctorId", doc.get("id")).put("doctorName", doc.get("name"))
                        .put("doctorImage", doc.get("image")).put("degreeName", doc.get("qualification"))
                        .put("patientID", p == null ? "" : p.get("patientNo")).put("pID", p == null ? "" : p.get("id"))
                        .put("patientImage", p == null ? ap.get("patientImage") : p.get("image")).put("patientName", ap.get("patientName"))
                        .put("patientAge", ap.get("patientAge")).put("patientGender", ap.get("patientGender"))
                        .put("phoneNumber", ap.get("patientMobileNumber")).put("description", ap.get("description"))
                        .put("checkINTime", ap.get("checkInTime")).put("checkOutTime", ap.get("checkOutTime")).put("receivedAmount", ap.get("paid"))
                        .put("appointmentNumber", ap.get("appointmentNumber")).put("bookingSlotStartTime", x.get("startTime"))
                        .put("bookingSlotEndTime", x.get("endTime")).put("allotedTime", clock(ap.get("arrivalTime")))
                        .put("status", ap.get("status")).put("slotId", x.get("id")));
            }
            return WebService.list("data", a);
        });

        ws.on("getList.php", "rescheduleDoctorList", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> u : s.where("users", "hospitalID", req.p("hospitalID"))) {
                if ("3".equals(u.get("roleID"))) a.put(new JSONObject().put("doctorID", u.get("id")).put("doctorName", u.get("name")));
            }
            return WebService.list("response", a);
        });
        ws.on("doctorPage.php", "bookingSlot", req -> {
            JSONArray a = new JSONArray();
            LocalDate d = date(req.p("date"));
            for (Map<String, String> x : slots(s, req.p("doctorID"), d)) {
                if (!"0".equals(x.get("status"))) continue;
                a.put(new JSONObject().put("slotID", x.get("id")).put("startTime", x.get("startTime")).put("endTime", x.get("endTime"))
                        .put("totalSeat", x.get("totalSeat")).put("bookedSeat", String.valueOf(booked(s, req.p("doctorID"), d, x.get("id")).size())));
            }
            return WebService.list("data", a);
        });
        ws.on("doctorPage.php", "bookedAppointmentDetails", req -> {
            JSONArray a = new JSONArray();
            for (Map<String, String> ap : booked(s, req.p("doctorID"), date(req.p("date")), req.p("slotID"))) {
                a.put(new JSONObject().put("arrivalTime", clock(ap.get("arrivalTime"))).put("patientName", ap.get("patientName")));
            }
            return WebService.list("data", a);
        });
        ws.on("getList.php", "rescheduleAppointment", req -> {
            Map<String, String> ap = s.find("appointments", "id", req.p("appointmentID"));
            if (ap == null || "rejected".equals(ap.get("status"))) return WebService.fail("Appointment not found");
            if (!ap.get("checkInTime").isEmpty()) return WebService.fail("A checked-in appointment can not be rescheduled");
            Map<String, String> x = s.find("slots", "id", req.p("slotID"));
            LocalDate d = date(req.p("date"));
            if (x == null || !x.get("date").equals(d.toString())) return WebService.fail("Please choose a slot of that day");
            // the app names the chosen doctor only; a slot left from the doctor chosen before must not be taken
            if (!s.find("users", "id", x.get("doctorID")).get("name").equals(req.p("doctorName"))) {
                return WebService.fail("Please choose a slot of " + req.p("doctorName"));
            }
            if (d.isBefore(LocalDate.now())) return WebService.fail("An appointment can not be moved to a past day");
            if (!"0".equals(x.get("status"))) return WebService.fail("That slot is off");
            if (req.p("arrivalTime").trim().isEmpty()) return WebService.fail("Allotted time can not be left blank");
            LocalTime t = time(req.p("arrivalTime"));
            if (t.isBefore(time(x.get("startTime"))) || !t.isBefore(time(x.get("endTime")))) {
                return WebService.fail("Allotted time must be within " + x.get("startTime") + " - " + x.get("endTime"));
            }
            List<Map<String, String>> others = booked(s, x.get("doctorID"), d, x.get("id"));
            others.remove(ap);
            if (others.size() >= Integer.parseInt(x.get("totalSeat"))) return WebService.fail("That slot is full");
            ap.put("doctorID", x.get("doctorID"));
            ap.put("slotID", x.get("id"));
            ap.put("appointmentDate", d.toString());
            ap.put("appointmentTime", x.get("startTime") + " - " + x.get("endTime"));
            ap.put("arrivalTime", t.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            return WebService.ok("Appointment rescheduled successfully");
        });
    }

    /** Keeps users.qualification (shown with the doctor elsewhere) in step with the qualifications table. */
    private static void degrees(Store s, String doctorID) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> q : s.where("qualifications", "doctorID", doctorID)) names.add(q.get("degreeName"));
        Map<String, String> u = s.find("users", "id", doctorID);
        if (u != null) u.put("qualification", String.join(", ", names));
    }

    /** The doctor's slots on that day, by start time. */
    static List<Map<String, String>> slots(Store s, String doctorID, LocalDate d) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> x : s.where("slots", "doctorID", doctorID)) if (d.toString().equals(x.get("date"))) out.add(x);
        out.sort(Comparator.comparing(x -> time(x.get("startTime"))));
        return out;
    }

    /** The doctor's appointments (not rejected) on that day, in that slot if slotID is given. */
    static List<Map<String, String>> booked(Store s, String doctorID, LocalDate d, String slotID) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : s.where("appointments", "doctorID", doctorID)) {
            if (d.toString().equals(a.get("appointmentDate")) && !"rejected".equals(a.get("status"))
                    && (slotID == null || slotID.equals(a.get("slotID")))) out.add(a);
        }
        return out;
    }

    static LocalDate date(String v) {
        LocalDate d = PatientApi.date(v);
        if (d == null) throw new IllegalArgumentException("Not a date: " + v);
        return d;
    }

    /** Parses 12-hour ("9:5 AM", "09:05 AM") or 24-hour ("13:05:00") clock text. */
    static LocalTime time(String v) {
        String t = v.trim().toUpperCase(Locale.US);
        for (String f : new String[]{"h:m a", "H:m:s", "H:m"}) {
            try {
                return LocalTime.parse(t, DateTimeFormatter.ofPattern(f, Locale.US));
            } catch (Exception e) {
                // next format
            }
        }
        throw new IllegalArgumentException("Not a time: " + v);
    }

    /** "13:05:00" -> "01:05 PM"; "" stays "". */
    private static String clock(String hms) {
        return hms == null || hms.isEmpty() ? "" : time(hms).format(HM);
    }
}
