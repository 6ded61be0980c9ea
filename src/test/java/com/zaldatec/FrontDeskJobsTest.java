/*
 * Drives the receptionist's screens with Robolectric while the web service reached through ws
 * holds the clinic's appointments, patients and slots, whose stored rows the tests read and
 * change. openHome signs in as "frontdesk", opens ReceptionistActivity into the home field and
 * waits for today's three requests. After that, tab, row and names find the lists in the
 * ViewPager's fragments and read their rows, while dialogWith, pickTime, replyPopup and sweet wait
 * for and answer the dialogs the screens open. Results are checked both on screen and in the
 * stored rows, which appointment finds by today's date. Helpers that use home need openHome to
 * have run first; the tests that open a single screen directly sign in themselves.
 */
package com.zaldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaldatec.commons.AppPreference;
import com.zaldatec.controllers.NotificationController;
import com.zaldatec.views.ApprovedAppointmentFragment;
import com.zaldatec.views.DoctorListActivity;
import com.zaldatec.views.DoctorTimeSlotActivity;
import com.zaldatec.views.FeesAmountPrescriptionActivity;
import com.zaldatec.views.LoginActivity;
import com.zaldatec.views.NotificationListActivity;
import com.zaldatec.views.ReceptionistActivity;
import com.zaldatec.views.SettleAmountActivity;
import com.zaldatec.views.ToApproveAppointmentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The front desk's appointment jobs (J1–J11, J56, J73, J77, J80, J82), signed in as "frontdesk". */
public class FrontDeskJobsTest extends ClinicTest {
    /**
     * Set by openHome and used by tab, fragmentList and next, so those helpers need openHome to
     * run first.
     */
    private ActivityController<ReceptionistActivity> home;

    private ReceptionistActivity openHome() {
        signIn("frontdesk");
        home = Robolectric.buildActivity(ReceptionistActivity.class).setup();
        // Today has three requests, as j1 lists them, so waiting for all of them means the first
        // page has finished loading before any test acts.
        waitFor(() -> names(tab(0)).size() == 3);
        return home.get();
    }

    /** The list of tab 0 (requests) or 1 (approved); showing tab 1 loads it. */
    private RecyclerView tab(int index) {
        ViewPager pager = home.get().findViewById(R.id.view_pager);
        // The pager is switched only when it shows another page; asking for the page already shown
        // returns its list at once, without waiting for a reload.
        if (pager.getCurrentItem() != index) {
            // The adapter from before the switch lets the wait tell a reloaded approved list from
            // the old one.
            Object before = fragmentList(index).getAdapter();
            // After the switch, the requests page only has to show rows, while the approved page
            // must also have a new adapter; both need at least one name, so an empty page never
            // satisfies the wait.
            pager.setCurrentItem(index);
            // the approved tab reloads each time it is shown
            waitFor(() -> (index == 0 || fragmentList(index).getAdapter() != before) && names(fragmentList(index)).size() > 0);
        }
        return fragmentList(index);
    }

    private RecyclerView fragmentList(int index) {
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            // Index 0 matches the requests fragment and any other index matches any other
            // fragment; fragments whose view does not exist yet are skipped, because the pager may
            // not have built that page.
            if ((index == 0) == (f instanceof ToApproveAppointmentFragment) && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        // Reached when no fragment of the wanted kind has a view yet.
        throw new AssertionError("no tab " + index);
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // A list with no adapter, or a hidden one (as when the empty-day message shows), counts as
        // having no names.
        if (rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE) return out;
        // A fixed 1080 by 40000 layout is tall enough for every row to get a bound holder; without
        // it, rows off the screen would have no holder and the loop below would fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Appointment rows have patient_name_txt and doctor list rows have doctor_name; a row
            // with neither adds an empty string, so the positions stay aligned with the adapter.
            TextView name = row.findViewById(R.id.patient_name_txt) != null ? row.findViewById(R.id.patient_name_txt) : row.findViewById(R.id.doctor_name);
            out.add(name == null ? "" : name.getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView rv, String name) {
        // names lays the list out first, so the holder exists; a name that is not in the list
        // gives position -1 and no holder.
        return rv.findViewHolderForAdapterPosition(names(rv).indexOf(name)).itemView;
    }

    private static Dialog dialogWith(int id) {
        // Checking that the newest dialog is showing and holds the view tells it apart from an
        // earlier dialog that is still the latest one on record.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks hour:minute in the latest time picker and confirms. */
    private static void pickTime(int hour, int minute) {
        // The hour is on a 24-hour clock, so pickTime(10, 30) is what j2 expects back as
        // "10:30:00".
        Dialog d = dialogWith(R.id.time_picker);
        ((TimePicker) d.findViewById(R.id.time_picker)).setHour(hour);
        ((TimePicker) d.findViewById(R.id.time_picker)).setMinute(minute);
        d.findViewById(R.id.ok_btn).performClick();
    }

    /** Waits for the reply popup (appointment_book_layout), returns its text and presses OK. */
    private static String replyPopup() {
        // Reply popups are recognised by their appointment_txt view.
        Dialog d = dialogWith(R.id.appointment_txt);
        String msg = ((TextView) d.findViewById(R.id.appointment_txt)).getText().toString();
        d.findViewById(R.id.ok_btn).performClick();
        return msg;
    }

    /** Waits for a shown dialog whose text holds this, returns all its text and presses its OK. */
    private static String sweet(String expected) {
        // Matches on the collected text of the whole window, so it works for any dialog layout as
        // long as a visible view holds the expected words and a visible button is labelled OK.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(expected));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String all = text(root);
        click(root, "OK");
        return all;
    }

    private static String text(View v) {
        // A view that is not visible adds nothing, and neither does anything under it, so hidden
        // messages in a dialog are never matched.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Buttons are TextViews too, so their labels are part of the text; each piece of text ends
        // with a newline.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static boolean click(View v, String label) {
        // Searches depth-first and clicks the first visible Button whose label equals the text
        // exactly; returning true stops the search.
        if (v instanceof Button && ((Button) v).getText().toString().equals(label) && v.getVisibility() == View.VISIBLE) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }

    private Map<String, String> appointment(String patientName) {
        // Returns the first stored appointment of today for this patient, since LocalDate.toString
        // gives the yyyy-MM-dd form the rows hold; several tests write into the returned map or
        // read it after the app saves, and expect the stored row's current values.
        for (Map<String, String> a : ws.store().rows("appointments")) {
            if (a.get("appointmentDate").equals(LocalDate.now().toString()) && patientName.equals(a.get("patientName"))) return a;
        }
        throw new AssertionError("no appointment of " + patientName);
    }

    private Intent next() {
        // Each call takes the next activity started from home, so several calls in one test take
        // those activities in the order they were started.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertTrue(next != null);
        return next;
    }

    @Test
    public void j77_homeShowsBothTabsNotificationsAndSignsOut() {
        NotificationController notes = NotificationController.getInstance(RuntimeEnvironment.getApplication());
        // Adds one BookAppointment row each for roles "2" and "3"; the front desk badge then shows
        // "1", so only one of them counts for this user.
        for (String role : new String[]{"2", "3"}) notes.insertAppNotificationData(role, "today", "BookAppointment", "1", "", "", "Kiran Desai", "", "", "Dr Asha Rao", "", "", "t", "d", role, "");
        openHome();
        assertEquals("Neha Kulkarni", ((TextView) home.get().findViewById(R.id.user_name_txt)).getText().toString());
        assertEquals("1", ((TextView) home.get().findViewById(R.id.notification_count_txt)).getText().toString());
        home.get().findViewById(R.id.notification_layout).performClick();
        assertEquals(NotificationListActivity.class.getName(), next().getComponent().getClassName());
        // The home screen records the shown page by its fragment class name, and switching to tab
        // 1 updates it.
        assertEquals("ToApproveAppointmentFragment", AppPreference.loadCurrentFragment(home.get()));
        tab(1);
        assertEquals("ApprovedAppointmentFragment", AppPreference.loadCurrentFragment(home.get()));
        // Signing out opens LoginActivity, clears the hospital preference and empties the
        // appNotification table.
        home.get().findViewById(R.id.logout_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));
        assertEquals(0, com.zaldatec.commons.DataHelper.getInstance(home.get()).executeCursorQuery("Select id from appNotification").getCount());
    }

    @Test
    public void j1_requestsOfTodayAndOfAPickedDay() {
        openHome();
        // Today's requests, in the order the list shows them.
        assertEquals(List.of("Kiran Desai", "Meena Sharma", "Anita Rao"), names(tab(0)));
        ToApproveAppointmentFragment requests = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) if (f instanceof ToApproveAppointmentFragment) requests = (ToApproveAppointmentFragment) f;
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The date callback is driven directly instead of through a picker, with the month
        // zero-based, so a March date is passed as 2.
        requests.onDateSet(null, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth(), 0, 0, 0);
        // Tomorrow has exactly one request.
        waitFor(() -> names(tab(0)).equals(List.of("Pooja Nair")));
        // Forty days ahead has no requests, so the list hides and the no-content message shows;
        // names would then return an empty list.
        LocalDate empty = LocalDate.now().plusDays(40);
        requests.onDateSet(null, empty.getYear(), empty.getMonthValue() - 1, empty.getDayOfMonth(), 0, 0, 0);
        // The message sits in the same parent view as the list.
        TextView message = ((View) tab(0).getParent()).findViewById(R.id.no_content_txt);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertTrue(message.getText().toString().startsWith("Currently there is no Appointment on"));
    }

    @Test
    public void j2_approveWithArrivalTimeMovesTheRequestToApproved() {
        openHome();
        // Approving first asks for an arrival time.
        row(tab(0), "Kiran Desai").findViewById(R.id.approve_layout).performClick();
        pickTime(10, 30);
        assertTrue(replyPopup().contains("approved"));
        waitFor(() -> !names(tab(0)).contains("Kiran Desai"));
        Map<String, String> a = appointment("Kiran Desai");
        assertEquals("approved", a.get("status"));
        // The 10:30 picked is stored with seconds, and approveBy is the signed-in user's name, the
        // one shown in the home header.
        assertEquals("10:30:00", a.get("arrivalTime"));
        assertEquals("Neha Kulkarni", a.get("approveBy"));
        // The approved page reloads when it is shown, so the approved request appears there.
        assertTrue(names(tab(1)).contains("Kiran Desai"));
    }

    @Test
    public void j3_rejectAfterConfirming() {
        openHome();
        row(tab(0), "Anita Rao").findViewById(R.id.reject_layout).performClick();
        // Rejecting needs a confirming click on delete_txt before anything is sent.
        dialogWith(R.id.delete_txt).findViewById(R.id.delete_txt).performClick();
        assertTrue(replyPopup().contains("rejected"));
        // Three requests less the rejected one leaves two.
        waitFor(() -> names(tab(0)).size() == 2);
        assertEquals("rejected", appointment("Anita Rao").get("status"));
    }

    @Test
    public void j5_j11_searchGoesToTheVisibleTabsKeptRows() {
        openHome();
        home.get().findViewById(R.id.search_img_layout).performClick();
        EditText search = home.get().findViewById(R.id.search_edit_txt);
        // Matching ignores case: "kiran" finds Kiran Desai.
        search.setText("kiran");
        waitFor(() -> names(tab(0)).equals(List.of("Kiran Desai")));
        search.setText("nobody");
        TextView message = ((View) tab(0).getParent()).findViewById(R.id.no_content_txt);
        // When nothing matches, the message repeats the search text.
        waitFor(() -> message.getText().toString().equals("Sorry we could not find any result matching - nobody"));
        // Cancelling the search brings back all three requests.
        home.get().findViewById(R.id.cancel_img_layout).performClick();
        waitFor(() -> names(tab(0)).size() == 3);
        tab(1);
        // After the page switch, the same box filters the approved page.
        search.setText("Fatima");
        waitFor(() -> names(tab(1)).equals(List.of("Fatima Sheikh")));
    }

    @Test
    public void j6_approvedOfTheDayWithTheirTimes() {
        openHome();
        RecyclerView approved = tab(1);
        // Today's approved appointments, in list order.
        assertEquals(List.of("Ravi Kumar", "Sunil Joshi", "Arjun Patel", "Fatima Sheikh", "Meena Sharma"), names(approved));
        View arjun = row(approved, "Arjun Patel");
        // Arjun Patel is already checked in at 09:25:00, which j8 relies on.
        assertEquals("09:25:00", ((TextView) arjun.findViewById(R.id.check_in_time_txt)).getText().toString());
        // The patient number follows "Patient No -", and a row with none shows just a second dash.
        assertEquals("Patient No -P0003", ((TextView) arjun.findViewById(R.id.patient_id_txt)).getText().toString());
        assertEquals("Patient No --", ((TextView) row(approved, "Sunil Joshi").findViewById(R.id.patient_id_txt)).getText().toString());
    }

    @Test
    public void j10_reassignAnApprovedAppointment() {
        openHome();
        // The edit icon on an approved row opens the doctor list with the appointment's id.
        row(tab(1), "Ravi Kumar").findViewById(R.id.edit_img).performClick();
        Intent toDoctors = next();
        assertEquals(DoctorListActivity.class.getName(), toDoctors.getComponent().getClassName());
        assertEquals(appointment("Ravi Kumar").get("id"), toDoctors.getStringExtra("appointmentID"));
    }

    @Test
    public void j7_j56_checkInAnOldPatientWithTheFee() {
        openHome();
        // Checking in asks whether the patient is old or new, and old opens a patient search.
        row(tab(1), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.old_txt).findViewById(R.id.old_txt).performClick();
        Dialog search = dialogWith(R.id.patient_autocomplete_text);
        EditText box = search.findViewById(R.id.patient_autocomplete_text);
        box.requestFocus();
        box.setText("ravi");
        ListView found = search.findViewById(R.id.search_list_view);
        // Typing "ravi" must leave exactly one match, which is then picked and confirmed.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        search.findViewById(R.id.ok_btn).performClick();
        Intent fee = next();
        assertEquals(FeesAmountPrescriptionActivity.class.getName(), fee.getComponent().getClassName());
        // The picked patient's pID "1" and patient number P0001 are passed as extras, together
        // with a check-in time whose seconds are always 00.
        assertEquals("1", fee.getStringExtra("pID"));
        assertEquals("P0001", fee.getStringExtra("patientID"));
        assertTrue(fee.getStringExtra("checkInTime").matches("\\d\\d:\\d\\d:00"));

        Activity screen = Robolectric.buildActivity(FeesAmountPrescriptionActivity.class, fee).setup().get();
        TextView fees = screen.findViewById(R.id.fees_amount_edit_txt);
        RadioGroup left = screen.findViewById(R.id.type_radio_group);
        // The doctor's fee of 500 and the two choices of the radio group must be loaded before any
        // amount is typed.
        waitFor(() -> fees.getText().toString().equals("500") && left.getChildCount() == 2);
        ((EditText) screen.findViewById(R.id.paying_amount_edit_txt)).setText("300");
        ((EditText) screen.findViewById(R.id.discount_amount_edit_txt)).setText("100");
        // Left is the fee minus paying minus discount: 500 - 300 - 100 = 100.
        assertEquals("100", ((TextView) screen.findViewById(R.id.left_amount_edit_txt)).getText().toString());
        screen.findViewById(R.id.receive_btn).performClick();
        // Receiving shows a success dialog, and after its OK the screen is finishing.
        sweet("Success");
        assertTrue(screen.isFinishing());
        Map<String, String> a = appointment("Sunil Joshi");
        // The appointment now points at patient 1 and stores the same check-in time and the four
        // amounts: fees, paid, discount and due.
        assertEquals("1", a.get("patientID"));
        assertEquals(fee.getStringExtra("checkInTime"), a.get("checkInTime"));
        assertEquals(List.of("500", "300", "100", "100"), List.of(a.get("fees"), a.get("paid"), a.get("discount"), a.get("due")));

        // Stopping and restarting home makes the approved list load again.
        home.pause().stop().restart().resume();
        // Sunil Joshi's appointment, second in the list, now shows patient 1's name, so Ravi Kumar
        // appears twice.
        waitFor(() -> names(tab(1)).contains("Ravi Kumar") && names(tab(1)).indexOf("Ravi Kumar") != names(tab(1)).lastIndexOf("Ravi Kumar"));
        // Position 1 is that checked-in row, and its time matches the stored check-in time.
        assertEquals(a.get("checkInTime"), ((TextView) tab(1).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_in_time_txt)).getText().toString());
    }

    @Test
    public void j7_checkInRegistersANewPatient() {
        openHome();
        row(tab(1), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        // Choosing new saves the patient from the appointment's own details before asking for the
        // check-in time; the next test shows a failed save stopping before the time picker.
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        pickTime(11, 25);
        Intent fee = next();
        Map<String, String> patient = ws.store().find("patients", "name", "Sunil Joshi");
        // The new patient's mobile, date of birth and gender come from the appointment.
        assertEquals(List.of("9876500102", "1980-11-02", "1"), List.of(patient.get("mobile"), patient.get("dob"), patient.get("gender")));
        assertEquals(patient.get("id"), fee.getStringExtra("pID"));
        assertEquals(patient.get("patientNo"), fee.getStringExtra("patientID"));
        // The 11:25 picked becomes "11:25:00".
        assertEquals("11:25:00", fee.getStringExtra("checkInTime"));
    }

    @Test
    public void newPatientNotSavedSaysSo() throws Exception {
        openHome();
        // The updatePatient request to getList.php is answered with an HTML error page, which the
        // screen reports as a patient that could not be saved.
        ws.on("getList.php", "updatePatient", req -> "<html>Internal Server Error</html>");
        row(tab(1), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        assertTrue(sweet("Sorry").contains("Sorry, the patient could not be saved"));
        // With connections dropped, the same steps report a connection problem instead.
        dropConnections();
        row(tab(1), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        assertTrue(sweet("Sorry").contains("Please check your internet connection"));
        // Neither attempt stored a patient.
        assertNull(ws.store().find("patients", "name", "Sunil Joshi"));
    }

    @Test
    public void newPatientWithoutANumberIsRefused() {
        openHome();
        tab(1);
        // Clears the mobile number in the stored appointment, then restarts home so the approved
        // page loads the change.
        appointment("Sunil Joshi").put("patientMobileNumber", "");
        home.pause().stop().restart().resume();
        // Waiting until the row shows the empty number proves the reload picked up the change.
        waitFor(() -> ((TextView) row(tab(1), "Sunil Joshi").findViewById(R.id.mobile_number_txt)).getText().toString().isEmpty());
        row(tab(1), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        // A new patient without a mobile number is refused before anything is saved.
        assertTrue(sweet("Sorry").contains("Please enter the patient's mobile number"));
        assertNull(ws.store().find("patients", "name", "Sunil Joshi"));
    }

    @Test
    public void feeRulesOnTheCheckInScreen() {
        signIn("frontdesk");
        // Opens the fee screen directly for doctor "2" with an empty pID and patientID, so no
        // patient is picked.
        Intent intent = new Intent().putExtra("doctorID", "2").putExtra("patientName", "Ravi Kumar").putExtra("patientImage", "")
                .putExtra("pID", "").putExtra("patientID", "").putExtra("checkInTime", "10:00:00")
                .putExtra("appointmentID", appointment("Ravi Kumar").get("id"));
        Activity screen = Robolectric.buildActivity(FeesAmountPrescriptionActivity.class, intent).setup().get();
        TextView fees = screen.findViewById(R.id.fees_amount_edit_txt);
        // Doctor "2"'s fee is 700.
        waitFor(() -> fees.getText().toString().equals("700"));
        EditText paying = screen.findViewById(R.id.paying_amount_edit_txt);
        // 800 is more than the 700 fee, so a toast is shown and the field is reset to "0".
        paying.setText("800");
        assertEquals("Paying and Discount amount can not be greater than Fees", ShadowToast.getTextOfLatestToast());
        assertEquals("0", paying.getText().toString());
        screen.findViewById(R.id.receive_btn).performClick();
        // Receiving with no patient is refused, and the appointment keeps its empty check-in time.
        assertTrue(sweet("Sorry").contains("Please select the patient"));
        assertEquals("", appointment("Ravi Kumar").get("checkInTime"));
    }

    @Test
    public void j8_checkOutOnlyBetweenCheckInAndOut() {
        openHome();
        RecyclerView approved = tab(1);
        // The state of each row decides the answer: Ravi Kumar has no check-in, Fatima Sheikh
        // already has a check-out, and Arjun Patel already has a check-in, so his check-in is
        // refused.
        row(approved, "Ravi Kumar").findViewById(R.id.check_out_layout).performClick();
        assertEquals("Please Check In first", ShadowToast.getTextOfLatestToast());
        row(approved, "Fatima Sheikh").findViewById(R.id.check_out_layout).performClick();
        assertEquals("Already checked out", ShadowToast.getTextOfLatestToast());
        row(approved, "Arjun Patel").findViewById(R.id.check_in_layout).performClick();
        assertEquals("Already checked in", ShadowToast.getTextOfLatestToast());
        row(approved, "Arjun Patel").findViewById(R.id.check_out_layout).performClick();
        // 9:10 is before Arjun Patel's 09:25:00 check-in, so it is refused.
        pickTime(9, 10);
        assertTrue(replyPopup().contains("Check out time can not be before the check in time"));
        row(tab(1), "Arjun Patel").findViewById(R.id.check_out_layout).performClick();
        // 10:05 is after the check-in and is saved as "10:05:00".
        pickTime(10, 5);
        assertTrue(replyPopup().contains("checked out at 10:05:00"));
        assertEquals("10:05:00", appointment("Arjun Patel").get("checkOutTime"));
        // The list reloads and shows the new check-out time.
        waitFor(() -> ((TextView) row(tab(1), "Arjun Patel").findViewById(R.id.check_out_time_txt)).getText().toString().equals("10:05:00"));
    }

    @Test
    public void j9_j82_settleWhatIsDue() {
        openHome();
        // Settling needs a check-in first.
        row(tab(1), "Ravi Kumar").findViewById(R.id.settle_layout).performClick();
        assertEquals("Please Check In first to settle the amount", ShadowToast.getTextOfLatestToast());
        row(tab(1), "Fatima Sheikh").findViewById(R.id.settle_layout).performClick();
        Intent intent = next();
        assertEquals(SettleAmountActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SettleAmountActivity.class, intent).setup().get();
        TextView due = screen.findViewById(R.id.due_txt);
        // Fatima Sheikh owes 100.
        waitFor(() -> due.getText().toString().equals("100"));
        ((EditText) screen.findViewById(R.id.paying_amount_edit_txt)).setText("150");
        // Paying 150 against 100 due is refused, and the message names the due amount.
        screen.findViewById(R.id.settle_btn).performClick();
        assertTrue(sweet("Sorry").contains("can not be greater than the due amount Rs 100"));
        ((EditText) screen.findViewById(R.id.paying_amount_edit_txt)).setText("60");
        ((EditText) screen.findViewById(R.id.discount_amount_edit_txt)).setText("40");
        // Paying 60 with a discount of 40 clears the 100 due.
        screen.findViewById(R.id.settle_btn).performClick();
        sweet("Success");
        assertTrue(screen.isFinishing());
        Map<String, String> a = appointment("Fatima Sheikh");
        // Paid rises by 60 to 460, discount becomes 40, and due is 100 - 60 - 40 = 0.
        assertEquals(List.of("460", "40", "0"), List.of(a.get("paid"), a.get("discount"), a.get("due")));
    }

    @Test
    public void j4_j80_j73_reassignARequestToAnotherDoctorsSlot() {
        openHome();
        Map<String, String> a = appointment("Kiran Desai");
        // The edit icon on a request opens the doctor list, so the request can be moved to another
        // doctor.
        row(tab(0), "Kiran Desai").findViewById(R.id.edit_img).performClick();
        Intent toDoctors = next();
        assertEquals(DoctorListActivity.class.getName(), toDoctors.getComponent().getClassName());
        ActivityController<DoctorListActivity> doctors = Robolectric.buildActivity(DoctorListActivity.class, toDoctors).setup();
        RecyclerView list = doctors.get().findViewById(R.id.recycler_view);
        // Both doctors, in list order.
        waitFor(() -> names(list).equals(List.of("Dr Asha Rao", "Dr Vikram Singh")));
        // Tapping a doctor opens that doctor's slots with the doctor's doctorID.
        row(list, "Dr Vikram Singh").performClick();
        Intent toSlots = shadowOf(doctors.get()).getNextStartedActivity();
        assertEquals("2", toSlots.getStringExtra("doctorID"));

        DoctorTimeSlotActivity slots = Robolectric.buildActivity(DoctorTimeSlotActivity.class, toSlots).setup().get();
        RecyclerView tiles = slots.findViewById(R.id.recyler_view);
        waitFor(() -> tiles.getAdapter() != null);
        // The adapter for the first day shown is kept, so the wait can tell when the next day's
        // slots replace it.
        Object today = tiles.getAdapter();
        ((ViewGroup) slots.findViewById(R.id.calendar_layout)).getChildAt(1).performClick();
        // The calendar's second child is the next day, and this doctor has four slots on it; the
        // stored slot date checked below confirms it is tomorrow.
        waitFor(() -> tiles.getAdapter() != today && tiles.getAdapter().getItemCount() == 4);
        // Confirming without a picked slot is refused with a toast.
        slots.findViewById(R.id.ok_btn).performClick();
        assertEquals("Please select Slot", ShadowToast.getTextOfLatestToast());
        // Laying out the tiles binds their holders, so a tile can be clicked.
        names(tiles);
        // Picks the third slot, then an arrival time of 11:15.
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        slots.findViewById(R.id.arrival_time_layout).performClick();
        pickTime(11, 15);
        slots.findViewById(R.id.ok_btn).performClick();
        assertTrue(replyPopup().contains("moved to Dr Vikram Singh"));
        // After the move, both the slot screen and the doctor list are finishing.
        assertTrue(slots.isFinishing() && doctors.get().isFinishing());
        // The appointment's slotID now points at Dr Vikram Singh's 11:00 AM slot for tomorrow, and
        // its arrival time is "11:15:00".
        Map<String, String> slot = ws.store().find("slots", "id", a.get("slotID"));
        assertEquals(List.of("2", "2", LocalDate.now().plusDays(1).toString(), "11:00 AM", "11:15:00"),
                List.of(a.get("doctorID"), slot.get("doctorID"), slot.get("date"), slot.get("startTime"), a.get("arrivalTime")));
    }

    @Test
    public void onlyTheLastTappedSlotIsShownPicked() {
        signIn("frontdesk");
        Intent intent = new Intent().putExtra("doctorID", "1").putExtra("appointmentID", "1").putExtra("doctorName", "Dr Asha Rao")
                .putExtra("doctorImage", "").putExtra("doctorQualification", "MBBS, MD");
        // Opens the slot screen directly for doctor "1", who has four slots today.
        DoctorTimeSlotActivity slots = Robolectric.buildActivity(DoctorTimeSlotActivity.class, intent).setup().get();
        RecyclerView tiles = slots.findViewById(R.id.recyler_view);
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 4);
        // Each tap rebinds the tiles, so they are laid out again before the next click and before
        // the tints are read.
        names(tiles);
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        names(tiles);
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        names(tiles);
        // Picking slot 3 after slot 2 leaves slot 2 with the plain tint and gives the picked tint
        // to slot 3 alone.
        assertEquals(Color.parseColor("#000000"), tint(tiles, 2));
        assertEquals(Color.parseColor("#00ff86"), tint(tiles, 3));
    }

    private static int tint(RecyclerView tiles, int position) {
        // Reads the tint from the background tint list of the seat layout.
        return ViewCompat.getBackgroundTintList(tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.left_seat_layout)).getDefaultColor();
    }

    @Test
    public void aFullSlotCannotBePicked() {
        signIn("frontdesk");
        // Setting every doctor-1 slot to one seat makes any slot that already has a booking full.
        for (Map<String, String> s : ws.store().where("slots", "doctorID", "1")) s.put("totalSeat", "1");
        Intent intent = new Intent().putExtra("doctorID", "1").putExtra("appointmentID", "1").putExtra("doctorName", "Dr Asha Rao")
                .putExtra("doctorImage", "").putExtra("doctorQualification", "MBBS, MD");
        DoctorTimeSlotActivity slots = Robolectric.buildActivity(DoctorTimeSlotActivity.class, intent).setup().get();
        RecyclerView tiles = slots.findViewById(R.id.recyler_view);
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 4);
        names(tiles);
        View first = tiles.findViewHolderForAdapterPosition(0).itemView;
        // The first slot shows 0 seats left and is disabled, while the fourth still shows its one
        // seat.
        assertEquals("0", ((TextView) first.findViewById(R.id.seat_count_txt)).getText().toString());
        assertFalse(first.isEnabled());
        assertEquals("1", ((TextView) tiles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.seat_count_txt)).getText().toString());
    }

    @Test
    public void j80_aSlotPickedOnOneDayIsNotSentWithAnother() {
        signIn("frontdesk");
        Map<String, String> a = appointment("Kiran Desai");
        Intent intent = new Intent().putExtra("doctorID", "1").putExtra("appointmentID", a.get("id")).putExtra("doctorName", "Dr Asha Rao")
                .putExtra("doctorImage", "").putExtra("doctorQualification", "MBBS, MD");
        DoctorTimeSlotActivity slots = Robolectric.buildActivity(DoctorTimeSlotActivity.class, intent).setup().get();
        RecyclerView tiles = slots.findViewById(R.id.recyler_view);
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 4);
        Object today = tiles.getAdapter();
        names(tiles);
        // A slot is picked on today, then the next day is shown; the pick must not carry over to
        // it.
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        ((ViewGroup) slots.findViewById(R.id.calendar_layout)).getChildAt(1).performClick();
        waitFor(() -> tiles.getAdapter() != today);
        slots.findViewById(R.id.arrival_time_layout).performClick();
        pickTime(11, 15);
        slots.findViewById(R.id.ok_btn).performClick();
        // Confirming on the new day, where no slot was picked, is refused, and the appointment
        // keeps today's date.
        assertEquals("Please select Slot", ShadowToast.getTextOfLatestToast());
        assertEquals(LocalDate.now().toString(), a.get("appointmentDate"));
    }

    @Test
    public void j6_aPickedDayStaysWhenTheApprovedTabIsShownAgain() {
        openHome();
        RecyclerView approved = tab(1);
        ApprovedAppointmentFragment page = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) if (f instanceof ApprovedAppointmentFragment) page = (ApprovedAppointmentFragment) f;
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Tomorrow's approved list holds only Arjun Patel.
        page.onDateSet(null, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth(), 0, 0, 0);
        waitFor(() -> names(approved).equals(List.of("Arjun Patel")));
        // Showing the requests page and then the approved page again reloads the approved page,
        // yet the picked day stays.
        tab(0);
        assertEquals(List.of("Arjun Patel"), names(tab(1)));
    }
}
