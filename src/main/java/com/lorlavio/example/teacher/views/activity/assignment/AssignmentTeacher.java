/*
 * Lists the assignments of the batch chosen in Config and lets the teacher open one or add one.
 * onCreate wires the views and calls fetchAssignments, which asks AssignmentAPICall for the
 * batch's list and fills a plain ArrayAdapter from the observed reply. Tapping a row starts the
 * detail screen with that row's assignment id, and the add button starts the add screen. Both are
 * started for a result, and onActivityResult refetches the list whenever either returns RESULT_OK.
 * The assignments field is the list the adapter shows, so a row position indexes it directly.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.networking.AssignmentAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * The assignments of the batch selected on the home screen, opened from the grid's "Assignment"
 * tile. A row opens the assignment's detail; the button adds a new one. Both reload the list when
 * they return RESULT_OK.
 */
public class AssignmentTeacher extends BaseActivity {

    /**
     * Request codes for the two screens started for a result; onActivityResult does not tell them
     * apart, since either one returning RESULT_OK reloads the list.
     */
    private static final int REQUEST_ADD = 101;
    private static final int REQUEST_DETAIL = 102;

    private CoordinatorLayout coordinatorLayout;
    private ListView assignmentList;
    private TextView noDataText;
    /**
     * Replaced whole by each reply and handed to the adapter, so the position given to the row
     * listener indexes this same list.
     */
    private List<AssignmentResponse.AssignmentBean> assignments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_teacher);

        Toolbar toolbar = findViewById(R.id.txtToolbar);
        // Falls back to the generic title when no batch name is set, so an empty name never
        // becomes the title.
        toolbar.setTitle(TextUtils.isEmpty(Config.getSelectedBatchName()) ? getString(R.string.assignment_title) : Config.getSelectedBatchName());
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        assignmentList = findViewById(R.id.lvAssignments);
        noDataText = findViewById(R.id.txtNoData);
        findViewById(R.id.imvBack).setOnClickListener(this);
        findViewById(R.id.fbAddAssignment).setOnClickListener(this);
        assignmentList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, AssignmentDetailTeacherActivity.class);
            // The position indexes assignments because the adapter set in fetchAssignments is
            // built on that same list.
            intent.putExtra("assignmentId", assignments.get(position).get_id());
            startActivityForResult(intent, REQUEST_DETAIL);
            Util.startAct(Env.currentActivity);
        });

        fetchAssignments();
    }

    private void fetchAssignments() {
        // The grid opens this screen without checking for a batch.
        if (TextUtils.isEmpty(Config.getSelectedBatchId())) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.assignment_select_batch), Env.currentActivity);
            return;
        }
        Util.showProDialog(Env.currentActivity);
        AssignmentAPICall.getInstance().fetchAssignmentListFromApi(Config.getSelectedBatchId()).observe(this, data -> {
            // A null reply is shown as a server error, and the list already on screen stays as it
            // is.
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            // A reply with code -110 carries its own message in its status, which is shown instead
            // of a list.
            if (data.getCode() == -110) {
                Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                return;
            }
            // A reply without assignments is treated as an empty list, which shows the no-data
            // text instead of failing on null.
            assignments = data.getAssignments() != null ? data.getAssignments() : new ArrayList<>();
            // ArrayAdapter with simple_list_item_1 shows each row as the bean's toString().
            assignmentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, assignments));
            noDataText.setVisibility(assignments.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, so a cancelled add or detail screen leaves the list untouched.
        if (resultCode == RESULT_OK) {
            fetchAssignments();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.fbAddAssignment:
                // Checked again here so the add screen is never opened without a batch to add to.
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    startActivityForResult(new Intent(this, AddAssignmentTeacherActivity.class), REQUEST_ADD);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getString(R.string.assignment_select_batch), Env.currentActivity);
                }
                break;
        }
    }
}
