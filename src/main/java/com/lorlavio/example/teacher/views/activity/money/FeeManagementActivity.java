/*
 * Runs three tab pages on FeeAPICall: fee entries, fee groups and a new-entry form. onCreate wires
 * the views, then fetchFees loads the entries and fetchGroups loads the groups together with the
 * student list; groups and students also feed the entry form's spinner through showEntryChoices.
 * Creating a group reloads the groups and saving an entry reloads the fees, so each list reflects
 * the server. Tapping a fee row calls openMonth, which asks the server for that student's month
 * and shows it in a dialog.
 */
package com.lorlavio.example.teacher.views.activity.money;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.teacher.dao.FeePayDetailsData;
import com.lorlavio.example.teacher.dao.FeeTeacherData;
import com.lorlavio.example.teacher.dao.NewFeeGroupRequest;
import com.lorlavio.example.teacher.networking.FeeAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Fee management, opened from the home grid's "Fees" tile (money right or admin). Three tabs: the
 * institute's fee entries, where a row opens that student's fees of its month; the fee groups and
 * a form for a new group; and a new fee entry for a group or a particular student. FeeAPICall
 * leaves the progress dialog to its callers, so each observer closes it.
 */
public class FeeManagementActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private View feesLayout;
    private View groupsLayout;
    private View entryLayout;
    private ListView feeList;
    private ListView groupList;
    private ListView groupStudentList;
    private TextView noDataText;
    private EditText groupNameText;
    private RadioGroup entryForGroup;
    private Spinner entryForSpinner;
    private EditText fromDateText;
    private EditText toDateText;
    private EditText amountText;

    /**
     * Replaced by each fees load; row i of feeList is fees.get(i).
     */
    private List<FeeTeacherData.FeesBean> fees = new ArrayList<>();
    /**
     * Replaced by each groups load and offered by the spinner when the group option is chosen.
     */
    private List<FeeGroupData.GroupsBean> groups = new ArrayList<>();
    /**
     * The students returned with the groups, in the order of groupStudentList's rows, so a checked
     * position maps to the student at the same index.
     */
    private List<FeeGroupData.StudentsBean> students = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_management);

        Toolbar toolbar = findViewById(R.id.txtToolbar);
        toolbar.setTitle(R.string.fee_title);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        feesLayout = findViewById(R.id.llFees);
        groupsLayout = findViewById(R.id.llGroups);
        entryLayout = findViewById(R.id.llEntry);
        feeList = findViewById(R.id.lvFees);
        groupList = findViewById(R.id.lvGroups);
        groupStudentList = findViewById(R.id.lvGroupStudents);
        noDataText = findViewById(R.id.txtNoData);
        groupNameText = findViewById(R.id.etGroupName);
        entryForGroup = findViewById(R.id.rgEntryFor);
        entryForSpinner = findViewById(R.id.spEntryFor);
        fromDateText = findViewById(R.id.etFromDate);
        toDateText = findViewById(R.id.etToDate);
        amountText = findViewById(R.id.etAmount);
        findViewById(R.id.imvBack).setOnClickListener(this);
        findViewById(R.id.mbCreateGroup).setOnClickListener(this);
        findViewById(R.id.mbSaveEntry).setOnClickListener(this);
        // The position maps straight into fees because the rows are built from it in order.
        feeList.setOnItemClickListener((parent, view, position, id) -> openMonth(fees.get(position)));
        // Switching between group and student rebuilds the spinner's choices.
        entryForGroup.setOnCheckedChangeListener((group, checkedId) -> showEntryChoices());

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.fee_tab_fees));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.fee_tab_groups));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.fee_tab_entry));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab shows one of the three pages: position 0 the fees, 1 the
                // groups, 2 the new entry.
                feesLayout.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                groupsLayout.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
                entryLayout.setVisibility(tab.getPosition() == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        fetchFees();
        // Unlike fetchFees, fetchGroups opens no progress dialog.
        fetchGroups();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbCreateGroup:
                createGroup();
                break;
            case R.id.mbSaveEntry:
                saveEntry();
                break;
        }
    }

    private void fetchFees() {
        Util.showProDialog(Env.currentActivity);
        FeeAPICall.getInstance().getFee().observe(this, data -> {
            Util.dismissProDialog();
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            // A null list becomes empty so the row loop and the empty-state check still run.
            fees = data.getFees() != null ? data.getFees() : new ArrayList<>();
            List<String> rows = new ArrayList<>();
            for (FeeTeacherData.FeesBean fee : fees) {
                // Each row fills fee_row with student name, title, amount in currency form, due
                // date and a paid or unpaid label.
                rows.add(getString(R.string.fee_row, fee.getStudent_name(), fee.getTitle(), Util.showInCurrency(String.valueOf(fee.getAmount())),
                        fee.getDue_date(), getString(fee.isPaid() ? R.string.fee_paid : R.string.fee_unpaid)));
            }
            feeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // The empty-state text follows the fee entries only.
            noDataText.setVisibility(fees.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private void fetchGroups() {
        FeeAPICall.getInstance().getFeeGroup().observe(this, data -> {
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            groups = data.getGroups() != null ? data.getGroups() : new ArrayList<>();
            students = data.getStudents() != null ? data.getStudents() : new ArrayList<>();
            List<String> rows = new ArrayList<>();
            for (FeeGroupData.GroupsBean group : groups) {
                // Each group row shows its name and its number of students; a group of 12 students
                // shows 12.
                rows.add(getString(R.string.fee_group_row, group.getName(), group.getStudents().size()));
            }
            groupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // Multiple-choice rows let several students be checked for a new group; ArrayAdapter
            // takes each row's text from the StudentsBean's toString.
            groupStudentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, students));
            // Refreshes the spinner so it lists the newly loaded groups or students.
            showEntryChoices();
        });
    }

    /** The new entry is for one of the groups or one of the students, as the radio buttons say. */
    private void showEntryChoices() {
        // The spinner offers students only when rbStudent is checked; otherwise, including when
        // nothing is checked, it offers groups.
        boolean particular = entryForGroup.getCheckedRadioButtonId() == R.id.rbStudent;
        entryForSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                particular ? new ArrayList<Object>(students) : new ArrayList<Object>(groups)));
    }

    private void createGroup() {
        String name = groupNameText.getText().toString().trim();
        List<String> studentIds = new ArrayList<>();
        // Gathers the ids of checked rows: with three students and rows 1 and 2 checked, the ids
        // of the second and third students.
        for (int i = 0; i < students.size(); i++) {
            if (groupStudentList.isItemChecked(i)) {
                studentIds.add(students.get(i).get_id());
            }
        }
        // A group needs a name and at least one student.
        if (TextUtils.isEmpty(name) || studentIds.isEmpty()) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.fee_group_fill), Env.currentActivity);
            return;
        }
        Util.showProDialog(Env.currentActivity);
        FeeAPICall.getInstance().addFeeGroup(new NewFeeGroupRequest(name, studentIds)).observe(this, data -> {
            Util.dismissProDialog();
            // A null result or a code other than 200 is failure, and the form keeps its input.
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // The form is cleared only after the group was created.
            groupNameText.setText("");
            groupStudentList.clearChoices();
            Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
            // Reloading shows the new group and adds it to the entry choices.
            fetchGroups();
        });
    }

    private void saveEntry() {
        Object selected = entryForSpinner.getSelectedItem();
        String fromDate = fromDateText.getText().toString().trim();
        String toDate = toDateText.getText().toString().trim();
        String amount = amountText.getText().toString().trim();
        // All four inputs are required; a spinner with no items gives a null selection.
        if (selected == null || TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate) || TextUtils.isEmpty(amount)) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.fee_entry_fill), Env.currentActivity);
            return;
        }
        // The target type comes from the selected object, not the radio buttons, so it always
        // matches the id sent.
        boolean particular = selected instanceof FeeGroupData.StudentsBean;
        String id = particular ? ((FeeGroupData.StudentsBean) selected).get_id() : ((FeeGroupData.GroupsBean) selected).get_id();
        Util.showProDialog(Env.currentActivity);
        // Both dates travel as one string joined by " to ", and the last argument is true when the
        // target is a single student.
        FeeAPICall.getInstance().feeNewEntry(id, fromDate + " to " + toDate, amount, particular).observe(this, data -> {
            Util.dismissProDialog();
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // Only the amount is cleared; the dates and the target stay for the next entry.
            amountText.setText("");
            Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
            fetchFees();
        });
    }

    /** The student's fees due in the month of this entry, with the month's sums. */
    private void openMonth(FeeTeacherData.FeesBean fee) {
        // Takes the first seven characters of the due date, which for a yyyy-MM-dd value is its
        // yyyy-MM part; it expects a due date at least that long.
        String month = fee.getDue_date().substring(0, 7);
        Util.showProDialog(Env.currentActivity);
        FeeAPICall.getInstance().getFeePayDetailsServer(fee.getStudent_id(), month).observe(this, data -> {
            Util.dismissProDialog();
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            StringBuilder message = new StringBuilder();
            // One line per fee of that month, then a summary line with the total, paid and due
            // amounts in currency form.
            for (FeeTeacherData.FeesBean entry : data.getFees()) {
                message.append(getString(R.string.fee_month_row, entry.getTitle(), Util.showInCurrency(String.valueOf(entry.getAmount())),
                        entry.getDue_date(), getString(entry.isPaid() ? R.string.fee_paid : R.string.fee_unpaid))).append('\n');
            }
            message.append(getString(R.string.fee_month_summary, Util.showInCurrency(String.valueOf(data.getTotal())),
                    Util.showInCurrency(String.valueOf(data.getPaid())), Util.showInCurrency(String.valueOf(data.getDue()))));
            // The dialog title names the student and the month string sent to the server.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.fee_month_title, data.getStudent_name(), month))
                    .setMessage(message.toString())
                    .setPositiveButton(R.string.ok, null)
                    .show();
        });
    }
}
