/*
 * Shows one batch, identified by the batch_id extra, and lets the teacher edit it, delete it and
 * manage its students. loadDetails fetches the batch through BatchViewModel, fills the form and
 * rebuilds the tab pager. editBatch, manageStudent and the delete dialog each send one request and
 * then either reload or finish, calling setResult(105) on success so the caller can reload its
 * list. The batch field stays null until the first reply, and onClick ignores every button until
 * then because editing and deleting read it. loadDetails and manageStudent are public, so other
 * classes holding this activity can call them.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.teacher.views.fragment.batch.ActiveStudentsFragment;
import com.lorlavio.example.teacher.views.fragment.batch.BatchStudentsFragment;
import com.lorlavio.example.teacher.views.fragment.batch.MaterialReportFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * One batch (extra "batch_id"): its details, which can be edited or the batch deleted, a student
 * enrolled by mobile number, and tabs with its students by kind of enrolment and its material
 * report. Any change sets result 105 so the batch list reloads.
 */
public class ClassDetailTeacherActivity extends BaseActivity {

    /**
     * Tab titles, in the order getItem builds the pages. Their count sets the page count, so a
     * page needs both a title here and a case there, or the default case makes it another material
     * report.
     */
    private static final int[] TITLES = {R.string.students_active, R.string.students_sub, R.string.filter_free,
            R.string.students_blocked, R.string.filter_private, R.string.students_purchases, R.string.material_report};

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private EditText nameText, descriptionText, amountText, mobileText;
    private TextView typeText, teachersText, studentCountText;
    private ViewPager viewPager;
    private BatchViewModel model;
    private String batchId;
    /**
     * The last batch fetched; it is null until loadDetails first gets a reply, which is why
     * onClick returns early before then.
     */
    private ClassDetailsData.BatchBean batch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail_teacher);
        batchId = getIntent().getStringExtra("batch_id");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        nameText = findViewById(R.id.etName);
        descriptionText = findViewById(R.id.etDescription);
        amountText = findViewById(R.id.etAmount);
        mobileText = findViewById(R.id.etMobile);
        typeText = findViewById(R.id.txtType);
        teachersText = findViewById(R.id.txtTeachers);
        studentCountText = findViewById(R.id.txtStudentCount);
        viewPager = findViewById(R.id.viewPager);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        findViewById(R.id.mbSave).setOnClickListener(this);
        findViewById(R.id.mbDelete).setOnClickListener(this);
        findViewById(R.id.mbAddStudent).setOnClickListener(this);

        // Initialised once here; every request below goes through this model and is observed with
        // this activity as owner.
        model = ViewModelProviders.of(this).get(BatchViewModel.class);
        model.init();
        loadDetails();
    }

    /** Fetches the batch again and rebuilds the student tabs, after any change to its students. */
    public void loadDetails() {
        Util.showProDialog(Env.currentActivity);
        model.getClassDetails(batchId).observe(this, data -> {
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            batch = data.getBatch();
            toolbar.setTitle(batch.getName());
            nameText.setText(batch.getName());
            descriptionText.setText(batch.getDescription());
            // A batch without payments is shown as free with amount 0, and editBatch sends the
            // same free type for it.
            String type = batch.getPayments() != null ? batch.getPayments().getType() : "free";
            typeText.setText(type);
            amountText.setText(batch.getPayments() != null ? String.valueOf(amount(batch.getPayments())) : "0");
            StringBuilder teachers = new StringBuilder();
            // Names are joined with a comma and a space and no separator before the first, so
            // teachers A and B give "A, B".
            for (ClassDetailsData.BatchBean.TeacherBean teacher : batch.getTeachers()) {
                teachers.append(teachers.length() > 0 ? ", " : "").append(teacher.getName());
            }
            teachersText.setText(teachers.toString());
            studentCountText.setText(getResources().getString(R.string.batch_student_count, batch.getStudent_count()));
            // A new adapter is set on every load, so the tabs are rebuilt after each change made
            // here.
            viewPager.setAdapter(new StudentsPagerAdapter(getSupportFragmentManager()));
        });
    }

    /** The price edited here: a monthly batch's per-month amount (its first month's), else the one-time amount. */
    private static float amount(ClassListData.BatchesBean.PaymentsBean payments) {
        // For example, a sub batch with monthly amounts 500 then 450 shows 500, while a sub batch
        // with no monthly list falls back to its one-time amount, as any other type does.
        if ("sub".equals(payments.getType()) && payments.getMonthly() != null && !payments.getMonthly().isEmpty())
            return payments.getMonthly().get(0).getAmount();
        return payments.getOt_amount();
    }

    private void editBatch() {
        String name = nameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_batch_name), Env.currentActivity);
            return;
        }
        CreateBatchRequest request = new CreateBatchRequest();
        request.setBatch_id(batchId);
        request.setName(name);
        request.setDescription(descriptionText.getText().toString().trim());
        // The type cannot be edited here; the batch's current type is sent back unchanged, or free
        // when it has no payments.
        request.setType(batch.getPayments() != null ? batch.getPayments().getType() : "free");
        // An empty amount is sent as 0; otherwise the text is parsed as a float.
        request.setAmount(TextUtils.isEmpty(amountText.getText()) ? 0 : Float.parseFloat(amountText.getText().toString()));
        Util.showProDialog(Env.currentActivity);
        model.editBatch(request).observe(this, data -> {
            if (data != null && data.getCode() == 200) {
                // Result 105 is set before the reload, so the caller learns of the change even if
                // the user leaves before the reload answers.
                setResult(105);
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                loadDetails();
            } else {
                // On failure the reply's own status is shown when there is a reply, else a generic
                // not-saved message.
                Util.showErrorSnackBar(coordinatorLayout, data != null ? data.getStatus() : getResources().getString(R.string.batch_not_saved), Env.currentActivity);
            }
        });
    }

    private void deleteBatch() {
        // The confirmation names the batch, and nothing is sent unless the positive button is
        // pressed.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.delete_batch_confirm, batch.getName()))
                .setPositiveButton(R.string.delete_batch, (dialog, which) -> {
                    Util.showProDialog(Env.currentActivity);
                    model.deleteBatch(batchId).observe(this, data -> {
                        // Any non-null reply closes the screen with result 105; only a null reply
                        // shows the error and keeps the screen open.
                        if (data != null) {
                            setResult(105);
                            finish();
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Adds, removes, blocks or unblocks one student (named by id, or by mobile number to add). */
    public void manageStudent(String action, String studentId, String mobile) {
        // Student id and mobile are both set as given; the add button passes a null id together
        // with the mobile number.
        ManageStudentRequest request = new ManageStudentRequest(batchId, action);
        request.setStudent_id(studentId);
        request.setMobile(mobile);
        Util.showProDialog(Env.currentActivity);
        model.manageStudents(request).observe(this, data -> {
            if (data != null) {
                setResult(105);
                // The mobile field is cleared only on success, so a failed add keeps the number
                // for another try.
                mobileText.setText("");
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                loadDetails();
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.student_not_changed), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every button needs the loaded batch: editBatch reads its payments and deleteBatch its
        // name.
        if (batch == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.mbSave:
                editBatch();
                break;
            case R.id.mbDelete:
                deleteBatch();
                break;
            case R.id.mbAddStudent:
                // Only the trimmed length is checked, so a nine-digit entry is refused while any
                // ten characters pass.
                if (mobileText.getText().toString().trim().length() == 10) {
                    manageStudent("add", null, mobileText.getText().toString().trim());
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_student_mobile), Env.currentActivity);
                }
                break;
        }
    }

    /** The batch's students by kind of enrolment, then its material report. */
    private class StudentsPagerAdapter extends FragmentStatePagerAdapter {

        StudentsPagerAdapter(FragmentManager fm) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the other
            // pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions 1 to 5 reuse BatchStudentsFragment with a kind string, while position 0
            // and the last page have fragments of their own.
            switch (position) {
                case 0:
                    return new ActiveStudentsFragment(batchId);
                case 1:
                    return new BatchStudentsFragment("sub", batchId);
                case 2:
                    return new BatchStudentsFragment("free", batchId);
                case 3:
                    return new BatchStudentsFragment("blocked", batchId);
                case 4:
                    return new BatchStudentsFragment("priv", batchId);
                case 5:
                    return new BatchStudentsFragment("purchases", batchId);
                default:
                    return new MaterialReportFragment(batchId);
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are taken from TITLES by position, which must stay in step with the cases in
            // getItem.
            return getResources().getString(TITLES[position]);
        }
    }
}
