/*
 * Exercises the procedure and test-report screens of seeded patient 1, with the doctor signed in
 * before every test, and checks both screen contents and the rows in ws.store(). Procedure tests
 * go from MedicalProcedureListActivity to a procedure's notes list and on to adding or editing a
 * note. Report tests go from TestListActivity to AddTestActivity. Attachments are real files
 * picked through the attachment bottom sheet and compared byte for byte after upload. Image
 * attachments are expected to open ImagePreviewActivity, and other files to be handed to
 * DownloadManager.
 */
package com.zaldatec;

import static com.zaldatec.PatientJobsTest.backFromAnother;
import static com.zaldatec.PatientJobsTest.confirm;
import static com.zaldatec.PatientJobsTest.dialogTexts;
import static com.zaldatec.PatientJobsTest.launch;
import static com.zaldatec.PatientJobsTest.next;
import static com.zaldatec.PatientJobsTest.open;
import static com.zaldatec.PatientJobsTest.row;
import static com.zaldatec.PatientJobsTest.rows;
import static com.zaldatec.PatientJobsTest.search;
import static com.zaldatec.PatientJobsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.commons.AppController;
import com.zaldatec.views.AddPatientProcedureMedicalNotesActivity;
import com.zaldatec.views.AddTestActivity;
import com.zaldatec.views.ImagePreviewActivity;
import com.zaldatec.views.MedicalProcedureListActivity;
import com.zaldatec.views.PatientMedicalProcedureNotesListActivity;
import com.zaldatec.views.TestListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Procedures and tests of a patient (J40-J49, J83-J84) through the real screens, signed in as the doctor. */
public class ProcedureJobsTest extends ClinicTest {
    /**
     * Both storage permissions, granted together by grantStorage and handed back together in
     * permission results.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void doctor() {
        signIn("doctor");
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * Looks up the seeded procedure by name. Its id is the pmppid that ties notes to the procedure
     * and is passed to the notes screens.
     */
    static Map<String, String> physio(ClinicTest t) {
        return t.ws.store().find("patientProcedures", "name", "Physiotherapy session");
    }

    static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails. readAllBytes returns the
        // whole body, which tests compare with the local file that was uploaded.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static File png() throws Exception {
        File f = File.createTempFile("wound", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8 by 8 ARGB_8888 bitmap written as PNG gives a real, decodable image file. PNG is
            // lossless, so the quality value of 100 does not change the bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Opens the attachment bottom sheet and taps "Image" or "Documents". */
    static void attach(Activity a, int choice) {
        a.findViewById(R.id.upload_attachment_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    static int downloads() {
        // Counts the requests recorded by the shadow DownloadManager. Tests wait on this count
        // after tapping a non-image attachment.
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(dm).getRequestCount();
    }

    /**
     * Three procedures are listed, each row showing name, doctor and status, and the wait dialog
     * must be gone by then. The query keeps two rows. The second row opens the notes list with the
     * procedure's id as pmppid, its name and pID, and a query that matches nothing leaves no rows.
     */
    @Test
    public void proceduresByDateSearchAndOpenTheirNotes() {
        MedicalProcedureListActivity a = open(MedicalProcedureListActivity.class, "pID", "1");
        LinearLayout list = a.findViewById(R.id.medical_procedure_layout);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(texts(list).contains("Physiotherapy session|Dr Asha Rao|Working|"));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        search(a, "physio");
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.test_list_item_layout).performClick();
        Intent notes = next(a);
        assertEquals(PatientMedicalProcedureNotesListActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(physio(this).get("id"), notes.getStringExtra("pmppid"));
        assertEquals("Physiotherapy session", notes.getStringExtra("procedure"));
        assertEquals("1", notes.getStringExtra("pID"));
        search(a, "no such procedure");
        waitFor(() -> list.getChildCount() == 0);
    }

    /**
     * An HTML body given for medicalProcedureList cannot be read as a list, yet the wait dialog
     * must still close.
     */
    @Test
    public void anUnreadableProcedureListStillClosesItsWaitDialog() {
        ws.on("getList.php", "medicalProcedureList", req -> "<html>Internal Server Error</html>");
        open(MedicalProcedureListActivity.class, "pID", "1");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Gives the seeded note two comma-separated attachment URLs, a PNG and a PDF. Tapping the
     * image must open ImagePreviewActivity with its URL. Tapping the PDF must start no activity
     * and put one request into DownloadManager.
     */
    @Test
    public void anImageAttachmentOpensThePreviewAndAnyOtherFileIsDownloaded() throws Exception {
        ws.store().find("procedureNotes", "pmppid", physio(this).get("id")).put("attachments", ws.url() + "uploads/back.png," + ws.url() + "uploads/plan.pdf");
        PatientMedicalProcedureNotesListActivity a = open(PatientMedicalProcedureNotesListActivity.class, "pID", "1", "pmppid", physio(this).get("id"),
                "doctorName", "Dr Asha Rao", "type", "In-house", "description", "Lower back", "procedure", "Physiotherapy session");
        assertEquals(1, rows(a, null));
        View note = row(a, 0);
        assertTrue(texts(note).contains("Working|First session done, mild pain|"));
        ViewGroup files = note.findViewById(R.id.attachment_layout);
        assertEquals(2, files.getChildCount());
        files.getChildAt(0).findViewById(R.id.attachment_img).performClick();
        Intent preview = next(a);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(ws.url() + "uploads/back.png", preview.getStringExtra("url"));
        files.getChildAt(1).findViewById(R.id.attachment_img).performClick();
        assertNull(next(a));
        waitFor(() -> downloads() == 1);
    }

    /**
     * Binding the same holder twice, as when a row scrolls back into view, must leave two
     * attachment views, not four. So binding must replace the earlier attachment views rather than
     * add to them.
     */
    @Test
    public void aNoteBoundAgainShowsEachAttachmentOnce() {
        ws.store().find("procedureNotes", "pmppid", physio(this).get("id")).put("attachments", ws.url() + "uploads/back.png," + ws.url() + "uploads/plan.pdf");
        PatientMedicalProcedureNotesListActivity a = open(PatientMedicalProcedureNotesListActivity.class, "pID", "1", "pmppid", physio(this).get("id"),
                "doctorName", "Dr Asha Rao", "type", "In-house", "description", "Lower back", "procedure", "Physiotherapy session");
        assertEquals(1, rows(a, null));
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(0));
        ad.bindViewHolder(h, 0);
        ad.bindViewHolder(h, 0); // the row scrolled back into view
        assertEquals(2, ((ViewGroup) h.itemView.findViewById(R.id.attachment_layout)).getChildCount());
    }

    /**
     * Adds a completed note with a photo from the notes list. It then checks the saved row, the
     * uploaded bytes, the refreshed list and the full-screen preview.
     */
    @Test
    public void addANoteWithAPhotoAndSeeItInTheList() throws Exception {
        grantStorage();
        Map<String, String> procedure = physio(this);
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), PatientMedicalProcedureNotesListActivity.class).putExtra("pID", "1")
                .putExtra("pmppid", procedure.get("id")).putExtra("doctorName", "Dr Asha Rao").putExtra("type", "In-house")
                .putExtra("description", "Lower back").putExtra("procedure", "Physiotherapy session");
        // Built through an ActivityController so the list can be paused, stopped and later
        // restarted, like a screen the user leaves and returns to.
        ActivityController<PatientMedicalProcedureNotesListActivity> list = Robolectric.buildActivity(PatientMedicalProcedureNotesListActivity.class, listIntent).setup();
        assertEquals(1, rows(list.get(), null));
        list.get().findViewById(R.id.floating_action_button).performClick();
        Intent add = next(list.get());
        assertEquals("-1", add.getStringExtra("notesID"));
        assertEquals("Complete", add.getStringExtra("status"));
        list.pause().stop();

        AddPatientProcedureMedicalNotesActivity a = Robolectric.buildActivity(AddPatientProcedureMedicalNotesActivity.class, add).setup().get();
        ((EditText) a.findViewById(R.id.notes_edit_text)).setText("Course finished, no pain");
        // Sets the note's date through the date listener directly. The month argument counts from
        // zero, as the stored date string checked below shows.
        a.onDateSet(null, 2025, 4, 20, 0, 0, 0);
        attach(a, R.id.image_layout);
        // With storage already granted, the image choice starts the picker for result at once,
        // under request code 233.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(233, picker.requestCode);
        File photo = png();
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getPath()));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        assertEquals(View.VISIBLE, a.findViewById(R.id.attachment_layout).getVisibility());
        a.findViewById(R.id.submit_btn).performClick();
        confirm("Success");
        assertTrue(a.isFinishing());

        Map<String, String> saved = ws.store().find("procedureNotes", "notes", "Course finished, no pain");
        // The stored status is "3" although the screen was opened with "Complete". The date is
        // stored as day, month name and year, and the attachment URL must serve exactly the bytes
        // of the local PNG.
        assertEquals("3", saved.get("status"));
        assertEquals("20 May 2025", saved.get("date"));
        assertTrue(saved.get("attachments").endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(saved.get("attachments")));
        assertEquals("Complete", procedure.get("status"));

        RecyclerView rv = list.get().findViewById(R.id.recyler_view);
        Object before = rv.getAdapter();
        // Restarting the stopped list must reload it. rows is given the old adapter, and the new
        // note must show first of the two rows.
        list.restart().start().resume();
        assertEquals(2, rows(list.get(), before));
        View shown = row(list.get(), 0);
        assertTrue(texts(shown).contains("Complete|Course finished, no pain|"));

        // J83: the saved photo opens full screen from the note's row
        ((ViewGroup) shown.findViewById(R.id.attachment_layout)).getChildAt(0).findViewById(R.id.attachment_img).performClick();
        // The preview is built from the intent the row started. The wait holds until an image has
        // been set on preview_img, and the back button must then finish the screen.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, next(list.get())).setup().get();
        ImageView img = preview.findViewById(R.id.preview_img);
        waitFor(() -> img.getDrawable() != null);
        preview.findViewById(R.id.back_img_layout).performClick();
        assertTrue(preview.isFinishing());
    }

    /**
     * Edits the seeded note from its row. The add screen opens filled with the note's text, and
     * saving must update that same row, keeping status "2" and the original date, with still one
     * note for the procedure. The map fetched at the start is checked after the save, so it
     * reflects the write. Reopening the list with its own intent shows the unchanged date.
     */
    @Test
    public void aNoteIsEditedFromItsRow() {
        Map<String, String> note = ws.store().find("procedureNotes", "pmppid", physio(this).get("id"));
        String date = note.get("date");
        PatientMedicalProcedureNotesListActivity list = open(PatientMedicalProcedureNotesListActivity.class, "pID", "1", "pmppid", physio(this).get("id"),
                "doctorName", "Dr Asha Rao", "type", "In-house", "description", "Lower back", "procedure", "Physiotherapy session");
        assertEquals(1, rows(list, null));
        row(list, 0).findViewById(R.id.test_list_item_layout).performClick();
        AddPatientProcedureMedicalNotesActivity a = Robolectric.buildActivity(AddPatientProcedureMedicalNotesActivity.class, next(list)).setup().get();
        EditText notes = a.findViewById(R.id.notes_edit_text);
        assertEquals("First session done, mild pain", notes.getText().toString());
        notes.setText("Second session, less pain");
        a.findViewById(R.id.submit_btn).performClick();
        confirm("Success");
        assertEquals(List.of("Second session, less pain", "2", date), List.of(note.get("notes"), note.get("status"), note.get("date")));
        assertEquals(1, ws.store().where("procedureNotes", "pmppid", physio(this).get("id")).size());
        list = Robolectric.buildActivity(PatientMedicalProcedureNotesListActivity.class, list.getIntent()).setup().get();
        assertEquals(1, rows(list, null));
        assertEquals(date, ((TextView) row(list, 0).findViewById(R.id.date_txt)).getText().toString());
    }

    /**
     * With connections dropped, the submit must show the connection message and leave the screen
     * open.
     */
    @Test
    public void aNoteThatIsNotSavedSaysSo() throws Exception {
        AddPatientProcedureMedicalNotesActivity a = open(AddPatientProcedureMedicalNotesActivity.class, "notesID", "-1", "notes", "",
                "status", "Complete", "description", "Lower back", "procedure", "Physiotherapy session", "pID", "1", "pmppid", physio(this).get("id"));
        ((EditText) a.findViewById(R.id.notes_edit_text)).setText("Course finished, no pain");
        dropConnections();
        a.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> dialogTexts().contains("Please check your internet connection|"));
        assertFalse(a.isFinishing());
    }

    /**
     * An empty note is refused with a toast. Without storage permission, the image choice asks for
     * it under request code 2. A denial starts nothing, while a grant delivered under code 3
     * starts the picker with request code 234. settle() then shows that no note was added.
     */
    @Test
    public void aNoteNeedsTextAndAPickWaitsForThePermission() {
        Map<String, String> procedure = physio(this);
        AddPatientProcedureMedicalNotesActivity a = open(AddPatientProcedureMedicalNotesActivity.class, "notesID", "-1", "notes", "",
                "status", "Complete", "description", "Lower back", "procedure", "Physiotherapy session", "pID", "1", "pmppid", procedure.get("id"));
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please enter Notes", ShadowToast.getTextOfLatestToast());

        attach(a, R.id.image_layout);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(a).getAction());
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(next(a));
        a.onRequestPermissionsResult(3, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(234, shadowOf(a).getNextStartedActivityForResult().requestCode);
        settle();
        assertEquals(1, ws.store().where("procedureNotes", "pmppid", procedure.get("id")).size());
    }

    /**
     * Two tests are listed for patient 1, and the wait dialog must be closed. The x-ray query
     * leaves one row showing Not Given, which opens AddTestActivity with the test name, its
     * patientTests id as ptpReportId, and pID. A query that matches nothing leaves no rows.
     */
    @Test
    public void testsListSearchAndOpenTheReportScreen() {
        TestListActivity a = open(TestListActivity.class, "pID", "1");
        assertEquals(2, rows(a, null));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        search(a, "x-ray");
        assertEquals(1, rows(a, rv.getAdapter()));
        assertTrue(texts(row(a, 0)).contains("Not Given|"));
        row(a, 0).findViewById(R.id.test_list_item_layout).performClick();
        Intent report = next(a);
        assertEquals(AddTestActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Chest X-ray", report.getStringExtra("testName"));
        assertEquals(ws.store().find("patientTests", "testName", "Chest X-ray").get("id"), report.getStringExtra("ptpReportId"));
        assertEquals("1", report.getStringExtra("pID"));
        search(a, "no such test");
        assertEquals(0, rows(a, rv.getAdapter()));
    }

    /**
     * Launches the list for patient 1, then calls backFromAnother with patient 3. The screen
     * returned must be AppController's current activity, and it must list and open patient 1's
     * tests again, with pID "1" on the next intent.
     */
    @Test
    public void anEarlierTestsListIsCurrentAgainAndReloadsItsOwnPatient() {
        ActivityController<TestListActivity> first = launch(TestListActivity.class, "1");
        assertEquals(2, rows(first.get(), null));
        Object before = ((RecyclerView) first.get().findViewById(R.id.recyler_view)).getAdapter();
        TestListActivity a = backFromAnother(first, "3");
        assertSame(a, AppController.getCurrentActivity());
        assertEquals(2, rows(a, before));
        row(a, 0).findViewById(R.id.test_list_item_layout).performClick();
        assertEquals("1", next(a).getStringExtra("pID"));
    }

    /**
     * Records who gave the Chest X-ray report, to whom, on which date and with which file. It then
     * checks the stored fields, the uploaded bytes, and how the tests list opens image and
     * non-image reports.
     */
    @Test
    public void recordATestReportThenOpenOrDownloadIt() throws Exception {
        grantStorage();
        Map<String, String> xray = ws.store().find("patientTests", "testName", "Chest X-ray");
        AddTestActivity a = open(AddTestActivity.class, "testName", "Chest X-ray", "testType", "Other", "testID", "", "givenBy", "",
                "givenById", "", "pID", "1", "givenDate", "", "getCreatedDate", "01 May 2025", "givenTo", "", "ptpReportId", xray.get("id"));
        Spinner givenBy = a.findViewById(R.id.given_by_spinner);
        // The given-by spinner loads three entries and preselects the doctor. A submit without a
        // recipient is refused with a toast.
        waitFor(() -> givenBy.getAdapter() != null && givenBy.getAdapter().getCount() == 3);
        assertEquals("Dr Asha Rao", givenBy.getSelectedItem());
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please enter to whom the report is given", ShadowToast.getTextOfLatestToast());

        // Spinner position 2 is stored as givenBy "3".
        givenBy.setSelection(2);
        ((EditText) a.findViewById(R.id.given_to_edit_text)).setText("Ravi Kumar");
        a.onDateSet(null, 2025, 4, 21, 0, 0, 0);
        attach(a, R.id.documents_layout);
        // A small file that starts with a PDF header is returned as the picked document. With
        // storage granted, next(a) is the picker intent itself.
        File pdf = File.createTempFile("report", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 chest".getBytes());
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(List.of(pdf.getPath()))));
        // Lets the main looper run everything queued by the picker result before submit is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.submit_btn).performClick();
        confirm("Success");
        assertEquals("3", xray.get("givenBy"));
        assertEquals("Ravi Kumar", xray.get("givenTo"));
        assertEquals("21 May 2025", xray.get("reportGivenDate"));
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), fetch(xray.get("reportAttachment")));

        // Pointing the other test's report at a JPG URL gives one image row and one PDF row. The
        // image opens a preview with its URL, and the PDF starts no activity but queues one
        // download.
        ws.store().find("patientTests", "testName", "Lipid profile").put("reportAttachment", ws.url() + "uploads/lipid.jpg");
        TestListActivity list = open(TestListActivity.class, "pID", "1");
        assertEquals(2, rows(list, null));
        View pdfRow = row(list, 0), jpgRow = row(list, 1);
        assertTrue(texts(pdfRow).contains("Chest X-ray|"));
        assertEquals(View.VISIBLE, pdfRow.findViewById(R.id.report_img).getVisibility());
        jpgRow.findViewById(R.id.report_img).performClick();
        assertEquals(ws.url() + "uploads/lipid.jpg", next(list).getStringExtra("url"));
        pdfRow.findViewById(R.id.report_img).performClick();
        assertNull(next(list));
        waitFor(() -> downloads() == 1);
    }
}
