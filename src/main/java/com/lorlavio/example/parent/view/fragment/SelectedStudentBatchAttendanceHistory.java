/*
 * The current child's attendance in their batches over a date range, by default the last 30 days;
 * tapping either date picks another and reloads through the student AttendanceAPICall.
 */
package com.lorlavio.example.parent.view.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.adapter.AttendanceHistoryParentAdapter;
import com.lorlavio.example.student.networking.AttendanceAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Attendance history for the current child between the from and to dates; both Calendar fields
 * keep their values between reloads, so each picked date moves one end of the range from where it
 * stands.
 */
public class SelectedStudentBatchAttendanceHistory extends BaseFragment {
    /**
     * Fixed yyyy-MM-dd pattern with Locale.US, so the dates sent to the server use ASCII digits
     * whatever the device locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Both start at the moment of creation; from is moved back 30 days when the view is built.
     */
    private final Calendar from = Calendar.getInstance();
    private final Calendar to = Calendar.getInstance();
    private TextView fromDate, toDate, noData;
    private RecyclerView recyclerView;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_history_parent, container, false);
        fromDate = view.findViewById(R.id.tvFromDate);
        toDate = view.findViewById(R.id.tvToDate);
        noData = view.findViewById(R.id.tvNoData);
        recyclerView = view.findViewById(R.id.rvAttendance);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        // Calendar.add carries across month boundaries, so 30 days back from the 10th lands in the
        // previous month.
        from.add(Calendar.DAY_OF_MONTH, -30);
        loadAttendance();
        return view;
    }

    private void loadAttendance() {
        // The labels are written first and their text is what the request sends, so the shown
        // range and the requested range match.
        fromDate.setText(format.format(from.getTime()));
        toDate.setText(format.format(to.getTime()));
        Util.showProDialog(requireActivity());
        // Uses the student-side attendance call with the current child id taken from Config at
        // each reload.
        AttendanceAPICall.getInstance().getAttendanceFromServer(Config.getCurrentStudentId(), fromDate.getText().toString(), toDate.getText().toString())
                .observe(getViewLifecycleOwner(), data -> {
                    // The progress dialog is dismissed on every delivery, before the reply is
                    // checked.
                    Util.dismissProDialog();
                    // Only a null reply counts as failure here; a non-null reply is listed
                    // whatever it holds.
                    if (data == null) {
                        CoordinatorLayout coordinatorLayout = requireActivity().findViewById(R.id.coordinatorLayout);
                        Util.showErrorSnackBar(coordinatorLayout, getString(R.string.something_went_wrong), requireActivity());
                        return;
                    }
                    // An empty attendance list shows the no-data label; the adapter is replaced on
                    // each reply.
                    noData.setVisibility(data.getAttendance().isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setAdapter(new AttendanceHistoryParentAdapter(getActivity(), data.getAttendance()));
                });
    }

    @Override
    public void onClick(View view) {
        // Any view other than tvFromDate edits the to date.
        Calendar date = view.getId() == R.id.tvFromDate ? from : to;
        // The picker opens on the chosen Calendar's date; DatePickerDialog and Calendar.MONTH both
        // count months from 0, so the month passes through unchanged.
        new DatePickerDialog(requireActivity(), (picker, year, month, day) -> {
            // Only year, month and day are set and the time of day stays as it was; the range is
            // then reloaded with the new date.
            date.set(year, month, day);
            loadAttendance();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }
}
