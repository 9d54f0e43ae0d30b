/*
 * The current child's fees in Due / Upcoming / Paid tabs: the fees are fetched once and handed to
 * ParentFeePageAdapter, whose tabs take them from their "fee" argument.
 */
package com.lorlavio.example.parent.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.adapter.ParentFeePageAdapter;
import com.lorlavio.example.parent.networking.ParentAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;

/**
 * Hosts the fee tabs; the pager stays empty until the fee reply arrives, and then the adapter and
 * the tab labels are installed together.
 */
public class FeeManagementParent extends BaseFragment {

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fee_management_parent, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        Util.showProDialog(requireActivity());
        // Keyed by the current child id from Config and observed with the view's lifecycle owner,
        // so deliveries stop once this fragment's view is destroyed.
        ParentAPICall.getInstance().getFees(Config.getCurrentStudentId()).observe(getViewLifecycleOwner(), data -> {
            if (data == null || data.getCode() != 200) {
                // The snackbar goes into the host activity's coordinatorLayout, looked up only
                // when a failure arrives.
                CoordinatorLayout coordinatorLayout = requireActivity().findViewById(R.id.coordinatorLayout);
                Util.showErrorSnackBar(coordinatorLayout, data == null ? getString(R.string.something_went_wrong) : data.getStatus(), requireActivity());
                return;
            }
            // The whole reply is turned back into JSON for the page adapter with a page count of
            // 3, and each tab parses it again from its "fee" argument; the child fragment manager
            // is used because the pages live inside this fragment.
            viewPager.setAdapter(new ParentFeePageAdapter(new Gson().toJson(data), getChildFragmentManager(), 3));
            // setupWithViewPager creates the tabs from the adapter's pages, so the labels can only
            // be set after this call.
            tabLayout.setupWithViewPager(viewPager);
            int[] titles = {R.string.fee_due, R.string.fee_upcoming, R.string.fee_paid};
            // Labels are applied by index, so the array order is the left-to-right order in which
            // the tabs are labelled.
            for (int i = 0; i < titles.length; i++)
                tabLayout.getTabAt(i).setText(titles[i]);
        });
        return view;
    }

    @Override
    public void onClick(View view) {
    }
}
