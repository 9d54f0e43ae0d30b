/*
 * Drives the login screen against the in-process backend: the mobile-number check that reveals the
 * PIN step, login for each of the three roles, a wrong PIN, registration and a PIN reset. Each
 * test types and clicks as a user would, then waits for a snackbar message or a JWT in Config. It
 * checks the outcome in Config and in the backend store, which AppTest reloads before each test,
 * so a changed PIN or a new user never carries over.
 */
package com.lorlavio.example.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;

import org.junit.Test;

import backend.Store;

public class LoginActivityTest extends AppTest {

    @Test
    public void userCheckOpensThePinStepOnlyForAKnownUser() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.rbTeacher);
        type(activity, R.id.etMobile, "9000000002"); // the student's number, asked as a teacher
        click(activity, R.id.btnCheck);
        // The lookup answers asynchronously; a failed check shows up only as a snackbar while the
        // PIN group stays hidden.
        waitForSnackbar(activity);
        assertEquals("User not found", snackbarText(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loginGroup).getVisibility());

        // Checking again on the same screen shows that a failed check leaves the form usable.
        type(activity, R.id.etMobile, "9000000001");
        click(activity, R.id.btnCheck);
        waitFor(() -> activity.findViewById(R.id.loginGroup).getVisibility() == View.VISIBLE);
    }

    @Test
    public void teacherLogsIn() throws Exception {
        login(R.id.rbTeacher, "9000000001", "1111");
        // The chosen role button decides the stored user type letter: T here, S and P in the next
        // two tests.
        assertEquals("T", Config.getUserType());
        // Resolving the saved token through the store proves the backend issued it for this seeded
        // user, not merely that some token was saved.
        assertEquals("teacher-1", backend.store.userForToken(Config.getJwtToken()).get("_id").getAsString());
    }

    @Test
    public void studentLogsIn() throws Exception {
        login(R.id.rbStudent, "9000000002", "2222");
        assertEquals("S", Config.getUserType());
        assertEquals("Rohan Mehta", Config.getUserName());
        assertEquals("student-1", backend.store.userForToken(Config.getJwtToken()).get("_id").getAsString());
    }

    @Test
    public void parentLogsInWithTheirChild() throws Exception {
        login(R.id.rbParent, "9000000003", "3333");
        assertEquals("P", Config.getUserType());
        // A parent's login also selects a current child, here the one child linked to this parent.
        assertEquals("student-1", Config.getCurrentStudentId());
    }

    @Test
    public void wrongPinShowsTheServersError() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.rbStudent);
        // The PIN is typed without pressing the check button first, so the refusal text comes
        // straight from the server's login reply.
        type(activity, R.id.etMobile, "9000000002");
        type(activity, R.id.etPin, "9999");
        click(activity, R.id.btnLogin);
        waitForSnackbar(activity);
        assertEquals("Incorrect PIN", snackbarText(activity));
        // A refused login stores no token, so it stays empty.
        assertTrue(Config.getJwtToken().isEmpty());
    }

    @Test
    public void studentRegistersAndIsLoggedIn() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.btnShowRegister);
        type(activity, R.id.etMobile, "9000000042");
        type(activity, R.id.etFirstName, "Meera");
        type(activity, R.id.etLastName, "Iyer");
        type(activity, R.id.etRegEmail, "meera@bright.example");
        type(activity, R.id.etRegPin, "4242");
        // A confirmation unlike the PIN makes the first click fail on the mismatch message before
        // anything is sent.
        type(activity, R.id.etRegConfirmPin, "4343");
        click(activity, R.id.btnRegister);
        waitForSnackbar(activity);
        assertEquals("PIN and confirmation do not match", snackbarText(activity));

        type(activity, R.id.etRegConfirmPin, "4242");
        click(activity, R.id.btnRegister);
        // Registration logs the new user straight in, so a token appears without a separate login;
        // the stored name joins first and last name with one space.
        waitFor(() -> !Config.getJwtToken().isEmpty());
        JsonObject stored = backend.store.userForToken(Config.getJwtToken());
        assertEquals("Meera Iyer", Store.str(stored, "name"));
        assertEquals("S", Config.getUserType());
    }

    @Test
    public void pinResetChecksTheCurrentPinAndStoresTheNewOne() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.rbParent);
        click(activity, R.id.btnShowReset);
        type(activity, R.id.etMobile, "9000000003");
        // With matching new PIN and confirmation, the refusal can only come from the wrong current
        // PIN.
        type(activity, R.id.etCurrentPin, "0000");
        type(activity, R.id.etNewPin, "5555");
        type(activity, R.id.etConfirmPin, "5555");
        click(activity, R.id.btnReset);
        waitForSnackbar(activity);
        assertEquals("Current PIN is incorrect", snackbarText(activity));

        type(activity, R.id.etCurrentPin, "3333");
        click(activity, R.id.btnReset);
        waitFor(() -> "PIN changed".equals(snackbarText(activity)));
        // Reading the parent record back shows the new PIN was saved.
        assertEquals("5555", Store.str(backend.store.byId("users", "parent-1"), "pin"));
        assertNotNull(activity.findViewById(R.id.loginGroup));
        // After a successful reset the screen returns to the login step and the reset group is no
        // longer visible.
        assertFalse(activity.findViewById(R.id.resetGroup).getVisibility() == View.VISIBLE);
    }
}
