/*
 * Fetches the teacher report for the id in the arguments. Once the reply arrives, it lists the
 * per-batch rows with ReportTeacherAdapter; until then the recycler has no adapter. The teacher
 * from the same reply is kept in a field. onClick copies the teacher's name and picture onto the
 * tapped row's report before opening the attendance screen with it. Server errors and network
 * failures show as snackbars.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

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
import com.lorlavio.example.teacher.adapter.usermanagment.ReportTeacherAdapter;
import com.lorlavio.example.teacher.dao.TeacherReportData;
import com.lorlavio.example.teacher.views.activity.usermanagement.AttendanceTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The report tab of a teacher: per batch taught, the classes attended; a row with attendance
 * records opens them.
 */
public class ReportTeacherFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set by a successful load in the same step that creates the rows, so any row tap finds it
     * already set.
     */
    private TeacherReportData.TeacherBean teacher;

    public static ReportTeacherFragment newInstance(String teacherId) {
        ReportTeacherFragment fragment = new ReportTeacherFragment();
        Bundle args = new Bundle();
        args.putString("teacherId", teacherId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        noDataLayout = view.findViewById(R.id.llNoData);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
        // The report is requested each time this view is built; nothing is cached between builds.
        loadReport(getArguments().getString("teacherId"));
        return view;
    }

    private void loadReport(String teacherId) {
        final APIInterface api = APIClient.getClient().create(APIInterface.class);
        api.getTeacherReport(Config.getJwtToken(), teacherId).enqueue(new Callback<TeacherReportData>() {
            @Override
            public void onResponse(Call<TeacherReportData> call, Response<TeacherReportData> response) {
                TeacherReportData data = response.body();
                // A reply after detaching must not touch the views or call getResources, which
                // throws once the fragment has left its activity.
                if (!isAdded()) {
                    return;
                }
                if (data != null && data.getCode() == 200) {
                    teacher = data.getTeacher();
                    // The rows come from the data's report list and the shown name from the
                    // teacher object; a 200 reply must carry both.
                    recyclerView.setAdapter(new ReportTeacherAdapter(Env.currentActivity, ReportTeacherFragment.this, data.getData().getReport(), teacher.getName()));
                    // The no-data view is updated only on success, so after an error it keeps its
                    // layout state.
                    noDataLayout.setVisibility(data.getData().getReport().isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<TeacherReportData> call, Throwable t) {
                t.printStackTrace();
                if (isAdded()) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llMain) {
            // The adapter must tag each row's llMain view with its report for this cast to hold.
            TeacherReportData.DataBean.ReportBean report = (TeacherReportData.DataBean.ReportBean) view.getTag();
            // The adapter shows the teacher's name but the attendance screen reads it from the report.
            report.setTeacherName(teacher.getName());
            report.setTeacherProfile(teacher.getProfileimage());
            Intent intent = new Intent(Env.currentActivity, AttendanceTeacherActivity.class);
            // The report, now holding the teacher's name and picture, goes to the attendance
            // screen as a Serializable extra.
            intent.putExtra("attendanceData", report);
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        }
    }
}
