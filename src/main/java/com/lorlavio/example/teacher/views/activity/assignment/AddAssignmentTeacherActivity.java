/*
 * Drives one form for both adding and editing an assignment. onCreate reads the optional
 * serialized assignment from the Intent, titles the toolbar and, when editing, prefills the four
 * fields. On save, the trimmed inputs go into a map: the add path attaches the selected batch id,
 * the edit path the assignment's id. Both requests return LiveData that this activity observes,
 * and the reply picks the outcome: a generic error on null, the server's status text on a non-200
 * code, or finishing with RESULT_OK.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.networking.AssignmentAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashMap;

/**
 * Adds an assignment to the selected batch or, given the "assignment" extra, updates that one.
 * Finishes with RESULT_OK once the server has saved it.
 */
public class AddAssignmentTeacherActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private EditText titleText;
    private EditText descriptionText;
    private EditText dueDateText;
    private EditText maxMarksText;
    /**
     * Null in add mode; whether it is set decides the title, the prefill and which request save
     * sends.
     */
    private AssignmentResponse.AssignmentBean assignment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_assignment_teacher);

        // getSerializableExtra returns null when the extra is absent, which selects add mode.
        assignment = (AssignmentResponse.AssignmentBean) getIntent().getSerializableExtra("assignment");
        Toolbar toolbar = findViewById(R.id.txtToolbar);
        toolbar.setTitle(assignment == null ? R.string.assignment_add : R.string.assignment_edit);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        titleText = findViewById(R.id.etAssignmentTitle);
        descriptionText = findViewById(R.id.etAssignmentDescription);
        dueDateText = findViewById(R.id.etDueDate);
        maxMarksText = findViewById(R.id.etMaxMarks);
        findViewById(R.id.imvBack).setOnClickListener(this);
        findViewById(R.id.mbSave).setOnClickListener(this);

        if (assignment != null) {
            titleText.setText(assignment.getTitle());
            descriptionText.setText(assignment.getDescription());
            dueDateText.setText(assignment.getDue_date());
            // String.valueOf is needed because setText(int) would read the number as a string
            // resource id.
            maxMarksText.setText(String.valueOf(assignment.getMax_marks()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbSave:
                save();
                break;
        }
    }

    private void save() {
        String title = titleText.getText().toString().trim();
        String dueDate = dueDateText.getText().toString().trim();
        String maxMarks = maxMarksText.getText().toString().trim();
        // The description may stay empty; only title, due date and max marks are required, and
        // whitespace-only input counts as empty because of the trims above.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(dueDate) || TextUtils.isEmpty(maxMarks)) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.assignment_fill_all), Env.currentActivity);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("description", descriptionText.getText().toString().trim());
        map.put("due_date", dueDate);
        // Sent as the trimmed string; no number parsing happens here, so the server decides
        // whether the format is valid.
        map.put("max_marks", maxMarks);
        Util.showProDialog(Env.currentActivity);
        MutableLiveData<ResponceClass> call;
        if (assignment == null) {
            // A new assignment attaches to whichever batch Config currently holds as selected.
            map.put("batch_id", Config.getSelectedBatchId());
            call = AssignmentAPICall.getInstance().addNewAssignmentToServer(map);
        } else {
            // An edit names the assignment by its id and carries no batch id.
            map.put("assignment_id", assignment.get_id());
            call = AssignmentAPICall.getInstance().updateAssignmentOnServer(map);
        }
        // Observing with this activity ties delivery to its lifecycle, so a reply that arrives
        // after the activity is destroyed is not delivered.
        call.observe(this, data -> {
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
            } else if (data.getCode() != 200) {
                // -110: the server's own message, such as a wrong date.
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
            } else {
                // RESULT_OK tells the caller, such as the detail screen, that it should reload.
                setResult(RESULT_OK);
                finish();
                Util.endAct(Env.currentActivity);
            }
        });
    }
}
