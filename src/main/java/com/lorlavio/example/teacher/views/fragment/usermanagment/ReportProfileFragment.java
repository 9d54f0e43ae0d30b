/*
 * Fills the profile tab either from the report's student profile or, when no profile is given,
 * from the list's student. The fallback has only a name and a phone number. Both objects travel in
 * the arguments bundle. With a profile, each optional labelled line goes through show, which
 * writes the value or hides the line.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.views.BaseView.BaseFragment;

/**
 * The profile tab of a student's report: the list's student until the report's profile has loaded
 * (the first pager is built with a null profile).
 */
public class ReportProfileFragment extends BaseFragment {

    private Student student;
    private StudentReportData.StudentBean studentBean;

    public static ReportProfileFragment newInstance(Student student, StudentReportData.StudentBean studentBean) {
        ReportProfileFragment fragment = new ReportProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("student", student);
        args.putSerializable("profile", studentBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_profile, container, false);
        student = (Student) getArguments().getSerializable("student");
        studentBean = (StudentReportData.StudentBean) getArguments().getSerializable("profile");
        TextView nameText = view.findViewById(R.id.txtName);
        TextView phoneText = view.findViewById(R.id.txtMobileNumber);
        // Without a profile only name and phone are set. The optional lines keep their layout
        // state, because show is never called for them.
        if (studentBean == null) {
            if (student != null) {
                nameText.setText(student.getName());
                phoneText.setText(student.getPhone_number());
            }
            return view;
        }
        nameText.setText(studentBean.getName());
        phoneText.setText(studentBean.getPhone_number());
        // Each optional field is passed with its own label resource; an empty or null value hides
        // its line.
        show(view, R.id.txtEmail, R.string.profile_email, studentBean.getEmail());
        show(view, R.id.txtGender, R.string.profile_gender, studentBean.getGender());
        show(view, R.id.txtDob, R.string.profile_dob, studentBean.getDob());
        // Keeps the first ten characters of the creation timestamp. The value must be at least ten
        // characters long, or substring throws.
        show(view, R.id.txtJoined, R.string.profile_joined, studentBean.getCreated_at() == null ? null : studentBean.getCreated_at().substring(0, 10));
        return view;
    }

    /** Shows the labelled value, or hides the line when the profile has none. */
    private void show(View view, int id, int label, String value) {
        TextView textView = view.findViewById(id);
        if (value == null || value.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            // getString formats the label resource with the value as its argument, so each label
            // string needs a placeholder for it.
            textView.setText(getString(label, value));
        }
    }

    @Override
    public void onClick(View v) {
    }
}
