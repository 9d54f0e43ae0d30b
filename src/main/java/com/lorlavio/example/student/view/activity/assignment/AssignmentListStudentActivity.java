/*
 * Lists the assignments of the batch whose id and name Config holds, inside the teacher's
 * assignment layout with its add button hidden. The fetched list is both the adapter's data and
 * the lookup the row click uses, so a tapped row's position maps straight to its assignment id. A
 * tap opens AssignmentDetailStudentActivity with that id.
 */
package com.lorlavio.example.student.view.activity.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.networking.AssignmentAPICallStudent;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * The assignments of the batch selected on the student's home. A row opens the assignment, where
 * the student submits or updates an answer.
 */
public class AssignmentListStudentActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private ListView assignmentList;
    private TextView noDataText;
    /**
     * Starts empty and is replaced on each reply; the click handler reads this field, so it must
     * stay the same list the adapter shows.
     */
    private List<AssignmentResponse.AssignmentBean> assignments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the teacher's assignment layout, which is why the add button is hidden below.
        setContentView(R.layout.activity_assignment_teacher);

        Toolbar toolbar = findViewById(R.id.txtToolbar);
        // Falls back to the generic title when no batch name is stored.
        toolbar.setTitle(TextUtils.isEmpty(Config.getSelectedBatchName()) ? getString(R.string.assignment_title) : Config.getSelectedBatchName());
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        assignmentList = findViewById(R.id.lvAssignments);
        noDataText = findViewById(R.id.txtNoData);
        findViewById(R.id.imvBack).setOnClickListener(this);
        // Assignments are set by the teachers.
        findViewById(R.id.fbAddAssignment).setVisibility(View.GONE);
        assignmentList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, AssignmentDetailStudentActivity.class);
            intent.putExtra("assignmentId", assignments.get(position).get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        });

        Util.showProDialog(Env.currentActivity);
        // Uses the batch id selected on the home; this screen has no intent extra of its own.
        AssignmentAPICallStudent.getInstance().fetchAssignmentListFromApi(Config.getSelectedBatchId()).observe(this, data -> {
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            // Only -110 is treated as an error here; any other code falls through to showing
            // whatever assignments came back.
            if (data.getCode() == -110) {
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                return;
            }
            // A missing list becomes an empty one, so isEmpty() below and the click lookup never
            // see null.
            assignments = data.getAssignments() != null ? data.getAssignments() : new ArrayList<>();
            // ArrayAdapter with simple_list_item_1 shows each item's toString() as the row text.
            assignmentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, assignments));
            noDataText.setVisibility(assignments.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imvBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
