/*
 * Shows the signed-in user's attendance between two dates held in two Calendars. The range starts
 * as the last 30 days and then follows what the date pickers set. loadAttendance writes both dates
 * into their labels and sends those label strings as the request range, so what is shown and what
 * is asked for always match. Each pick reloads.
 */
package com.lorlavio.example.student.view.activity.attendance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.adapter.AttendanceHistoryParentAdapter;
import com.lorlavio.example.student.networking.AttendanceAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The signed-in student's attendance in their batches over a date range, by default the last 30
 * days; tapping either date picks another and reloads. The rows are the parent's history rows.
 */
public class AttendanceHistoryStudentActivity extends BaseActivity {
    /**
     * Locale.US keeps the digits and separators fixed whatever the device language, since this
     * text goes into the request.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Both start at the current moment; only from is moved back in onCreate, and the pickers
     * mutate them afterwards.
     */
    private final Calendar from = Calendar.getInstance();
    private final Calendar to = Calendar.getInstance();
    private TextView fromDate, toDate, noData;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history_student);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.Attendance);
        findViewById(R.id.imbBack).setOnClickListener(this);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        fromDate = findViewById(R.id.tvFromDate);
        toDate = findViewById(R.id.tvToDate);
        noData = findViewById(R.id.tvNoData);
        recyclerView = findViewById(R.id.rvAttendance);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        // Calendar rolls the month back as needed; on day 10 of a month following a 31-day month,
        // from lands on day 11 of that previous month.
        from.add(Calendar.DAY_OF_MONTH, -30);
        loadAttendance();
    }

    private void loadAttendance() {
        fromDate.setText(format.format(from.getTime()));
        toDate.setText(format.format(to.getTime()));
        Util.showProDialog(this);
        // The dates are read back from the labels just set, so the request uses the same
        // yyyy-MM-dd strings the user sees.
        AttendanceAPICall.getInstance().getAttendanceFromServer(Config.getUserId(), fromDate.getText().toString(), toDate.getText().toString())
                .observe(this, data -> {
                    // Dismissed before any check, so the dialog closes on failure as well.
                    Util.dismissProDialog();
                    if (data == null) {
                        Util.showErrorSnackBar(coordinatorLayout, getString(R.string.something_went_wrong), this);
                        return;
                    }
                    // On a reply the attendance list is used without a null check.
                    noData.setVisibility(data.getAttendance().isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setAdapter(new AttendanceHistoryParentAdapter(this, data.getAttendance()));
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imbBack) {
            finish();
            return;
        }
        // Only the two date labels and the back button share this listener, so any id other than
        // the from label means the to date.
        Calendar date = view.getId() == R.id.tvFromDate ? from : to;
        // The picker's zero-based month matches Calendar.MONTH, so the values pass straight
        // through in both directions.
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // Only the date changes; the time of day stays, and the formatter drops it anyway.
            date.set(year, month, day);
            loadAttendance();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }
}
