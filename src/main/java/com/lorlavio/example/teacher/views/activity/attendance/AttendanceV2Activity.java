/*
 * Takes, retakes and searches a batch's attendance. onCreate reads batchId, batchName and date
 * from the intent, using today's date when none is given; init then wires the views and the two
 * tabs, and fetchAttendance loads the day. That load decides the mode. When the reply holds an
 * attendance record, its id is kept in attendanceId and saveAttendance retakes it; otherwise
 * saveAttendance takes it anew. Both saves report through onSaved, which reloads the day on
 * success. searchAttendance does not touch that state and only fills the second tab's list for the
 * typed date range.
 */
package com.lorlavio.example.teacher.views.activity.attendance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.AttendanceUpdateData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.attendence.AttendanceV2UpdateData;
import com.lorlavio.example.dao.attendence.ReAttendanceV2UpdateData;
import com.lorlavio.example.dao.batches.Student;
import com.lorlavio.example.teacher.adapter.SearchAttendanceV2ListAdapter;
import com.lorlavio.example.teacher.adapter.TakeAttendanceV2ListAdapter;
import com.lorlavio.example.teacher.networking.AttendanceAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendance of the selected batch, opened from the home grid with "batchId", "batchName" and
 * "date". The first tab takes the day's attendance, or retakes it when it was taken already; the
 * second shows each student's attendance percentage over a date range.
 */
public class AttendanceV2Activity extends BaseActivity {

    /**
     * Filled from the intent in onCreate; batchId and batchName stay empty when their extra is
     * missing, while date falls back to today.
     */
    private String batchId = "";
    private String batchName = "";
    private String date = "";
    // The id of the day's attendance once it has been taken; empty until then.
    private String attendanceId = "";

    private CoordinatorLayout coordinatorLayout;
    private LinearLayout takeLayout;
    private LinearLayout searchLayout;
    private LinearLayout noDataLayout;
    private TextView takenByText;
    private RecyclerView takeRecyclerView;
    private RecyclerView searchRecyclerView;
    private EditText fromDateText;
    private EditText toDateText;
    /**
     * The same list is handed to TakeAttendanceV2ListAdapter and later read by saveAttendance,
     * which sends each student's isSelected value.
     */
    private List<Student> students = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_v2);

        batchId = getIntent().hasExtra("batchId") ? getIntent().getStringExtra("batchId") : "";
        batchName = getIntent().hasExtra("batchName") ? getIntent().getStringExtra("batchName") : "";
        // This date is both the day being taken and the starting value of the search tab's from
        // and to dates.
        date = getIntent().hasExtra("date") ? getIntent().getStringExtra("date") : Util.getTodayDate();

        init();
        fetchAttendance();
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.txtToolbar);
        toolbar.setTitle(batchName);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        takeLayout = findViewById(R.id.llTake);
        searchLayout = findViewById(R.id.llSearch);
        noDataLayout = findViewById(R.id.llNoData);
        takenByText = findViewById(R.id.txtTakenBy);
        takeRecyclerView = findViewById(R.id.rvTake);
        searchRecyclerView = findViewById(R.id.rvSearch);
        fromDateText = findViewById(R.id.etFromDate);
        toDateText = findViewById(R.id.etToDate);
        ImageView backButton = findViewById(R.id.imvBack);

        takeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both search dates start at the day being taken, so a search run without editing them
        // covers that single day.
        fromDateText.setText(date);
        toDateText.setText(date);

        backButton.setOnClickListener(this);
        findViewById(R.id.mbSave).setOnClickListener(this);
        findViewById(R.id.mbSearch).setOnClickListener(this);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Tab positions 0 and 1 follow the order of these addTab calls, which onTabSelected relies
        // on to pick the layout.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.take_attendance));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.search_attendance));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Exactly one of the two layouts is visible for either tab; any position other
                // than 0 or 1 would hide both.
                takeLayout.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                searchLayout.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbSave:
                saveAttendance();
                break;
            case R.id.mbSearch:
                searchAttendance();
                break;
        }
    }

    /** Loads the batch's students for the day, with their presence if the day was taken already. */
    private void fetchAttendance() {
        Util.showProDialog(Env.currentActivity);
        // The day is passed in both date positions of the request, just as the search passes its
        // from and to dates.
        AttendanceAPICall.getInstance().getAttendanceToServer(batchId, date, date).observe(this, data -> {
            Util.dismissProDialog();
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            // A non-empty attendance list means the day was taken. Only its first record is used,
            // both for the id that switches saving to retake and for the teacher named in the
            // notice.
            if (data.getAttendance() != null && !data.getAttendance().isEmpty()) {
                attendanceId = data.getAttendance().get(0).get_id();
                takenByText.setText(String.format("%s %s.", getString(R.string.Today_attendance_has_already_been_taken_by), data.getAttendance().get(0).getTaken_by().getName()));
                takenByText.setVisibility(View.VISIBLE);
            } else {
                // Cleared so that a reload finding no record switches saving back to taking anew.
                attendanceId = "";
                takenByText.setVisibility(View.GONE);
            }
            // A reply without students becomes an empty list, which shows the no-data layout and
            // makes a later save send no updates.
            students = data.getStudents() != null ? data.getStudents() : new ArrayList<>();
            takeRecyclerView.setAdapter(new TakeAttendanceV2ListAdapter(this, this, students));
            noDataLayout.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /** Takes the day's attendance, or retakes it when it was taken already, as the user's rights allow. */
    private void saveAttendance() {
        List<AttendanceUpdateData> updates = new ArrayList<>();
        for (Student student : students) {
            // Students without an id are skipped because each update is built from the id's _id;
            // each student's value is its isSelected flag.
            if (student.getId() != null) {
                updates.add(new AttendanceUpdateData(student.getId()._id, student.isSelected()));
            }
        }
        // The mode follows the last fetch: an empty attendanceId means nothing is recorded for the
        // day yet.
        if (TextUtils.isEmpty(attendanceId)) {
            // Taking needs the take right or admin, while retaking below needs the retake right or
            // admin, so a user may hold one right and not the other.
            if (!Config.getIsAttendanceTake() && !Config.getIsAdmin()) {
                Util.showOKDialog(getString(R.string.no_permission));
                return;
            }
            Util.showProDialog(Env.currentActivity);
            AttendanceAPICall.getInstance().takeAttendanceToServer(new AttendanceV2UpdateData(batchId, date, updates)).observe(this, this::onSaved);
        } else {
            if (!Config.getIsAttendanceReTake() && !Config.getIsAdmin()) {
                Util.showOKDialog(getString(R.string.no_permission));
                return;
            }
            Util.showProDialog(Env.currentActivity);
            AttendanceAPICall.getInstance().reTakeAttendanceToServer(new ReAttendanceV2UpdateData(attendanceId, updates)).observe(this, this::onSaved);
        }
    }

    private void onSaved(GenericData data) {
        Util.dismissProDialog();
        // Only code 200 counts as saved; a null reply or any other code shows the same retry error
        // and leaves the screen as it is.
        if (data == null || data.getCode() != 200) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
            return;
        }
        Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
        // Reloaded so that a further save retakes the attendance just taken.
        fetchAttendance();
    }

    private void searchAttendance() {
        String fromDate = fromDateText.getText().toString().trim();
        String toDate = toDateText.getText().toString().trim();
        // Both dates are required, but their format is not checked here; they are sent as typed,
        // after trimming.
        if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.Please_Select_Date), Env.currentActivity);
            return;
        }
        Util.showProDialog(Env.currentActivity);
        AttendanceAPICall.getInstance().getAllStudentAttendanceToServer(batchId, fromDate, toDate).observe(this, data -> {
            Util.dismissProDialog();
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            // The result list is replaced on each search, and a reply without students clears it
            // to an empty list.
            searchRecyclerView.setAdapter(new SearchAttendanceV2ListAdapter(this, this, data.getStudents() != null ? data.getStudents() : new ArrayList<>()));
        });
    }
}
