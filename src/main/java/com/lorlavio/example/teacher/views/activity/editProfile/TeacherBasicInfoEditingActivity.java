/*
 * Lets a teacher edit name, email, gender and joining date, and sends only the fields that differ
 * from the profile passed in as "basicInfo". onCreate binds the inputs first and then fills them
 * from that profile. On save, submitChanges checks the email and collects the changed, non-blank
 * fields into changes. updateProfile posts that map, and on code 200 updateLocalUser copies the
 * same entries into user and updated is set. The updated flag decides whether leaving the screen
 * reports RESULT_OK to the caller.
 */
package com.lorlavio.example.teacher.views.activity.editProfile;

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
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherBasicInfoEditingActivity extends BaseActivity {

    private UserProfileResponseData.UserBean user;
    private CoordinatorLayout coordinatorLayout;
    private TextInputEditText nameInput, emailInput, joiningDateInput;
    private AutoCompleteTextView genderInput;
    private MaterialButton saveButton;
    private ImageButton backButton;
    /**
     * Display pattern: in an English locale, 5 March 2021 shows as 5-March-2021.
     */
    private final String localDateFormat = "d-MMMM-yyyy";
    /**
     * Pattern of joining dates as held on user and as sent to the server.
     */
    private final String serverDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * A server-format date set only by the date picker; this value is sent, not the displayed
     * text.
     */
    private String joiningDate;
    /**
     * Maps a field name to its new value. It is cleared at the start of each submit, and
     * updateLocalUser reads whatever it holds when the reply arrives.
     */
    private HashMap<String, String> changes = new HashMap<>();
    private ArrayList<String> genderOptions=new ArrayList<>();
    /**
     * Set by a successful save; makes onBackPressed return RESULT_OK.
     */
    private boolean updated=false;


    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        nameInput=findViewById(R.id.tvUsername);
        genderInput=findViewById(R.id.tvGender);
        emailInput=findViewById(R.id.tvEmail);
        joiningDateInput=findViewById(R.id.tvJoiningDate);
        saveButton=findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        backButton=findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        joiningDateInput.setOnClickListener(this);
        genderOptions.add(getResources().getString(R.string.Male));
        genderOptions.add(getResources().getString(R.string.Female));
        // AutoCompleteTextView still accepts typed text, so a saved gender need not be one of
        // these three strings.
        genderOptions.add(getResources().getString(R.string.Others));
        setupGenderAdapter();
    }

    private void submitChanges()
    {
        // Starting empty keeps a rejected or unchanged submit from reusing entries left by an
        // earlier one.
        changes.clear();

        // A blank email is skipped, but a non-blank invalid one stops the whole submit before the
        // other fields are read. Each field follows the same rule: a blank value is ignored, and
        // so is a trimmed value equal to the stored one. Anything else is recorded, as is any
        // value when nothing is stored.
        if (!emailInput.getText().toString().trim().equals("")) {
            if (Util.isValidEmail(emailInput.getText().toString().trim())) {
                if (user != null && user.getEmail() != null) {
                    if (!emailInput.getText().toString().trim().equals(user.getEmail())) {
                        changes.put("email", emailInput.getText().toString().trim());
                    }
                } else {
                    changes.put("email", emailInput.getText().toString().trim());
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Enter_Proper_Email_Address), Env.currentActivity);
                return;
            }
        }

        if (!nameInput.getText().toString().trim().equals(""))
        {
            if (user!=null && user.getName()!=null){
                if (!nameInput.getText().toString().trim().equals(user.getName())){
                    changes.put("name",nameInput.getText().toString().trim());
                }
            }
            else {
                changes.put("name", nameInput.getText().toString().trim());
            }
        }

        if (!joiningDateInput.getText().toString().trim().equals(""))
        {
            if (user!=null && user.getJoining_date()!=null){
                // The check is made in display format because the input shows local text, while
                // the value sent is joiningDate in server format.
                if (!joiningDateInput.getText().toString().trim().equals(Util.changeDateFormatLocal(serverDateFormat,localDateFormat,user.getJoining_date()))){
                    changes.put("joining_date", joiningDate);
                }
            }
            else {
                changes.put("joining_date", joiningDate);
            }
        }

        if (!genderInput.getText().toString().trim().equals(""))
        {
            if (user!=null && user.getGender()!=null){
                if (!genderInput.getText().toString().trim().equals(user.getGender())){
                    changes.put("gender",genderInput.getText().toString().trim());
                }
            }
            else {
                changes.put("gender", genderInput.getText().toString().trim());
            }
        }

        // The progress dialog shown here is dismissed on every path through updateProfile.
        if (changes.size()>0)
        {
            if (Util.hasInternet(Env.currentActivity)){
                Util.showProDialog(Env.currentActivity);
                updateProfile();
            }
            else {
                Util.showNoInternetToast();
            }
        }
        else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_changes_detected_Pleas_provide_proper_data), Env.currentActivity);
        }

    }

    /**
     * Success needs a non-null body with code 200. Any other reply, a failed call, or an exception
     * while building the request shows the server-error snackbar.
     */
    private void updateProfile()
    {
        try
        {
            APIInterface api = APIClient.getClient().create(APIInterface.class);
            Call<ResponceClass> call = api.teacherProfileUpdateResponse(Config.getJwtToken(),changes);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }

                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass responceClass=response.body();
                    if (responceClass != null && responceClass.getCode()==200) {
                        // The local copy changes only after the server confirms, so user never
                        // holds values that were not saved.
                        updated=true;
                        updateLocalUser();
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    /**
     * Called only with a non-null user, after initViews has bound the inputs; a null field leaves
     * its input blank.
     */
    private void populateFields()
    {
        try
        {

            //Name
            if (user.getName()!=null)
            {
                nameInput.setText(user.getName());
            }

            //Gender
            if (user.getGender()!=null)
            {
                genderInput.setText(user.getGender());
                setupGenderAdapter();
            }

            //Email

            if (user.getEmail()!=null)
            {
                emailInput.setText(user.getEmail());
            }

            //Joining Date
            if (user.getJoining_date()!=null)
            {
                // The server date is shown in display format, which is also the form submitChanges
                // compares against.
                joiningDateInput.setText(Util.changeDateFormatLocal(serverDateFormat, localDateFormat,user.getJoining_date()));
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupGenderAdapter() {
        try {
            // Each option is drawn with item_batches_for_list, with its text placed in the
            // batch_name_info view.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.item_batches_for_list, R.id.batch_name_info, genderOptions);
            genderInput.setAdapter(arrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the keys sent in the last successful request. The joining date is stored in
     * server format, as populateFields and submitChanges expect. The name is also written to
     * Config. Nothing happens when the screen was opened without a user.
     */
    private void updateLocalUser()
    {
        try
        {
            if (user!=null)
            {
                if (changes.containsKey("name"))
                {
                    user.setName(changes.get("name"));
                    Config.setUserName(changes.get("name"));
                }
                if (changes.containsKey("joining_date"))
                {
                    user.setJoining_date(changes.get("joining_date"));
                }
                if (changes.containsKey("gender"))
                {
                    user.setGender(changes.get("gender"));
                }
                if (changes.containsKey("email"))
                {
                    user.setEmail(changes.get("email"));
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showDatePicker() {
        try {
            // The picker opens on today's date, not on the current joining date.
            final Calendar c = Calendar.getInstance();
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);

            DatePickerDialog datePickerDialog = new DatePickerDialog(Env.currentActivity, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so 5 March 2021 arrives as 5, 2 and 2021 and is
                    // built into "5-3-2021". That string is parsed as d-M-yyyy and converted
                    // twice: to the server pattern for joiningDate and to the display pattern for
                    // the input.
                    joiningDate = Util.changeDateFormatUTC("d-M-yyyy", serverDateFormat, dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    joiningDateInput.setText(Util.changeDateFormatLocal("d-M-yyyy", localDateFormat, dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.setTitle(getResources().getString(R.string.Please_Select_Date));
            datePickerDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (updated)
        {
            // An empty intent with RESULT_OK tells the caller that something was saved. The
            // default path finishes without setting a result.
            setResult(RESULT_OK,new Intent());
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tvJoiningDate:
                showDatePicker();
                break;

            case R.id.backBtn:
                // Goes through onBackPressed so that it reports the same result as the system back
                // key.
                onBackPressed();
                break;

            case R.id.saveBtn:
                submitChanges();
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_basic_info_edtitng_actiivty);

        // Already on the UI thread, so initViews runs at once and the inputs exist before
        // populateFields uses them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        try{
            // Without this extra the form starts empty, and every non-blank field counts as a
            // change.
            user = (UserProfileResponseData.UserBean) getIntent().getSerializableExtra("basicInfo");
            if (user != null) {
                populateFields();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
