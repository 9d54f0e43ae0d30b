/*
 * Fills the students tab of user management with the list the server returns for the signed-in
 * user's token, and opens a detail screen when a row is tapped. The fragment owns one students
 * list that the adapter shares from the start. loadStudents refills that same list in place and
 * notifies the adapter, so no new adapter is created after the first load. Each row's click
 * reaches onClick here, which passes the row's Student as the "StudentData" extra to
 * StudentReportDetail.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.adapter.usermanagment.UserStudentAdapter;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentReportDetail;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The students tab of user management: the institute's newest students; a row opens the
 * student's report.
 */
public class StudentReportFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Created once and handed to the adapter, so it must be changed in place rather than replaced
     * for the rows to update.
     */
    private ArrayList<Student> students = new ArrayList<>();

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        noDataLayout = view.findViewById(R.id.llNoData);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
        // The adapter starts with the empty list, so the tab shows no rows until the response
        // arrives.
        recyclerView.setAdapter(new UserStudentAdapter(Env.currentActivity, students, this));
        // The request runs each time the view is created, for example when the pager rebuilds this
        // page.
        loadStudents();
        return view;
    }

    private void loadStudents() {
        final APIInterface api = APIClient.getClient().create(APIInterface.class);
        // Only the JWT token is sent; which students come back is decided by the server.
        api.userStudentsResponseData(Config.getJwtToken()).enqueue(new Callback<EnrollStudentResponseData>() {
            @Override
            public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {
                EnrollStudentResponseData data = response.body();
                if (data != null && data.getCode() == 200) {
                    // Clearing before adding keeps a reload from duplicating rows.
                    students.clear();
                    students.addAll(data.getStudents());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // The empty layout is shown only after a successful response with zero
                    // students, never before the first answer or after an error.
                    noDataLayout.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (isAdded()) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                t.printStackTrace();
                if (isAdded()) {
                    // Every failed call is reported with the no-internet message, whatever the
                    // throwable was.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llMainLayout) {
            Intent intent = new Intent(Env.currentActivity, StudentReportDetail.class);
            // The tag is the Student bound to the tapped row, passed on as a Serializable extra.
            intent.putExtra("StudentData", (Student) view.getTag());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        }
    }
}
