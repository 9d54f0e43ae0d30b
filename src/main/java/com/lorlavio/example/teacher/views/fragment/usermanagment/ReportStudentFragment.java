/*
 * Lists a student's per-batch reports through ReportStudentAdapter, with this fragment as the
 * click listener. onClick takes the report from the tapped view's tag and sets the student's
 * picture on it. It then opens the attendance records or the fee tabs, or shows a dialog listing
 * the test results. The result rows in that dialog also report back to onClick, whose view-result
 * branch opens one result by its id. The student and the report list arrive through the arguments
 * bundle.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.adapter.usermanagment.ReportStudentAdapter;
import com.lorlavio.example.teacher.adapter.usermanagment.TestReportStudentAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.views.activity.usermanagement.AttendanceStudentActivity;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.FeeDetailsStudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * The batches tab of a student's report: one row per batch (empty until the report has loaded).
 * A row's attendance opens the attendance records, its tests list the test results and its fee
 * opens the fee tabs; a test result's button opens the result.
 */
public class ReportStudentFragment extends BaseFragment {

    private Student student;
    private List<StudentReportData.DataBean.ReportBean> reports;

    public static ReportStudentFragment newInstance(Student student, List<StudentReportData.DataBean.ReportBean> reports) {
        ReportStudentFragment fragment = new ReportStudentFragment();
        Bundle args = new Bundle();
        args.putSerializable("student", student);
        // The list is copied into an ArrayList so it is Serializable and never null; null becomes
        // an empty list, which lets isEmpty below run without a check.
        args.putSerializable("reports", reports == null ? new ArrayList<>() : new ArrayList<>(reports));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_list, container, false);
        student = (Student) getArguments().getSerializable("student");
        reports = (List<StudentReportData.DataBean.ReportBean>) getArguments().getSerializable("reports");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayout noDataLayout = view.findViewById(R.id.llNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
        // The student's name labels the rows and is empty when no student was passed; the last
        // argument is always an empty string.
        recyclerView.setAdapter(new ReportStudentAdapter(Env.currentActivity, this, reports, student == null ? "" : student.getName(), ""));
        noDataLayout.setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each of these three views must carry its row's report as its tag for the cast below to
        // hold.
        if (id == R.id.rlAttendance || id == R.id.rlFee || id == R.id.rlTest) {
            StudentReportData.DataBean.ReportBean report = (StudentReportData.DataBean.ReportBean) view.getTag();
            // The adapter writes only the name; the next screens also show the student's picture.
            report.setStudentImage(student == null ? null : student.getProfileimage());
            // Attendance opens only when the report has at least one record, so a tap on a row
            // without records does nothing; the fee row always opens.
            if (id == R.id.rlAttendance && report.getAttendance() != null && report.getAttendance().size() > 0) {
                Intent intent = new Intent(Env.currentActivity, AttendanceStudentActivity.class);
                // The report, with the picture just set on it, goes to the next screen as a
                // Serializable extra.
                intent.putExtra("attendanceData", report);
                startActivity(intent);
                // overridePendingTransition takes effect only right after startActivity, so the
                // fade must follow it directly.
                Util.startAct(Env.currentActivity);
            } else if (id == R.id.rlFee) {
                Intent intent = new Intent(Env.currentActivity, FeeDetailsStudentActivity.class);
                intent.putExtra("feeData", report);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
            } else if (id == R.id.rlTest && report.getTest_results() != null && report.getTest_results().size() > 0) {
                // The results are shown in a list built in code inside a dialog rather than on a
                // new screen. The adapter gets this fragment as its listener, so a result's button
                // comes back to onClick.
                RecyclerView results = new RecyclerView(Env.currentActivity);
                results.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
                results.setAdapter(new TestReportStudentAdapter(Env.currentActivity, report.getTest_results(), this));
                new AlertDialog.Builder(Env.currentActivity)
                        .setTitle(report.getName() + " • " + getString(R.string.test_results))
                        .setView(results)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        } else if (id == R.id.mbViewResult) {
            // The view-result button must carry its result entry as its tag; only the entry's id
            // is passed to the result screen.
            StudentReportData.DataBean.ReportBean.TestResultsBean result = (StudentReportData.DataBean.ReportBean.TestResultsBean) view.getTag();
            Intent intent = new Intent(Env.currentActivity, TestWebResultActivity.class);
            intent.putExtra("resultId", result.get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        }
    }
}
