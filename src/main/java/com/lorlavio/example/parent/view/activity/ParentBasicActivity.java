/*
 * Hosts one of two parent screens, chosen by the EnumLabel passed in the "frag" extra: the
 * manage-children list with a floating add button, or the attendance history. onCreate reads the
 * label once and passes it to both setTitle and showFragment, whose switches cover the same two
 * cases, and the student's study material details. Any other label leaves the title unset and the
 * container empty. The back button finishes
 * the activity and returns control to the screen that started it.
 */
package com.lorlavio.example.parent.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.parent.view.fragment.ManageChildren;
import com.lorlavio.example.parent.view.fragment.SelectedStudentBatchAttendanceHistory;
import com.lorlavio.example.student.view.fragment.StudentStudyMaterialDetail;
import com.lorlavio.example.views.BaseView.BaseActivity;

public class ParentBasicActivity extends BaseActivity {
    private TextView title;

    /**
     * Shows the FAB with the add icon and wires its click to showpopup on the same ManageChildren
     * instance added here, so the popup acts on the fragment on screen.
     */
    private void addGroup() {
        try {
            FloatingActionButton floatingActionButton = findViewById(R.id.fab);
            floatingActionButton.setVisibility(View.VISIBLE);
            floatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_new_entry));
            ManageChildren manageChildren = new ManageChildren();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, manageChildren).commit();
            floatingActionButton.setOnClickListener(view -> manageChildren.showpopup());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing returns to the caller; ParentHomeActivity starts this screen with request code 104
     * and reacts in onActivityResult.
     */
    private void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
    }

    private void setTitle(EnumLabel enumLabel) {
        switch (enumLabel) {
            case manage_children_parent:
                this.title.setText(R.string.manage_children);
                break;
            case attendanceHistory:
                this.title.setText(getResources().getString(R.string.Attendance));
                break;
            case view_student_study_material_details:
                this.title.setText(R.string.study_material);
                break;
            default:
                break;
        }
    }

    /**
     * The FAB is hidden here; only the manage-children page uses it.
     */
    private void attendancePage() {
        try {
            findViewById(R.id.fab).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new SelectedStudentBatchAttendanceHistory()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_basic);
        // Expects the Serializable EnumLabel that the launching screen put under "frag".
        EnumLabel enumLabel = (EnumLabel) getIntent().getSerializableExtra("frag");
        this.title = findViewById(R.id.your_title);
        setTitle(enumLabel);
        findViewById(R.id.backPressBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ParentBasicActivity.this.back(view);
            }
        });
        showFragment(enumLabel);
    }

    void showFragment(EnumLabel enumLabel) {
        switch (enumLabel) {
            case manage_children_parent:
                addGroup();
                break;
            case attendanceHistory:
                attendancePage();
                break;
            case view_student_study_material_details:
                // The batch values come as intent extras; the detail reads them as its arguments.
                StudentStudyMaterialDetail detail = new StudentStudyMaterialDetail();
                detail.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, detail).commit();
                break;
            default:
                break;
        }
    }
}
