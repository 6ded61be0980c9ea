/*
 * Exercises the doctor's medicine, test and procedure screens under Robolectric against the fake
 * web service ws, and checks both what the screens show and the rows ws stores. Each test starts
 * signed in as a doctor, with five seeded medicines, five seeded tests and four seeded procedures.
 * The helpers open a list and wait for its first load, search it, cycle a screen's lifecycle so it
 * reloads, and catch the intent a click starts. Waiting, counting, row text and dialog checks come
 * from ScheduleJobsTest. The last two tests start from a prescription screen and check that an
 * item added from one of its pickers joins the prescription, and that a refused one does not.
 */
package com.zaldatec;

import static com.zaldatec.ScheduleJobsTest.clickOk;
import static com.zaldatec.ScheduleJobsTest.count;
import static com.zaldatec.ScheduleJobsTest.dialogSays;
import static com.zaldatec.ScheduleJobsTest.row;
import static com.zaldatec.ScheduleJobsTest.text;
import static com.zaldatec.ScheduleJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldatec.views.ChooseMedicineListActivity;
import com.zaldatec.views.ChoosePrescriptionTempleteActivity;
import com.zaldatec.views.ChooseProcedureListActivity;
import com.zaldatec.views.ChooseTestListActivity;
import com.zaldatec.views.DoctorAddUpdateMedicineActivity;
import com.zaldatec.views.DoctorAddUpdateProcedureActivity;
import com.zaldatec.views.DoctorAddUpdateTestActivity;
import com.zaldatec.views.DoctorMedicineListActivity;
import com.zaldatec.views.DoctorProcedureListActivity;
import com.zaldatec.views.DoctorTestListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The doctor's medicine, test and procedure catalogues (J57–J62, J85), and adding to them from a prescription's pickers. */
public class CatalogueJobsTest extends ClinicTest {

    @Before
    public void doctor() {
        // Every test here runs as the doctor account.
        signIn("doctor");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the list screen and waits for its first load. */
    <T extends Activity> ActivityController<T> list(Class<T> type, int rows) {
        // Waits until the list holds exactly rows entries, so a wrong seeded count makes the wait
        // fail.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        until(() -> count(c.get().findViewById(R.id.recyler_view)) == rows);
        return c;
    }

    static void search(Activity a, String text) {
        // Opens the search bar, types the text and confirms, which is the same path a user takes.
        a.findViewById(R.id.search_img_layout).performClick();
        type(a, R.id.search_edit_txt, text);
        a.findViewById(R.id.search_done_image_layout).performClick();
    }

    /** Leaves the list for another screen and comes back: the list reloads. */
    static void comeBack(ActivityController<?> c) {
        // Mimics leaving for another screen and coming back, which is what makes these lists load
        // again.
        c.pause().stop().restart().start().resume();
    }

    /** The intent a row opens. */
    static Intent open(Activity a, int position) {
        // Clicks the row's item layout; the shadow then hands back the intent that click recorded.
        row(a.findViewById(R.id.recyler_view), position).findViewById(R.id.test_list_item_layout).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- J57–J58 medicines ---------------------------------------------------------------

    @Test
    public void medicinesAreListedAndSearched() {
        ActivityController<DoctorMedicineListActivity> c = list(DoctorMedicineListActivity.class, 5);
        RecyclerView rv = c.get().findViewById(R.id.recyler_view);
        assertEquals("Amoxicillin", text(row(rv, 0), R.id.medicine_name_txt));
        assertEquals("Capsule", text(row(rv, 0), R.id.medicine_type_txt));
        assertEquals("Dr Asha Rao", text(row(rv, 0), R.id.created_by_text));
        // Upper-case "PARA" still finds Paracetamol.
        search(c.get(), "PARA");
        until(() -> count(rv) == 1);
        assertEquals("Paracetamol", text(row(rv, 0), R.id.medicine_name_txt));
        search(c.get(), "zzz");
        until(() -> count(rv) == 0);
    }

    @Test
    public void medicineIsAddedThenEdited() {
        ActivityController<DoctorMedicineListActivity> c = list(DoctorMedicineListActivity.class, 5);
        c.get().findViewById(R.id.floating_action_button).performClick();
        Intent add = shadowOf(c.get()).getNextStartedActivity();
        // The add button starts the editor with no extras, which opens it in add mode.
        assertNull(add.getExtras());
        DoctorAddUpdateMedicineActivity a = Robolectric.buildActivity(DoctorAddUpdateMedicineActivity.class, add).setup().get();
        Spinner types = a.findViewById(R.id.type_spinner), strengths = a.findViewById(R.id.strength_spinner);
        // Both spinners are filled from the server's six-entry masters before anything is picked.
        until(() -> types.getCount() == 6 && strengths.getCount() == 6);
        type(a, R.id.medicine_name_edit_text, "Ibuprofen");
        type(a, R.id.strength_edit_text, "400");
        types.setSelection(0);
        strengths.setSelection(0);
        a.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Medicine added successfully"));
        Map<String, String> m = ws.store().find("medicines", "name", "Ibuprofen");
        assertEquals("1", m.get("medicineTypeID"));
        assertEquals("1", m.get("createdBy"));
        clickOk();
        // Confirming the success dialog closes the add screen.
        assertTrue(a.isFinishing());

        // On return, the list reloads and shows six rows, with the new medicine at index 3.
        comeBack(c);
        RecyclerView rv = c.get().findViewById(R.id.recyler_view);
        until(() -> count(rv) == 6);
        assertEquals("Ibuprofen", text(row(rv, 3), R.id.medicine_name_txt));

        Intent edit = open(c.get(), 3); // the row hands over the type ids
        assertEquals(m.get("id"), edit.getStringExtra("medicineID"));
        DoctorAddUpdateMedicineActivity e = Robolectric.buildActivity(DoctorAddUpdateMedicineActivity.class, edit).setup().get();
        Spinner eTypes = e.findViewById(R.id.type_spinner);
        // The edit screen must preselect type position 0 from the type id the row hands over.
        until(() -> eTypes.getCount() == 6 && eTypes.getSelectedItemPosition() == 0);
        assertEquals("400", ((EditText) e.findViewById(R.id.strength_edit_text)).getText().toString());
        type(e, R.id.strength_edit_text, "600");
        eTypes.setSelection(1); // Capsule
        until(() -> eTypes.getSelectedItemPosition() == 1);
        e.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Medicine updated successfully"));
        assertEquals("600", m.get("strength"));
        assertEquals("2", m.get("medicineTypeID"));
        // Still six rows, so the edit updated the existing medicine rather than adding a copy.
        assertEquals(6, ws.store().rows("medicines").size());
    }

    @Test
    public void medicineNeedsNameAndStrengthAndNoTwin() {
        DoctorAddUpdateMedicineActivity a = Robolectric.buildActivity(DoctorAddUpdateMedicineActivity.class).setup().get();
        // Validation runs in order: name, then strength, each by toast. Only then does the server
        // reject the duplicate.
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Enter Medicine Name", ShadowToast.getTextOfLatestToast());
        type(a, R.id.medicine_name_edit_text, "Paracetamol");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Enter Medicine Strength", ShadowToast.getTextOfLatestToast());
        type(a, R.id.strength_edit_text, "500"); // Tablet, mg: as seeded
        a.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("This medicine is already in the list"));
        // Count stays at five, so the refused duplicate is not stored.
        assertEquals(5, ws.store().rows("medicines").size());
    }

    // ---- J59–J60, J85 tests ----------------------------------------------------------------

    @Test
    public void testsAreListedSearchedAddedAndEdited() {
        ActivityController<DoctorTestListActivity> c = list(DoctorTestListActivity.class, 5);
        RecyclerView rv = c.get().findViewById(R.id.recyler_view);
        assertEquals("Blood Sugar (Fasting)", text(row(rv, 0), R.id.test_name_txt));
        assertEquals("In-house", text(row(rv, 0), R.id.test_type_txt));
        // A search with no match leaves the list empty.
        search(c.get(), "nothing like this");
        until(() -> count(rv) == 0);

        c.get().findViewById(R.id.floating_action_button).performClick();
        DoctorAddUpdateTestActivity a = Robolectric.buildActivity(DoctorAddUpdateTestActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Enter Test Name", ShadowToast.getTextOfLatestToast());
        type(a, R.id.test_name_edit_text, "Thyroid Profile");
        type(a, R.id.cost_edit_text, "450");
        a.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Test added successfully"));
        Map<String, String> t = ws.store().find("tests", "name", "Thyroid Profile");
        // With no type chosen, the test is stored with typeID "1".
        assertEquals("1", t.get("typeID"));
        assertEquals("450", t.get("cost"));
        clickOk();
        assertTrue(a.isFinishing());

        comeBack(c);
        until(() -> count(rv) == 6);
        // The added test shows at the last position, 5, of six.
        Intent edit = open(c.get(), 5);
        assertEquals(t.get("id"), edit.getStringExtra("testID"));
        DoctorAddUpdateTestActivity e = Robolectric.buildActivity(DoctorAddUpdateTestActivity.class, edit).setup().get();
        assertEquals("450", ((EditText) e.findViewById(R.id.cost_edit_text)).getText().toString());
        e.findViewById(R.id.other_text).performClick(); // done outside: no cost
        assertFalse(e.findViewById(R.id.cost_edit_text).isEnabled());
        e.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Test updated successfully"));
        assertEquals("2", t.get("typeID"));
        // Marking the test as done outside stores an empty cost and typeID "2".
        assertEquals("", t.get("cost"));
        assertEquals(6, ws.store().rows("tests").size());
    }

    @Test
    public void aTestThatIsNotSavedSaysSo() throws Exception {
        DoctorAddUpdateTestActivity a = Robolectric.buildActivity(DoctorAddUpdateTestActivity.class).setup().get();
        type(a, R.id.test_name_edit_text, "Thyroid Profile");
        notSavedSaysSo(a, "addUpdateTest", "Sorry, the test could not be saved");
    }

    /** Submits once against an unreadable reply and once with no connection: each says so and the screen stays. */
    private void notSavedSaysSo(Activity a, String method, String sorry) throws Exception {
        // Makes ws answer this method with HTML instead of data, so the screen must report that
        // nothing was saved.
        ws.on("doctorPage.php", method, req -> "<html>Internal Server Error</html>");
        a.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays(sorry));
        clickOk();
        // The second submit then goes out with no connection and must show the connection message.
        dropConnections();
        a.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Please check your internet connection"));
        // Neither failure closes the screen.
        assertFalse(a.isFinishing());
    }

    // ---- J61–J62 procedures ----------------------------------------------------------------

    @Test
    public void aProcedureThatIsNotSavedSaysSo() throws Exception {
        DoctorAddUpdateProcedureActivity a = Robolectric.buildActivity(DoctorAddUpdateProcedureActivity.class).setup().get();
        type(a, R.id.procedure_name_edit_text, "Nebulisation");
        type(a, R.id.procedure_on_body_part_edit_text, "Chest");
        notSavedSaysSo(a, "addUpdateProcedure", "Sorry, the procedure could not be saved");
    }

    @Test
    public void proceduresAreListedSearchedAndEdited() {
        ActivityController<DoctorProcedureListActivity> c = list(DoctorProcedureListActivity.class, 4);
        RecyclerView rv = c.get().findViewById(R.id.recyler_view);
        search(c.get(), "wax");
        until(() -> count(rv) == 1);
        assertEquals("Ear", text(row(rv, 0), R.id.procedure_on_body_part_txt));
        Intent edit = open(c.get(), 0);
        DoctorAddUpdateProcedureActivity e = Robolectric.buildActivity(DoctorAddUpdateProcedureActivity.class, edit).setup().get();
        type(e, R.id.cost_edit_text, "400");
        e.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Procedure updated successfully"));
        assertEquals("400", ws.store().find("procedures", "name", "Ear Wax Removal").get("cost"));
        assertEquals(4, ws.store().rows("procedures").size());
    }

    // ---- J93, J85, J62: a medicine, test or procedure added from a prescription's picker joins the prescription ----

    static <T extends Activity> ActivityController<T> picker(Activity hub, int button, Class<T> type) {
        // Clicks the hub's button and builds the picker from the intent that click started.
        hub.findViewById(button).performClick();
        return Robolectric.buildActivity(type, shadowOf(hub).getNextStartedActivity()).setup();
    }

    static <T extends Activity> T addScreen(Activity picker, int button, Class<T> type) {
        // Same pattern, one level down: the picker opens its add screen.
        picker.findViewById(button).performClick();
        return Robolectric.buildActivity(type, shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    @Test
    public void itemsAddedFromThePrescriptionsPickersJoinIt() {
        // The prescription screen, started from PrescriptionJobsTest's hub intent.
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, PrescriptionJobsTest.hub("")).setup().get();
        ActivityController<ChooseMedicineListActivity> mp = picker(hub, R.id.add_medicine_btn, ChooseMedicineListActivity.class);
        RecyclerView all = mp.get().findViewById(R.id.all_recyler_view);
        until(() -> count(all) == 5);
        DoctorAddUpdateMedicineActivity m = addScreen(mp.get(), R.id.add_new_medicine_layout, DoctorAddUpdateMedicineActivity.class);
        Spinner types = m.findViewById(R.id.type_spinner), strengths = m.findViewById(R.id.strength_spinner);
        until(() -> types.getCount() == 6 && strengths.getCount() == 6);
        type(m, R.id.medicine_name_edit_text, "Ibuprofen");
        type(m, R.id.strength_edit_text, "400");
        m.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Medicine added successfully"));
        clickOk();
        // Coming back reloads the picker with the new medicine in it, six entries in all. Save
        // then returns to the hub without ticking the new medicine by hand.
        comeBack(mp);
        until(() -> count(all) == 6);
        mp.get().findViewById(R.id.save_txt).performClick();

        ActivityController<ChooseTestListActivity> tp = picker(hub, R.id.add_test_btn, ChooseTestListActivity.class);
        DoctorAddUpdateTestActivity t = addScreen(tp.get(), R.id.add_new_test_layout, DoctorAddUpdateTestActivity.class);
        type(t, R.id.test_name_edit_text, "Vitamin B12");
        type(t, R.id.cost_edit_text, "900");
        t.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Test added successfully"));
        clickOk();
        comeBack(tp);
        tp.get().findViewById(R.id.save_txt).performClick();

        ActivityController<ChooseProcedureListActivity> pp = picker(hub, R.id.add_procedure_btn, ChooseProcedureListActivity.class);
        DoctorAddUpdateProcedureActivity p = addScreen(pp.get(), R.id.add_new_procedure_layout, DoctorAddUpdateProcedureActivity.class);
        type(p, R.id.procedure_name_edit_text, "Nebulisation");
        p.findViewById(R.id.submit_btn).performClick();
        // The body part is required, and its toast comes before any request is sent.
        assertEquals("Please Enter Procedure on body part", ShadowToast.getTextOfLatestToast());
        type(p, R.id.procedure_on_body_part_edit_text, "Chest");
        type(p, R.id.cost_edit_text, "250");
        p.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Procedure added successfully"));
        assertEquals("Chest", ws.store().find("procedures", "name", "Nebulisation").get("bodyPart"));
        clickOk();
        comeBack(pp);
        pp.get().findViewById(R.id.save_txt).performClick();

        // Waits on the procedure section, which is filled last, before reading all three sections.
        until(() -> PrescriptionJobsTest.lineNames(hub, R.id.procedure_layout).size() == 1);
        // No spinner was touched, so the medicine shows with type position 0 and its unit, as
        // "Tablet" and "mg".
        assertEquals(List.of("1. Tablet Ibuprofen 400 mg"), PrescriptionJobsTest.lineNames(hub, R.id.medicine_layout));
        assertEquals(List.of("1. Vitamin B12"), PrescriptionJobsTest.lineNames(hub, R.id.test_layout));
        assertEquals(List.of("1. Nebulisation"), PrescriptionJobsTest.lineNames(hub, R.id.procedure_layout));
        // Every add screen and the medicine picker have closed.
        assertTrue(m.isFinishing() && t.isFinishing() && p.isFinishing() && mp.get().isFinishing());
    }

    @Test
    public void aRefusedProcedureDoesNotJoinThePrescription() {
        ChoosePrescriptionTempleteActivity hub = Robolectric.buildActivity(ChoosePrescriptionTempleteActivity.class, PrescriptionJobsTest.hub("")).setup().get();
        ActivityController<ChooseProcedureListActivity> pp = picker(hub, R.id.add_procedure_btn, ChooseProcedureListActivity.class);
        DoctorAddUpdateProcedureActivity p = addScreen(pp.get(), R.id.add_new_procedure_layout, DoctorAddUpdateProcedureActivity.class);
        type(p, R.id.procedure_name_edit_text, "Ear Wax Removal");
        type(p, R.id.procedure_on_body_part_edit_text, "Ear");
        p.findViewById(R.id.submit_btn).performClick();
        // Name and body part match a seeded procedure, so ws refuses it.
        until(() -> dialogSays("This procedure is already in the list"));
        clickOk();
        comeBack(pp);
        pp.get().findViewById(R.id.save_txt).performClick();
        assertTrue(pp.get().isFinishing());
        settle();
        // After pending work is given time to run, the refused procedure is still absent and the
        // prescription has no procedures.
        assertEquals(List.of(), PrescriptionJobsTest.lineNames(hub, R.id.procedure_layout));
    }
}
