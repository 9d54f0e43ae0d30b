/*
 * Fetches the batches that got material today and hands them to the StudyMaterialStudent fragment.
 * onCreate shows a progress dialog and enqueues studentMaterialToday with the stored JWT, and both
 * callbacks dismiss the dialog. Only a body with code 200 reaches showBatches, which turns the
 * response and a small profile object into JSON strings and places the fragment in
 * frame_container. The fragment reports sheet choices back through batch().
 */
package com.lorlavio.example.student.view.activity.batch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.student_data_models.BatchesResponseStudent;
import com.lorlavio.example.student.view.activity.attendance.AttendanceHistoryStudentActivity;
import com.lorlavio.example.student.view.fragment.StudyMaterialStudent;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts StudyMaterialStudent: a card for each of the student's batches that got material today.
 * The fragment reads the batches and the student's name and photo (kept in Config by the home's
 * profile call) as JSON arguments.
 */
public class StudyMaterialBatchesStudentActivity extends BaseActivity implements StudyMaterialStudent.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_batches_student);
        Util.showProDialog(Env.currentActivity);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.studentMaterialToday(Config.getJwtToken()).enqueue(new Callback<BatchesResponseStudent>() {
            @Override
            public void onResponse(Call<BatchesResponseStudent> call, Response<BatchesResponseStudent> response) {
                Util.dismissProDialog();
                // A non-2xx response has a null body, so it lands in the toast branch with the
                // same server error message as a network failure.
                if (response.body() != null && response.body().getCode() == 200) {
                    showBatches(response.body());
                } else {
                    Util.showToast(getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<BatchesResponseStudent> call, Throwable t) {
                Util.dismissProDialog();
                t.printStackTrace();
                Util.showToast(getResources().getString(R.string.server_error));
            }
        });
    }

    private void showBatches(BatchesResponseStudent batches) {
        // The response can arrive after the user has left or after the state was saved; committing
        // a fragment transaction then throws IllegalStateException, so the result is dropped
        // instead.
        if (isFinishing() || getSupportFragmentManager().isStateSaved())
            return;
        Gson gson = new Gson();
        JsonObject user = new JsonObject();
        // Builds {"user": {"name": ..., "profileimage": ...}}, the nested shape passed as
        // "student_profile_data".
        user.addProperty("name", Config.getUserName());
        user.addProperty("profileimage", Config.getUserImage());
        JsonObject profile = new JsonObject();
        profile.add("user", user);
        Bundle arguments = new Bundle();
        // The whole response goes in as one JSON string under "student_data_bundle", and the
        // fragment rebuilds it from there.
        arguments.putString("student_data_bundle", gson.toJson(batches));
        arguments.putString("student_profile_data", gson.toJson(profile));
        StudyMaterialStudent fragment = new StudyMaterialStudent();
        fragment.setArguments(arguments);
        // replace rather than add, so a fragment already in frame_container is swapped out, not
        // stacked under the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    /** The sheet's attendance opens the student's attendance history; its other sections have no student screen. */
    @Override
    public void batch(String value, EnumLabel sectionName) {
        // Any other section name is ignored.
        if (sectionName == EnumLabel.student_attendance) {
            startActivity(new Intent(this, AttendanceHistoryStudentActivity.class));
            Util.startAct(this);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
