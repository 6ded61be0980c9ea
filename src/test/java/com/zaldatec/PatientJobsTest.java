/*
 * Exercises the patient screens as real activities under Robolectric, each test starting signed in
 * as the doctor. Screens are opened with string extras, and their RecyclerView lists are awaited
 * by watching for a new adapter object. Rows are built and bound by hand through the adapter, and
 * their text is flattened into a "|"-joined string. Dialogs are driven by the text of their
 * buttons. Results are checked against ws.store(), which some tests also alter first, to show
 * local caching, failed saves and deletes.
 */
package com.zaldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.commons.AppController;
import com.zaldatec.views.AddHistoryNotesActivity;
import com.zaldatec.views.CreatePrescriptionActivity;
import com.zaldatec.views.HistoryNotesListActivity;
import com.zaldatec.views.MedicalProcedureListActivity;
import com.zaldatec.views.MedicineDetailsWebViewActivity;
import com.zaldatec.views.MedicineListActivity;
import com.zaldatec.views.PatientAppointmentListActivity;
import com.zaldatec.views.PatientConsultancyFeesListActivity;
import com.zaldatec.views.PatientDetailsActivity;
import com.zaldatec.views.PatientInvoiceListActivity;
import com.zaldatec.views.PatientInvoiceWebViewActivity;
import com.zaldatec.views.PatientListActivity;
import com.zaldatec.views.PatientMenuDetailsActivity;
import com.zaldatec.views.PatientPrescriptionListActivity;
import com.zaldatec.views.TestListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Patient records (J24-J29, J36-J39, J50-J55, J86-J87) through the real screens, signed in as the doctor. */
public class PatientJobsTest extends ClinicTest {

    /**
     * Runs before every test, so every screen opened below sees the doctor's session.
     */
    @Before
    public void doctor() {
        signIn("doctor");
    }

    /**
     * Extras are read as key/value pairs. The loop needs i + 1 < length, so a trailing unpaired
     * key is dropped: ("pID", "1", "x") adds only pID.
     */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the controller, not the activity, so callers can drive pause, stop, restart and
     * destroy themselves.
     */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, String pID) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("pID", pID)).setup();
    }

    /** Opens the same screen for another patient over the first, loads it, then goes back to the first. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T backFromAnother(ActivityController<T> first, String otherPID) {
        // First is paused and stopped before the second screen exists, as when a new screen covers
        // it.
        first.pause().stop();
        ActivityController<T> second = launch((Class<T>) first.get().getClass(), otherPID);
        // Passing null waits for any adapter, so the second patient's list has loaded before going
        // back.
        rows(second.get(), null);
        second.pause();
        // The first screen restarts and resumes before the second is stopped and destroyed, the
        // order of a back press. Anything the second screen's teardown touches therefore runs
        // after the first is current again.
        first.restart().resume();
        second.stop().destroy();
        return first.get();
    }

    /** Waits until the screen's list (re)appears, then returns its row count. */
    static int rows(Activity a, Object before) {
        // The id is spelled "recyler_view", matching the name used throughout.
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        // The comparison is by identity: null waits for the first adapter, and passing the adapter
        // shown earlier waits until the screen installs a different one.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter() != before);
        return rv.getAdapter().getItemCount();
    }

    /** Row i of the screen's list, made and bound by its adapter. */
    static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        // The holder is created and bound outside any layout, so no scrolling is needed. Each call
        // makes a fresh view, and clicks on it run the listener bound for position i.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    /** Every text shown in the view, joined with "|". */
    static String texts(View v) {
        // EditText and Button are TextViews too, so they contribute here and are not descended
        // into. The trailing "|" lets callers match a whole text's end: a text of "500" becomes
        // "500|", which contains("500|") finds but "5000|" does not.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Children are visited depth first in child order, so the joined string follows the layout
        // order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog was ever shown or the latest one is dismissed, so waitFor
        // conditions built on it stay false instead of failing.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Waits for the latest dialog to show this text (e.g. "Success"), then presses its OK. */
    static void confirm(String title) {
        // Appending "|" requires a shown text that ends in the title, not merely contains it.
        waitFor(() -> dialogTexts().contains(title + "|"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
    }

    static boolean click(View v, String text) {
        // isShown() skips hidden views with the same text. performClick() returns true only when a
        // click listener ran, so a matching view without one lets the search go on.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v.performClick();
        // Stops at the first view in depth-first order whose click was handled.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through
        // later starts and give null when none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    static String page(String url) throws Exception {
        // Fetches the page the web view screen would load and decodes it as UTF-8. The URL must be
        // reachable from the test JVM.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void search(Activity a, String text) {
        // The search box is opened, filled, then submitted. Callers pass the earlier adapter to
        // rows() to wait for the filtered list.
        a.findViewById(R.id.search_img_layout).performClick();
        ((EditText) a.findViewById(R.id.search_edit_txt)).setText(text);
        a.findViewById(R.id.search_done_image_layout).performClick();
    }

    @Test
    public void patientListIsKeptLocallyAndARowOpensThePatientsMenu() {
        PatientListActivity a = open(PatientListActivity.class);
        assertEquals(4, rows(a, null));
        assertTrue(texts(row(a, 1)).contains("Meena Sharma|"));
        row(a, 1).findViewById(R.id.patient_list_item_layout).performClick();
        Intent menu = next(a);
        assertEquals(PatientMenuDetailsActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("2", menu.getStringExtra("pID"));
        assertEquals("P0002", menu.getStringExtra("patientID"));
        // A screen opened from the list passes an empty appointmentID, not a missing one.
        assertEquals("", menu.getStringExtra("appointmentID"));

        // J25: the search reads the local copy, so a patient gone from the service is still found
        ws.store().rows("patients").removeIf(p -> p.get("id").equals("2"));
        // rv is fetched once, and rv.getAdapter() is read anew at each rows() call. Each search
        // therefore waits for an adapter newer than the one shown just before typing.
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        a.findViewById(R.id.search_img_layout).performClick();
        ((EditText) a.findViewById(R.id.search_edit_txt)).setText("meena");
        assertEquals(1, rows(a, rv.getAdapter()));
        ((EditText) a.findViewById(R.id.search_edit_txt)).setText("9876500003");
        assertEquals(1, rows(a, rv.getAdapter()));
        assertTrue(texts(row(a, 0)).contains("Arjun Patel|"));
        ((EditText) a.findViewById(R.id.search_edit_txt)).setText("nobody");
        assertEquals(0, rows(a, rv.getAdapter()));
    }

    @Test
    public void menuShowsTheAmountsAndOpensEveryScreenWithItsExtras() {
        // Every extra the menu reads is supplied, including empty image, appointment and date
        // values.
        PatientMenuDetailsActivity a = open(PatientMenuDetailsActivity.class, "pID", "1", "patientID", "P0001", "patientName", "Ravi Kumar",
                "patientImage", "", "mobileNumber", "9876500001", "appointmentID", "", "getAppointmentDate", "", "age", "40", "gender", "1");
        TextView unpaid = a.findViewById(R.id.unpaid_amount_txt);
        // The amounts arrive after a request, and empty text means they are not loaded yet.
        waitFor(() -> unpaid.getText().length() > 0);
        assertEquals("800", unpaid.getText().toString());
        assertEquals("1000", ((TextView) a.findViewById(R.id.due_amount_txt)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.incomplete_procedure_txt)).getText().toString());

        // ids[i] must start screens[i]. Both arrays hold ten entries, and the loop relies on their
        // equal length.
        int[] ids = {R.id.doctor_details_layout, R.id.create_prescription_layout, R.id.history_notes_txt, R.id.procedure_txt, R.id.test_txt,
                R.id.medicine_txt, R.id.invoice_txt, R.id.prescription_txt, R.id.appointment_id_txt, R.id.consultancy_fees_txt};
        Class<?>[] screens = {PatientDetailsActivity.class, CreatePrescriptionActivity.class, HistoryNotesListActivity.class,
                MedicalProcedureListActivity.class, TestListActivity.class, MedicineListActivity.class, PatientInvoiceListActivity.class,
                PatientPrescriptionListActivity.class, PatientAppointmentListActivity.class, PatientConsultancyFeesListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // Each call consumes its intent, so every iteration sees only the screen started by
            // its own click.
            Intent started = next(a);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("1", started.getStringExtra("pID"));
        }
    }

    @Test
    public void patientDetailsLoadAndEditsAreSaved() throws Exception {
        PatientDetailsActivity a = open(PatientDetailsActivity.class, "pID", "2");
        EditText name = a.findViewById(R.id.name_edit_text);
        // Waiting for the exact name ensures loading is done before the date and spinner fields
        // are read.
        waitFor(() -> name.getText().toString().equals("Meena Sharma"));
        assertEquals("30 Sep 1992", ((TextView) a.findViewById(R.id.dob_date_txt)).getText().toString());
        // getSelectedItem returns the adapter's item object, which assertEquals compares with the
        // string.
        assertEquals("Female", ((Spinner) a.findViewById(R.id.gender_spinner)).getSelectedItem());
        assertEquals("A+", ((Spinner) a.findViewById(R.id.blood_group_spinner)).getSelectedItem());

        name.setText("Meena S Sharma");
        ((EditText) a.findViewById(R.id.address_edit_text)).setText("7 Hill Road, Pune");
        // onDateSet is called directly. The month is zero-based, so (1991, 0, 5) is read back
        // later as "05 Jan 1991".
        a.onDateSet(null, 1991, 0, 5, 0, 0, 0);
        ((Spinner) a.findViewById(R.id.blood_group_spinner)).setSelection(7);
        // The photo click starts an ACTION_PICK. Its result then leads the screen to start a
        // second activity. That second intent only exists after the first result, so the two
        // receiveResult calls must run in this order.
        a.findViewById(R.id.user_profile_photo).performClick();
        Intent pick = next(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("face", ".jpg");
        // Three bytes suffice because only the upload path and extension are checked, not the
        // image content.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", Uri.fromFile(photo)));
        // Idling the main looper runs the work queued by both results before the form is
        // submitted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.submit_btn).performClick();
        confirm("Success");
        assertTrue(a.isFinishing());

        Map<String, String> p = ws.store().find("patients", "id", "2");
        assertEquals("Meena S Sharma", p.get("name"));
        assertEquals("7 Hill Road, Pune", p.get("address"));
        assertEquals("7", p.get("bloodGroup"));
        // The value is passed as the message, so a failure shows the stored path.
        assertTrue(p.get("image"), p.get("image").contains("/uploads/") && p.get("image").endsWith(".jpg"));
        // Reopening reads the saved record back, which proves the date was stored, not only shown.
        PatientDetailsActivity again = open(PatientDetailsActivity.class, "pID", "2");
        EditText name2 = again.findViewById(R.id.name_edit_text);
        waitFor(() -> name2.getText().toString().equals("Meena S Sharma"));
        assertEquals("05 Jan 1991", ((TextView) again.findViewById(R.id.dob_date_txt)).getText().toString());
    }

    @Test
    public void patientDetailsThatAreNotSavedSaySo() throws Exception {
        PatientDetailsActivity a = open(PatientDetailsActivity.class, "pID", "2");
        EditText name = a.findViewById(R.id.name_edit_text);
        waitFor(() -> name.getText().toString().equals("Meena Sharma"));
        // The update now answers with HTML instead of the usual reply, and the screen must report
        // that it could not save.
        ws.on("getList.php", "updatePatient", req -> "<html>Internal Server Error</html>");
        a.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> dialogTexts().contains("Sorry, the patient could not be saved|"));
        // The dialog's own title "Sorry" is a separate text, so confirm can find it and press OK
        // before the next attempt.
        confirm("Sorry");
        // After connections are dropped, the same submit must show the connection message, and the
        // screen stays open.
        dropConnections();
        a.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> dialogTexts().contains("Please check your internet connection|"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPatientWithoutANameIsNotSent() {
        PatientDetailsActivity a = open(PatientDetailsActivity.class, "pID", "2");
        EditText name = a.findViewById(R.id.name_edit_text);
        waitFor(() -> name.getText().length() > 0);
        // Whitespace-only counts as blank, so the name is checked after trimming.
        name.setText("  ");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("Name can not be left blank", ShadowToast.getTextOfLatestToast());
        // settle() lets any stray request land before the store shows the name unchanged.
        settle();
        assertEquals("Meena Sharma", ws.store().find("patients", "id", "2").get("name"));
    }

    @Test
    public void historyNotesListSearchAndOpen() {
        HistoryNotesListActivity a = open(HistoryNotesListActivity.class, "pID", "1");
        assertEquals(2, rows(a, null));
        assertTrue(texts(row(a, 0)).contains("Hypertension|"));
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        // "penicillin" appears in a note's description, not its title, so the search covers
        // descriptions.
        search(a, "penicillin");
        assertEquals(1, rows(a, rv.getAdapter()));
        row(a, 0).findViewById(R.id.history_list_item_layout).performClick();
        Intent edit = next(a);
        assertEquals(AddHistoryNotesActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Allergy", edit.getStringExtra("title"));
        assertEquals("1", edit.getStringExtra("colorID"));
        assertEquals("1", edit.getStringExtra("pId"));
        search(a, "no such note");
        assertEquals(0, rows(a, rv.getAdapter()));

        a.findViewById(R.id.floating_action_button).performClick();
        Intent add = next(a);
        // A notesID of "-1" opens the editor for a new note.
        assertEquals("-1", add.getStringExtra("notesID"));
        assertEquals("1", add.getStringExtra("pId"));
    }

    @Test
    public void addAndEditAHistoryNote() {
        AddHistoryNotesActivity a = open(AddHistoryNotesActivity.class, "pId", "2", "notesID", "-1");
        RecyclerView colours = a.findViewById(R.id.color_recylerview);
        waitFor(() -> colours.getAdapter() != null);
        assertEquals(4, colours.getAdapter().getItemCount());
        // The first colour is selected before any click, via a static field on the activity.
        assertEquals("1", AddHistoryNotesActivity.selectedColorID);
        // The 2 passed to createViewHolder is a view type, while bindViewHolder's 2 is a position.
        // Clicking that third colour is why colorID "3" is stored below.
        RecyclerView.ViewHolder h = colours.getAdapter().createViewHolder(colours, 2);
        colours.getAdapter().bindViewHolder(h, 2);
        h.itemView.findViewById(R.id.main_layout).performClick();
        ((EditText) a.findViewById(R.id.title_edittext)).setText("Migraine");
        ((EditText) a.findViewById(R.id.description_edit_text)).setText("Worse with bright light");
        // Month 2 is March, which is stored as "09 Mar 2024".
        a.onDateSet(null, 2024, 2, 9, 0, 0, 0);
        a.findViewById(R.id.add_btn).performClick();
        confirm("Success");
        assertTrue(a.isFinishing());
        // find returns the stored map itself, so the same reference shows the edit made further
        // down.
        Map<String, String> note = ws.store().find("historyNotes", "title", "Migraine");
        assertEquals("2", note.get("pID"));
        assertEquals("3", note.get("colorID"));
        assertEquals("09 Mar 2024", note.get("createdOn"));

        AddHistoryNotesActivity edit = open(AddHistoryNotesActivity.class, "pId", "2", "notesID", note.get("id"), "title", "Migraine",
                "description", "Worse with bright light", "createdOn", "09 Mar 2024", "colorID", "3");
        // The delete control shows only when an existing note is edited.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_layout).getVisibility());
        ((EditText) edit.findViewById(R.id.title_edittext)).setText("Migraine with aura");
        edit.findViewById(R.id.add_btn).performClick();
        confirm("Success");
        assertEquals("Migraine with aura", note.get("title"));
        assertEquals("3", note.get("colorID"));
    }

    @Test
    public void aNoteWithoutATitleIsNotSentAndDeleteRemovesANote() {
        AddHistoryNotesActivity a = open(AddHistoryNotesActivity.class, "pId", "1", "notesID", "1", "title", "Allergy",
                "description", "Allergic to penicillin", "createdOn", "01 Jan 2024", "colorID", "1");
        ((EditText) a.findViewById(R.id.title_edittext)).setText("");
        a.findViewById(R.id.add_btn).performClick();
        assertEquals("Title can not be left blank", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("Allergy", ws.store().find("historyNotes", "id", "1").get("title"));

        a.findViewById(R.id.delete_layout).performClick();
        // The delete needs a confirming OK in a dialog titled "Delete".
        confirm("Delete");
        assertTrue(a.isFinishing());
        // The screen finishes before the delete reaches the store, so the removal is awaited.
        waitFor(() -> ws.store().find("historyNotes", "id", "1") == null);
    }

    @Test
    public void medicinesListAndTheirPage() throws Exception {
        MedicineListActivity a = open(MedicineListActivity.class, "pID", "1");
        assertEquals(1, rows(a, null));
        assertTrue(texts(row(a, 0)).contains("2|"));
        assertTrue(texts(row(a, 0)).contains("Dr Asha Rao|"));
        row(a, 0).findViewById(R.id.medicine_list_item_layout).performClick();
        Intent web = next(a);
        assertEquals(MedicineDetailsWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The blogURL extra is fetched directly, so the page content can be checked without a web
        // view.
        String html = page(web.getStringExtra("blogURL"));
        assertTrue(html.contains("Paracetamol") && html.contains("Diclofenac gel") && html.contains("Ravi Kumar"));
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        search(a, "ibuprofen");
        assertEquals(0, rows(a, rv.getAdapter()));
    }

    @Test
    public void anEarlierMedicinesListReloadsItsOwnPatientOnReturn() {
        ActivityController<MedicineListActivity> first = launch(MedicineListActivity.class, "1");
        assertEquals(1, rows(first.get(), null));
        // The adapter is kept so rows() after returning waits for a fresh load, not the one
        // already shown.
        Object before = ((RecyclerView) first.get().findViewById(R.id.recyler_view)).getAdapter();
        MedicineListActivity a = backFromAnother(first, "2");
        // The app's current-activity record must point back at the first screen once it resumes.
        assertSame(a, AppController.getCurrentActivity());
        assertEquals(1, rows(a, before));
        // The reloaded row is the first patient's medicine, not the second patient's list.
        assertTrue(texts(row(a, 0)).contains("Dr Asha Rao|"));
    }

    @Test
    public void invoicesListAndPrintPage() throws Exception {
        PatientInvoiceListActivity a = open(PatientInvoiceListActivity.class, "pID", "1");
        assertEquals(2, rows(a, null));
        // The expression yields a message only when a dialog is still showing after the list has
        // loaded, so a failure names the cause.
        assertNull(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? "progress still up" : null);
        String older = texts(row(a, 1));
        assertTrue(older, older.contains("3200|") && older.contains("1400|") && older.contains("1000|"));
        // Invoice rows reuse the test_list_item_layout id for their clickable area.
        row(a, 1).findViewById(R.id.test_list_item_layout).performClick();
        Intent web = next(a);
        assertEquals(PatientInvoiceWebViewActivity.class.getName(), web.getComponent().getClassName());
        String html = page(web.getStringExtra("blogURL"));
        assertTrue(html.contains("Physiotherapy session") && html.contains("Chest X-ray") && html.contains("3200"));
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        search(a, "x-ray");
        assertEquals(1, rows(a, rv.getAdapter()));
    }

    @Test
    public void appointmentsAndConsultancyFees() {
        PatientAppointmentListActivity a = open(PatientAppointmentListActivity.class, "pID", "1");
        assertEquals(2, rows(a, null));
        assertTrue(texts(row(a, 0)).contains("No|"));
        assertTrue(texts(row(a, 1)).contains("Yes|"));
        PatientConsultancyFeesListActivity f = open(PatientConsultancyFeesListActivity.class, "pID", "1");
        assertEquals(1, rows(f, null));
        String fee = texts(row(f, 0));
        assertTrue(fee, fee.contains("500|") && fee.contains("Dr Asha Rao|"));
    }

    @Test
    public void aFeeSettledInPaiseShowsSettled() {
        // The first fee-bearing appointment of patient 1 is given decimal amounts. As doubles,
        // 66.6 + 33.3 is 99.89999999999999, not 99.9, so comparing raw doubles would leave a tiny
        // unpaid remainder. The rows are expected to show as settled anyway.
        Map<String, String> visit = ws.store().where("appointments", "patientID", "1").stream().filter(ap -> !ap.get("fees").isEmpty()).findFirst().get();
        visit.putAll(Map.of("fees", "99.9", "paid", "66.6", "discount", "33.3"));
        PatientConsultancyFeesListActivity f = open(PatientConsultancyFeesListActivity.class, "pID", "1");
        assertEquals(1, rows(f, null));
        assertEquals(Color.parseColor("#90ee90"), tint(row(f, 0)));
        PatientInvoiceListActivity a = open(PatientInvoiceListActivity.class, "pID", "1");
        assertEquals(2, rows(a, null));
        // The invoice shows the fee with two decimals, as "99.90".
        assertTrue(texts(row(a, 0)).contains("99.90|"));
        assertEquals(Color.parseColor("#90ee90"), tint(row(a, 0)));
    }

    private static int tint(View row) {
        // Reads the default colour of the hint layout's background tint list, the colour the rows
        // use to show settled.
        return ViewCompat.getBackgroundTintList(row.findViewById(R.id.appointment_hint_layout)).getDefaultColor();
    }

    @Test
    public void anEarlierFeesListSearchesIntoItsOwnListAndIsReleasedWhenClosed() {
        ActivityController<PatientConsultancyFeesListActivity> first = launch(PatientConsultancyFeesListActivity.class, "1");
        assertEquals(1, rows(first.get(), null));
        // The other patient's fee list was opened over this one and closed, and searching must now
        // filter this screen's own list.
        PatientConsultancyFeesListActivity f = backFromAnother(first, "3");
        assertSame(f, AppController.getCurrentActivity());
        RecyclerView rv = f.findViewById(R.id.recyler_view);
        search(f, "asha");
        assertEquals(1, rows(f, rv.getAdapter()));
        assertTrue(texts(row(f, 0)).contains("500|"));
        // With the other screen already destroyed, destroying this last instance must leave the
        // static class_instance null.
        first.pause().stop().destroy();
        assertNull(PatientConsultancyFeesListActivity.class_instance);
    }

    @Test
    public void prescriptionsListAndPrintPage() throws Exception {
        // The print page is reached with the patient's name, image, number and ID passed along as
        // extras.
        PatientPrescriptionListActivity a = open(PatientPrescriptionListActivity.class, "pID", "1", "patientName", "Ravi Kumar",
                "patientImage", "", "mobileNumber", "9876500001", "patientID", "P0001");
        assertEquals(1, rows(a, null));
        String r = texts(row(a, 0));
        assertTrue(r, r.contains("Prescription no: RX-0001|") && r.contains("500|"));
        row(a, 0).findViewById(R.id.test_list_item_layout).performClick();
        Intent web = next(a);
        assertEquals(PatientInvoiceWebViewActivity.class.getName(), web.getComponent().getClassName());
        String html = page(web.getStringExtra("blogURL"));
        assertTrue(html.contains("RX-0001") && html.contains("Lumbar strain") && html.contains("Lipid profile"));
    }
}
