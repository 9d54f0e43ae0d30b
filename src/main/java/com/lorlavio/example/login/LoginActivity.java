/*
 * One screen holds three panels: login, register and reset PIN. show keeps at most one of them
 * visible. onClick handles the two panel switches locally and sends every other button through a
 * connectivity check to one request method. Each request method opens the progress dialog,
 * observes the returned LiveData and branches on null, -110 or success. A successful login or
 * registration goes to startSession, which writes the session into Config first and only then
 * opens the role's home screen.
 */
package com.lorlavio.example.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.networking.LoginAPICall;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;

/*
 * The app's start: checks that a user exists, logs a teacher, student or parent in with the PIN,
 * registers a new student and resets a PIN, then opens the home screen of the user's role.
 * Each LoginAPICall result is null on a network failure, code -110 with the server's error text,
 * or the server's reply.
 */
public class LoginActivity extends BaseActivity {

    /**
     * These views are found once in onCreate, and every handler below reads them, so none may be
     * used before setContentView runs.
     */
    private CoordinatorLayout coordinatorLayout;
    private RadioGroup rgRole;
    /**
     * etMobile is shared by the check, login, register and reset requests, while etPin is read
     * only by login.
     */
    private EditText etMobile, etEmail, etPin;
    private EditText etFirstName, etLastName, etRegEmail, etRegPin, etRegConfirmPin, etDob;
    private RadioGroup rgGender;
    private EditText etCurrentPin, etNewPin, etConfirmPin, etOtp;
    /**
     * These are compared by reference in show to decide which panel stays visible.
     */
    private LinearLayout loginGroup, registerGroup, resetGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        rgRole = findViewById(R.id.rgRole);
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        etPin = findViewById(R.id.etPin);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etRegEmail = findViewById(R.id.etRegEmail);
        etRegPin = findViewById(R.id.etRegPin);
        etRegConfirmPin = findViewById(R.id.etRegConfirmPin);
        etDob = findViewById(R.id.etDob);
        rgGender = findViewById(R.id.rgGender);
        etCurrentPin = findViewById(R.id.etCurrentPin);
        etNewPin = findViewById(R.id.etNewPin);
        etConfirmPin = findViewById(R.id.etConfirmPin);
        etOtp = findViewById(R.id.etOtp);
        loginGroup = findViewById(R.id.loginGroup);
        registerGroup = findViewById(R.id.registerGroup);
        resetGroup = findViewById(R.id.resetGroup);
        // All six buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.btnCheck).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnShowRegister).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.btnShowReset).setOnClickListener(this);
        findViewById(R.id.btnReset).setOnClickListener(this);
    }

    /** The role as the backend names it. */
    private String role() {
        // Any id other than rbTeacher or rbParent falls back to "student", including -1 when no
        // button is checked.
        int checked = rgRole.getCheckedRadioButtonId();
        if (checked == R.id.rbTeacher)
            return "teacher";
        if (checked == R.id.rbParent)
            return "parent";
        return "student";
    }

    private String text(EditText editText) {
        // Trimmed so spaces typed around a value never reach the server; for example " 1234 "
        // becomes "1234".
        return editText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switching panels needs no network, so both panel buttons return before the connectivity
        // check.
        if (id == R.id.btnShowRegister) {
            show(registerGroup);
            return;
        }
        if (id == R.id.btnShowReset) {
            show(resetGroup);
            return;
        }
        // Without connectivity no request is sent and no progress dialog is opened; only the error
        // snackbar appears.
        if (!Util.hasInternet(this)) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.no_internet), this);
            return;
        }
        // An id matching none of these buttons falls through with no action.
        if (id == R.id.btnCheck)
            checkUser();
        else if (id == R.id.btnLogin)
            login();
        else if (id == R.id.btnRegister)
            register();
        else if (id == R.id.btnReset)
            resetPin();
    }

    private void show(LinearLayout group) {
        // Passing a layout that is none of the three hides all of them.
        loginGroup.setVisibility(group == loginGroup ? View.VISIBLE : View.GONE);
        registerGroup.setVisibility(group == registerGroup ? View.VISIBLE : View.GONE);
        resetGroup.setVisibility(group == resetGroup ? View.VISIBLE : View.GONE);
    }

    private void checkUser() {
        // The dialog opens before the request so that it shows while the LiveData is still
        // pending.
        Util.showProDialog(this);
        LoginAPICall.getInstance().checkUserByNumber(text(etMobile), text(etEmail), role()).observe(this, data -> {
            if (data == null)
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.something_went_wrong), this);
            else if (data.getCode() == -110)
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), this);
            else {
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), this);
                // A successful check reveals the login panel so the PIN can be entered next.
                show(loginGroup);
            }
        });
    }

    private void login() {
        Util.showProDialog(this);
        // The role is read once and captured by both lambdas, so changing the radio button while a
        // request is pending does not change the session type stored.
        String role = role();
        if (role.equals("teacher")) {
            // Teachers use their own endpoint and have no student id, so an empty one is stored
            // for them.
            LoginAPICall.getInstance().loginTeacher(text(etMobile), text(etPin), Config.getFcmToken(), role, "android").observe(this, data -> {
                if (data == null)
                    Util.showErrorSnackBar(coordinatorLayout, getString(R.string.something_went_wrong), this);
                else if (data.getCode() == -110)
                    Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), this);
                else
                    startSession("T", data.getToken(), data.getUser_id(), data.getName(), data.getImage(), "");
            });
        } else {
            // The reply's student id becomes Config's current student id, which
            // ChildrenParentAdapter compares against to mark the selected child.
            LoginAPICall.getInstance().loginStuAndParent(text(etMobile), text(etPin), Config.getFcmToken(), role, "android").observe(this, data -> {
                if (data == null)
                    Util.showErrorSnackBar(coordinatorLayout, getString(R.string.something_went_wrong), this);
                else if (data.getCode() == -110)
                    Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), this);
                else
                    startSession(role.equals("parent") ? "P" : "S", data.getToken(), data.getUser_id(), data.getName(), data.getImage(), data.getStudent_id());
            });
        }
    }

    private void register() {
        Util.showProDialog(this);
        // Any checked id other than rbFemale sends "male", and so does having no gender checked.
        String gender = rgGender.getCheckedRadioButtonId() == R.id.rbFemale ? "female" : "male";
        // The phone number comes from etMobile in the login panel, not from a field of the
        // register group. On success the new user is started as a student with an empty student
        // id.
        LoginAPICall.getInstance().registration(text(etFirstName), text(etLastName), text(etRegEmail), text(etMobile),
                text(etRegPin), text(etRegConfirmPin), gender, text(etDob)).observe(this, data -> {
            if (data == null)
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.something_went_wrong), this);
            else if (data.getCode() == -110)
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), this);
            else
                startSession("S", data.getToken(), data.getUser_id(), data.getName(), data.getImage(), "");
        });
    }

    private void resetPin() {
        Util.showProDialog(this);
        LoginAPICall.getInstance().resetPassword(text(etMobile), text(etCurrentPin), text(etNewPin), text(etConfirmPin), text(etOtp), role()).observe(this, data -> {
            if (data == null)
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.something_went_wrong), this);
            else if (data.getCode() == -110)
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), this);
            else {
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), this);
                // After a successful reset the user goes back to the login panel to sign in with
                // the new PIN.
                show(loginGroup);
            }
        });
    }

    /** Stores the session that the rest of the app reads and opens the role's home screen. */
    private void startSession(String userType, String token, String userId, String name, String image, String studentId) {
        // Config is written before openHome so the home screen reads this session. A null image or
        // student id is stored as "", so later reads never see null.
        Config.setJwtToken(token);
        Config.setUserType(userType);
        Config.setUserId(userId);
        Config.setUserName(name);
        Config.setUserImage(image == null ? "" : image);
        Config.setCurrentStudentId(studentId == null ? "" : studentId);
        // The logged_in string is formatted with the user's name.
        Util.showSuccessSnackBar(coordinatorLayout, getString(R.string.logged_in, name), this);
        openHome(userType);
    }

    private void openHome(String userType) {
        // The "T" branch has no else, so the P/S chain is still tested, but with "T" neither of
        // them matches and only one activity starts. An unknown type opens nothing and leaves this
        // screen open.
        if (userType.equals("T")) {
            startActivity(new Intent(this, TeacherDashboardActivity.class));
            finish();
        }
        if (userType.equals("P")) {
            startActivity(new Intent(this, ParentHomeActivity.class));
            finish();
        } else if (userType.equals("S")) {
            startActivity(new Intent(this, StudentDashboardActivity.class));
            finish();
        }
    }
}
