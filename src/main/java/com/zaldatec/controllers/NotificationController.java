package com.zaldatec.controllers;

import android.content.Context;
import android.database.Cursor;

import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.DataHelper;
import com.zaldatec.commons.QueryConstants;

/**
 * Keeps the push notifications received on this device (table appNotification), per signed-in role,
 * and tells the service when the user signs out.
 */
public class NotificationController {
    static NotificationController notificationController;
    DataHelper dataHelper;

    private NotificationController(Context context) {
        dataHelper = DataHelper.getInstance(context);
    }

    public static NotificationController getInstance(Context context) {
        if (notificationController == null) {
            notificationController = new NotificationController(context);
        }
        return notificationController;
    }

    /** Stores one notification; the values are bound in the column order of INSERT_APP_NOTIFICATION_TABLE. */
    public void insertAppNotificationData(String id, String time, String type, String appointmentID, String pID, String patientID,
                                          String patientName, String patientImage, String patientNumber, String doctorName, String date,
                                          String other, String title, String description, String loginType, String appointmentNumber) {
        dataHelper.executeQuery(QueryConstants.INSERT_APP_NOTIFICATION_TABLE + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{id, time, type, appointmentID, pID, patientID, patientName, patientImage, patientNumber, doctorName,
                        date, other, title, description, loginType, appointmentNumber});
    }

    /** The signed-in role's notifications, newest first. The caller closes the cursor. */
    public Cursor getNotification() {
        return dataHelper.executeCursorQuery(QueryConstants.GET_APP_NOTIFICATION.replace("@type", quoted(currentRole())));
    }

    /** Number of the signed-in role's notifications not yet opened. */
    public int getBoardUnreadNotificationCount() {
        int count = 0;
        try {
            Cursor cursor = dataHelper.executeCursorQuery(QueryConstants.GET_UNREAD_APP_NOTIFICATION_COUNT.replace("@type", quoted(currentRole())));
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /** status "1" marks the notification read. */
    public void updateAppNotificationStatus(String status, String id) {
        dataHelper.executeQuery(QueryConstants.UPDATE_APP_NOTIFICATION_STATUS.replace("@status", quoted(status)).replace("@id", quoted(id)));
    }

    public void deleteAppNotification() {
        dataHelper.executeQuery(QueryConstants.DELETE_APP_NOTIFICATION);
    }

    /**
     * Asks the service to stop pushing to this device for the signed-in user. The sign-in is read now,
     * before the caller clears it.
     */
    public void logout() {
        try {
            CreatePrescriptionController.load("getList.php?method=logout" + CreatePrescriptionController.hospital() + "&loginID="
                    + AppPreference.LoadHospitalPreferences(AppPreference.loginID), reply -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String currentRole() {
        return AppPreference.LoadHospitalPreferences(AppPreference.roleID);
    }

    /** Doubles quotes so a value stays inside the template's quoted literal. */
    private static String quoted(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
}
