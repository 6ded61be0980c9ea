/*
 * Robolectric tests that drive a doctor's screens end to end: profile editing, the monthly
 * schedule calendar, one day's slots, one slot's appointment list and rescheduling. Each test
 * launches an activity with an intent, clicks or types into its views, then checks both the
 * widgets and the rows in ws.store(). Static helpers pump the main looper, lay out RecyclerViews
 * so row holders exist, walk view trees, and operate dialogs, date pickers, time pickers and
 * switches. Instance helpers read slots and appointments from the store, so expected counts come
 * from the same data the screens render. Most checks poll with until(), because screen content and
 * stored changes appear only after the looper has run.
 */
package com.zaldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zaldatec.views.AppointmentRescheduleActivity;
import com.zaldatec.views.DoctorDetailsUpdateActivity;
import com.zaldatec.views.DoctorScheduleActivity;
import com.zaldatec.views.DoctorScheduleDetailsActivity;
import com.zaldatec.views.DoctorScheduleSlotDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The doctor's profile, schedule, day, slot and reschedule jobs (J21–J23, J63–J72). */
public class ScheduleJobsTest extends ClinicTest {
    /**
     * Format of the "date" extras passed to and from the day and slot screens: two-digit day,
     * two-digit month and four-digit year joined by hyphens. The store keeps days in
     * LocalDate.toString()'s year-first form instead, so helpers convert between the two.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Read once when the class loads. Every expected date in these tests is an offset from it.
     */
    static final LocalDate TODAY = LocalDate.now();

    /**
     * Runs before each test. Later assertions read the user row and the slots and appointments
     * whose id or doctorID is "1", which these tests treat as this signed-in doctor.
     */
    @Before
    public void doctor() {
        signIn("doctor");
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Like waitFor, but also lets frames (layout, spinner selection callbacks) run. */
    static void until(BooleanSupplier done) {
        // Each poll first advances the main looper's clock by 20 ms. This lets posted callbacks,
        // layout passes and spinner selection callbacks run before the condition is checked again.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    static int count(RecyclerView rv) {
        // Returns -1 while no adapter is attached. A wait such as count(rv) > 0 then simply stays
        // false instead of throwing.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static View row(RecyclerView rv, int i) {
        // The list is not laid out on a real screen, so it is measured and laid out at an exact
        // 1080 by 60000 px. That is tall enough to bind every row of a month, so the holder lookup
        // below finds position i. A position outside the laid-out rows gives a null holder and a
        // NullPointerException on itemView.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 60000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects v and all its descendants depth-first, parent before children and children in index
     * order. Callers rely on that order, for example to match DatePickers to dates.
     */
    static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Whether the latest dialog (a SweetAlertDialog) is showing this text. */
    static boolean dialogSays(String s) {
        // Only the most recent dialog is checked. The result is false if there is none or it is no
        // longer showing. A match must be a TextView that is visible on screen with exactly the
        // given text.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && views(d.getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString()));
    }

    static void clickOk() {
        // Clicks the first Button labelled exactly "OK" in the latest dialog. get() throws if
        // there is none. The idle that follows runs whatever the click posted, such as finishing
        // the activity.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof Button && "OK".equals(((Button) v).getText().toString())).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toggle(SwitchCompat s) {
        // Holds the switch pressed while the click fires, as during a real tap, then releases it.
        s.setPressed(true);
        s.performClick();
        s.setPressed(false);
    }

    /** Drags the switch's thumb from its end by dx, as a finger would. */
    static void drag(SwitchCompat s, float dx) {
        // All four events share this down time and are spaced 50 ms apart.
        long t = SystemClock.uptimeMillis();
        // Touching 5 px inside the right padding lands where a checked switch's thumb sits. y is
        // the vertical middle.
        float x = s.getWidth() - s.getPaddingRight() - 5, y = s.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The offset is dx times min(i, 2) / 2, which gives 0, dx/2, dx and dx for down, move,
            // move and up. With dx = -width, the first move covers half the width and the second
            // reaches the full width left. The split into two moves lets the first get past the
            // touch slop and start the drag, and the second carry the thumb.
            s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x + dx * Math.min(i, 2) / 2, y, 0));
        }
    }

    /** Picks dates in the date-range picker stand-in the screen opened, and presses OK. */
    static void pickDates(Activity a, LocalDate... dates) {
        // Idling and then executing pending transactions makes the dialog fragment tagged
        // "Datepickerdialog" exist and own its dialog. The lookup below casts without a null
        // check, so it fails if the screen did not open that fragment.
        shadowOf(Looper.getMainLooper()).idle();
        a.getFragmentManager().executePendingTransactions();
        AlertDialog d = (AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        List<View> pickers = views(d.getWindow().getDecorView());
        // Keeps only the DatePickers, in tree order. dates[i] goes to the i-th picker, so a range
        // passes start then end, and a single-date picker takes one date.
        pickers.removeIf(v -> !(v instanceof DatePicker));
        // DatePicker months count from 0, so a LocalDate month value of 3 is passed as 2.
        for (int i = 0; i < dates.length; i++) ((DatePicker) pickers.get(i)).updateDate(dates[i].getYear(), dates[i].getMonthValue() - 1, dates[i].getDayOfMonth());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the time picker dialog the field opened and presses its OK. */
    static void pickTime(View field, int hour, int minute) {
        // Clicking the field must open a dialog that contains R.id.time_picker and R.id.ok_btn.
        // The hour is on a 24-hour scale, so 9, 30 means 09:30 AM and 11, 15 means 11:15 AM.
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        TimePicker tp = d.findViewById(R.id.time_picker);
        tp.setHour(hour);
        tp.setMinute(minute);
        d.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the doctor's slots in store order and keeps those whose "date" equals the day in ISO
     * form. It returns the index-th one, and throws IndexOutOfBoundsException if there are fewer.
     * Tests assume this order matches the order of the rows on screen.
     */
    Map<String, String> slot(String doctorID, LocalDate day, int index) {
        List<Map<String, String>> slots = new ArrayList<>();
        for (Map<String, String> s : ws.store().where("slots", "doctorID", doctorID)) if (s.get("date").equals(day.toString())) slots.add(s);
        return slots.get(index);
    }

    /** Appointments (not rejected) of doctor 1 on that day, in that slot if given: what the screens count. */
    String booked(LocalDate d, String slotID) {
        // Counts appointments of doctor "1" on the ISO day whose status is not "rejected", and,
        // when slotID is non-null, whose slotID matches. The result is returned as a String
        // because the screens show it as text and pass it as an extra. For example, three matching
        // rows give "3".
        return String.valueOf(ws.store().where("appointments", "doctorID", "1").stream().filter(x -> x.get("appointmentDate").equals(d.toString())
                && !x.get("status").equals("rejected") && (slotID == null || slotID.equals(x.get("slotID")))).count());
    }

    DoctorScheduleDetailsActivity day(LocalDate d, String status, String appointments) {
        // The day screen receives the day in DMY form, a status string and the booked count as
        // text.
        Intent i = new Intent().putExtra("date", d.format(DMY)).putExtra("status", status).putExtra("appointments", appointments);
        DoctorScheduleDetailsActivity a = Robolectric.buildActivity(DoctorScheduleDetailsActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        // Returns only once at least one slot row is bound.
        until(() -> count(rv) > 0);
        return a;
    }

    DoctorScheduleSlotDetailsActivity slotScreen(Map<String, String> slot) {
        // The slot's stored ISO date is reformatted to DMY for the extra.
        Intent i = new Intent().putExtra("date", LocalDate.parse(slot.get("date")).format(DMY)).putExtra("slotID", slot.get("id"));
        return Robolectric.buildActivity(DoctorScheduleSlotDetailsActivity.class, i).setup().get();
    }

    DoctorDetailsUpdateActivity profile() {
        DoctorDetailsUpdateActivity a = Robolectric.buildActivity(DoctorDetailsUpdateActivity.class).setup().get();
        ChipGroup chips = a.findViewById(R.id.category_chip_group);
        // The profile counts as loaded once exactly four department chips exist. Tests index those
        // chips directly.
        until(() -> chips.getChildCount() == 4);
        return a;
    }

    // ---- J21–J23 the profile ---------------------------------------------------------------

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileLoadsAndSavesWithPhotoDepartmentAndNewQualification() throws Exception {
        // The loaded profile shows the stored name, the first department chip checked and two
        // saved qualifications.
        DoctorDetailsUpdateActivity a = profile();
        assertEquals("Dr Asha Rao", text(a.getWindow().getDecorView(), R.id.name_edit_text));
        ChipGroup chips = a.findViewById(R.id.category_chip_group);
        assertTrue(((Chip) chips.getChildAt(0)).isChecked());
        assertFalse(((Chip) chips.getChildAt(1)).isChecked());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.qualification_view_layout)).getChildCount());

        ((EditText) a.findViewById(R.id.fees_edit_text)).setText("650");
        ((Chip) chips.getChildAt(1)).setChecked(true);
        // Adding a qualification places an editable row at index 0 of qualification_layout. That
        // row is filled in next and saved with the profile.
        a.findViewById(R.id.add_qualification_layout).performClick();
        View q = ((LinearLayout) a.findViewById(R.id.qualification_layout)).getChildAt(0);
        ((EditText) q.findViewById(R.id.degree_edit_text)).setText("DNB");
        ((EditText) q.findViewById(R.id.institute_name_edit_text)).setText("NBE, New Delhi");
        ((EditText) q.findViewById(R.id.passing_year_edit_text)).setText("2014");
        ((EditText) q.findViewById(R.id.percentage_edit_text)).setText("70");

        // photo: gallery -> cropper stand-in -> back to the screen
        File picked = new File(a.getCacheDir(), "picked.png");
        // The NATIVE graphics mode on this test makes Bitmap creation and PNG compression do real
        // pixel work. This produces a 300 by 200 image file that the picker result can point at.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo click must start an ACTION_PICK for a result. Delivering RESULT_OK with the
        // file URI makes the screen start a second activity for a result, the cropper, checked
        // next.
        a.findViewById(R.id.user_profile_photo).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = sa.getNextStartedActivityForResult().intent;
        // The cropper is built from the exact intent the screen sent. Its view tagged "crop" is
        // clicked, and its result code and data are fed back as the result of that same request.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.getWindow().getDecorView().findViewWithTag("crop").performClick();
        sa.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // Saving must show the success dialog before the stored row is checked.
        a.findViewById(R.id.next_layout).performClick();
        until(() -> dialogSays("Profile updated successfully"));
        Map<String, String> u = ws.store().find("users", "id", "1");
        assertEquals("650", u.get("fees"));
        // Departments are stored as comma-joined ids. With the first and second chips checked, the
        // value is "1,2".
        assertEquals("1,2", u.get("departments"));
        assertTrue(u.get("image").startsWith(ws.url() + "uploads/"));
        // The user's qualification summary joins degree names with ", " in order: the two existing
        // degrees, then the added "DNB".
        assertEquals("MBBS, MD, DNB", u.get("qualification"));
        clickOk();
        // Pressing OK on the success dialog finishes the screen.
        assertTrue(a.isFinishing());

        // A fresh screen reads the saved values back: the new fee, the second chip checked and
        // three qualification rows.
        DoctorDetailsUpdateActivity again = profile();
        assertEquals("650", text(again.getWindow().getDecorView(), R.id.fees_edit_text));
        assertTrue(((Chip) ((ChipGroup) again.findViewById(R.id.category_chip_group)).getChildAt(1)).isChecked());
        assertEquals(3, ((LinearLayout) again.findViewById(R.id.qualification_view_layout)).getChildCount());
    }

    /**
     * Each rejected save shows a toast. The store's name stays unchanged throughout.
     */
    @Test
    public void profileRefusesMissingNameAndDepartment() {
        DoctorDetailsUpdateActivity a = profile();
        ((EditText) a.findViewById(R.id.name_edit_text)).setText(" ");
        a.findViewById(R.id.next_layout).performClick();
        assertEquals("Name can not be left blank", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.name_edit_text)).setText("Dr Asha R");
        ((Chip) ((ChipGroup) a.findViewById(R.id.category_chip_group)).getChildAt(0)).setChecked(false);
        a.findViewById(R.id.next_layout).performClick();
        // Unchecking the only checked chip leaves no department selected.
        assertEquals("Please select atleast one Department", ShadowToast.getTextOfLatestToast());
        // Lets pending work finish, so the unchanged name shows that neither attempt saved.
        settle();
        assertEquals("Dr Asha Rao", ws.store().find("users", "id", "1").get("name"));
    }

    @Test
    public void qualificationIsEditedThenDeleted() {
        // Edits the second shown qualification through its dialog, then deletes the first.
        DoctorDetailsUpdateActivity a = profile();
        LinearLayout shown = a.findViewById(R.id.qualification_view_layout);
        shown.getChildAt(1).findViewById(R.id.edit_img).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.name_edit_text)).setText("MD (Medicine)");
        ((EditText) edit.findViewById(R.id.passing_year_edit_text)).setText("2013");
        edit.findViewById(R.id.update_btn).performClick();
        // Assumes the store lists this doctor's qualifications in the same order as the rows
        // shown, so index 1 is the row just edited.
        String id = ws.store().where("qualifications", "doctorID", "1").get(1).get("id");
        until(() -> "MD (Medicine)".equals(ws.store().find("qualifications", "id", id).get("degreeName")));
        assertEquals("2013", ws.store().find("qualifications", "id", id).get("passingYear"));
        // The user's qualification summary is rebuilt from the edited degree name.
        assertEquals("MBBS, MD (Medicine)", ws.store().find("users", "id", "1").get("qualification"));

        // Delete asks for confirmation; clicking delete_txt in that dialog removes the row.
        shown.getChildAt(0).findViewById(R.id.delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_txt).performClick();
        until(() -> ws.store().where("qualifications", "doctorID", "1").size() == 1);
        // The shown list drops the row in place, without reopening the screen.
        assertEquals(1, shown.getChildCount());
        // A reopened profile lists only the remaining, edited qualification.
        DoctorDetailsUpdateActivity again = profile();
        LinearLayout next = again.findViewById(R.id.qualification_view_layout);
        until(() -> next.getChildCount() == 1);
        assertEquals("MD (Medicine)", text(next.getChildAt(0), R.id.degree_edit_text));
    }

    /**
     * An ampersand separates fields in form-encoded data. This checks the institute name is stored
     * whole, with the text after it intact.
     */
    @Test
    public void qualificationKeepsAnAmpersandInItsInstitute() {
        DoctorDetailsUpdateActivity a = profile();
        ((LinearLayout) a.findViewById(R.id.qualification_view_layout)).getChildAt(1).findViewById(R.id.edit_img).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.institute_name_edit_text)).setText("Grant Medical College & JJ Hospital");
        edit.findViewById(R.id.update_btn).performClick();
        String id = ws.store().where("qualifications", "doctorID", "1").get(1).get("id");
        until(() -> "Grant Medical College & JJ Hospital".equals(ws.store().find("qualifications", "id", id).get("instituteName")));
    }

    @Test
    public void profileThatIsNotSavedSaysSo() throws Exception {
        // With connections dropped, saving must show the connection error dialog and leave the
        // screen open.
        DoctorDetailsUpdateActivity a = profile();
        dropConnections();
        a.findViewById(R.id.next_layout).performClick();
        until(() -> dialogSays("Please check your internet connection"));
        assertFalse(a.isFinishing());
    }

    // ---- J63–J64 the schedule calendar -------------------------------------------------------

    @Test
    public void scheduleShowsTheMonthThenAPickedRangeAndOpensADay() {
        DoctorScheduleActivity a = Robolectric.buildActivity(DoctorScheduleActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        // With no range picked, the calendar lists every day of the current month, for example 30
        // rows in a 30-day month. Today's row is at day-of-month minus one.
        until(() -> count(rv) == TODAY.lengthOfMonth());
        View today = row(rv, TODAY.getDayOfMonth() - 1);
        assertEquals(booked(TODAY, null), text(today, R.id.appointment_no_txt));
        // The row's date label is a two-digit day plus a short English month name. Locale.US keeps
        // the month name independent of the machine's locale.
        assertEquals(TODAY.format(DateTimeFormatter.ofPattern("dd MMM", java.util.Locale.US)), text(today, R.id.appointment_date_month_txt));

        a.findViewById(R.id.date_picker_layout).performClick();
        // The range is inclusive: days +2 through +4 give three rows, and the cross icon appears
        // to clear the range.
        pickDates(a, TODAY.plusDays(2), TODAY.plusDays(4));
        until(() -> count(rv) == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cross_img).getVisibility());
        assertEquals(booked(TODAY.plusDays(2), null), text(row(rv, 0), R.id.appointment_no_txt));
        // Opening a day passes its DMY date, status "0" and the booked count to the day screen.
        row(rv, 0).findViewById(R.id.list_item_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorScheduleDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TODAY.plusDays(2).format(DMY), next.getStringExtra("date"));
        assertEquals("0", next.getStringExtra("status"));
        assertEquals(booked(TODAY.plusDays(2), null), next.getStringExtra("appointments"));

        // The cross clears the range and brings back the whole month.
        a.findViewById(R.id.cross_img).performClick();
        until(() -> count(rv) == TODAY.lengthOfMonth());
    }

    @Test
    public void aPickedRangeIsReloadedOnReturn() {
        ActivityController<DoctorScheduleActivity> c = Robolectric.buildActivity(DoctorScheduleActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.recyler_view);
        until(() -> count(rv) == TODAY.lengthOfMonth());
        c.get().findViewById(R.id.date_picker_layout).performClick();
        pickDates(c.get(), TODAY.plusDays(2), TODAY.plusDays(4));
        until(() -> count(rv) == 3);
        // Keeps the adapter instance shown for the picked range.
        Object shown = rv.getAdapter();
        // Drives the lifecycle the way returning from another screen does.
        c.pause().stop().restart().resume(); // back from a day's screen
        // A new adapter instance proves the list was reloaded. The count of 3 that follows shows
        // the reload used the picked range, not the month.
        until(() -> rv.getAdapter() != shown);
        assertEquals(3, count(rv));
    }

    @Test
    public void pastDayWithoutSlotsIsAHolidayThatOpensNothing() {
        DoctorScheduleActivity a = Robolectric.buildActivity(DoctorScheduleActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        until(() -> count(rv) > 0);
        // The calendar icon opens the same range picker as date_picker_layout.
        a.findViewById(R.id.calendar_img).performClick();
        pickDates(a, TODAY.minusDays(10), TODAY.minusDays(9));
        until(() -> count(rv) == 2);
        // A past day is marked "H" in place of a count, and clicking it starts no activity.
        assertEquals("H", text(row(rv, 0), R.id.appointment_no_txt));
        row(rv, 0).findViewById(R.id.list_item_layout).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ---- J65–J69 one day's slots ----------------------------------------------------------

    @Test
    public void dayShowsItsSlotsAndASlotOpensItsAppointments() {
        // The day screen lists four slots. Each row shows its time span and "booked/seats" for
        // that slot; for example, 2 booked of 4 seats reads "2/4".
        DoctorScheduleDetailsActivity a = day(TODAY, "0", booked(TODAY, null));
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        assertEquals(4, count(rv));
        assertEquals("09:00 AM - 10:00 AM", text(row(rv, 0), R.id.slot_time_txt));
        assertEquals(booked(TODAY, slot("1", TODAY, 0).get("id")) + "/4", text(row(rv, 0), R.id.avaliable_seat_txt));
        row(rv, 0).findViewById(R.id.list_item_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorScheduleSlotDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Opening a slot passes its id and the day in DMY form.
        assertEquals(slot("1", TODAY, 0).get("id"), next.getStringExtra("slotID"));
        assertEquals(TODAY.format(DMY), next.getStringExtra("date"));
    }

    @Test
    public void dayAndSlotSwitchOffOnlyWhileNothingIsBooked() {
        // While today has bookings, the whole-day switch shows the warning dialog. Toggling slot 0
        // also leaves its stored status at "0".
        DoctorScheduleDetailsActivity busy = day(TODAY, "0", booked(TODAY, null));
        toggle(busy.findViewById(R.id.switch_compact));
        assertTrue(dialogSays("Please first remove Allotted appointments, and then try again"));
        toggle(row(busy.findViewById(R.id.recyler_view), 0).findViewById(R.id.switch_compact));
        settle();
        // Here "0" is the status of a slot that is on. The free-day steps below show that
        // switching a slot off stores "1".
        assertEquals("0", slot("1", TODAY, 0).get("status"));

        LocalDate free = TODAY.plusDays(3);
        // A day three ahead, opened with count "0", lets switches change the store.
        DoctorScheduleDetailsActivity a = day(free, "0", "0");
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        // Switching off the second slot changes only that slot. The first keeps "0".
        toggle(row(rv, 1).findViewById(R.id.switch_compact));
        until(() -> "1".equals(slot("1", free, 1).get("status")));
        assertEquals("0", slot("1", free, 0).get("status"));
        SwitchCompat whole = a.findViewById(R.id.switch_compact);
        // Switching off the whole day sets every slot's status to "1", checked here on the first
        // and fourth. The day switch ends unchecked.
        toggle(whole);
        until(() -> "1".equals(slot("1", free, 0).get("status")) && "1".equals(slot("1", free, 3).get("status")));
        assertFalse(whole.isChecked());
    }

    @Test
    public void slotSwitchDraggedOffIsSaved() {
        LocalDate free = TODAY.plusDays(3);
        DoctorScheduleDetailsActivity a = day(free, "0", "0");
        SwitchCompat s = row(a.findViewById(R.id.recyler_view), 1).findViewById(R.id.switch_compact);
        // Dragging the thumb a full width left, rather than clicking, must also uncheck the switch
        // and save status "1".
        drag(s, -s.getWidth());
        assertFalse(s.isChecked());
        until(() -> "1".equals(slot("1", free, 1).get("status")));
    }

    @Test
    public void pastDayCanNotBeChanged() {
        // Yesterday's screen hides the add button and disables both the day switch and the slot
        // switches.
        DoctorScheduleDetailsActivity a = day(TODAY.minusDays(1), "0", "1");
        assertEquals(View.GONE, a.findViewById(R.id.floating_action_btn).getVisibility());
        assertFalse(a.findViewById(R.id.switch_compact).isEnabled());
        assertFalse(row(a.findViewById(R.id.recyler_view), 0).findViewById(R.id.switch_compact).isEnabled());
    }

    @Test
    public void slotIsAddedButNotOverAnotherSlot() {
        LocalDate d = TODAY.plusDays(3);
        DoctorScheduleDetailsActivity a = day(d, "0", "0");
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        // Total slot rows before adding, to show the refused attempt stores nothing.
        int slots = ws.store().rows("slots").size();

        a.findViewById(R.id.floating_action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = ShadowDialog.getLatestDialog();
        TextView start = add.findViewById(R.id.start_time_txt);
        // 09:30 falls inside the existing 09:00–10:00 slot. The picker shows a toast and leaves
        // the start field empty.
        pickTime(start, 9, 30); // inside 09:00 AM - 10:00 AM: refused by the picker
        assertEquals("Please select Valid Time", ShadowToast.getTextOfLatestToast());
        assertEquals("", start.getText().toString());
        // 08:00 is outside every slot, so it is accepted and shown as "08:00 AM".
        pickTime(start, 8, 0);
        assertEquals("08:00 AM", start.getText().toString());
        ((TextView) add.findViewById(R.id.end_time_txt)).setText("12:30 PM");
        ((EditText) add.findViewById(R.id.total_seat_edit_text)).setText("3");
        // 08:00 AM–12:30 PM contains three slots. The toast names the first overlap, 09:00–10:00,
        // and the row count stays the same.
        add.findViewById(R.id.submit_btn).performClick(); // ends outside slots but covers three of them
        until(() -> "The slot overlaps 09:00 AM - 10:00 AM".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(slots, ws.store().rows("slots").size());

        // A fresh dialog with 07:00–08:00 PM overlaps nothing.
        a.findViewById(R.id.floating_action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.start_time_txt)).setText("07:00 PM");
        ((TextView) add.findViewById(R.id.end_time_txt)).setText("08:00 PM");
        ((EditText) add.findViewById(R.id.total_seat_edit_text)).setText("5");
        add.findViewById(R.id.submit_btn).performClick();
        // The new slot becomes the fifth row. It reads "0/5": none of its five seats booked.
        until(() -> count(rv) == 5);
        assertEquals("07:00 PM - 08:00 PM", text(row(rv, 4), R.id.slot_time_txt));
        assertEquals("0/5", text(row(rv, 4), R.id.avaliable_seat_txt));
    }

    // ---- J70–J72 a slot's appointments and rescheduling ------------------------------------

    @Test
    public void slotListsItsAppointmentsAndOnlyUncheckedInOnesMove() {
        DoctorScheduleSlotDetailsActivity a = slotScreen(slot("1", TODAY, 0));
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        // n comes from the store with rejected appointments excluded, so a list of exactly n rows
        // shows the rejected one is hidden.
        int n = Integer.parseInt(booked(TODAY, slot("1", TODAY, 0).get("id")));
        until(() -> count(rv) == n); // a rejected one is not listed
        List<String> names = new ArrayList<>();
        // Names are collected by position, so the row of a given patient is found with indexOf.
        for (int i = 0; i < n; i++) names.add(text(row(rv, i), R.id.patient_name_txt));
        assertTrue(names.contains("Kiran Desai"));
        int checkedIn = names.indexOf("Arjun Patel");
        // A checked-in appointment's reschedule control is disabled, while an unchecked one stays
        // enabled.
        assertFalse(row(rv, checkedIn).findViewById(R.id.reschedule_layout).isEnabled());
        assertTrue(row(rv, names.indexOf("Kiran Desai")).findViewById(R.id.reschedule_layout).isEnabled());
    }

    @Test
    public void aReusedAppointmentRowShowsNoTimesOfTheLastOne() {
        DoctorScheduleSlotDetailsActivity a = slotScreen(slot("1", TODAY, 0));
        RecyclerView rv = a.findViewById(R.id.recyler_view);
        int n = Integer.parseInt(booked(TODAY, slot("1", TODAY, 0).get("id")));
        until(() -> count(rv) == n);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) names.add(text(row(rv, i), R.id.patient_name_txt));
        // Binds rows by hand on one holder to imitate recycling while scrolling. The raw cast
        // allows calling bindViewHolder with that holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(0));
        // The first binding puts the checked-in appointment's check-in time into the holder.
        ad.bindViewHolder(h, names.indexOf("Arjun Patel")); // checked in
        ad.bindViewHolder(h, names.indexOf("Kiran Desai")); // the same holder, scrolled to another row
        // Rebinding to an appointment that is not checked in must clear the time left from the
        // previous binding.
        assertEquals("", text(h.itemView, R.id.check_in_time_txt));
    }

    @Test
    public void appointmentMovesToAnotherDoctorDateSlotAndTime() {
        // Moves one appointment from today's second slot of doctor "1" to a slot of doctor "2" on
        // the next day.
        Map<String, String> from = slot("1", TODAY, 1);
        DoctorScheduleSlotDetailsActivity slots = slotScreen(from);
        RecyclerView rv = slots.findViewById(R.id.recyler_view);
        int n = Integer.parseInt(booked(TODAY, from.get("id")));
        until(() -> count(rv) == n);
        int ravi = 0;
        while (!text(row(rv, ravi), R.id.patient_name_txt).equals("Ravi Kumar")) ravi++;
        row(rv, ravi).findViewById(R.id.reschedule_layout).performClick();
        // The reschedule control starts the reschedule screen. Its intent carries "appointmentID",
        // read later to find the stored row.
        Intent intent = shadowOf(slots).getNextStartedActivity();

        assertEquals(AppointmentRescheduleActivity.class.getName(), intent.getComponent().getClassName());

        AppointmentRescheduleActivity a = Robolectric.buildActivity(AppointmentRescheduleActivity.class, intent).setup().get();
        // root is the screen's own layout, the first child of the content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The booked-appointment rows listed on this screen reuse the arrival_time_txt id, so the
        // arrival field is chosen as the one whose parent is root.
        TextView arrival = (TextView) views(root).stream() // the booked rows reuse the id
                .filter(v -> v.getId() == R.id.arrival_time_txt && v.getParent() == root).findFirst().get();
        Spinner doctors = a.findViewById(R.id.doctor_spinner), slotSpinner = a.findViewById(R.id.slot_spinner);
        LinearLayout booked = a.findViewById(R.id.slot_details_layout);
        // Loaded once two doctors and four slots are offered and the n appointments already in the
        // source slot are listed.
        until(() -> doctors.getCount() == 2 && slotSpinner.getCount() == 4 && booked.getChildCount() == n);
        // The current slot, index 1, starts selected, and the arrival field shows the
        // appointment's current time.
        assertEquals(1, slotSpinner.getSelectedItemPosition());
        assertEquals("10:15 AM", arrival.getText().toString());

        Object before = slotSpinner.getAdapter();
        // Choosing the second doctor replaces the slot adapter. Picking a date then replaces it
        // again, checked against vikramToday.
        doctors.setSelection(1); // Dr Vikram Singh
        until(() -> slotSpinner.getAdapter() != before);
        Object vikramToday = slotSpinner.getAdapter();
        a.findViewById(R.id.date_layout).performClick();
        pickDates(a, TODAY.plusDays(1));
        // The date label uses a two-digit day, a short English month and a four-digit year.
        String tomorrow = TODAY.plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.US));
        assertEquals(tomorrow, text(a.getWindow().getDecorView(), R.id.appointment_date_txt));
        // The target is the third slot of doctor "2" on the next day, 11:00 AM–12:00 PM.
        Map<String, String> to = slot("2", TODAY.plusDays(1), 2);
        until(() -> slotSpinner.getAdapter() != vikramToday && slotSpinner.getCount() == 4);
        slotSpinner.setSelection(2);
        until(() -> slotSpinner.getSelectedItemPosition() == 2);

        // Submitting with 10:15 AM, outside the chosen slot, shows an error dialog naming the
        // slot's span and stores nothing.
        a.findViewById(R.id.submit_btn).performClick(); // 10:15 AM is outside 11:00 AM - 12:00 PM
        until(() -> dialogSays("Allotted time must be within 11:00 AM - 12:00 PM"));
        clickOk();
        // 11:15 falls within the slot, so this submit succeeds.
        pickTime(arrival, 11, 15);
        a.findViewById(R.id.submit_btn).performClick();
        until(() -> dialogSays("Appointment rescheduled successfully"));
        Map<String, String> ap = ws.store().find("appointments", "id", intent.getStringExtra("appointmentID"));
        assertEquals("2", ap.get("doctorID"));
        assertEquals(to.get("id"), ap.get("slotID"));
        assertEquals(TODAY.plusDays(1).toString(), ap.get("appointmentDate"));
        // Arrival time is stored on a 24-hour clock with seconds, so 11:15 AM becomes "11:15:00".
        assertEquals("11:15:00", ap.get("arrivalTime"));
        clickOk();
        assertTrue(a.isFinishing());

        // Reopened slot screens show the move: the source slot lists one fewer appointment, and
        // the target lists only the moved one.
        RecyclerView old = slotScreen(from).findViewById(R.id.recyler_view);
        until(() -> count(old) == n - 1);
        RecyclerView now = slotScreen(to).findViewById(R.id.recyler_view);
        until(() -> count(now) == 1);
        assertEquals("Ravi Kumar", text(row(now, 0), R.id.patient_name_txt));
    }
}
