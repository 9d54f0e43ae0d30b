/*
 * Loads one assignment with the student's own submission and renders one of three states: not
 * submitted, submitted but unchecked, or checked with marks. The answer box and the button follow
 * that state. The stored submission decides whether a press submits or updates the answer. A
 * successful send calls fetchDetail again, so the screen and that stored state are refreshed from
 * the server.
 */
package com.lorlavio.example.student.view.activity.assignment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.assignment.DetailAssignmentStudentResponse;
import com.lorlavio.example.student.networking.AssignmentAPICallStudent;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashMap;

/**
 * One assignment of the student's batch ("assignmentId") with the student's answer. The student
 * submits an answer once and then updates it until the teacher has checked it.
 */
public class AssignmentDetailStudentActivity extends BaseActivity {

    /**
     * Stays "" when the intent has no "assignmentId" extra, and the request is still sent with it.
     */
    private String assignmentId = "";
    /**
     * Null both before the first load and when the student has not submitted yet; submit() relies
     * on null meaning a first submission.
     */
    private DetailAssignmentStudentResponse.SubmissionBean submission;

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextView descriptionText, dueDateText, maxMarksText, submissionText;
    private EditText answerText;
    private MaterialButton submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_detail_student);

        assignmentId = getIntent().hasExtra("assignmentId") ? getIntent().getStringExtra("assignmentId") : "";
        toolbar = findViewById(R.id.txtToolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        descriptionText = findViewById(R.id.txtDescription);
        dueDateText = findViewById(R.id.txtDueDate);
        maxMarksText = findViewById(R.id.txtMaxMarks);
        submissionText = findViewById(R.id.txtSubmission);
        answerText = findViewById(R.id.etAnswer);
        submitButton = findViewById(R.id.mbSubmit);
        // Both clicks go to this activity's onClick, which switches on the view id.
        findViewById(R.id.imvBack).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        fetchDetail();
    }

    private void fetchDetail() {
        Util.showProDialog(Env.currentActivity);
        // Each call attaches a fresh observer to the returned LiveData, which happens again after
        // every successful send.
        AssignmentAPICallStudent.getInstance().fetchAssignmentDetailFromApi(assignmentId).observe(this, data -> {
            // Null is taken as a failed request; the code and status are only read when a reply
            // arrived.
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            // Any code other than 200 shows the server's status text and leaves the fields as they
            // were.
            if (data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                return;
            }
            // On 200 the assignment is read without a null check.
            toolbar.setTitle(data.getAssignment().getTitle());
            descriptionText.setText(data.getAssignment().getDescription());
            dueDateText.setText(getString(R.string.assignment_due, data.getAssignment().getDue_date()));
            maxMarksText.setText(getString(R.string.assignment_out_of, data.getAssignment().getMax_marks()));
            submission = data.getSubmission();
            // Example: a checked submission with marks 7 fills assignment_result with 7, the max
            // marks and the remark; an unchecked one shows only its submitted_at text.
            if (submission == null) {
                submissionText.setText(R.string.assignment_not_submitted);
            } else if (submission.isChecked()) {
                submissionText.setText(getString(R.string.assignment_result, submission.getMarks(), data.getAssignment().getMax_marks(), submission.getRemark()));
            } else {
                submissionText.setText(getString(R.string.assignment_submitted, submission.getSubmitted_at()));
            }
            // Pre-fills the previous answer so an update starts from it.
            answerText.setText(submission == null ? "" : submission.getAnswer());
            // A checked answer stays as the teacher graded it.
            answerText.setEnabled(submission == null || !submission.isChecked());
            // Once checked, the button disappears, so no further send is possible from this
            // screen.
            submitButton.setVisibility(submission == null || !submission.isChecked() ? View.VISIBLE : View.GONE);
            // The label follows the same null test that submit() uses to pick the endpoint.
            submitButton.setText(submission == null ? R.string.assignment_submit : R.string.assignment_update);
        });
    }

    private void submit() {
        // Trimmed first, so an answer of only spaces counts as empty and is rejected.
        String answer = answerText.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.assignment_enter_answer), Env.currentActivity);
            return;
        }
        // Both endpoints take the same body of the assignment id and the trimmed answer.
        HashMap<String, Object> map = new HashMap<>();
        map.put("assignment_id", assignmentId);
        map.put("answer", answer);
        Util.showProDialog(Env.currentActivity);
        // No submission yet means the submit call; otherwise the existing answer is replaced
        // through the update call.
        MutableLiveData<ResponceClass> call = submission == null
                ? AssignmentAPICallStudent.getInstance().callAPIToSubmitAssignment(map)
                : AssignmentAPICallStudent.getInstance().updateAssignmentListToServer(map);
        call.observe(this, data -> {
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
            } else if (data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
            } else {
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                // Reloading refreshes the stored submission, so after a first submission the next
                // press goes to the update call.
                fetchDetail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                // Runs after finish(), matching the Util.startAct call made when screens are
                // opened.
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbSubmit:
                submit();
                break;
        }
    }
}
