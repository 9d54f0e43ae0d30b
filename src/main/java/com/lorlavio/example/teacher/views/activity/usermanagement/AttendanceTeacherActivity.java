/*
 * Displays one teacher's attendance records for a batch, from a report entry passed in the intent
 * under "attendanceData". It uses the activity_attendance_student layout, so that layout must
 * contain every id looked up in init. init titles the toolbar with the batch name and fills the
 * list through AttendanceTeacherListAdapter. onClick closes the screen when the back button is
 * tapped.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.usermanagment.AttendanceTeacherListAdapter;
import com.lorlavio.example.teacher.dao.TeacherReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class AttendanceTeacherActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private ImageView backButton;
    private Toolbar toolbar;

    /**
     * This is null without the extra; init then fails at getBatch_name, and the exception is only
     * logged.
     */
    private TeacherReportData.DataBean.ReportBean reportBean = null;

    private void init() {
        try {
            backButton = findViewById(R.id.imvBack);
            toolbar = findViewById(R.id.txtToolbar);
            noDataLayout = findViewById(R.id.llNoData);
            recyclerView = findViewById(R.id.recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            backButton.setOnClickListener(this);
            // The batch name is used both as the toolbar title and as an adapter argument, next to
            // the teacher's name and profile image.
            toolbar.setTitle(reportBean.getBatch_name());
            recyclerView.setAdapter(new AttendanceTeacherListAdapter(Env.currentActivity, reportBean.getAttendance(), reportBean.getBatch_name(), reportBean.getTeacherName(), reportBean.getTeacherProfile()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is cast to the teacher report type, so a serialized object of another class
        // under this key would throw ClassCastException here, outside any catch.
        reportBean = getIntent().hasExtra("attendanceData") ? (TeacherReportData.DataBean.ReportBean) getIntent().getSerializableExtra("attendanceData") : null;
        setContentView(R.layout.activity_attendance_student);
        // runOnUiThread runs init at once, because onCreate is already on the UI thread and
        // setContentView has already inflated the views.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks on any other view reach this method but are ignored.
        if (id == R.id.imvBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
