// Stand-in for the clinic's web service: its in-memory tables (rows are LinkedHashMap<String,String>) and their seed data.
package webservice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Seeded tables (every row has "id"; ids are numeric strings; dates yyyy-MM-dd, clock times HH:mm:ss, slot times hh:mm a):
 * hospital(id, name, image, address)
 * users(id, hospitalID, userName, password, name, mobile, roleID "3" doctor / "2" front desk, roleName, image, email,
 *       fees, address, qualification, departments "1,2" (department ids), fcmToken)
 * departments(id, hospitalID, name); genders(id, name); bloodGroups(id, name)
 * slots(id, hospitalID, doctorID, date, startTime, endTime, totalSeat, status "0" on / "1" off)
 * patients(id (= the app's pID/pId), hospitalID, patientNo (the app's displayed "patientID"), name, mobile, dob, gender (id),
 *          bloodGroup (id), address, emergencyContact, image, createdOn "yyyy-MM-dd HH:mm:ss", createdBy)
 * appointments(id, hospitalID, appointmentNumber, doctorID, slotID, patientID (= patients.id, "" when not yet a patient),
 *          patientName, patientMobileNumber, patientAge, patientGender (id), dob, patientImage, description, appointmentDate,
 *          appointmentTime "hh:mm a - hh:mm a", status requested/approved/rejected, approveBy, arrivalTime, checkInTime,
 *          checkOutTime ("" = not yet), fees, paid, discount, due, waveOff)
 */
public final class Store {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

    /** The live rows of a table (created empty if new); safe to iterate while others insert. */
    public synchronized List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new CopyOnWriteArrayList<>());
    }

    /** Adds the row, giving it the table's next numeric "id" unless it has one; returns it. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        List<Map<String, String>> rows = rows(table);
        if (row.get("id") == null || row.get("id").isEmpty()) {
            long max = 0;
            for (Map<String, String> r : rows) {
                try {
                    max = Math.max(max, Long.parseLong(r.get("id")));
                } catch (NumberFormatException e) {
                    // non-numeric id: not counted
                }
            }
            row.put("id", String.valueOf(max + 1));
        }
        rows.add(row);
        return row;
    }

    /** The first row whose column equals value, or null. */
    public synchronized Map<String, String> find(String table, String col, String value) {
        for (Map<String, String> r : rows(table)) if (value != null && value.equals(r.get(col))) return r;
        return null;
    }

    /** All rows whose column equals value (a new list of the live rows). */
    public synchronized List<Map<String, String>> where(String table, String col, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(table)) if (value != null && value.equals(r.get(col))) out.add(r);
        return out;
    }

    /** row("name", "Ravi", "mobile", "98...") -> a mutable LinkedHashMap. */
    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String day(int offset) { return LocalDate.now().plusDays(offset).toString(); }

    synchronized void seed() {
        insert("hospital", row("id", "1", "name", "City Care Clinic", "image", "", "address", "12 MG Road, Pune"));
        insert("users", row("id", "1", "hospitalID", "1", "userName", "doctor", "password", "doctor123", "name", "Dr Asha Rao",
                "mobile", "9800000001", "roleID", "3", "roleName", "Doctor", "image", "", "email", "asha.rao@citycare.example",
                "fees", "500", "address", "4 Lake View, Pune", "qualification", "MBBS, MD", "departments", "1", "fcmToken", ""));
        insert("users", row("id", "2", "hospitalID", "1", "userName", "vikram", "password", "vikram123", "name", "Dr Vikram Singh",
                "mobile", "9800000002", "roleID", "3", "roleName", "Doctor", "image", "", "email", "vikram.singh@citycare.example",
                "fees", "700", "address", "9 Hill Road, Pune", "qualification", "MBBS, MS (Ortho)", "departments", "3", "fcmToken", ""));
        insert("users", row("id", "3", "hospitalID", "1", "userName", "frontdesk", "password", "desk123", "name", "Neha Kulkarni",
                "mobile", "9800000003", "roleID", "2", "roleName", "Front Desk", "image", "", "email", "desk@citycare.example",
                "fees", "", "address", "City Care Clinic", "qualification", "", "departments", "", "fcmToken", ""));
        for (String d : new String[]{"General Medicine", "Dentistry", "Orthopaedics", "Paediatrics"}) {
            insert("departments", row("hospitalID", "1", "name", d));
        }
        for (String g : new String[]{"Male", "Female", "Transgender"}) insert("genders", row("name", g));
        for (String b : new String[]{"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"}) insert("bloodGroups", row("name", b));
        String[][] times = {{"09:00 AM", "10:00 AM"}, {"10:00 AM", "11:00 AM"}, {"11:00 AM", "12:00 PM"}, {"05:00 PM", "06:00 PM"}};
        for (String doctor : new String[]{"1", "2"}) {
            for (int off = -7; off <= 14; off++) {
                for (String[] t : times) {
                    insert("slots", row("hospitalID", "1", "doctorID", doctor, "date", day(off), "startTime", t[0], "endTime", t[1],
                            "totalSeat", "4", "status", "0"));
                }
            }
        }
        patient("P0001", "Ravi Kumar", "9876500001", "1985-04-12", "1", "3", "21 Station Road, Pune", "9876500011", -60);
        patient("P0002", "Meena Sharma", "9876500002", "1992-09-30", "2", "1", "5 Rose Lane, Pune", "9876500012", -30);
        patient("P0003", "Arjun Patel", "9876500003", "2012-01-18", "1", "7", "88 Park Street, Pune", "9876500013", -10);
        patient("P0004", "Fatima Sheikh", "9876500004", "1978-06-05", "2", "5", "3 Canal Road, Pune", "9876500014", -3);
        // today, Dr Asha Rao
        appt("1", 0, 0, "", "Kiran Desai", "9876500101", "29", "2", "1996-02-14", "Fever and cough", "requested", "", "", "", "", "", "");
        appt("1", 0, 1, "2", "", "", "", "", "", "Follow-up for migraine", "requested", "", "", "", "", "", "");
        appt("1", 0, 1, "1", "", "", "", "", "", "Blood pressure review", "approved", "10:15:00", "", "", "", "", "");
        appt("1", 0, 2, "", "Sunil Joshi", "9876500102", "45", "1", "1980-11-02", "Back pain", "approved", "11:20:00", "", "", "", "", "");
        appt("1", 0, 0, "3", "", "", "", "", "", "Skin rash", "approved", "09:20:00", "09:25:00", "", "450", "50", "0");
        appt("1", 0, 0, "4", "", "", "", "", "", "Diabetes check", "approved", "09:40:00", "09:42:00", "09:58:00", "400", "0", "100");
        appt("1", 0, 3, "", "Rohit Mehta", "9876500103", "33", "1", "1992-07-21", "Sore throat", "rejected", "", "", "", "", "", "");
        // today, Dr Vikram Singh
        appt("2", 0, 1, "", "Anita Rao", "9876500104", "52", "2", "1973-03-09", "Knee pain", "requested", "", "", "", "", "", "");
        appt("2", 0, 2, "2", "", "", "", "", "", "Wrist sprain", "approved", "11:10:00", "", "", "", "", "");
        // tomorrow and yesterday
        appt("1", 1, 0, "", "Pooja Nair", "9876500105", "26", "2", "1999-12-01", "General check-up", "requested", "", "", "", "", "", "");
        appt("1", 1, 1, "3", "", "", "", "", "", "Rash follow-up", "approved", "10:10:00", "", "", "", "", "");
        appt("1", -1, 0, "1", "", "", "", "", "", "Headache", "approved", "09:15:00", "09:18:00", "09:35:00", "500", "0", "0");
    }

    private void patient(String no, String name, String mobile, String dob, String gender, String group, String address,
                         String emergency, int createdDay) {
        insert("patients", row("hospitalID", "1", "patientNo", no, "name", name, "mobile", mobile, "dob", dob, "gender", gender,
                "bloodGroup", group, "address", address, "emergencyContact", emergency, "image", "",
                "createdOn", day(createdDay) + " 10:00:00", "createdBy", "3"));
    }

    /** Seeds one appointment; for a known patient (pid) the name, mobile, gender and dob come from the patient row. */
    private void appt(String doctorID, int dayOffset, int slotIndex, String pid, String name, String mobile, String age,
                      String gender, String dob, String description, String status, String arrival, String checkIn,
                      String checkOut, String paid, String discount, String due) {
        String date = day(dayOffset);
        List<Map<String, String>> slots = new ArrayList<>();
        for (Map<String, String> s : where("slots", "doctorID", doctorID)) if (date.equals(s.get("date"))) slots.add(s);
        Map<String, String> slot = slots.get(slotIndex);
        Map<String, String> p = find("patients", "id", pid);
        if (p != null) {
            name = p.get("name");
            mobile = p.get("mobile");
            gender = p.get("gender");
            dob = p.get("dob");
            age = String.valueOf(java.time.Period.between(LocalDate.parse(dob), LocalDate.now()).getYears());
        }
        String fees = checkIn.isEmpty() ? "" : find("users", "id", doctorID).get("fees");
        Map<String, String> a = insert("appointments", row("hospitalID", "1", "doctorID", doctorID, "slotID", slot.get("id"),
                "patientID", pid, "patientName", name, "patientMobileNumber", mobile, "patientAge", age, "patientGender", gender,
                "dob", dob, "patientImage", "", "description", description, "appointmentDate", date,
                "appointmentTime", slot.get("startTime") + " - " + slot.get("endTime"), "status", status,
                "approveBy", status.equals("requested") ? "" : "Neha Kulkarni", "arrivalTime", arrival, "checkInTime", checkIn,
                "checkOutTime", checkOut, "fees", fees, "paid", paid, "discount", discount, "due", due, "waveOff", checkIn.isEmpty() ? "" : "0"));
        a.put("appointmentNumber", "A" + (1000 + Integer.parseInt(a.get("id"))));
    }
}
