package com.zaldatec.models;

import android.content.Context;
import android.database.Cursor;

import com.zaldatec.commons.DataHelper;
import com.zaldatec.commons.QueryConstants;

/**
 * Local copy of the patient list (table patientList), used to search it without asking the
 * service again. The table has no key, so callers empty it before filling it again.
 */
public class PatientListModel {
    DataHelper dataHelper;

    public PatientListModel(Context context) {
        dataHelper = DataHelper.getInstance(context);
    }

    /**
     * Inserts one patient row. The values are bound in the column order of
     * INSERT_PATIENT_LIST_TABLE.
     */
    public void insertPatientListDetails(String pID, String patientID, String name, String image, String number,
                                         String createdOn, String lastVisitTime, String age, String gender) {
        dataHelper.executeQuery(QueryConstants.INSERT_PATIENT_LIST_TABLE + " values(?,?,?,?,?,?,?,?,?)",
                new Object[]{pID, patientID, name, image, number, createdOn, lastVisitTime, age, gender});
    }

    /**
     * Patients whose name, patient ID or number contains searchStr ("" gives every row). The text goes
     * into the template's quoted LIKE patterns with quotes doubled. Null if the query fails.
     */
    public Cursor getPatientListDetails(String searchStr) {
        return dataHelper.executeCursorQuery(QueryConstants.GET_PATIENT_LIST_DETAILS
                .replace("@searchStr", searchStr == null ? "" : searchStr.replace("'", "''")));
    }

    public void deletePatientDetails() {
        dataHelper.executeQuery(QueryConstants.DELETE_PATIENT_LIST);
    }
}
