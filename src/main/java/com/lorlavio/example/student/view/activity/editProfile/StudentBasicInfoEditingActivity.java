/*
 * Lets the user edit name, gender, email and joining date, pre-filled from a User passed in the
 * "basicInfo" intent extra. On save it validates the email, then collects into changedFields only
 * the non-empty fields that differ from the User. It sends them to the teacher or student update
 * endpoint, chosen by the Config user type. On a 200 reply the same map is copied back into the
 * User and profileUpdated is set, so going back returns RESULT_OK. The joining date is held in two
 * forms: the display text in the field, and a server-format string in joiningDate, which only the
 * date picker sets.
 */
package com.lorlavio.example.student.view.activity.editProfile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.userProfile.profile.User;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentBasicInfoEditingActivity extends BaseActivity {
    private ImageButton backButton;
    private MaterialButton saveButton;
    private TextInputEditText nameInput;
    private TextInputEditText joiningDateInput;
    private TextInputEditText emailInput;
    private AutoCompleteTextView genderInput;
    private User user;
    /**
     * Server-format joining date produced by the date picker; it is the only value ever sent for
     * "joining_date".
     */
    private String joiningDate;
    private CoordinatorLayout coordinatorLayout;
    private final String displayDateFormat = "d-MMMM-yyyy";
    private final String serverDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Keys are the field names sent to the update API. The map is rebuilt on each save and read
     * again by applyUserChanges once the reply succeeds.
     */
    private HashMap<String, String> changedFields = new HashMap<>();
    private ArrayList<String> genderOptions = new ArrayList<>();
    /**
     * Set only after a successful update; it decides whether back navigation reports RESULT_OK.
     */
    private boolean profileUpdated = false;

    private void saveProfile() {
        // Cleared first so fields from an earlier save attempt are not sent again.
        changedFields.clear();
        // An empty email is skipped, never sent. A non-empty invalid email stops the whole save
        // before any other field is checked.
        if (!emailInput.getText().toString().trim().equals("")) {
            if (!Util.isValidEmail(emailInput.getText().toString().trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Enter_Proper_Email_Address), Env.currentActivity);
                return;
            } else {
                // If there is no stored email to compare against, any non-empty entry counts as a
                // change.
                if (user != null && user.getEmail() != null) {
                    if (!emailInput.getText().toString().trim().equals(user.getEmail())) {
                        changedFields.put("email", emailInput.getText().toString().trim());
                    }
                } else {
                    changedFields.put("email", emailInput.getText().toString().trim());
                }
            }
        }
        if (!nameInput.getText().toString().trim().equals("")) {
            if (user != null && user.getName() != null) {
                if (!nameInput.getText().toString().trim().equals(user.getName())) {
                    changedFields.put("name", nameInput.getText().toString().trim());
                }
            } else {
                changedFields.put("name", nameInput.getText().toString().trim());
            }
        }
        if (!joiningDateInput.getText().toString().trim().equals("")) {
            if (user != null && user.getJoining_date() != null) {
                // The comparison is done in display format: the stored server date is converted to
                // d-MMMM-yyyy and compared with the field text. If they differ, the server-format
                // joiningDate from the picker is what gets sent.
                if (!joiningDateInput.getText().toString().trim().equals(Util.changeDateFormatLocal(serverDateFormat, displayDateFormat, user.getJoining_date()))) {
                    changedFields.put("joining_date", joiningDate);
                }
            } else {
                changedFields.put("joining_date", joiningDate);
            }
        }
        if (!genderInput.getText().toString().trim().equals("")) {
            if (user != null && user.getGender() != null) {
                if (!genderInput.getText().toString().trim().equals(user.getGender())) {
                    changedFields.put("gender", genderInput.getText().toString().trim());
                }
            } else {
                changedFields.put("gender", genderInput.getText().toString().trim());
            }
        }
        // If nothing changed, only a snackbar is shown and no request is made.
        if (changedFields.size() > 0) {
            if (Util.hasInternet(Env.currentActivity)) {
                // The progress dialog opened here is dismissed on every outcome of
                // sendProfileUpdate: failure, response and exception.
                Util.showProDialog(Env.currentActivity);
                sendProfileUpdate();
            } else {
                Util.showNoInternetToast();
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_changes_detected_Pleas_provide_proper_data), Env.currentActivity);
        }
    }

    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        nameInput = findViewById(R.id.tvUsername);
        genderInput = findViewById(R.id.tvGender);
        emailInput = findViewById(R.id.tvEmail);
        joiningDateInput = findViewById(R.id.tvJoiningDate);
        saveButton = findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        joiningDateInput.setOnClickListener(this);
        // Gender choices come from string resources in the fixed order Male, Female, Others.
        genderOptions.add(getResources().getString(R.string.Male));
        genderOptions.add(getResources().getString(R.string.Female));
        genderOptions.add(getResources().getString(R.string.Others));
        setupGenderAdapter();
    }

    private void sendProfileUpdate() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<ResponceClass> call;
            // User type "T" selects the teacher endpoint; any other value uses the student
            // endpoint. Both receive the same map.
            if (Config.getUserType().equals("T")) {
                call = apiInterface.teacherProfileUpdateResponse(Config.getJwtToken(), changedFields);
            } else {
                call = apiInterface.studentProfileUpdateResponse(Config.getJwtToken(), changedFields);
            }
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }

                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass rc = response.body();
                    // A null body and a non-200 code are handled the same way, with the generic
                    // server error.
                    if (rc != null && rc.getCode() == 200) {
                        profileUpdated = true;
                        // The local User is updated before the success message, so it matches what
                        // the server accepted.
                        applyUserChanges();
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    private void populateFields() {
        try {
            // Called only with a non-null user; each field is filled only when its value is
            // non-null, so missing values leave the field empty.
            if (user.getName() != null)
                nameInput.setText(user.getName());
            if (user.getGender() != null) {
                genderInput.setText(user.getGender());
                setupGenderAdapter();
            }
            if (user.getEmail() != null)
                emailInput.setText(user.getEmail());
            if (user.getJoining_date() != null)
                joiningDateInput.setText(Util.changeDateFormatLocal(serverDateFormat, displayDateFormat, user.getJoining_date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupGenderAdapter() {
        try {
            // Each gender option is shown with the item_batches_for_list row layout, with the text
            // placed in its batch_name_info view.
            ArrayAdapter<String> genderAdapter =
                    new ArrayAdapter<>(
                            getBaseContext(),
                            R.layout.item_batches_for_list,
                            R.id.batch_name_info,
                            genderOptions);
            genderInput.setAdapter(genderAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyUserChanges() {
        try {
            if (user != null) {
                // Only keys that were sent are applied; the name is also saved into Config.
                if (changedFields.containsKey("name")) {
                    user.setName(changedFields.get("name"));
                    Config.setUserName(changedFields.get("name"));
                }
                if (changedFields.containsKey("joining_date")) {
                    // Stores the server-format string, which is the format populateFields converts
                    // back into display format.
                    user.setJoining_date(changedFields.get("joining_date"));
                }
                if (changedFields.containsKey("gender")) {
                    user.setGender(changedFields.get("gender"));
                }
                if (changedFields.containsKey("email")) {
                    user.setEmail(changedFields.get("email"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePicker() {
        try {
            // The picker opens on today's date, not on the current joining date.
            Calendar calendar = Calendar.getInstance();
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            int mMonth = calendar.get(Calendar.MONTH);
            int mYear = calendar.get(Calendar.YEAR);

            DatePickerDialog mDatePickerDialog = new DatePickerDialog(Env.currentActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months start at 0, hence the +1: day 5 with month index 2 becomes
                    // "5-3-" followed by the year.
                    String oldDate = (dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year;
                    // The same picked date is reformatted twice from d-M-yyyy: into the server
                    // pattern for sending and into the display pattern for the field.
                    joiningDate = Util.changeDateFormatLocal("d-M-yyyy", serverDateFormat, oldDate);
                    joiningDateInput.setText(Util.changeDateFormatLocal("d-M-yyyy", displayDateFormat, oldDate));
                }
            }, mYear, mMonth, mDay);

            mDatePickerDialog.setTitle(getResources().getString(R.string.Please_Select_Date));
            mDatePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After a successful update the caller receives RESULT_OK; otherwise the default back
        // behaviour applies, which leaves the result as RESULT_CANCELED.
        if (profileUpdated) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvJoiningDate:
                showDatePicker();
                break;
            case R.id.backBtn:
                // The toolbar back button goes through onBackPressed so it reports the same result
                // as the system back key.
                onBackPressed();
                break;
            case R.id.saveBtn:
                saveProfile();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_basic_info_edtitng_actiivty);
        // Runs immediately on the UI thread, so the views are bound before populateFields below
        // uses them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
        try {
            // If the extra is missing, user stays null and the fields stay empty. Save then treats
            // every non-empty field as changed, and applyUserChanges updates nothing locally.
            user = (User) getIntent().getSerializableExtra("basicInfo");
            if (user != null) {
                populateFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
