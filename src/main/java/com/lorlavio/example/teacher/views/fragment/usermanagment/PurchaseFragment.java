/*
 * Lists a student's purchases with PurchaseAdapter and shows the no-data view when the list is
 * empty. newInstance stores a non-null ArrayList in the arguments, and onCreateViewPost reads it
 * back. The list therefore survives fragment recreation without a reload.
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
import com.lorlavio.example.teacher.adapter.usermanagment.PurchaseAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases tab of a student's report (empty until the report has loaded).
 */
public class PurchaseFragment extends BaseFragment {

    public static PurchaseFragment newInstance(List<StudentReportData.DataBean.PurchasesBean> purchases) {
        PurchaseFragment fragment = new PurchaseFragment();
        Bundle args = new Bundle();
        // An ArrayList is Serializable where an arbitrary List need not be. Turning null into an
        // empty list lets onCreateViewPost call isEmpty without a check.
        args.putSerializable("purchases", purchases == null ? new ArrayList<>() : new ArrayList<>(purchases));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_list, container, false);
        // This unchecked cast holds because newInstance always stores an ArrayList of purchases
        // under this key.
        List<StudentReportData.DataBean.PurchasesBean> purchases = (List<StudentReportData.DataBean.PurchasesBean>) getArguments().getSerializable("purchases");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayout noDataLayout = view.findViewById(R.id.llNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
        // The adapter is set even for an empty list, so the recycler and the no-data view stay
        // consistent.
        recyclerView.setAdapter(new PurchaseAdapter(Env.currentActivity, purchases));
        noDataLayout.setVisibility(purchases.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
