/*
 * Drives the doctor's screens end to end under Robolectric: each test signs in the seeded "doctor"
 * user, builds an activity, waits for the server replies to fill its lists, then clicks rows,
 * tiles and dialog buttons and checks the started intents, toasts, dialog texts and rows in
 * ws.store(). Shared helpers find a laid-out RecyclerView row by patient name, wait for a dialog
 * holding a given view and pick a time; several are static so other tests can reuse them. Server
 * failures are produced by ws.on replacing a reply or by dropConnections. Expected counts rest on
 * the seeded store data.
 */
package com.zaldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.DoctorAppointmentListActivity;
import com.zaldatec.views.DoctorApprovedAppointmentFragment;
import com.zaldatec.views.DoctorDetailsActivity;
import com.zaldatec.views.DoctorDetailsUpdateActivity;
import com.zaldatec.views.DoctorIncompleteProcedureList;
import com.zaldatec.views.DoctorListActivity;
import com.zaldatec.views.DoctorMedicineListActivity;
import com.zaldatec.views.DoctorPrescriptionListActivity;
import com.zaldatec.views.DoctorProcedureListActivity;
import com.zaldatec.views.DoctorScheduleActivity;
import com.zaldatec.views.DoctorTestListActivity;
import com.zaldatec.views.DoctorTodaysExaminationCompleteActivity;
import com.zaldatec.views.DoctorTodaysTotalCollectionActivity;
import com.zaldatec.views.FeesAmountPrescriptionActivity;
import com.zaldatec.views.LoginActivity;
import com.zaldatec.views.MedicalProcedureListActivity;
import com.zaldatec.views.NotificationListActivity;
import com.zaldatec.views.PatientConsultancyFeesListActivity;
import com.zaldatec.views.PatientListActivity;
import com.zaldatec.views.PatientMenuDetailsActivity;
import com.zaldatec.views.PatientPrescriptionListActivity;
import com.zaldatec.views.SettleAmountActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

/** The doctor's home, its counters' lists and the doctor's appointment tabs, signed in as "doctor", against the stand-in. */
public class DoctorHomeJobsTest extends ClinicTest {

    @Before
    public void freshSingletons() {
        signIn("doctor");
    }

    private DoctorDetailsActivity home() {
        // The appointment list's adapter is awaited as the sign that the home's replies were
        // handled, so tests can then read counters and rows.
        DoctorDetailsActivity a = Robolectric.buildActivity(DoctorDetailsActivity.class).setup().get();
        waitFor(() -> list(a, R.id.appointment_recyler_view).getAdapter() != null);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The laid-out row of the list showing this text in its R.id.patient_name_txt. */
    static View row(RecyclerView list, String patient) {
        // A 1080 by 20000 pixel layout gives every item a view holder; without a layout
        // findViewHolderForAdapterPosition returns null and the loop fails with a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) v.findViewById(R.id.patient_name_txt)).getText().toString().equals(patient)) return v;
        }
        throw new AssertionError("no row of " + patient);
    }

    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen in order, or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Activity a, Class<?> screen) {
        Intent i = next(a);
        // A missing intent is compared as a null class name, so a click that starts nothing fails
        // with a readable mismatch rather than a NullPointerException.
        assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
    }

    /** Picks hour:minute in the time picker on screen and presses OK. */
    static void pickTime(int hour, int minute) {
        Dialog d = dialogWith(R.id.time_picker);
        TimePicker picker = d.findViewById(R.id.time_picker);
        // setCurrentHour takes the 24-hour value, so pickTime(9, 5) reaches the screens as 09:05,
        // later expected as "09:05:00".
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        d.findViewById(R.id.ok_btn).performClick();
    }

    /** Waits for a shown dialog holding this view (popups are posted to the main looper). */
    static Dialog dialogWith(int id) {
        // The latest dialog must be showing and hold the view, so an older dialog still open does
        // not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static Map<String, String> appointmentOf(ClinicTest t, String patientName) {
        // Tests put values on the returned map and then expect the next reply to reflect them, or
        // read it to see what a screen's request wrote.
        return t.ws.store().find("appointments", "patientName", patientName);
    }

    @Test
    public void homeShowsTodaysCountersAndListAndRefreshes() throws Exception {
        DoctorDetailsActivity a = home();
        // The expected counters come from the seeded rows: four appointments today, 850 collected,
        // three requests, two incomplete procedures, one finished examination.
        assertEquals("4", text(a, R.id.todays_appointment_count_txt));
        assertEquals("850", text(a, R.id.total_collection_txt));
        assertEquals("3", text(a, R.id.requested_appointment_count_txt));
        assertEquals("2", text(a, R.id.incomplete_procedure_txt));
        assertEquals("1", text(a, R.id.examination_complete));
        assertEquals(4, list(a, R.id.appointment_recyler_view).getAdapter().getItemCount());
        // The seeded number P0001 is shown with a "Patient No -" prefix.
        assertEquals("Patient No -P0001", ((TextView) row(list(a, R.id.appointment_recyler_view), "Ravi Kumar").findViewById(R.id.patient_id_txt)).getText().toString());

        // Giving Arjun Patel a check-out time should make him a second finished examination once
        // the home reloads.
        appointmentOf(this, "Arjun Patel").put("checkOutTime", "10:05:00");
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, standing in for a swipe gesture.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        waitFor(() -> text(a, R.id.examination_complete).equals("2"));
    }

    @Test
    public void checkInOfAKnownPatientOpensTheFeeScreen() {
        DoctorDetailsActivity a = home();
        // For Ravi Kumar the click goes straight to the time picker, with no new/old patient
        // choice in between.
        row(list(a, R.id.appointment_recyler_view), "Ravi Kumar").findViewById(R.id.check_in_layout).performClick();
        pickTime(10, 30);
        Intent fee = next(a);
        assertEquals(FeesAmountPrescriptionActivity.class.getName(), fee.getComponent().getClassName());
        assertEquals(appointmentOf(this, "Ravi Kumar").get("id"), fee.getStringExtra("appointmentID"));
        assertEquals("1", fee.getStringExtra("pID"));
        assertEquals("P0001", fee.getStringExtra("patientID"));
        assertEquals("1", fee.getStringExtra("doctorID"));
        // The picked 10:30 reaches the fee screen as "10:30:00", in 24-hour form with seconds.
        assertEquals("10:30:00", fee.getStringExtra("checkInTime"));
    }

    @Test
    public void checkInOfANewPatientRegistersThePatientFirst() {
        DoctorDetailsActivity a = home();
        row(list(a, R.id.appointment_recyler_view), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        dialogWith(R.id.time_picker);
        // Choosing new saves the patient before the picker appears, so the store is checked
        // between the two dialogs.
        Map<String, String> p = ws.store().find("patients", "name", "Sunil Joshi");
        assertEquals("9876500102", p.get("mobile"));
        pickTime(11, 25);
        Intent fee = next(a);
        // The fee screen gets the id and patient number the server gave the new patient row.
        assertEquals(p.get("id"), fee.getStringExtra("pID"));
        assertEquals(p.get("patientNo"), fee.getStringExtra("patientID"));
        assertEquals("Sunil Joshi", fee.getStringExtra("patientName"));
    }

    @Test
    public void checkInOfANewPatientNotSavedSaysSo() throws Exception {
        DoctorDetailsActivity a = home();
        // The updatePatient reply becomes an HTML error page, so the request succeeds on the
        // network yet the save fails.
        ws.on("getList.php", "updatePatient", req -> "<html>Internal Server Error</html>");
        row(list(a, R.id.appointment_recyler_view), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        waitFor(() -> PatientJobsTest.dialogTexts().contains("Sorry, the patient could not be saved|"));
        // The error dialog is confirmed before the retry, leaving the new/old choice as the next
        // dialog to await.
        PatientJobsTest.confirm("Sorry");
        // From here every connection to port 8089 is closed on accept, so the same save fails as a
        // network error and a different message is expected.
        dropConnections();
        row(list(a, R.id.appointment_recyler_view), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        waitFor(() -> PatientJobsTest.dialogTexts().contains("Please check your internet connection|"));
    }

    @Test
    public void checkInOfAnOldPatientFoundBySearch() {
        DoctorDetailsActivity a = home();
        row(list(a, R.id.appointment_recyler_view), "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.old_txt).findViewById(R.id.old_txt).performClick();
        Dialog search = dialogWith(R.id.patient_autocomplete_text);
        EditText box = search.findViewById(R.id.patient_autocomplete_text);
        box.requestFocus();
        // The box is focused and then filled, as when typing, and the results are awaited until
        // exactly one patient matches "Meena".
        box.setText("Meena");
        ListView results = search.findViewById(R.id.search_list_view);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        // Picking the only result and pressing OK ties the check-in to the existing patient 2,
        // P0002, rather than a new registration.
        results.performItemClick(null, 0, 0);
        search.findViewById(R.id.ok_btn).performClick();
        pickTime(9, 5);
        Intent fee = next(a);
        assertEquals("2", fee.getStringExtra("pID"));
        assertEquals("P0002", fee.getStringExtra("patientID"));
        assertEquals("09:05:00", fee.getStringExtra("checkInTime"));
    }

    @Test
    public void checkOutIsRecordedAndTheHomeReloads() {
        DoctorDetailsActivity a = home();
        row(list(a, R.id.appointment_recyler_view), "Arjun Patel").findViewById(R.id.check_out_layout).performClick();
        pickTime(10, 0);
        // The confirmation dialog with R.id.appointment_txt is awaited as the sign the server
        // replied, so the store row is read only after it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.appointment_txt) != null);
        assertEquals("10:00:00", appointmentOf(this, "Arjun Patel").get("checkOutTime"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Confirming reloads the home, and the finished examinations rise from 1 to 2.
        waitFor(() -> text(a, R.id.examination_complete).equals("2"));
    }

    @Test
    public void checkInAndOutRefuseWhatTheRowsStateForbids() {
        DoctorDetailsActivity a = home();
        RecyclerView l = list(a, R.id.appointment_recyler_view);
        // In the seeded rows Arjun Patel is checked in, Ravi Kumar is not, and Fatima Sheikh is
        // already checked out, so each click is refused with a toast.
        row(l, "Arjun Patel").findViewById(R.id.check_in_layout).performClick();
        assertEquals("Already checked in", ShadowToast.getTextOfLatestToast());
        row(l, "Ravi Kumar").findViewById(R.id.check_out_layout).performClick();
        assertEquals("Please Check In first", ShadowToast.getTextOfLatestToast());
        row(l, "Fatima Sheikh").findViewById(R.id.check_out_layout).performClick();
        assertEquals("Already checked out", ShadowToast.getTextOfLatestToast());
        // examine is offered only between check-in and check-out
        assertEquals(View.GONE, row(l, "Ravi Kumar").findViewById(R.id.examin_layout).getVisibility());
        assertEquals(View.GONE, row(l, "Fatima Sheikh").findViewById(R.id.examin_layout).getVisibility());
    }

    @Test
    public void examineAndReassignOpenTheirScreens() {
        DoctorDetailsActivity a = home();
        // One laid-out row serves both clicks; next consumes each intent, so the second check sees
        // only the reassign screen.
        View arjun = row(list(a, R.id.appointment_recyler_view), "Arjun Patel");
        arjun.findViewById(R.id.examin_layout).performClick();
        Intent menu = next(a);
        assertEquals(PatientMenuDetailsActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("3", menu.getStringExtra("pID"));
        assertEquals("P0003", menu.getStringExtra("patientID"));
        assertEquals(appointmentOf(this, "Arjun Patel").get("id"), menu.getStringExtra("appointmentID"));
        arjun.findViewById(R.id.edit_img).performClick();
        Intent reassign = next(a);
        assertEquals(DoctorListActivity.class.getName(), reassign.getComponent().getClassName());
        assertEquals(appointmentOf(this, "Arjun Patel").get("id"), reassign.getStringExtra("appointmentID"));
    }

    @Test
    public void everyTileOpensItsScreen() {
        DoctorDetailsActivity a = home();
        // Each pair maps a clickable view id to the screen it must start; both the details layout
        // and the header details layout lead to the same update screen.
        Object[][] tiles = {{R.id.patient_list_txt, PatientListActivity.class}, {R.id.create_prescription_layout, DoctorPrescriptionListActivity.class},
                {R.id.medicine_txt, DoctorMedicineListActivity.class}, {R.id.test_txt, DoctorTestListActivity.class},
                {R.id.procedure_txt, DoctorProcedureListActivity.class}, {R.id.schedule_txt, DoctorScheduleActivity.class},
                {R.id.doctor_requested_appointment_layout, DoctorAppointmentListActivity.class},
                {R.id.doctor_details_layout, DoctorDetailsUpdateActivity.class}, {R.id.header_doctor_details_layout, DoctorDetailsUpdateActivity.class},
                {R.id.notification_layout, NotificationListActivity.class}};
        for (Object[] t : tiles) {
            // assertOpens consumes each tile's intent before the next click, so a tile that starts
            // nothing cannot pass on an earlier intent.
            a.findViewById((Integer) t[0]).performClick();
            assertOpens(a, (Class<?>) t[1]);
        }
    }

    @Test
    public void eachCounterOpensItsListAndEachRowItsScreen() {
        DoctorDetailsActivity a = home();
        // Each row holds the counter view, its list screen, the expected item count, the patient
        // whose row is clicked, the screen that row opens and that patient's pID.
        Object[][] counters = {{R.id.incomplete_procedure_layout, DoctorIncompleteProcedureList.class, 2, "Arjun Patel", MedicalProcedureListActivity.class, "3"},
                {R.id.examination_complete_layout, DoctorTodaysExaminationCompleteActivity.class, 1, "Fatima Sheikh", PatientPrescriptionListActivity.class, "4"},
                {R.id.total_collection_layout, DoctorTodaysTotalCollectionActivity.class, 2, "Arjun Patel", PatientConsultancyFeesListActivity.class, "3"}};
        for (Object[] c : counters) {
            a.findViewById((Integer) c[0]).performClick();
            Intent open = next(a);
            assertEquals(((Class<?>) c[1]).getName(), open.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) c[1], open).setup().get();
            RecyclerView l = list(screen, R.id.recycler_view);
            waitFor(() -> l.getAdapter() != null);
            assertEquals(c[2], l.getAdapter().getItemCount());
            // Only the incomplete procedures list has its procedure name checked.
            if (screen instanceof DoctorIncompleteProcedureList) assertEquals("Skin biopsy", ((TextView) row(l, "Arjun Patel").findViewById(R.id.procedure_name_txt)).getText().toString());
            row(l, (String) c[3]).performClick();
            Intent target = next(screen);
            assertEquals(((Class<?>) c[4]).getName(), target.getComponent().getClassName());
            assertEquals(c[5], target.getStringExtra("pID"));
        }
    }

    @Test
    public void aCounterAtZeroOpensNothing() {
        // Clearing every check-out time and payment and completing every procedure brings all
        // three counters to zero, so their clicks must start nothing.
        for (Map<String, String> ap : ws.store().rows("appointments")) {
            ap.put("checkOutTime", "");
            ap.put("paid", "");
        }
        for (Map<String, String> p : ws.store().rows("patientProcedures")) p.put("status", "Complete");
        DoctorDetailsActivity a = home();
        for (int id : new int[]{R.id.incomplete_procedure_layout, R.id.examination_complete_layout, R.id.total_collection_layout}) {
            a.findViewById(id).performClick();
            assertNull(next(a));
        }
        // With no payments the collection counter reads "0".
        assertEquals("0", text(a, R.id.total_collection_txt));
    }

    private DoctorAppointmentListActivity appointments() {
        // visible() attaches the window so the pager's fragments get views; measuring and laying
        // out the pager then makes its pages children.
        DoctorAppointmentListActivity a = Robolectric.buildActivity(DoctorAppointmentListActivity.class).setup().visible().get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1800);
        waitFor(() -> requests(a) != null && requests(a).getAdapter() != null);
        return a;
    }

    private static RecyclerView requests(Activity a) {
        // The pager's first child is taken as the requests page; it is null until the pager has
        // laid out its pages.
        View page = ((ViewPager) a.findViewById(R.id.view_pager)).getChildAt(0);
        return page == null ? null : page.findViewById(R.id.recycler_view);
    }

    @Test
    public void doctorApprovesARequestWithAnArrivalTime() {
        DoctorAppointmentListActivity a = appointments();
        // Three requested appointments are seeded.
        assertEquals(3, requests(a).getAdapter().getItemCount());
        row(requests(a), "Kiran Desai").findViewById(R.id.approve_layout).performClick();
        // 09:10 is expected in the store as "09:10:00", with approveBy set to the signed-in
        // doctor's name.
        pickTime(9, 10);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.appointment_txt) != null);
        Map<String, String> kiran = appointmentOf(this, "Kiran Desai");
        assertEquals("approved", kiran.get("status"));
        assertEquals("09:10:00", kiran.get("arrivalTime"));
        assertEquals("Dr Asha Rao", kiran.get("approveBy"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // After confirming, the approved request leaves the list, so it shrinks from three rows to
        // two.
        waitFor(() -> requests(a).getAdapter().getItemCount() == 2);
    }

    @Test
    public void doctorRejectsARequest() {
        DoctorAppointmentListActivity a = appointments();
        row(requests(a), "Meena Sharma").findViewById(R.id.reject_layout).performClick();
        // Rejecting asks for confirmation first; pressing delete_txt sends it, and the store row's
        // status is awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_txt).performClick();
        waitFor(() -> "rejected".equals(appointmentOf(this, "Meena Sharma").get("status")));
        row(requests(a), "Pooja Nair").findViewById(R.id.edit_img).performClick();
        assertOpens(a, DoctorListActivity.class);
    }

    @Test
    public void approvedTabChecksInOutSettlesAndReassigns() {
        DoctorAppointmentListActivity a = appointments();
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RecyclerView approved = pager.getChildAt(1).findViewById(R.id.recycler_view);
        // The approved page is the pager's second child and lists five appointments in the seeded
        // data.
        waitFor(() -> approved.getAdapter() != null && approved.getAdapter().getItemCount() == 5);
        row(approved, "Ravi Kumar").findViewById(R.id.check_in_layout).performClick();
        pickTime(10, 30);
        Intent fee = next(a);
        assertEquals(FeesAmountPrescriptionActivity.class.getName(), fee.getComponent().getClassName());
        assertEquals("1", fee.getStringExtra("pID"));
        // On this tab the check-in time travels in 12-hour form, "10:30 AM", unlike the home
        // screen's "10:30:00".
        assertEquals("10:30 AM", fee.getStringExtra("checkInTime"));
        row(approved, "Fatima Sheikh").findViewById(R.id.settle_layout).performClick();
        Intent settle = next(a);
        assertEquals(SettleAmountActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(appointmentOf(this, "Fatima Sheikh").get("id"), settle.getStringExtra("appointmentID"));
        row(approved, "Sunil Joshi").findViewById(R.id.edit_img).performClick();
        Intent reassign = next(a);
        assertEquals(DoctorListActivity.class.getName(), reassign.getComponent().getClassName());
        assertEquals(appointmentOf(this, "Sunil Joshi").get("id"), reassign.getStringExtra("appointmentID"));
        row(approved, "Arjun Patel").findViewById(R.id.check_out_layout).performClick();
        pickTime(10, 0);
        // The check-out is read from the store, awaited because the request runs off the main
        // thread.
        waitFor(() -> "10:00:00".equals(appointmentOf(this, "Arjun Patel").get("checkOutTime")));
    }

    @Test
    public void approvedTabKeepsAPickedDayWhenShownAgain() {
        DoctorAppointmentListActivity a = appointments();
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RecyclerView approved = pager.getChildAt(1).findViewById(R.id.recycler_view);
        waitFor(() -> approved.getAdapter() != null && approved.getAdapter().getItemCount() == 5);
        DoctorApprovedAppointmentFragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DoctorApprovedAppointmentFragment) page = (DoctorApprovedAppointmentFragment) f;
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // onDateSet is called directly with tomorrow; the month is passed zero-based, hence
        // getMonthValue() - 1.
        page.onDateSet(null, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth(), 0, 0, 0);
        // Only one approved appointment falls on tomorrow in the seeded data.
        waitFor(() -> approved.getAdapter().getItemCount() == 1);
        pager.setCurrentItem(0);
        // The adapter shown before leaving is kept so the wait below detects a reload on return;
        // the reload must keep tomorrow's one row, not today's five.
        Object shown = approved.getAdapter();
        pager.setCurrentItem(1);
        waitFor(() -> approved.getAdapter() != shown);
        assertEquals(1, approved.getAdapter().getItemCount());
    }

    @Test
    public void approvedTabNewPatientNotSavedSaysSo() throws Exception {
        DoctorAppointmentListActivity a = appointments();
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RecyclerView approved = pager.getChildAt(1).findViewById(R.id.recycler_view);
        waitFor(() -> approved.getAdapter() != null && approved.getAdapter().getItemCount() == 5);
        ws.on("getList.php", "updatePatient", req -> "<html>Internal Server Error</html>");
        row(approved, "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        waitFor(() -> PatientJobsTest.dialogTexts().contains("Sorry, the patient could not be saved|"));
        PatientJobsTest.confirm("Sorry");
        dropConnections();
        row(approved, "Sunil Joshi").findViewById(R.id.check_in_layout).performClick();
        dialogWith(R.id.new_txt).findViewById(R.id.new_txt).performClick();
        waitFor(() -> PatientJobsTest.dialogTexts().contains("Please check your internet connection|"));
    }

    @Test
    public void searchGoesToTheVisibleTab() {
        DoctorAppointmentListActivity a = appointments();
        a.findViewById(R.id.search_img_layout).performClick();
        EditText box = a.findViewById(R.id.search_edit_txt);
        box.setText("Pooja");
        a.findViewById(R.id.done_img_layout).performClick();
        // done_img_layout applies the text to the visible tab; "Pooja" matches one of the three
        // requests.
        waitFor(() -> requests(a).getAdapter().getItemCount() == 1);
        box.setText("zzz");
        a.findViewById(R.id.done_img_layout).performClick();
        waitFor(() -> requests(a).getAdapter().getItemCount() == 0);
        TextView empty = ((View) requests(a).getParent()).findViewById(R.id.no_content_txt);
        // A search with no match shows its text in the no-content message beside the list.
        assertEquals("Sorry we could not find any result matching - zzz", empty.getText().toString());
        a.findViewById(R.id.cancel_img_layout).performClick();
        // Cancelling the search restores all three requests.
        waitFor(() -> requests(a).getAdapter().getItemCount() == 3);

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Showing the approved tab is expected to store its name as the current fragment
        // preference.
        assertEquals("ApprovedAppointmentFragment", AppPreference.loadCurrentFragment(a));
        RecyclerView approved = ((ViewPager) a.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.recycler_view);
        waitFor(() -> approved.getAdapter() != null && approved.getAdapter().getItemCount() == 5);
        a.findViewById(R.id.search_img_layout).performClick();
        box.setText("Sunil");
        a.findViewById(R.id.done_img_layout).performClick();
        waitFor(() -> approved.getAdapter().getItemCount() == 1);
        // Searching the approved tab must leave the requests tab's three rows as they were.
        assertEquals(3, requests(a).getAdapter().getItemCount());
    }

    @Test
    public void signOutClearsTheSignInAndTheNotifications() {
        // A device token on the doctor's row and a local notification row give sign-out something
        // to clear on the server and in the local database.
        Map<String, String> doctor = ws.store().find("users", "userName", "doctor");
        doctor.put("fcmToken", "device-token");
        com.zaldatec.controllers.NotificationController.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .insertAppNotificationData("1", "today", "BookAppointment", "1", "", "", "Kiran Desai", "", "", "Dr Asha Rao", "", "", "t", "d", "3", "");
        DoctorDetailsActivity a = home();
        a.findViewById(R.id.logout_layout).performClick();
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the login intent drops the back stack, so back cannot return
        // to the signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Sign-out leaves the saved hospital id empty.
        assertEquals("", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));
        assertEquals(0, com.zaldatec.commons.DataHelper.getInstance(a).executeCursorQuery("Select id from appNotification").getCount());
        // The token is cleared by a server request, so it is awaited rather than asserted at once.
        waitFor(() -> doctor.get("fcmToken").isEmpty());
    }
}
