package com.zaldatec.models;

import android.content.Context;
import android.database.Cursor;

import com.zaldatec.commons.DataHelper;
import com.zaldatec.commons.QueryConstants;

/**
 * Local copy of the appointment requests waiting for approval (table requestedAppointment), used
 * to search the list without asking the service again.
 */
public class RequestedAppointmentModel {
    DataHelper dataHelper;

    public RequestedAppointmentModel(Context context) {
        dataHelper = DataHelper.getInstance(context);
    }

    /**
     * Inserts or replaces one row (keyed by appointmentID). The values are bound in the column
     * order of INSERT_REQUESTED_APPOINTMENT_TABLE.
     */
    public void insertRequestedAppointmentDetails(String appointmentID, String doctorID, String doctorName, String doctorImage,
                                                  String doctorQualification, String appointmentDate, String appointmentTime,
                                                  String patientID, String patientName, String patientImage, String patientNumber,
                                                  String patientAge, String patientGender, String description) {
        dataHelper.executeQuery(QueryConstants.INSERT_REQUESTED_APPOINTMENT_TABLE + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{appointmentID, doctorID, doctorName, doctorImage, doctorQualification, appointmentDate,
                        appointmentTime, patientID, patientName, patientImage, patientNumber, patientAge, patientGender,
                        description});
    }

    /**
     * Rows where any searched column contains searchStr ("" gives every row). The text goes
     * into the template's quoted LIKE patterns with quotes doubled. Null if the query fails.
     */
    public Cursor getRequestedAppointmentDetails(String searchStr) {
        return dataHelper.executeCursorQuery(QueryConstants.GET_REQUESTED_APPOINTMENT_DETAILS
                .replace("@searchStr", searchStr == null ? "" : searchStr.replace("'", "''")));
    }

    public void deleteRequestedAppointmentDetails() {
        dataHelper.executeQuery(QueryConstants.DELETE_REQUESTED_APPOINTMENT);
    }
}
