/*
 * Exercises three helpers under Robolectric: the PatientListModel table through insert, filtered
 * query and delete, a SweetAlertDialog switching type after it is shown, and
 * CommonUtilities.isTimeBetweenTwoTime under a Spanish default locale. ClinicTest's @Before resets
 * the DataHelper and controller singletons before each test.
 */
package com.zaldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import com.zaldatec.commons.CommonUtilities;
import com.zaldatec.commons.SweetAlertDialog;
import com.zaldatec.models.PatientListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The local patient table's insert, search and delete, the dialog's change of type, and the slot time check. */
public class CommonsRulesTest extends ClinicTest {

    /**
     * Reads the row count and then closes the cursor, so every query in a test releases its cursor
     * before the next one runs.
     */
    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void patientTableInsertsSearchesAndDeletes() {
        PatientListModel model = new PatientListModel(RuntimeEnvironment.getApplication());
        model.insertPatientListDetails("1", "P0001", "Ravi O'Neil", "", "9876500001", "", "", "40", "1");
        model.insertPatientListDetails("2", "P0002", "Sita Das", "", "9876500002", "", "", "31", "2");
        // The empty term matches both rows; "O'Neil" expects a name holding an apostrophe to be
        // searched without breaking the query; "500002" occurs only in the second mobile number,
        // so one match.
        assertEquals(2, count(model.getPatientListDetails("")));
        assertEquals(1, count(model.getPatientListDetails("O'Neil")));
        assertEquals(1, count(model.getPatientListDetails("500002")));
        assertEquals(0, count(model.getPatientListDetails("nobody")));
        // After the delete, the empty search finds nothing, so every row is removed, not only
        // matching ones.
        model.deletePatientDetails();
        assertEquals(0, count(model.getPatientListDetails("")));
    }

    @Test
    public void progressDialogTurnsIntoAnErrorAndASuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is shown before changeAlertType so the change acts on an inflated window that
        // find can search.
        SweetAlertDialog dialog = new SweetAlertDialog(activity, 5).setTitleText("Please wait");
        dialog.show();
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        assertNotNull(find(dialog, "Error"));
        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        // find matches content descriptions, so SUCCESS_TYPE must take the "Error" view out of the
        // tree and show the "Success" one.
        assertNull(find(dialog, "Error"));
        assertEquals(View.VISIBLE, find(dialog, "Success").getVisibility());
    }

    @Test
    public void slotTimeCheckReadsAmPmInAnyDeviceLanguage() throws Exception {
        // The old default is restored in finally so the Spanish locale cannot leak into later
        // tests in the same JVM, even when the assertion fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("es"));
        try {
            // 10:30 AM lies between 09:00 AM and 05:00 PM, so the English AM/PM markers must be
            // parsed whatever the default locale.
            assertTrue(CommonUtilities.isTimeBetweenTwoTime("09:00 AM", "05:00 PM", "10:30 AM"));
        } finally {
            Locale.setDefault(before);
        }
    }

    private static View find(SweetAlertDialog dialog, String description) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches content descriptions containing the text, ignoring case; the
        // first match is returned, or null when none.
        dialog.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }
}
