/*
 * Shows one fee list for a single batch report. The tab index picks which of the report's fee
 * lists is read, and an empty list is used when anything along the way is missing. The list then
 * goes to PaidFeeAdapter on the paid tab, or to UpcomingFeeAdapter otherwise. The tab and report
 * travel in the arguments bundle, so a recreated fragment rebuilds the same list from them.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.usermanagment.PaidFeeAdapter;
import com.lorlavio.example.teacher.adapter.usermanagment.UpcomingFeeAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a student's fees in a batch: 0 due, 1 upcoming, 2 paid (FeePagerAdapter's order).
 */
public class FeeListFragment extends BaseFragment {

    private int tab;
    private StudentReportData.DataBean.ReportBean report;

    public static FeeListFragment newInstance(int tab, StudentReportData.DataBean.ReportBean report) {
        FeeListFragment fragment = new FeeListFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        // The report is stored as a Serializable so the fragment can be rebuilt from its arguments
        // alone.
        args.putSerializable("report", report);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_list, container, false);
        tab = getArguments().getInt("tab");
        report = (StudentReportData.DataBean.ReportBean) getArguments().getSerializable("report");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayout noDataLayout = view.findViewById(R.id.llNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));

        List<StudentReportData.DataBean.ReportBean.FeeBean> fees = null;
        if (report != null && report.getFees() != null) {
            // Only 0 and 1 are tested, so every other index, 2 included, reads the paid list.
            fees = tab == 0 ? report.getFees().getDue() : tab == 1 ? report.getFees().getUpcoming() : report.getFees().getPaid();
        }
        // A missing report, a missing fees object and a missing list all end up here as an empty
        // list. The no-data check and the adapters then never see null.
        if (fees == null) {
            fees = new ArrayList<>();
        }
        noDataLayout.setVisibility(fees.isEmpty() ? View.VISIBLE : View.GONE);
        // Without a report there are no names or picture for an adapter, so the recycler keeps
        // none and only the no-data view shows.
        if (report == null) {
            return view;
        }
        if (tab == 2) {
            // PaidFeeAdapter takes the report's name before the picture and the student's name,
            // while UpcomingFeeAdapter below takes the student's name first. Keep each order when
            // editing.
            recyclerView.setAdapter(new PaidFeeAdapter(Env.currentActivity, this, report.getName(), report.getStudentImage(), report.getStudentName(), fees));
        } else {
            recyclerView.setAdapter(new UpcomingFeeAdapter(Env.currentActivity, this, report.getStudentName(), report.getName(), report.getStudentImage(), fees));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
