/*
 * Checks what the doctor's app does with Firebase data messages. Each push goes straight to
 * MyFirebaseMessagingService.onMessageReceived, and the results are read back from three places:
 * the rows of the NotificationController store, the notifications posted to the shadowed
 * NotificationManager, and the activities or services the application started. The store is also
 * filled directly through add to test the home badge and the notification list. Every test starts
 * signed in as "doctor", with the store and service obtained in setUp.
 */
package com.zaldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldatec.commons.AppPreference;
import com.zaldatec.commons.DataHelper;
import com.zaldatec.controllers.NotificationController;
import com.zaldatec.services.MyFirebaseMessagingService;
import com.zaldatec.services.MyJobService;
import com.zaldatec.views.DoctorAppointmentListActivity;
import com.zaldatec.views.DoctorDetailsActivity;
import com.zaldatec.views.ExitActivity;
import com.zaldatec.views.LoginActivity;
import com.zaldatec.views.NotificationListActivity;
import com.zaldatec.views.PatientConsultancyFeesListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push messages as Firebase's service delivers them, the stored notifications, the badge and the notification list. */
public class DoctorPushJobsTest extends ClinicTest {
    /**
     * Shared by the helpers: the application for system services and shadows, the notification
     * store, and the service that receives the pushes.
     */
    private Application app;
    private NotificationController store;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        // Signing in comes before the store and service are obtained, so each test runs as the
        // doctor.
        signIn("doctor");
        app = RuntimeEnvironment.getApplication();
        store = NotificationController.getInstance(app);
        // setupService creates the service, so onMessageReceived can be called on it directly
        // without a real Firebase delivery.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private void push(String title, String body) {
        settle(); // stored rows are keyed by the millisecond of arrival
        // Builds a data-only message with just a title and a body; the tests below use the title
        // as the kind of push and the body as pipe-separated fields.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("title", title).addData("body", body).build());
    }

    private List<String[]> rows() {
        List<String[]> out = new ArrayList<>();
        // The tests use index 0 as the newest row, so after three pushes the third push's row
        // comes first.
        Cursor c = store.getNotification();
        while (c.moveToNext()) {
            // Each row is reduced to five columns in a fixed order: 0 type, 1 description, 2
            // appointmentID, 3 pID, 4 other; the tests index into this array.
            out.add(new String[]{c.getString(c.getColumnIndex("type")), c.getString(c.getColumnIndex("description")),
                    c.getString(c.getColumnIndex("appointmentID")), c.getString(c.getColumnIndex("pID")), c.getString(c.getColumnIndex("other"))});
        }
        // Closing the cursor here means repeated rows() calls leave no cursor open.
        c.close();
        return out;
    }

    private List<Notification> posted() {
        // Every notification the shadowed NotificationManager holds in this test; last() picks by
        // time, so the list order does not matter.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification posted last (each push waits a moment, so their times differ). */
    private Notification last() {
        // Starts from the first posted notification and keeps the one with the greatest when; with
        // nothing posted, get(0) throws, so call this only after a push that posts.
        Notification n = posted().get(0);
        for (Notification m : posted()) if (m.when > n.when) n = m;
        return n;
    }

    private static String target(Notification n) {
        // Gives the class of the activity the notification opens, read from the intent saved in
        // its content PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private void add(String id, String type, String pID, String role) {
        // Inserts one stored row directly, bypassing the service, with the id, type, pID and role
        // given and fixed values elsewhere; the badge and list tests show that the role decides
        // which signed-in user sees the row.
        store.insertAppNotificationData(id, "01 Jan 2025", type, "7", pID, "", "Kiran Desai", "", "", "Dr Asha Rao", "", "", type, "about " + id, role, "");
    }

    @Test
    public void eachPushTypeIsStoredAndPostedAndRunsTheJob() {
        // The body arrives wrapped in double quotes and the stored text has none, so they are
        // stripped before the four fields (patient, doctor, date, appointment id) are split; 12
        // becomes the appointmentID.
        push("BookAppointment", "\"Kiran Desai|Dr Asha Rao|2025-01-10|12\"");
        assertEquals("Kiran Desai has booked appointment with Dr Asha Rao on 2025-01-10", rows().get(0)[1]);
        assertEquals("12", rows().get(0)[2]);
        assertEquals(DoctorAppointmentListActivity.class.getName(), target(last()));
        // A BookAppointment push also starts MyJobService, and running one start command on it
        // must end with the service stopping itself.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        ServiceController<MyJobService> run = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);
        assertTrue(shadowOf(run.get()).isStoppedBySelf());

        // The lowercase type is still handled, and the expected text keeps the double space before
        // Appointment exactly as it is built; the fields are patient, approver, date and
        // appointment number.
        push("approveappointment", "Kiran Desai|Neha Kulkarni|2025-01-10|A1001");
        assertEquals("Neha Kulkarni has approved the appointment of Kiran Desai with  Appointment no. A1001 on 2025-01-10", rows().get(0)[1]);
        assertEquals(DoctorDetailsActivity.class.getName(), target(last()));

        // ConsultancyFee takes six fields: payer, amount and date go into the text, and the sixth
        // becomes the pID, stored in column 3 and passed as the pID extra to the fees list.
        push("ConsultancyFee", "Ravi Kumar|450|2025-01-10|x|y|1");
        assertEquals("Ravi Kumar has paid rupees 450 for ConsultancyFee on 2025-01-10", rows().get(0)[1]);
        assertEquals("1", rows().get(0)[3]);
        Intent fees = shadowOf(last().contentIntent).getSavedIntent();
        assertEquals(PatientConsultancyFeesListActivity.class.getName(), fees.getComponent().getClassName());
        assertEquals("1", fees.getStringExtra("pID"));
        // Each push adds its own row and none replaces another, so three pushes leave three rows.
        assertEquals(3, rows().size());
    }

    @Test
    public void aBodyWithTooFewFieldsOrAnUnknownTypeStoresNothing() {
        // Only three fields, where BookAppointment needs four.
        push("BookAppointment", "Kiran Desai|Dr Asha Rao|2025-01-10");
        // Six fields, but the last one (the pID) is empty.
        push("ConsultancyFee", "Ravi Kumar|450|2025-01-10|x|y|");
        // Reminder is not a type the service handles, so like the two pushes above it is dropped
        // before anything is stored or posted.
        push("Reminder", "a|b|c|d");
        assertEquals(0, rows().size());
        assertEquals(0, posted().size());
    }

    @Test
    public void inactiveInTheBackgroundSignsOutAndClosesTheApp() {
        // A row stored beforehand lets the end of the test show that going inactive clears the
        // store.
        add("1", "BookAppointment", "", "3");
        // No running task is set here, so the app counts as being in the background.
        push("inactive", "Your account has been deactivated");
        // Signing out empties the hospital preference.
        assertEquals("", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // CLEAR_TASK on the exit intent drops the rest of the task, and ExitActivity finishes as
        // soon as it is created.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
        // The posted notification leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), target(posted().get(0)));
        // After signing in again the store holds no rows, so the row added at the start was
        // deleted.
        signIn("doctor");
        assertEquals(0, rows().size());
    }

    @Test
    public void inactiveInTheForegroundAsksThenOpensSignIn() {
        DoctorDetailsActivity home = Robolectric.buildActivity(DoctorDetailsActivity.class).setup().get();
        // Setting the running tasks so that DoctorDetailsActivity is on top makes the app count as
        // being in the foreground, so a dialog is shown instead of a posted notification.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, DoctorDetailsActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        push("inactive", "Your account has been deactivated");
        // The dialog may appear after push returns, so the test polls until it exists with its yes
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes_layout) != null);
        assertEquals(0, posted().size());
        // Pressing yes opens LoginActivity and finishes the screen that was on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void badgeCountsTheRolesUnreadNotifications() {
        // Rows 1 and 2 have role "3" and row 3 has role "2"; the doctor's badge counts only the
        // first two, which gives "2".
        add("1", "BookAppointment", "", "3");
        add("2", "ConsultancyFee", "1", "3");
        add("3", "BookAppointment", "", "2");
        ActivityController<DoctorDetailsActivity> home = Robolectric.buildActivity(DoctorDetailsActivity.class).setup();
        assertEquals("2", DoctorHomeJobsTest.text(home.get(), R.id.notification_count_txt));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.notification_count_layout).getVisibility());
        // Both of the doctor's rows are marked read, and after pause and resume the screen reads
        // the count again and hides the badge layout instead of showing 0.
        store.updateAppNotificationStatus("1", "1");
        store.updateAppNotificationStatus("1", "2");
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.notification_count_layout).getVisibility());
        // 120 more unread rows (ids 10 to 129) take the count past 99, and a newly created screen
        // shows that as "99+".
        for (int i = 10; i < 130; i++) add(String.valueOf(i), "BookAppointment", "", "3");
        DoctorDetailsActivity again = Robolectric.buildActivity(DoctorDetailsActivity.class).setup().get();
        assertEquals("99+", DoctorHomeJobsTest.text(again, R.id.notification_count_txt));
    }

    @Test
    public void aTappedNotificationIsMarkedReadAndOpensItsScreen() {
        add("1", "BookAppointment", "", "3");
        add("2", "ConsultancyFee", "4", "3");
        add("3", "ApproveAppointment", "", "3");
        add("4", "BookAppointment", "", "2");
        // Of the four rows, only the three with role "3" are listed, newest first (ids 3, 2, 1),
        // which is the order in expected.
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyler_view);
        // Measuring and laying out the list at a fixed large size binds a holder for every row, so
        // findViewHolderForAdapterPosition is non-null for each position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        assertEquals(3, rv.getAdapter().getItemCount());
        String[][] expected = {{"ApproveAppointment", DoctorDetailsActivity.class.getName()},
                {"ConsultancyFee", PatientConsultancyFeesListActivity.class.getName()}, {"BookAppointment", DoctorAppointmentListActivity.class.getName()}};
        for (int i = 0; i < 3; i++) {
            rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.list_item_layout).performClick();
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(expected[i][1], open.getComponent().getClassName());
            // Only the ConsultancyFee row has a pID, and its "4" is passed on as an extra.
            if (i == 1) assertEquals("4", open.getStringExtra("pID"));
        }
        // Afterwards column 4 (other) is "1" on every row returned, and the board's unread count
        // is 0.
        for (String[] r : rows()) assertEquals("1", r[4]);
        assertEquals(0, store.getBoardUnreadNotificationCount());
    }

    @Test
    public void theListClosesWhatItReadsOnOpenAndOnEachReturn() throws Exception {
        add("1", "BookAppointment", "", "3");
        List<Cursor> read = new ArrayList<>();
        // DataHelper keeps its database in a private static field, so reflection swaps in a
        // connection to the same file whose cursor factory records every cursor created through
        // it.
        Field db = DataHelper.class.getDeclaredField("db");
        db.setAccessible(true);
        // The database is reopened read-write, so the screen can still write through it.
        db.set(null, SQLiteDatabase.openDatabase(((SQLiteDatabase) db.get(null)).getPath(), (d, driver, table, query) -> {
            Cursor c = new SQLiteCursor(driver, table, query);
            read.add(c);
            return c;
        }, SQLiteDatabase.OPEN_READWRITE));
        // Creating, pausing and resuming the list must read at least three times, and every cursor
        // must already be closed when the lifecycle calls return.
        Robolectric.buildActivity(NotificationListActivity.class).setup().pause().resume();
        assertTrue(read.size() >= 3);
        for (Cursor c : read) assertTrue(c.isClosed());
    }
}
