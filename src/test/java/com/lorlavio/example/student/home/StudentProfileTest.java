/*
 * Robolectric tests of the student profile, starting from the dashboard that
 * StudentHomeTest.openDashboard opens. The first test goes from the dashboard to the profile and
 * then to the edit screen, and saves a new name and email. It checks both Config and the backend
 * store, then passes each result back by hand with receiveResult so the profile and the home
 * reload. The second test shows that a malformed email is rejected with a snackbar and the stored
 * email stays unchanged. Each screen is built from the intent its parent started, because
 * Robolectric does not launch activities on its own.
 */
package com.lorlavio.example.student.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.editProfile.StudentBasicInfoEditingActivity;
import com.lorlavio.example.student.view.activity.editProfile.StudentProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class StudentProfileTest extends AppTest {

    @Test
    public void studentEditsOwnProfile() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        click(dashboard, R.id.civProfileImage);
        // This intent is kept because the dashboard's receiveResult later has to be given the same
        // request intent.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        StudentProfileActivity profile = Robolectric.buildActivity(StudentProfileActivity.class, intent).setup().get();
        // The email text is filled only after the profile loads, so waiting on it means the edit
        // button has data behind it.
        waitFor(() -> ((TextView) profile.findViewById(R.id.txtEmail)).getText().toString().equals("rohan@bright.example"));

        click(profile, R.id.mbEdit);
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        StudentBasicInfoEditingActivity edit = Robolectric.buildActivity(StudentBasicInfoEditingActivity.class, editIntent).setup().get();
        // The edit screen opens prefilled with the current name.
        assertEquals("Rohan Mehta", ((TextView) edit.findViewById(R.id.tvUsername)).getText().toString());
        type(edit, R.id.tvUsername, "Rohan K Mehta");
        type(edit, R.id.tvEmail, "rohan.mehta@bright.example");
        click(edit, R.id.saveBtn);
        // The save result is reported through a snackbar, so the test waits for one before reading
        // its text.
        waitForSnackbar(edit);
        assertEquals("Updated successfully", snackbarText(edit));
        assertEquals("Rohan K Mehta", Config.getUserName());
        // The new values must reach the backend's users record, not only the local Config.
        assertEquals("Rohan K Mehta", Store.str(backend.store.byId("users", "student-1"), "name"));
        assertEquals("rohan.mehta@bright.example", Store.str(backend.store.byId("users", "student-1"), "email"));

        click(edit, R.id.backBtn);
        // Leaving the edit screen after a save sets RESULT_OK, which is what the profile reacts
        // to.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // the profile and then the home load again with the saved name
        shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitFor(() -> ((TextView) profile.findViewById(R.id.txtName)).getText().toString().equals("Rohan K Mehta"));
        click(profile, R.id.backBtn);
        // The profile's own result code is forwarded, so whether the home reloads depends on what
        // the profile reports.
        shadowOf(dashboard).receiveResult(intent, shadowOf(profile).getResultCode(), null);
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.txtName)).getText().toString().equals("Hello, Rohan K Mehta"));
    }

    @Test
    public void anInvalidEmailIsNotSent() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        click(dashboard, R.id.civProfileImage);
        StudentProfileActivity profile = Robolectric.buildActivity(StudentProfileActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // Any non-empty email means the profile has loaded.
        waitFor(() -> ((TextView) profile.findViewById(R.id.txtEmail)).getText().length() > 0);
        click(profile, R.id.mbEdit);
        StudentBasicInfoEditingActivity edit = Robolectric.buildActivity(StudentBasicInfoEditingActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        type(edit, R.id.tvEmail, "rohan-at-bright");
        click(edit, R.id.saveBtn);
        // The message is asserted straight after the click, with no wait.
        assertEquals("Please enter a proper e-mail address", snackbarText(edit));
        // The stored email is still the seeded one, so the invalid address never reached the
        // backend.
        assertEquals("rohan@bright.example", Store.str(backend.store.byId("users", "student-1"), "email"));
    }
}
