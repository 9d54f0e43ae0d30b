/*
 * Loads one assignment through AssignmentAPICall and shows its description, due date, max marks
 * and one text row per submission. fetchDetail is the single refresh point: it runs on create,
 * after a grade is saved and after a successful edit. Each run replaces the cached assignment and
 * the submissions list that row taps index into. Grading opens a dialog, prefilled for checked
 * submissions, that posts marks and a remark; deleting asks for confirmation first and finishes on
 * success.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.dao.assignment.DetailedAssignmentResponse;
import com.lorlavio.example.teacher.networking.AssignmentAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One assignment ("assignmentId"): its details and its students' submissions. A submission is
 * graded from its row; the assignment is edited or deleted from the buttons. Any change is handed
 * back to the list as RESULT_OK.
 */
public class AssignmentDetailTeacherActivity extends BaseActivity {

    /**
     * Request code for the edit screen; onActivityResult matches on it, so results from other
     * requests are ignored.
     */
    private static final int REQUEST_EDIT = 103;

    /**
     * Falls back to the empty string when the extra is missing, and is then sent as is to both the
     * detail and delete requests.
     */
    private String assignmentId = "";
    /**
     * Null until the first successful fetch.
     */
    private AssignmentResponse.AssignmentBean assignment;
    /**
     * Starts empty rather than null; each fetch replaces it, so positions stay aligned with the
     * rows built from it.
     */
    private List<DetailedAssignmentResponse.SubmissionsBean> submissions = new ArrayList<>();

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextView descriptionText;
    private TextView dueDateText;
    private TextView maxMarksText;
    private TextView noDataText;
    private ListView submissionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_detail_teacher);

        assignmentId = getIntent().hasExtra("assignmentId") ? getIntent().getStringExtra("assignmentId") : "";
        toolbar = findViewById(R.id.txtToolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        descriptionText = findViewById(R.id.txtDescription);
        dueDateText = findViewById(R.id.txtDueDate);
        maxMarksText = findViewById(R.id.txtMaxMarks);
        noDataText = findViewById(R.id.txtNoData);
        submissionList = findViewById(R.id.lvSubmissions);
        findViewById(R.id.imvBack).setOnClickListener(this);
        findViewById(R.id.mbEdit).setOnClickListener(this);
        findViewById(R.id.mbDelete).setOnClickListener(this);
        // The tapped position indexes submissions directly, which works because the adapter rows
        // are built from that same list in the same order.
        submissionList.setOnItemClickListener((parent, view, position, id) -> gradeSubmission(submissions.get(position)));

        fetchDetail();
    }

    private void fetchDetail() {
        Util.showProDialog(Env.currentActivity);
        AssignmentAPICall.getInstance().fetchAssignmentDetailFromApi(assignmentId).observe(this, data -> {
            // A null reply means the request failed; the screen keeps whatever it last showed.
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            if (data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                return;
            }
            // Cached for the edit button, which passes this object on to the edit screen.
            assignment = data.getAssignment();
            toolbar.setTitle(assignment.getTitle());
            descriptionText.setText(assignment.getDescription());
            dueDateText.setText(getString(R.string.assignment_due, assignment.getDue_date()));
            maxMarksText.setText(getString(R.string.assignment_out_of, assignment.getMax_marks()));
            // A missing list counts as no submissions, so the loop and the empty-state check below
            // never see null.
            submissions = data.getSubmissions() != null ? data.getSubmissions() : new ArrayList<>();
            List<String> rows = new ArrayList<>();
            for (DetailedAssignmentResponse.SubmissionsBean submission : submissions) {
                // A checked row shows the marks out of the assignment's max marks, for example 7
                // and 10; an unchecked row shows only the student's name.
                rows.add(submission.isChecked()
                        ? getString(R.string.assignment_checked, submission.getStudent_name(), submission.getMarks(), assignment.getMax_marks())
                        : getString(R.string.assignment_not_checked, submission.getStudent_name()));
            }
            submissionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // The empty label shows only when there are no submissions at all.
            noDataText.setVisibility(submissions.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private void gradeSubmission(DetailedAssignmentResponse.SubmissionsBean submission) {
        // Inflated without a parent because the dialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.dialog_assignment_result, null);
        ((TextView) view.findViewById(R.id.txtAnswer)).setText(submission.getAnswer());
        EditText marksText = view.findViewById(R.id.etMarks);
        EditText remarkText = view.findViewById(R.id.etRemark);
        // Only checked submissions are prefilled; an unchecked one opens with blank marks and
        // remark even if its fields hold values.
        if (submission.isChecked()) {
            marksText.setText(String.valueOf(submission.getMarks()));
            remarkText.setText(submission.getRemark());
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.assignment_grade, submission.getStudent_name()))
                .setView(view)
                .setPositiveButton(R.string.assignment_save, (dialog, which) -> {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("submission_id", submission.get_id());
                    // Marks go as trimmed text, so an empty field is sent as an empty string.
                    map.put("marks", marksText.getText().toString().trim());
                    map.put("remark", remarkText.getText().toString().trim());
                    Util.showProDialog(Env.currentActivity);
                    AssignmentAPICall.getInstance().callAPIToSubmitAssignmentResult(map).observe(this, data -> {
                        if (data == null) {
                            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
                        } else if (data.getCode() != 200) {
                            Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                        } else {
                            Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                            // Reloads so the row switches to its checked text with the new marks.
                            fetchDetail();
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteAssignment() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.assignment_delete_confirm)
                .setPositiveButton(R.string.assignment_delete, (dialog, which) -> {
                    Util.showProDialog(Env.currentActivity);
                    AssignmentAPICall.getInstance().callAPIToDeleteAssignment(assignmentId).observe(this, data -> {
                        // A failed request and a non-200 code both show the same generic message
                        // here, while grading shows the server's status text.
                        if (data == null || data.getCode() != 200) {
                            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
                            return;
                        }
                        setResult(RESULT_OK);
                        finish();
                        Util.endAct(Env.currentActivity);
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // Set before the reload, so the caller still learns of the edit even if the user
            // leaves right away.
            setResult(RESULT_OK);
            fetchDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbEdit:
                // Editing needs the fetched assignment to prefill the form, so the button does
                // nothing until a fetch has succeeded.
                if (assignment != null) {
                    Intent intent = new Intent(this, AddAssignmentTeacherActivity.class);
                    intent.putExtra("assignment", assignment);
                    startActivityForResult(intent, REQUEST_EDIT);
                    Util.startAct(Env.currentActivity);
                }
                break;
            case R.id.mbDelete:
                deleteAssignment();
                break;
        }
    }
}
