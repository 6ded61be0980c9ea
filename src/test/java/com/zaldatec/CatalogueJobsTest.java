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

import java.util.ArrayList;
import java.util.Map;

/** The doctor's medicine, test and procedure catalogues (J57–J62, J85). */
public class CatalogueJobsTest extends ClinicTest {

    @Before
    public void doctor() {
        signIn("doctor");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the list screen and waits for its first load. */
    <T extends Activity> ActivityController<T> list(Class<T> type, int rows) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        until(() -> count(c.get().findViewById(R.id.recyler_view)) == rows);
        return c;
    }

    static void search(Activity a, String text) {
        a.findViewById(R.id.search_img_layout).performClick();
        type(a, R.id.search_edit_txt, text);
        a.findViewById(R.id.search_done_image_layout).performClick();
    }

    /** Leaves the list for another screen and comes back: the list reloads. */
    static void comeBack(ActivityController<?> c) {
        c.pause().stop().restart().start().resume();
    }

    /** The intent a row opens. */
    static Intent open(Activity a, int position) {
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
        assertNull(add.getExtras());
        DoctorAddUpdateMedicineActivity a = Robolectric.buildActivity(DoctorAddUpdateMedicineActivity.class, add).setup().get();
        Spinner types = a.findViewById(R.id.type_spinner), strengths = a.findViewById(R.id.strength_spinner);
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
        assertTrue(a.isFinishing());

        comeBack(c);
        RecyclerView rv = c.get().findViewById(R.id.recyler_view);
        until(() -> count(rv) == 6);
        assertEquals("Ibuprofen", text(row(rv, 3), R.id.medicine_name_txt));

        Intent edit = open(c.get(), 3); // the row hands over the type ids
        assertEquals(m.get("id"), edit.getStringExtra("medicineID"));
        DoctorAddUpdateMedicineActivity e = Robolectric.buildActivity(DoctorAddUpdateMedicineActivity.class, edit).setup().get();
        Spinner eTypes = e.findViewById(R.id.type_spinner);
        until(() -> eTypes.getCount() == 6 && eTypes.getSelectedItemPosition() == 0);
        assertEquals("400", ((EditText) e.findViewById(R.id.strength_edit_text)).getText().toString());
        type(e, R.id.strength_edit_text, "600");
        eTypes.setSelection(1); // Capsule
        until(() -> eTypes.getSelectedItemPosition() == 1);
        e.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Medicine updated successfully"));
        assertEquals("600", m.get("strength"));
        assertEquals("2", m.get("medicineTypeID"));
        assertEquals(6, ws.store().rows("medicines").size());
    }

    @Test
    public void medicineNeedsNameAndStrengthAndNoTwin() {
        DoctorAddUpdateMedicineActivity a = Robolectric.buildActivity(DoctorAddUpdateMedicineActivity.class).setup().get();
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Enter Medicine Name", ShadowToast.getTextOfLatestToast());
        type(a, R.id.medicine_name_edit_text, "Paracetamol");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Enter Medicine Strength", ShadowToast.getTextOfLatestToast());
        type(a, R.id.strength_edit_text, "500"); // Tablet, mg: as seeded
        a.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("This medicine is already in the list"));
        assertEquals(5, ws.store().rows("medicines").size());
    }

    // ---- J59–J60, J85 tests ----------------------------------------------------------------

    @Test
    public void testsAreListedSearchedAddedAndEdited() {
        ActivityController<DoctorTestListActivity> c = list(DoctorTestListActivity.class, 5);
        RecyclerView rv = c.get().findViewById(R.id.recyler_view);
        assertEquals("Blood Sugar (Fasting)", text(row(rv, 0), R.id.test_name_txt));
        assertEquals("In-house", text(row(rv, 0), R.id.test_type_txt));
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
        assertEquals("1", t.get("typeID"));
        assertEquals("450", t.get("cost"));
        clickOk();
        assertTrue(a.isFinishing());

        comeBack(c);
        until(() -> count(rv) == 6);
        Intent edit = open(c.get(), 5);
        assertEquals(t.get("id"), edit.getStringExtra("testID"));
        DoctorAddUpdateTestActivity e = Robolectric.buildActivity(DoctorAddUpdateTestActivity.class, edit).setup().get();
        assertEquals("450", ((EditText) e.findViewById(R.id.cost_edit_text)).getText().toString());
        e.findViewById(R.id.other_text).performClick(); // done outside: no cost
        assertFalse(e.findViewById(R.id.cost_edit_text).isEnabled());
        e.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Test updated successfully"));
        assertEquals("2", t.get("typeID"));
        assertEquals("", t.get("cost"));
        assertEquals(6, ws.store().rows("tests").size());
    }

    @Test
    public void testAddedFromThePickerIsSelectedThere() {
        ChooseTestListActivity.selectedTestIDList = new ArrayList<>();
        ChooseTestListActivity.selectedTestNameList = new ArrayList<>();
        ChooseTestListActivity.selectedTestCostList = new ArrayList<>();
        ChooseTestListActivity.selectedTestTypeIdList = new ArrayList<>();
        try {
            DoctorAddUpdateTestActivity a = Robolectric.buildActivity(DoctorAddUpdateTestActivity.class).setup().get();
            type(a, R.id.test_name_edit_text, "Vitamin B12");
            type(a, R.id.cost_edit_text, "900");
            a.findViewById(R.id.submit_btn).performClick();
            until(() -> dialogSays("Test added successfully"));
            clickOk();
            assertEquals(ws.store().find("tests", "name", "Vitamin B12").get("id"), ChooseTestListActivity.selectedTestIDList.get(0));
            assertEquals("Vitamin B12", ChooseTestListActivity.selectedTestNameList.get(0));
            assertEquals("900", ChooseTestListActivity.selectedTestCostList.get(0));
            assertEquals("1", ChooseTestListActivity.selectedTestTypeIdList.get(0));
        } finally {
            ChooseTestListActivity.selectedTestIDList = null;
        }
    }

    // ---- J61–J62 procedures ----------------------------------------------------------------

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

    @Test
    public void procedureAddedFromThePickerIsSelectedThere() {
        ChooseProcedureListActivity.selectedProcedureIdList = new ArrayList<>();
        ChooseProcedureListActivity.selectedProcedureNameList = new ArrayList<>();
        ChooseProcedureListActivity.selectedTypeIdList = new ArrayList<>();
        ChooseProcedureListActivity.selectedbodyPartDescriptionList = new ArrayList<>();
        ChooseProcedureListActivity.selectedcostList = new ArrayList<>();
        ChooseProcedureListActivity.selectedremarkList = new ArrayList<>();
        ChooseProcedureListActivity.selectedProcedureOnBodyPartList = new ArrayList<>();
        try {
            DoctorAddUpdateProcedureActivity a = Robolectric.buildActivity(DoctorAddUpdateProcedureActivity.class).setup().get();
            type(a, R.id.procedure_name_edit_text, "Nebulisation");
            a.findViewById(R.id.submit_btn).performClick();
            assertEquals("Please Enter Procedure on body part", ShadowToast.getTextOfLatestToast());
            type(a, R.id.procedure_on_body_part_edit_text, "Chest");
            type(a, R.id.cost_edit_text, "250");
            a.findViewById(R.id.submit_btn).performClick();
            until(() -> dialogSays("Procedure added successfully"));
            Map<String, String> p = ws.store().find("procedures", "name", "Nebulisation");
            assertEquals("Chest", p.get("bodyPart"));
            assertEquals(p.get("id"), ChooseProcedureListActivity.selectedProcedureIdList.get(0));
            assertEquals("Chest", ChooseProcedureListActivity.selectedProcedureOnBodyPartList.get(0));
            clickOk();
            assertTrue(a.isFinishing());
        } finally {
            ChooseProcedureListActivity.selectedProcedureIdList = null;
        }
    }
}
