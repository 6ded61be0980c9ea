/*
 * Drives the real LoginActivity under Robolectric and checks where each kind of account lands and
 * what ends up in AppPreference. signInWith types credentials into the form, clicks login and
 * returns the activity's shadow. The tests then wait for a started intent and read the stored
 * session values. The last test signs in through the shared base first and shows that a freshly
 * created login screen forwards straight to the doctor's home.
 */
package com.zaldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zaldatec.commons.AppPreference;
import com.zaldatec.views.DoctorDetailsActivity;
import com.zaldatec.views.LoginActivity;
import com.zaldatec.views.ReceptionistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginJobsTest extends ClinicTest {

    /**
     * setup() takes the activity through create, start and resume, so the form is ready for
     * typing. The click may finish later, so callers wait on the returned shadow instead of
     * asserting at once.
     */
    private ShadowActivity signInWith(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name_edit_txt)).setText(user);
        ((EditText) activity.findViewById(R.id.password_edit_txt)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return shadowOf(activity);
    }

    @Test
    public void doctorLandsOnTheDoctorsHome() {
        ShadowActivity login = signInWith("doctor", "doctor123");
        // peekNextStartedActivity leaves the intent queued, so polling with it does not consume
        // the one that getNextStartedActivity reads on the next line.
        waitFor(() -> login.peekNextStartedActivity() != null);
        assertEquals(DoctorDetailsActivity.class.getName(), login.getNextStartedActivity().getComponent().getClassName());
        // Preferences come back as strings, so numeric IDs are compared as "3" and "1".
        assertEquals("3", AppPreference.LoadHospitalPreferences(AppPreference.roleID));
        assertEquals("1", AppPreference.LoadHospitalPreferences(AppPreference.loginID));
        assertEquals("1", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));
    }

    @Test
    public void frontDeskLandsOnTheReceptionistsHome() {
        ShadowActivity login = signInWith("frontdesk", "desk123");
        waitFor(() -> login.peekNextStartedActivity() != null);
        assertEquals(ReceptionistActivity.class.getName(), login.getNextStartedActivity().getComponent().getClassName());
        assertEquals("Neha Kulkarni", AppPreference.LoadHospitalPreferences(AppPreference.name));
    }

    @Test
    public void wrongPasswordSavesNothing() {
        ShadowActivity login = signInWith("doctor", "wrong");
        // No intent is expected, so there is nothing for waitFor to poll; settle() runs before the
        // absence checks instead.
        settle();
        assertNull(login.getNextStartedActivity());
        // A hospitalID that was never saved reads back as an empty string, not null.
        assertEquals("", AppPreference.LoadHospitalPreferences(AppPreference.hospitalID));
    }

    @Test
    public void savedSignInSkipsTheForm() {
        signIn("doctor");
        // No form is filled here: the stored sign-in alone makes setup() start the doctor's home,
        // so the intent is read without waiting.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
    }
}
