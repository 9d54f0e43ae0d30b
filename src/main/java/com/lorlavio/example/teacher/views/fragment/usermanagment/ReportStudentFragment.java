package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.List;

/* PLACEHOLDER (issue 18 replaces it): an empty tab of the student report, so that StudentReportDetail compiles. */
public class ReportStudentFragment extends BaseFragment {

    public static ReportStudentFragment newInstance(Student student, List<StudentReportData.DataBean.ReportBean> reports) {
        return new ReportStudentFragment();
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_placeholder, container, false);
    }

    @Override
    public void onClick(View v) {
    }
}
