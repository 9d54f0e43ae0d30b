/*
 * Shows the signed-in student's profile, fetched with the stored JWT, and lets them edit it.
 * loadProfile runs on create and again after the editing screen returns RESULT_OK. That return
 * also sets profileUpdated, which onBackPressed turns into a RESULT_OK for the caller. The edit
 * button passes the last loaded user, so it does nothing until a load has succeeded.
 */
package com.lorlavio.example.student.view.activity.editProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.userProfile.profile.StudentProfileResponse;
import com.lorlavio.example.student.dao.userProfile.profile.User;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's own profile. Edit opens StudentBasicInfoEditingActivity with the user as
 * "basicInfo"; when that returns RESULT_OK the profile is loaded again, and back then returns
 * RESULT_OK to the dashboard so the home shows the new name.
 */
public class StudentProfileActivity extends BaseActivity {

    /**
     * Request code for the editing screen; onActivityResult reloads only when this code comes back
     * paired with RESULT_OK.
     */
    private static final int EDIT_PROFILE = 101;
    private CoordinatorLayout coordinatorLayout;
    private TextView nameText, emailText, phoneText, genderText, joiningDateText;
    /**
     * The last user the server returned; it stays null until the first successful load, and the
     * edit button checks it before opening the editor.
     */
    private User user;
    /**
     * Set once an edit succeeds and never cleared, so every later back press on this screen
     * reports RESULT_OK.
     */
    private boolean profileUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        nameText = findViewById(R.id.txtName);
        emailText = findViewById(R.id.txtEmail);
        phoneText = findViewById(R.id.txtPhone);
        genderText = findViewById(R.id.txtGender);
        joiningDateText = findViewById(R.id.txtJoiningDate);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.mbEdit).setOnClickListener(this);
        loadProfile();
    }

    private void loadProfile() {
        Util.showProDialog(Env.currentActivity);
        // Retrofit delivers this callback on the main thread on Android, so the views are set
        // directly, and the dialog is dismissed in both outcomes.
        APIClient.getClient().create(APIInterface.class).userProfileResponseStudent(Config.getJwtToken()).enqueue(new Callback<StudentProfileResponse>() {
            @Override
            public void onResponse(Call<StudentProfileResponse> call, Response<StudentProfileResponse> response) {
                Util.dismissProDialog();
                // No body (such as an HTTP error) or a code other than 200 counts as a server
                // error and leaves the previously shown values in place.
                if (response.body() != null && response.body().getCode() == 200) {
                    user = response.body().getUser();
                    nameText.setText(user.getName());
                    emailText.setText(user.getEmail());
                    phoneText.setText(user.getPhone_number());
                    genderText.setText(user.getGender());
                    // A timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' is rewritten as day,
                    // full month name and year (d-MMMM-yyyy); a missing date shows as empty text
                    // and never reaches the formatter.
                    joiningDateText.setText(user.getJoining_date() == null ? "" : Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", user.getJoining_date()));
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<StudentProfileResponse> call, Throwable t) {
                Util.dismissProDialog();
                // A network or parsing failure shows a different message from the non-200 case
                // above.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled edit, leaves the shown profile and the flag
        // unchanged.
        if (requestCode == EDIT_PROFILE && resultCode == RESULT_OK) {
            profileUpdated = true;
            loadProfile();
        }
    }

    @Override
    public void onBackPressed() {
        if (profileUpdated) {
            // The result carries an empty Intent; the code alone marks the change.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // The toolbar back button goes through onBackPressed, so it reports the same
                // result as the system back key.
                onBackPressed();
                break;
            case R.id.mbEdit:
                if (user != null) {
                    Intent intent = new Intent(this, StudentBasicInfoEditingActivity.class);
                    intent.putExtra("basicInfo", user);
                    startActivityForResult(intent, EDIT_PROFILE);
                    Util.startAct(this);
                }
                break;
        }
    }
}
