/*
 * Drives the doctor's prescription screens end to end under Robolectric, with signIn("doctor") run
 * before every test, and checks both what the screens show and the rows in ws.store(). Most tests
 * build ChoosePrescriptionTempleteActivity from hub() first and then start a picker on its own.
 * The picker gets no extras, and its saved choices show up in the hub's static medicine list and
 * in the hub's section layouts. Rows are found by binding adapter positions by hand through
 * boundRow and tapChip rather than by reading laid-out children. List checks sit in waitFor
 * conditions on adapter counts or on a change of adapter instance.
 */
package com.zaldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.gettersetter.CreatePrescriptionMedicineGetterSetter;
import com.zaldatec.views.ChooseMedicineListActivity;
import com.zaldatec.views.ChooseMedicineTemplateListActivity;
import com.zaldatec.views.ChoosePrescriptionTempleteActivity;
import com.zaldatec.views.ChooseProcedureListActivity;
import com.zaldatec.views.ChooseProcedureTemplateListActivity;
import com.zaldatec.views.ChooseTestListActivity;
import com.zaldatec.views.ChooseTestTemplateListActivity;
import com.zaldatec.views.CreatePrescriptionActivity;
import com.zaldatec.views.DoctorPrescriptionListActivity;
import com.zaldatec.views.FeesAmountPrescriptionActivity;
import com.zaldatec.views.PatientPrescriptionListActivity;
import com.zaldatec.views.UpdateMedicineDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import webservice.Store;

public class PrescriptionJobsTest extends ClinicTest {

    @Before
    public void doctor() {
        signIn("doctor");
    }

    /** The 17 extras CreatePrescriptionActivity passes, for seeded patient 1 (Ravi Kumar, P0001). */
    static Intent hub(String templateId) {
        // Targets the second step directly. The tests pass either an empty templateId, for a hub
        // that starts with no lines (pickerSavedWithNothingSelectedAddsNothing counts zero), or a
        // template id, which preloads that template's lines.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChoosePrescriptionTempleteActivity.class);
        String[] kv = {"bloodSugar", "110", "heartPulse", "72", "weight", "70", "bloodPressure", "130/85", "complaint", "Fever",
                "diagonisis", "Viral fever", "attachementPath", "", "pID", "1", "getAppointmentDate", "2024-01-01",
                "patientName", "Ravi Kumar", "patientImage", "", "doctorName", "Dr Asha Rao", "dailyConfirmApptId", "",
                "templateId", templateId, "patientID", "P0001", "patientNumber", "9876500001", "gender", "1"};
        // Walks the flat array two entries at a time, taking the even index as key and the next
        // entry as value. The 34 entries give the 17 extras, and an odd length would throw
        // ArrayIndexOutOfBoundsException on the last key. Empty strings are put as extras, not
        // skipped.
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    /**
     * Launch intent for the first step, carrying ten extras for the same seeded patient. The phone
     * number goes in under mobileNumber here, while the hub receives it as patientNumber.
     * j30j31VitalsAttachmentAndTemplateGoToStepTwo checks that the value is passed on under the
     * new key.
     */
    private static Intent createPrescription() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CreatePrescriptionActivity.class);
        String[] kv = {"pID", "1", "getAppointmentDate", "2024-01-01", "patientName", "Ravi Kumar", "doctorName", "Dr Asha Rao",
                "patientImage", "", "mobileNumber", "9876500001", "patientID", "P0001", "appointmentID", "", "age", "38", "gender", "1"};
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    /**
     * Builds the activity from an intent that holds only its component and runs setup, so the
     * screen is created, started and resumed with no extras at all. Screens that read extras are
     * built from hub(), createPrescription() or an explicit intent instead.
     */
    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Returns -1 while no adapter is set. A wait on 0 therefore succeeds only once a list has
        // loaded and turned out empty, never before it has loaded.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Binds the list's rows and taps the one showing name. */
    private static void tapRow(Activity a, int id, String name) {
        boundRow(a, id, name).findViewById(R.id.list_item_layout).performClick();
    }

    /** Binds the list's rows and returns the one showing name. */
    private static View boundRow(Activity a, int id, String name) {
        RecyclerView rv = a.findViewById(id);
        // The unchecked cast lets a holder of the adapter's own type be created and bound without
        // knowing the concrete adapter class.
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Each position gets a fresh holder bound by hand, so the lookup works whether or not
            // the RecyclerView has laid out that row. The view returned is not attached to the
            // list.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.onBindViewHolder(h, i);
            // Matches the exact text of medicine_name_txt, which the medicine, test, procedure and
            // template rows tapped in these tests all carry. With duplicate names, the first
            // position wins.
            if (((TextView) h.itemView.findViewById(R.id.medicine_name_txt)).getText().toString().equals(name)) return h.itemView;
        }
        // Running out of rows fails the test and names the row it looked for. A list that is still
        // empty therefore fails here instead of silently clicking nothing.
        throw new AssertionError(name + " not listed");
    }

    /** Presses search-done with no text, which loads both lists again, and waits for the list id to be replaced. */
    private static void reload(Activity a, int id) {
        // Keeps the current adapter object. The wait below is met only when the screen installs a
        // different adapter instance, so a reload that refilled the same adapter would never
        // satisfy it.
        Object before = ((RecyclerView) a.findViewById(id)).getAdapter();
        a.findViewById(R.id.search_done_image_layout).performClick();
        waitFor(() -> ((RecyclerView) a.findViewById(id)).getAdapter() != before);
    }

    private static boolean marked(Activity a, int id, String name) {
        // Reads the selection mark from a freshly bound row, so the check shows what the adapter
        // holds as selected after the reload, not a leftover view state.
        return boundRow(a, id, name).findViewById(R.id.selected_cirlce_img).getVisibility() == View.VISIBLE;
    }

    /**
     * Collects line_name_txt from each child of one hub section, in display order. The texts carry
     * their numbering, so the first line of the Fever template reads "1. Tablet Paracetamol 500
     * mg", and callers compare whole strings including the prefix.
     */
    static List<String> lineNames(Activity hub, int section) {
        List<String> out = new ArrayList<>();
        LinearLayout l = hub.findViewById(section);
        for (int i = 0; i < l.getChildCount(); i++) out.add(((TextView) l.getChildAt(i).findViewById(R.id.line_name_txt)).getText().toString());
        return out;
    }

    /** The shown view with this text under root, or null. */
    private static View button(View root, String text) {
        // Searches depth-first in child order and returns the first match. Button extends
        // TextView, so dialog buttons are found by their label, and isShown() skips views that are
        // hidden themselves or sit under a hidden parent.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = button(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static Dialog dialog() {
        // Only the most recently shown dialog is returned, so each caller takes it straight after
        // the click that opens it.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * One prescription exists before any test writes. A submit adds a second one, and a refused
     * submit leaves the count at 1.
     */
    private int prescriptions() {
        return ws.store().rows("prescriptions").size();
    }

    /**
     * The doctor's list starts with the one existing prescription. A query that matches no patient
     * empties the list and shows no_content_txt. A lower-case query on the patient's first name
     * brings the single row back.
     */
    @Test
    public void j88DoctorSeesAndSearchesHisPrescriptions() {
        DoctorPrescriptionListActivity a = start(DoctorPrescriptionListActivity.class);
        waitFor(() -> rows(a, R.id.recycler_view) == 1);
        a.findViewById(R.id.search_img_layout).performClick();
        ((EditText) a.findViewById(R.id.search_edit_txt)).setText("nobody");
        a.findViewById(R.id.search_done_image_layout).performClick();
        waitFor(() -> rows(a, R.id.recycler_view) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_content_txt).getVisibility());
        ((EditText) a.findViewById(R.id.search_edit_txt)).setText("ravi");
        a.findViewById(R.id.search_done_image_layout).performClick();
        waitFor(() -> rows(a, R.id.recycler_view) == 1);
    }

    /**
     * Picks an existing patient through the old-patient popup. The typed name must give exactly
     * one suggestion before OK. The intent that follows must name CreatePrescriptionActivity and
     * carry the extras of seeded patient 2 with an empty appointmentID.
     */
    @Test
    public void j88FoundPatientStartsAPrescription() {
        DoctorPrescriptionListActivity a = start(DoctorPrescriptionListActivity.class);
        a.findViewById(R.id.old_patient_btn).performClick();
        Dialog popup = dialog();
        ((EditText) popup.findViewById(R.id.patient_autocomplete_text)).setText("Meena");
        ListView list = popup.findViewById(R.id.search_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performItemClick with a null view and position 0 runs the list's item-click listener as
        // though the only suggestion had been tapped.
        list.performItemClick(null, 0, 0);
        popup.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CreatePrescriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("pID"));
        assertEquals("P0002", next.getStringExtra("patientID"));
        assertEquals("2", next.getStringExtra("gender"));
        assertEquals("", next.getStringExtra("appointmentID"));
    }

    /**
     * Registers a new patient from the popup. Once an activity has started, the patient row is
     * looked up by name. Its id and patientNo must be the pID and patientID handed to the next
     * screen, and the typed number must arrive as mobileNumber.
     */
    @Test
    public void j88NewPatientIsRegisteredThenPrescribed() {
        DoctorPrescriptionListActivity a = start(DoctorPrescriptionListActivity.class);
        a.findViewById(R.id.new_patient_btn).performClick();
        Dialog popup = dialog();
        ((EditText) popup.findViewById(R.id.patient_name_txt)).setText("Nisha Verma");
        ((EditText) popup.findViewById(R.id.patient_number_txt)).setText("9876500999");
        popup.findViewById(R.id.ok_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
        // still receives it. The patient row is looked up only after this wait.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Map<String, String> p = ws.store().find("patients", "name", "Nisha Verma");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(p.get("id"), next.getStringExtra("pID"));
        assertEquals(p.get("patientNo"), next.getStringExtra("patientID"));
        assertEquals("9876500999", next.getStringExtra("mobileNumber"));
    }

    /**
     * Both failures must end in a message and no navigation. The first save meets the HTML body
     * given for updatePatient, and the second runs after dropConnections. The final assertNull
     * shows that neither attempt started the next screen.
     */
    @Test
    public void j88NewPatientNotSavedSaysSo() throws Exception {
        DoctorPrescriptionListActivity a = start(DoctorPrescriptionListActivity.class);
        ws.on("getList.php", "updatePatient", req -> "<html>Internal Server Error</html>");
        a.findViewById(R.id.new_patient_btn).performClick();
        Dialog popup = dialog();
        ((EditText) popup.findViewById(R.id.patient_name_txt)).setText("Nisha Verma");
        ((EditText) popup.findViewById(R.id.patient_number_txt)).setText("9876500999");
        popup.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> PatientJobsTest.dialogTexts().contains("Sorry, the patient could not be saved|"));
        ShadowDialog.getLatestDialog().dismiss();
        dropConnections();
        a.findViewById(R.id.new_patient_btn).performClick();
        popup = dialog();
        ((EditText) popup.findViewById(R.id.patient_name_txt)).setText("Nisha Verma");
        ((EditText) popup.findViewById(R.id.patient_number_txt)).setText("9876500999");
        popup.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> PatientJobsTest.dialogTexts().contains("Please check your internet connection|"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Fills in vitals, attaches one photo and picks a template, then checks that step two receives
     * all of it. Storage permissions are granted first, so the image choice opens the picker at
     * once, unlike in the next test. Waiting for two names in the static templateNameList keeps
     * the template dialog from opening before the templates have loaded.
     */
    @Test
    public void j30j31VitalsAttachmentAndTemplateGoToStepTwo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreatePrescriptionActivity a = Robolectric.buildActivity(CreatePrescriptionActivity.class, createPrescription()).setup().get();
        waitFor(() -> CreatePrescriptionActivity.templateNameList.size() == 2);
        ((EditText) a.findViewById(R.id.blood_sugar_edit_txt)).setText("110");
        ((EditText) a.findViewById(R.id.diagonisis_edit_txt)).setText("Viral fever");
        a.findViewById(R.id.upload_attachment_layout).performClick();
        dialog().findViewById(R.id.image_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("rash", ".jpg");
        // Returns an OK result to the picker request, with a SELECTED_PHOTOS list holding the
        // temporary file. This must make attachment_layout visible.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(List.of(photo.getPath()))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.attachment_layout).getVisibility());
        a.findViewById(R.id.next_layout).performClick();
        ViewGroup templates = dialog().findViewById(R.id.template_layout);
        assertEquals("Fever", ((TextView) templates.getChildAt(0).findViewById(R.id.template_name_txt)).getText().toString());
        // Tapping the first template row, Fever, moves on. The next intent must carry its store id
        // as templateId, the photo path as attachementPath and the number given as mobileNumber as
        // patientNumber.
        templates.getChildAt(0).findViewById(R.id.list_item_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosePrescriptionTempleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ws.store().find("templates", "name", "Fever").get("id"), next.getStringExtra("templateId"));
        assertEquals(photo.getPath(), next.getStringExtra("attachementPath"));
        assertEquals("Viral fever", next.getStringExtra("diagonisis"));
        assertEquals("9876500001", next.getStringExtra("patientNumber"));
    }

    /**
     * Without storage permission, the document choice must ask for the permission first.
     * Robolectric records that request as a started activity with the REQUEST_PERMISSIONS action.
     */
    @Test
    public void j30PickingWaitsForThePermissionAndRemovedAttachmentIsNotSent() {
        CreatePrescriptionActivity a = Robolectric.buildActivity(CreatePrescriptionActivity.class, createPrescription()).setup().get();
        a.findViewById(R.id.upload_attachment_layout).performClick();
        dialog().findViewById(R.id.documents_layout).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers a grant under request code 3 with an empty permissions array, filling in only
        // the grant results. The screen must then start the document picker.
        a.onRequestPermissionsResult(3, new String[0], new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(List.of("/tmp/report.pdf"))));
        // Removing the attachment before moving on must leave attachementPath empty. Confirming
        // the template dialog with ok_btn, without choosing a template, must send an empty
        // templateId.
        a.findViewById(R.id.cancel_img).performClick();
        a.findViewById(R.id.next_layout).performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("", next.getStringExtra("templateId"));
        assertEquals("", next.getStringExtra("attachementPath"));
    }

    /**
     * Submits a hub preloaded from the Fever template, then follows the result into the stored
     * row, the generated PDF, and the doctor's and the patient's prescription lists.
     */
    @Test
    public void j92j96TemplatePrescriptionIsSentWithItsPdfAndListed() throws Exception {
        String fever = ws.store().find("templates", "name", "Fever").get("id");
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, hub(fever)).setup().get();
        // The Fever template gives two medicine lines and one test line. The second wait holds off
        // the submit until the first medicine line reads in full.
        waitFor(() -> lineNames(hub, R.id.medicine_layout).size() == 2 && lineNames(hub, R.id.test_layout).size() == 1);
        waitFor(() -> lineNames(hub, R.id.medicine_layout).get(0).equals("1. Tablet Paracetamol 500 mg"));
        hub.findViewById(R.id.submit_txt).performClick();
        waitFor(() -> prescriptions() == 2);
        // Index 1 is the row just written, after the one that existed before. Medicines and tests
        // are stored as JSON array strings, which are parsed here.
        Map<String, String> pr = ws.store().rows("prescriptions").get(1);
        assertEquals("1", pr.get("pID"));
        assertEquals("Viral fever", pr.get("diagnosis"));
        assertEquals(fever, pr.get("templateID"));
        JSONObject med = new JSONArray(pr.get("medicines")).getJSONObject(0);
        assertEquals("Paracetamol", med.getString("drugName"));
        assertEquals("1", med.getString("night"));
        assertEquals(fever, med.getString("templateID"));
        assertEquals("Complete Blood Count", new JSONArray(pr.get("tests")).getJSONObject(0).getString("name"));
        // J96: the PDF of the written prescription was made and sent along
        assertTrue(new File(FeesAmountPrescriptionActivity.pdfURL).getName().startsWith("Ravi Kumar_"));
        assertEquals("%PDF", new String(new URL(pr.get("pdf")).openStream().readNBytes(4)));
        // The success alert's OK is found by its label, and tapping it must finish the hub.
        waitFor(() -> button(dialog().getWindow().getDecorView(), "OK") != null);
        button(dialog().getWindow().getDecorView(), "OK").performClick();
        assertTrue(hub.isFinishing());
        DoctorPrescriptionListActivity list = start(DoctorPrescriptionListActivity.class);
        waitFor(() -> rows(list, R.id.recycler_view) == 2);
        PatientPrescriptionListActivity mine = PatientJobsTest.open(PatientPrescriptionListActivity.class, "pID", "1", "patientName", "Ravi Kumar",
                "patientImage", "", "mobileNumber", "9876500001", "patientID", "P0001");
        assertEquals(2, PatientJobsTest.rows(mine, null));
        // The patient's own list shows the new prescription first, with its number, a count of two
        // medicines and a count of one test.
        View row = PatientJobsTest.row(mine, 0);
        assertEquals(List.of("Prescription no: " + pr.get("prescriptionNo"), "2", "1"), List.of(((TextView) row.findViewById(R.id.prescription_number_txt)).getText().toString(),
                ((TextView) row.findViewById(R.id.medicine_count_txt)).getText().toString(), ((TextView) row.findViewById(R.id.test_count_txt)).getText().toString()));
    }

    /**
     * Adds one medicine through the picker. The add button must start ChooseMedicineListActivity,
     * which lists five medicines, and the query narrows them to one. After the pick and save, the
     * hub's static list holds that medicine with its strength and store id, and the picker
     * finishes.
     */
    @Test
    public void j93MedicinesArePickedWithTheirTypeAndStrength() {
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, hub("")).setup().get();
        hub.findViewById(R.id.add_medicine_btn).performClick();
        assertEquals(ChooseMedicineListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity only records the intent, so the picker is built separately with
        // start(). It needs no extras.
        ChooseMedicineListActivity a = start(ChooseMedicineListActivity.class);
        waitFor(() -> rows(a, R.id.all_recyler_view) == 5);
        a.findViewById(R.id.search_img_layout).performClick();
        ((EditText) a.findViewById(R.id.search_edit_txt)).setText("ceti");
        a.findViewById(R.id.search_done_image_layout).performClick();
        waitFor(() -> rows(a, R.id.all_recyler_view) == 1);
        tapRow(a, R.id.all_recyler_view, "Cetirizine");
        assertEquals("1", ((TextView) a.findViewById(R.id.selected_medicine_count_txt)).getText().toString());
        a.findViewById(R.id.save_txt).performClick();
        waitFor(() -> lineNames(hub, R.id.medicine_layout).size() == 1);
        // The saved choice is read back from the static list on
        // ChoosePrescriptionTempleteActivity, the same list the hub draws its medicine lines from.
        CreatePrescriptionMedicineGetterSetter m = ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.get(0);
        assertEquals("Cetirizine", m.getDrugName());
        assertEquals("10", m.getStrength());
        assertEquals(ws.store().find("medicines", "name", "Cetirizine").get("id"), m.getMedicineId());
        assertTrue(a.isFinishing());
    }

    /**
     * Saving a medicine template adds each of its medicines in order. Each line is numbered from 1
     * and shows type, name, strength and unit, as the two expected lines show.
     */
    @Test
    public void j94MedicineTemplatesAddTheirMedicines() {
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, hub("")).setup().get();
        ChooseMedicineTemplateListActivity a = start(ChooseMedicineTemplateListActivity.class);
        waitFor(() -> rows(a, R.id.all_recyler_view) == 2);
        tapRow(a, R.id.all_recyler_view, "Cold and cough");
        a.findViewById(R.id.save_txt).performClick();
        waitFor(a::isFinishing);
        assertEquals(List.of("1. Syrup Cough Syrup 100 ml", "2. Tablet Cetirizine 10 mg"), lineNames(hub, R.id.medicine_layout));
    }

    /**
     * Tests and procedures come from two separate pickers, saved one after the other into the same
     * hub. The test picker lists five tests and an empty recent list, and the procedure picker
     * lists four procedures. The procedure line's details text is checked along with the test
     * line's name.
     */
    @Test
    public void j32j34TestsAndProceduresArePicked() {
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, hub("")).setup().get();
        ChooseTestListActivity t = start(ChooseTestListActivity.class);
        waitFor(() -> rows(t, R.id.all_recyler_view) == 5 && rows(t, R.id.recyler_view) == 0);
        tapRow(t, R.id.all_recyler_view, "Lipid Profile");
        t.findViewById(R.id.save_txt).performClick();
        ChooseProcedureListActivity p = start(ChooseProcedureListActivity.class);
        waitFor(() -> rows(p, R.id.all_recyler_view) == 4);
        tapRow(p, R.id.all_recyler_view, "Suturing");
        p.findViewById(R.id.save_txt).performClick();
        waitFor(() -> lineNames(hub, R.id.test_layout).size() == 1 && lineNames(hub, R.id.procedure_layout).size() == 1);
        assertEquals("1. Lipid Profile", lineNames(hub, R.id.test_layout).get(0));
        assertEquals("Forehead", ((TextView) ((ViewGroup) hub.findViewById(R.id.procedure_layout)).getChildAt(0).findViewById(R.id.line_details_txt)).getText().toString());
    }

    /**
     * Two test templates picked together give five test lines in all. The procedure template adds
     * two procedure lines, numbered in order.
     */
    @Test
    public void j33j35TestAndProcedureTemplatesAddTheirLines() {
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, hub("")).setup().get();
        ChooseTestTemplateListActivity t = start(ChooseTestTemplateListActivity.class);
        waitFor(() -> rows(t, R.id.all_recyler_view) == 2);
        tapRow(t, R.id.all_recyler_view, "Diabetes panel");
        tapRow(t, R.id.all_recyler_view, "Full check-up");
        t.findViewById(R.id.save_txt).performClick();
        waitFor(t::isFinishing);
        ChooseProcedureTemplateListActivity p = start(ChooseProcedureTemplateListActivity.class);
        waitFor(() -> rows(p, R.id.all_recyler_view) == 1);
        tapRow(p, R.id.all_recyler_view, "Wound care");
        p.findViewById(R.id.save_txt).performClick();
        waitFor(p::isFinishing);
        assertEquals(5, lineNames(hub, R.id.test_layout).size());
        assertEquals(List.of("1. Dressing", "2. Suturing"), lineNames(hub, R.id.procedure_layout));
    }

    /**
     * Inserts a prescription for doctor 1 whose medicine came from the Cold and cough template and
     * whose test is Lipid Profile. The recent lists (recyler_view) of the medicine,
     * medicine-template and test pickers then show one row each. In each picker a row is picked,
     * the lists are reloaded through an empty search, and the same row must still be marked. The
     * test-template picker is checked on its full list, and its count must stay at 1 after the
     * reload.
     */
    @Test
    public void pickedRowsStayMarkedWhenTheListsLoadAgain() throws Exception {
        String cetirizine = ws.store().find("medicines", "name", "Cetirizine").get("id");
        String cold = ws.store().find("templates", "name", "Cold and cough").get("id");
        String lipid = ws.store().find("tests", "name", "Lipid Profile").get("id");
        ws.store().insert("prescriptions", Store.row("hospitalID", "1", "doctorID", "1", "pID", "2", "date", "2030-01-01", "prescriptionNo", "RX-0009",
                "medicines", new JSONArray().put(new JSONObject().put("medicineID", cetirizine).put("templateID", cold)).toString(),
                "tests", new JSONArray().put(new JSONObject().put("testID", lipid)).toString(), "procedures", "[]"));
        ChooseMedicineListActivity m = start(ChooseMedicineListActivity.class);
        waitFor(() -> rows(m, R.id.recyler_view) == 1);
        tapRow(m, R.id.recyler_view, "Cetirizine");
        reload(m, R.id.recyler_view);
        assertTrue(marked(m, R.id.recyler_view, "Cetirizine"));
        ChooseMedicineTemplateListActivity mt = start(ChooseMedicineTemplateListActivity.class);
        waitFor(() -> rows(mt, R.id.recyler_view) == 1);
        tapRow(mt, R.id.recyler_view, "Cold and cough");
        reload(mt, R.id.recyler_view);
        assertTrue(marked(mt, R.id.recyler_view, "Cold and cough"));
        ChooseTestListActivity t = start(ChooseTestListActivity.class);
        waitFor(() -> rows(t, R.id.recyler_view) == 1);
        tapRow(t, R.id.recyler_view, "Lipid Profile");
        reload(t, R.id.recyler_view);
        assertTrue(marked(t, R.id.recyler_view, "Lipid Profile"));
        ChooseTestTemplateListActivity tt = start(ChooseTestTemplateListActivity.class);
        waitFor(() -> rows(tt, R.id.all_recyler_view) == 2);
        tapRow(tt, R.id.all_recyler_view, "Diabetes panel");
        reload(tt, R.id.all_recyler_view);
        assertTrue(marked(tt, R.id.all_recyler_view, "Diabetes panel"));
        assertEquals("1", ((TextView) tt.findViewById(R.id.selected_medicine_count_txt)).getText().toString());
    }

    /**
     * Edits one medicine line. The line is put straight into the static list and drawn by
     * updateMedicineDetails(). Tapping it must start UpdateMedicineDetailsActivity, built here
     * with start(), which offers six drug types and six strength types.
     */
    @Test
    public void j95MedicineLineGetsTypeStrengthDoseAndDuration() {
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, hub("")).setup().get();
        ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.add(new CreatePrescriptionMedicineGetterSetter("Cough Syrup",
                "1", "100", "1", "", "", "", "", "Days", "", "0", "0", "0", "0", "0", "3"));
        ChoosePrescriptionTempleteActivity.updateMedicineDetails();
        waitFor(() -> lineNames(hub, R.id.medicine_layout).size() == 1);
        ((ViewGroup) hub.findViewById(R.id.medicine_layout)).getChildAt(0).findViewById(R.id.line_layout).performClick();
        assertEquals(UpdateMedicineDetailsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        UpdateMedicineDetailsActivity a = start(UpdateMedicineDetailsActivity.class);
        waitFor(() -> rows(a, R.id.drug_type_recycler_view) == 6 && rows(a, R.id.strength_type_recycler_view) == 6);
        // Chip position 2 is saved as drugType "3" and position 1 as strengthType "2", as the
        // assertion below expects.
        tapChip(a, R.id.drug_type_recycler_view, 2);
        tapChip(a, R.id.strength_type_recycler_view, 1);
        ((EditText) a.findViewById(R.id.mor_edit_txt)).setText("5");
        ((EditText) a.findViewById(R.id.night_edit_txt)).setText("5");
        ((EditText) a.findViewById(R.id.duration_edit_txt)).setText("7");
        a.findViewById(R.id.save_txt).performClick();
        waitFor(() -> lineNames(hub, R.id.medicine_layout).get(0).equals("1. Syrup Cough Syrup 100 ml"));
        CreatePrescriptionMedicineGetterSetter m = ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.get(0);
        // Morning and night set to 5, noon and evening left at 0, and duration 7 give the details
        // text "5-0-0-5  7 Days", with two spaces before the duration.
        assertEquals(List.of("3", "2", "5", "0", "0", "5", "7"), List.of(m.getDrugType(), m.getStrengthType(), m.getMor(), m.getNoon(), m.getEve(), m.getNight(), m.getDuration()));
        assertEquals("5-0-0-5  7 Days", ((TextView) ((ViewGroup) hub.findViewById(R.id.medicine_layout)).getChildAt(0).findViewById(R.id.line_details_txt)).getText().toString());
    }

    /**
     * Binds only the given position and taps its payment_mode_layout, the clickable area of these
     * chip rows. The position must be a valid index of the adapter.
     */
    private static void tapChip(Activity a, int id, int position) {
        RecyclerView rv = a.findViewById(id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(position));
        ad.onBindViewHolder(h, position);
        h.itemView.findViewById(R.id.payment_mode_layout).performClick();
    }

    /**
     * An empty hub must refuse to submit, with the add-something message. A Cetirizine line
     * without a dose must be refused with a message that names the medicine. After settle() the
     * count is still the one existing prescription, and remove_txt on the line empties the static
     * list.
     */
    @Test
    public void medicineWithoutADoseOrAnEmptyPrescriptionIsNotSent() {
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, hub("")).setup().get();
        hub.findViewById(R.id.submit_txt).performClick();
        assertTrue(PatientJobsTest.dialogTexts().contains("Please add a medicine, test or procedure|"));
        ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.add(new CreatePrescriptionMedicineGetterSetter("Cetirizine",
                "1", "10", "1", "", "5", "", "", "Days", "", "0", "", "0", "0", "0", "4"));
        ChoosePrescriptionTempleteActivity.updateMedicineDetails();
        hub.findViewById(R.id.submit_txt).performClick();
        assertTrue(PatientJobsTest.dialogTexts().contains("Please set the dose of Cetirizine|"));
        settle();
        assertEquals(1, prescriptions());
        ((TextView) ((ViewGroup) hub.findViewById(R.id.medicine_layout)).getChildAt(0).findViewById(R.id.remove_txt)).performClick();
        assertTrue(ChoosePrescriptionTempleteActivity.createPrescriptionMedicineGetterSetterArrayList.isEmpty());
    }

    /**
     * Saving a picker with nothing selected finishes it and adds no test line and no medicine
     * line.
     */
    @Test
    public void pickerSavedWithNothingSelectedAddsNothing() {
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, hub("")).setup().get();
        ChooseTestTemplateListActivity t = start(ChooseTestTemplateListActivity.class);
        t.findViewById(R.id.save_txt).performClick();
        waitFor(t::isFinishing);
        ChooseMedicineListActivity m = start(ChooseMedicineListActivity.class);
        m.findViewById(R.id.save_txt).performClick();
        assertTrue(m.isFinishing());
        assertEquals(0, lineNames(hub, R.id.test_layout).size() + lineNames(hub, R.id.medicine_layout).size());
    }

    /**
     * Inserts a prescription whose test is Lipid Profile and whose procedure carries the Wound
     * care template id. The recent test list and the recent procedure-template list then show one
     * row each. The prescription has no medicines, so the recent medicine-template list stays
     * empty while both medicine templates are still listed.
     */
    @Test
    public void recentListsFollowTheDoctorsLastPrescriptions() throws Exception {
        String lipid = ws.store().find("tests", "name", "Lipid Profile").get("id");
        String wound = ws.store().find("templates", "name", "Wound care").get("id");
        ws.store().insert("prescriptions", Store.row("hospitalID", "1", "doctorID", "1", "pID", "2", "date", "2030-01-01", "prescriptionNo", "RX-0009",
                "medicines", "[]", "tests", new JSONArray().put(new JSONObject().put("testID", lipid).put("name", "Lipid Profile")).toString(),
                "procedures", new JSONArray().put(new JSONObject().put("procedureID", "99").put("templateID", wound)).toString()));
        ChooseTestListActivity t = start(ChooseTestListActivity.class);
        waitFor(() -> rows(t, R.id.recyler_view) == 1);
        ChooseProcedureTemplateListActivity p = start(ChooseProcedureTemplateListActivity.class);
        waitFor(() -> rows(p, R.id.recyler_view) == 1);
        ChooseMedicineTemplateListActivity m = start(ChooseMedicineTemplateListActivity.class);
        waitFor(() -> rows(m, R.id.recyler_view) == 0 && rows(m, R.id.all_recyler_view) == 2);
    }
}
