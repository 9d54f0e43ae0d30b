/*
 * Shows how much each student used the study material, either for the batch in the arguments or
 * for a date range the user types in. onCreateViewPost wires the views and the two buttons and
 * creates and initialises the BatchViewModel, so onResume and onClick can rely on model being set.
 * Each data source ends in showReport: the batch report on resume or from the by-batch button, and
 * the date report from the by-date button. showReport switches between the list and the empty
 * text.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.batches.MaterialReportAdapter;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

/**
 * The last tab of the batch detail: how much each student used the study material, for the
 * students of this batch, or for the institute's students between two dates (yyyy-MM-dd).
 */
public class MaterialReportFragment extends BaseFragment {

    private String batchId;
    private EditText fromDateText, toDateText;
    private RecyclerView recyclerView;
    private TextView emptyStateText;
    /**
     * Set in onCreateViewPost and used afterwards by onResume and onClick.
     */
    private BatchViewModel model;

    public MaterialReportFragment() {
    }

    /** The batch is kept in the arguments, so a fragment recreated after a rotation has it too. */
    public MaterialReportFragment(String batchId) {
        Bundle args = new Bundle();
        args.putString("batchId", batchId);
        setArguments(args);
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        batchId = getArguments().getString("batchId");
        View view = inflater.inflate(R.layout.fragment_material_report, container, false);
        fromDateText = view.findViewById(R.id.etFromDate);
        toDateText = view.findViewById(R.id.etToDate);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyStateText = view.findViewById(R.id.txtNoReport);
        // Both buttons go to onClick, which treats any click that is not the by-batch button as
        // by-date.
        view.findViewById(R.id.mbByDate).setOnClickListener(this);
        view.findViewById(R.id.mbByBatch).setOnClickListener(this);
        model = ViewModelProviders.of(this).get(BatchViewModel.class);
        model.init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        model.getReports(batchId).observe(this, this::showReport);
    }

    private void showReport(MaterialReportData data) {
        // A null reply or a report list with no entries counts as empty; when data is non-null,
        // getReports must also be non-null.
        boolean empty = data == null || data.getReports().isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyStateText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            recyclerView.setAdapter(new MaterialReportAdapter(Env.currentActivity, data.getReports()));
        }
    }

    @Override
    public void onClick(View v) {
        // By batch reloads the report for the stored batch id and ignores the date fields.
        if (v.getId() == R.id.mbByBatch) {
            model.getReports(batchId).observe(this, this::showReport);
            return;
        }
        String from = fromDateText.getText().toString().trim();
        String to = toDateText.getText().toString().trim();
        // Checks only the shape of four, two and two digits; the digits are not range-checked, so
        // a month of 13 still passes, while an unpadded single-digit day fails.
        String pattern = "\\d{4}-\\d{2}-\\d{2}";
        // Both dates must match; otherwise a dialog asks for them and no request is made.
        if (!from.matches(pattern) || !to.matches(pattern)) {
            Util.showOKDialog(getResources().getString(R.string.enter_report_dates));
            return;
        }
        Util.showProDialog(Env.currentActivity);
        model.getReportsByDate(from, to).observe(this, this::showReport);
    }
}
